/*
 * Turns a temperature reading into the ordered audio file paths that speak it, written into a
 * caller-supplied array. encoder writes an optional opening phrase and speaks the hundreds through
 * this class's own hundredDecode. It then speaks the last two digits through under_100, any
 * decimal digits one by one after "point.mp3", and the unit last. Each helper returns the next
 * free slot. hundredDecode reads SharedPrefsUtil.Language, so its output depends on that shared
 * setting at call time.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class ItType extends LangCountry {



    public void encoder(int[] temp_Array, String[] reply) {

        int hundred_word;
        int i,temp_index;
        setLanguageDir(getLanguage());

        // For the NFC product no opening phrase is written and the number starts at slot 0.
        if(KdRef.getProduct() != KdRef.PRODUCT.NFC) {
            if (ProductRef.screen_type==SCREEN_TYPE.MEASURE.ordinal()) {
                reply[0] = (getLanguageDir() + "your_body_temperature_is.mp3");
            } else {
                reply[0] = (getLanguageDir() + "your_body_temperature_was.mp3");
            }
            temp_index = 1;
        }
        else
            temp_index = 0;

        hundred_word = temp_Array[1] / 100;
        hundred_word = hundred_word % 10;
        if (hundred_word > 0) {
            i = hundredDecode(temp_Array[1], temp_index,true,reply);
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

                i++;
            }
        }
        else if (temp_Array.length==4) {
            // With four elements both decimal digits are spoken as separate files, including a
            // leading zero.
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

        // A 1 in element 0 means Fahrenheit; the unit is written without advancing i, so it is the
        // last entry.
        if(temp_Array[0]==1)
        {
            reply[i]=(getLanguageDir() + "degree_f.mp3");
        }else
        {
            reply[i]=(getLanguageDir() + "degree_c.mp3");
        }
    }

    /**
     * Speaks a value up to 99 from slot i and returns the next free slot. Zero is spoken only when
     * no hundred came before it, and 1 to 30 map to one file each. Above 30 a number ending in 0,
     * 1 or 8 has its own file (40, 41, 48), while any other is split into tens and unit, so 37
     * gives "030", "007".
     */
    public int under_100(int hundred_word, int ten_word,int i,String[] reply)
    {
        if(ten_word == 0 && hundred_word==0)
        {
            reply[i] = String.format("%s%03d.mp3", getLanguageDir(),ten_word);

            i++;
        }
        else if (ten_word>0 && ten_word<=30)
        {
            reply[i] = String.format("%s%03d.mp3", getLanguageDir(),ten_word);

            i++;
        }
        else if(ten_word>30)
        {
            int after_r = ten_word % 10;
            if(after_r!=0&&after_r!=1&&after_r!=8) {
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), ten_word-after_r);
                i++;
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), after_r);

                i++;
            }
            else
            {
                reply[i] = String.format("%s%03d.mp3", getLanguageDir(), ten_word);

                i++;
            }
        }

        return i;
    }



    /**
     * Writes the hundreds file and returns the next slot, or returns index unchanged when the
     * hundreds digit is 0; the upper argument does not change the result here.
     */
    public int hundredDecode(int temp_digit,int index,Boolean upper,String[] reply)
    {
        int hundred_word,ten_word;
        int i_index;

        i_index=index;

        hundred_word = temp_digit/100;
        hundred_word = hundred_word%10;
        ten_word =  temp_digit - (hundred_word*100);

        if (hundred_word>0) {
            // When Language is 15, the hundreds file is left out for values whose last two digits
            // are a non-zero multiple of ten, so 120 yields only "020.mp3" from under_100, while
            // 100 and 105 still get "100.mp3". Any other Language value always writes it.
            if(SharedPrefsUtil.Language==15) {
                if(!(ten_word%10==0&&temp_digit%100!=0))
                {
                    reply[i_index] = String.format("%s%03d.mp3", getLanguageDir(), (hundred_word * 100));
                    i_index++;
                }
                else
                    i_index=index;
            }
            else
            {
                reply[i_index]= String.format("%s%03d.mp3", getLanguageDir(), (hundred_word * 100));
                i_index++;
            }

        }
        else
            i_index=index;

        return i_index;
    }



}
