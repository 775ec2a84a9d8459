/*
 * Turns a temperature reading into the ordered audio file paths that speak it, written into a
 * caller-supplied array. encoder writes an optional opening phrase and lets the inherited
 * hundredDecode speak any hundreds. It then speaks the last two digits through under_100 and
 * writes the unit file. The decimal value comes only after the unit. under_100 returns the next
 * free slot, so the steps chain by index.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class FrType extends LangCountry {

    public void encoder(int[] temp_Array, String[] reply) {
        int hundred_word;
        int i;
        int combined_value = 0;
        setLanguageDir(getLanguage());

        // For the NFC product the opening phrase is skipped and the number starts at slot 0.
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
        if (hundred_word > 0) {
            i = hundredDecode(temp_Array[1], i, false, reply);
        }

        i = under_100(hundred_word, temp_Array[1] % 100, i, reply);

        // The unit comes from ProductRef.Scale, where true means Celsius, not from element 0 of
        // the array, and it is placed before the decimal part.
        if (ProductRef.Scale == true) {
            reply[i] = (getLanguageDir() + "degree_c.mp3");
        } else {
            reply[i] = (getLanguageDir() + "degree_f.mp3");
        }
        i++;

        // Decimal digits are joined into one number: element 2 alone for three elements, or
        // element 2 times ten plus element 3 for four, so 3 and 5 become 35. Any other length
        // leaves 0, and nothing more is spoken.
        if (temp_Array.length == 3) {
            combined_value = temp_Array[2];
        } else if (temp_Array.length == 4) {
            combined_value = temp_Array[2] * 10 + temp_Array[3];
        }

        if (combined_value != 0) {
            // No "point" file is written; the decimal value follows the unit directly. With four
            // elements "percent.mp3" is then written at i without advancing.
            i = under_100(hundred_word, combined_value, i, reply);
            if ((temp_Array.length == 4) && (combined_value != 0)) {
                reply[i] = (getLanguageDir() + "percent.mp3");

            }
        }
    }

    /**
     * Speaks a value up to 99 from slot i and returns the next free slot. Values from 1 to 20 are
     * single files. From 21 to 69 a number ending in 1 has its own file and the others are tens
     * plus unit. 70 and 71 are single files, 72 to 79 are "060" plus 12 to 19, and 80 to 99 are
     * "080" plus the rest, so 95 gives "080", "015". Zero is spoken only with no hundred before
     * it.
     */
    public int under_100(int hundred_word, int ten_word, int i, String[] reply) {
        if (ten_word == 0 && hundred_word == 0) {
            reply[i] = String.format("%s%03d.mp3", getLanguageDir(), ten_word);
            i++;

        } else if (ten_word > 0) {
            if (ten_word <= 20) {
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), ten_word);
                i++;
            } else if (ten_word > 20) {
                if (ten_word > 69) {
                    if (ten_word > 79) {
                        reply[i] = String.format("%s%03d.mp3", getLanguageDir(), 80);
                        i++;
                        if (ten_word != 80) {
                            reply[i] = String.format("%s%03d.mp3", getLanguageDir(), (ten_word - 80));

                            i++;
                        }

                    } else if ((ten_word == 70) || (ten_word == 71)) {
                        reply[i] = String.format("%s%03d.mp3", getLanguageDir(), ten_word);
                        i++;
                    } else {
                        reply[i] = String.format("%s%03d.mp3", getLanguageDir(), 60);
                        i++;
                        reply[i] = String.format("%s%03d.mp3", getLanguageDir(), (ten_word - 60));

                        i++;
                    }
                } else {
                    int after_word = ten_word / 10;
                    int after_r = ten_word % 10;
                    if (after_r == 1) {
                        reply[i] = String.format("%s%03d.mp3", getLanguageDir(), ten_word);
                        i++;
                    } else {
                        reply[i] = String.format("%s%03d.mp3", getLanguageDir(), after_word * 10);
                        i++;
                        if (after_r != 0) {
                            reply[i] = String.format("%s%03d.mp3", getLanguageDir(), after_r);

                            i++;
                        }
                    }
                }
            }
        }
        return (i);
    }

}
