/*
 * Produces the audio file paths that speak a temperature in a caller-supplied array, ending with a
 * closing pair of files. encoder writes an optional temp_report_str entry chosen by element 0 and
 * the hundreds through the inherited hundredDecode. It then writes the last two digits through
 * under_100 and any decimal digits one by one after "point.mp3". Last come "du.mp3" and a tense
 * file. Each helper returns the next free slot.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class KoType extends LangCountry {



    public void encoder(int[] temp_Array, String[] reply) {

        int hundred_word;
        int i,temp_index;
        setLanguageDir(getLanguage());

        if(KdRef.getProduct() != KdRef.PRODUCT.NFC) {
            // Element 0 indexes temp_report_str directly, so it must be a valid index into that
            // array.
            reply[0] = (getLanguageDir() + temp_report_str[temp_Array[0]]);
            temp_index = 1;
        }
        else
            temp_index = 0;

        hundred_word = temp_Array[1] / 100;
        hundred_word = hundred_word % 10;
        if (hundred_word > 0) {
            i = hundredDecode(temp_Array[1], temp_index,false,reply);
        } else {
            i = temp_index;
        }

        i = under_100(hundred_word, temp_Array[1] % 100, i,reply);

        if(temp_Array.length==3) {
            if (temp_Array[2] != 0)
            {
                reply[i]=(getLanguageDir() + "point.mp3");

                i++;
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), temp_Array[2]);
                System.out.println(reply[i]);
                i++;
            }
        }
        else if (temp_Array.length==4) {
            // With four elements both decimal digits are spoken separately, so 36.05 reads
            // "point", "000", "005".
            if (temp_Array[2] != 0 || temp_Array[3] != 0)
            {
                reply[i]=(getLanguageDir() + "point.mp3");
                i++;
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), temp_Array[2]);

                i++;
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), temp_Array[3]);

                i++;
            }
        }

        // "du.mp3" follows the number, then "is.mp3" on the result screen or "was.mp3" elsewhere;
        // that last file is written without advancing i.
        reply[i]=(getLanguageDir() + "du.mp3");

        i++;
        if(ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal())
            reply[i]=(getLanguageDir() + "is.mp3");
        else
            reply[i]=(getLanguageDir() + "was.mp3");

    }

    /**
     * A unit after a hundred is preceded by "000.mp3", so 105 ends with "000", "005". Values of 10
     * and above become tens plus unit, so 36 gives "030", "006". Values from 0 to 9 with no
     * hundred are single files, and a bare hundred adds nothing.
     */
    public int under_100(int hundred_word, int ten_word,int i,String[] reply)
    {
        if(hundred_word>0&&ten_word<10&&ten_word>0)
        {
            reply[i] = String.format("%s%03d.mp3", getLanguageDir(),0);

            i++;
            reply[i] = String.format("%s%03d.mp3", getLanguageDir(), ten_word);
            i++;
        }
        else if(ten_word>=10)
        {
            int after_r = ten_word % 10;
            reply[i] = String.format("%s%03d.mp3", getLanguageDir(), ((int) (ten_word / 10)) * 10);
            i++;
            if(after_r!=0)
            {
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), after_r);
                i++;
            }
        }
        else if(hundred_word==0&&ten_word>=0) {

            reply[i] = String.format("%s%03d.mp3", getLanguageDir(), ten_word);
            i++;
        }
        return i;
    }



}
