/*
 * Builds the ordered list of audio file paths that speak a number or a temperature, and writes it
 * in place into a caller-supplied String array. Each path is the language directory from
 * LangCountry followed by a name, usually a zero-padded three-digit number. Both encoder overloads
 * speak the hundreds digit themselves and pass the last two digits to under_100, which returns the
 * next free slot so the steps chain by index. The array overload also adds an opening phrase, a
 * decimal part and a closing unit file. The caller must size reply for the longest sequence, since
 * writing past its end throws ArrayIndexOutOfBoundsException.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class EsType extends LangCountry {

    /**
     * Writes the report_str entry at start_index and then, unless report_index is 7, the spoken
     * form of temp_digit, returning the index after the last file written; for example, 105 gives
     * "100+.mp3", "and.mp3", "005.mp3".
     */
    public int encoder(int report_index, int temp_digit, int start_index, String[] reply) {
        int hundred_word, ten_word;
        setLanguageDir(getLanguage());

        reply[start_index] = (getLanguageDir() + report_str[report_index]);
        start_index++;

        if (report_index == 7) {
            return start_index;
        }

        // Only the hundreds digit is kept, so 1234 gives 2.
        hundred_word = temp_digit / 100;
        hundred_word = hundred_word % 10;
        ten_word = temp_digit - (hundred_word * 100);

        if (hundred_word > 0) {
            // A hundred followed by more digits takes the "+" variant file, while a bare 100 takes
            // the plain one.
            if (hundred_word == 1 && ten_word != 0) {
                reply[start_index] = String.format("%s%03d+.mp3", getLanguageDir(), (hundred_word * 100));
            } else {
                reply[start_index] = String.format("%s%03d.mp3", getLanguageDir(), (hundred_word * 100));
            }
            start_index++;

            // "and" is inserted here only for 101 to 109; for remainders above 30, under_100
            // places its own "and" between tens and units.
            if (ten_word > 0 && ten_word < 10) {
                reply[start_index] = (getLanguageDir() + "and.mp3");
                start_index++;
            }
        }
        return under_100(hundred_word, temp_digit % 100, start_index, reply);
    }

    public void encoder(int[] temp_Array, String[] reply) {
        int hundred_word, ten_word, i;
        setLanguageDir(getLanguage());

        // For the NFC product no opening phrase is written, so the number starts at slot 0 instead
        // of 1.
        if (KdRef.getProduct() != KdRef.PRODUCT.NFC) {
            if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                reply[0] = (getLanguageDir() + "your_body_temperature_is.mp3");
            } else {
                reply[0] = (getLanguageDir() + "your_body_temperature_was.mp3");
            }
            i = 1;
        } else {
            i = 0;
        }

        hundred_word = temp_Array[1] / 100;
        hundred_word = hundred_word % 10;
        ten_word = temp_Array[1] % 100;

        if (hundred_word > 0) {
            if (hundred_word == 1 && ten_word != 0) {
                reply[i] = String.format("%s%03d+.mp3", getLanguageDir(), (hundred_word * 100));
            } else {
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), (hundred_word * 100));
            }
            i++;

            if (ten_word > 0 && ten_word < 10) {
                reply[i] = (getLanguageDir() + "and.mp3");
                i++;
            }
        }
        i = under_100(hundred_word, temp_Array[1] % 100, i, reply);

        // A three-element array carries one decimal value in element 2, which is read as a single
        // file; a four-element array carries two decimal digits.
        if (temp_Array.length == 3) {
            if (temp_Array[2] != 0) {
                reply[i] = (getLanguageDir() + "point.mp3");

                i++;
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), temp_Array[2]);

                i++;
            }
        } else if (temp_Array.length == 4) {
            if (temp_Array[2] != 0 || temp_Array[3] != 0) {
                reply[i] = (getLanguageDir() + "point.mp3");

                i++;
                // A leading zero decimal digit is spoken as "000.mp3" first, so 36.05 reads
                // "point", "000", "005".
                if (temp_Array[2] == 0) {
                    reply[i] = String.format("%s%03d.mp3", getLanguageDir(), temp_Array[2]);

                    i++;
                }
                // The two digits are read as one number, so 4 and 5 become 45 and follow the tens
                // rules.
                i = under_100(hundred_word, temp_Array[2] * 10 + temp_Array[3], i, reply);
            }
        }

        // A 1 in element 0 selects Fahrenheit and anything else Celsius; the unit is written at i
        // without advancing, so it is the final entry.
        if (temp_Array[0] == 1) {
            reply[i] = (getLanguageDir() + "degree_f.mp3");
        } else {
            reply[i] = (getLanguageDir() + "degree_c.mp3");
        }
    }

    /**
     * Speaks a value up to 99 from slot i and returns the next free slot. Zero is spoken only when
     * no hundred came before it. Values from 1 to 30 map to one file each, with 1 and 21 taking
     * the "+" variant. Above 30 it writes the tens, then "and" and the unit, so 37 gives "030",
     * "and", "007". Negative values write nothing.
     */
    public int under_100(int hundred_word, int ten_word, int i, String[] reply) {
        if (ten_word == 0 && hundred_word == 0) {
            reply[i] = String.format("%s%03d.mp3", getLanguageDir(), ten_word);
            i++;
        } else if (ten_word > 0 && ten_word <= 30) {
            if (ten_word == 21 || ten_word == 1) {
                reply[i] = String.format("%s%03d+.mp3", getLanguageDir(), ten_word);
            } else {
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), ten_word);
            }
            i++;
        } else if (ten_word > 30) {
            int after_r = ten_word % 10;
            reply[i] = String.format("%s%03d.mp3", getLanguageDir(), ((int) (ten_word / 10)) * 10);
            i++;
            if (after_r != 0) {
                reply[i] = (getLanguageDir() + "and.mp3");

                i++;
                if (after_r == 1) {
                    reply[i] = String.format("%s%03d+.mp3", getLanguageDir(), after_r);
                    i++;
                } else {
                    reply[i] = String.format("%s%03d.mp3", getLanguageDir(), after_r);

                    i++;
                }
            }
        }
        return (i);
    }

}
