/*
 * Fills a caller-supplied array with the audio file paths that speak a temperature. The opening
 * phrase is written unconditionally at slot 0. Next come the hundreds through the inherited
 * hundredDecode, the last two digits through under_100, and any decimal digits one by one after
 * "point.mp3". The unit comes last, and each step updates the next free slot index.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;

public class IdType extends LangCountry {

    public void encoder(int[] temp_Array, String[] reply) {
        int hundred_word;
        int i, temp_index;
        setLanguageDir(getLanguage());

        if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
            reply[0] = (getLanguageDir() + "your_body_temperature_is.mp3");
        } else {
            reply[0] = (getLanguageDir() + "your_body_temperature_was.mp3");
        }
        temp_index = 1;

        hundred_word = temp_Array[1] / 100;
        hundred_word = hundred_word % 10;
        if (hundred_word > 0) {
            i = hundredDecode(temp_Array[1], temp_index, false, reply);
        } else {
            i = temp_index;
        }

        // an exact hundred is fully spoken by hundredDecode
        int under_digit = temp_Array[1] / 100;
        // under_100 is skipped only when there is a hundred and nothing after it, so 200 gets no
        // extra zero while 0 and 205 still pass through.
        if (under_digit <= 0 || temp_Array[1] % 100 != 0) {
            i = under_100(hundred_word, temp_Array[1] % 100, i, reply);
        }

        if (temp_Array.length == 3) {
            if (temp_Array[2] != 0) {
                reply[i] = (getLanguageDir() + "point.mp3");

                i++;
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), temp_Array[2]);

                System.out.println(reply[i]);
                i++;
            }
        } else if (temp_Array.length == 4) {
            // Two decimal digits are spoken as separate single-digit files, so 36.05 reads
            // "point", "000", "005".
            if (temp_Array[2] != 0 || temp_Array[3] != 0) {
                reply[i] = (getLanguageDir() + "point.mp3");
                i++;
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), temp_Array[2]);

                i++;
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), temp_Array[3]);

                i++;
            }
        }

        // A 1 in element 0 means Fahrenheit; the unit is written without advancing i, so it is the
        // final entry.
        if (temp_Array[0] == 1) {
            reply[i] = (getLanguageDir() + "degree_f.mp3");
        } else {
            reply[i] = (getLanguageDir() + "degree_c.mp3");
        }
    }

    /**
     * Values above 20 become a tens file plus, when the unit is not zero, a unit file, so 45 gives
     * "040", "005". Values from 0 to 20 are single files, and negative values write nothing.
     */
    public int under_100(int hundred_word, int ten_word, int i, String[] reply) {
        if (ten_word > 20) {
            int after_r = ten_word % 10;

            reply[i] = String.format("%s%03d.mp3", getLanguageDir(), ((int) (ten_word / 10)) * 10);
            i++;
            if (after_r != 0) {
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), after_r);

                i++;
            }
        } else if (ten_word >= 0) {
            reply[i] = String.format("%s%03d.mp3", getLanguageDir(), ten_word);
            i++;
        }
        return (i);
    }

}
