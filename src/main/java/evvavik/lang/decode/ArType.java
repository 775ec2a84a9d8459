/*
 * Builds playlists of mp3 file paths under the language directory, writing into a caller-supplied
 * array and returning or advancing a position index. Numbers below 100 are queued as units first,
 * then "and", then the tens; a hundreds digit is queued as its own file before them. The
 * temperature encoder adds an optional lead-in, the number, up to two decimal digits and a unit
 * chosen by ProductRef.Scale.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class ArType extends LangCountry {

    public ArType() {

    }

    /**
     * Delegates wholly to the inherited hundredWithAnd and returns the position it reports.
     */
    @Override
    public int encoder(int index, int value, int playList_pos, String[] playList) {
        /*
        * function : 輸入整數 0-999
        * parameter :
        *   index : 報告類型 (BP)
        *   value : 丟入想要播放的數值 int (0-999)
        *   playList_pos : 播放位置
        */

        playList_pos = hundredWithAnd(index, value, playList_pos, playList);

        return playList_pos;
    }


    @Override
    public int encoder(int index, float value, int playList_pos, String[] playList) {
        /*
        * function : 輸入浮點數
        * parameter :
        *   index : 報告類型(唸法) (PH,白平衡)
        *   value : 輸入數值
        *   playList_pos : 播放位置
        */

        setLanguageDir(getLanguage());

        // Rounds to one decimal place before splitting: 7.25f gives 73, so the integer part is 7
        // and the decimal digit is 3.
        int multiply_ten = Math.round(value * 10);
        int intData = multiply_ten / 10;
        int notIntPos = multiply_ten % 10;

        //report
        playList[playList_pos++] = getLanguageDir() + report_str[index];

        // There is no hundreds step here. The whole integer part goes to under_100 with 0 as its
        // hundreds argument.
        playList_pos = under_100(0, intData, playList_pos, playList);

        //decimal
        if (notIntPos > 0) {
            playList[playList_pos++] = getLanguageDir() + "point.mp3";
            playList[playList_pos++] = String.format("%s%03d.mp3", getLanguageDir(), notIntPos);
        }

        return playList_pos;
    }


    @Override
    public void encoder(int[] result, String[] playlist_str) {
        /*
        function : 輸入溫度值的幾百幾
        parameter :
            result [0 是否為華式,1 溫度值,2 溫度值的尾數,3 溫度值的二位數小數點],
            playList : 播放列表
         */
        int playList_pos = 0;
        setLanguageDir(getLanguage());

        // NFC products get no lead-in phrase. Other products get "is" on the measure screen and
        // "was" everywhere else.
        if (KdRef.getProduct() != KdRef.PRODUCT.NFC) {
            if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal())
                playlist_str[playList_pos++] = getLanguageDir() + "your_body_temperature_is.mp3";
            else
                playlist_str[playList_pos++] = getLanguageDir() + "your_body_temperature_was.mp3";
        }

        //hundred
        int tmp = (int) result[1];
        // Only the hundreds digit of result[1] is used here. For 371 this queues "300.mp3" and
        // "and.mp3", and under_100 then adds "001.mp3", "and.mp3" and "070.mp3".
        int hundred = (tmp / 100) % 10;
        tmp -= hundred * 100;

        if (hundred > 0) {
            playlist_str[playList_pos++] = String.format("%s%03d.mp3", getLanguageDir(), hundred * 100);
            if (tmp > 0) {
                playlist_str[playList_pos++] = getLanguageDir() + "and.mp3";
            }
        }

        int result_len = result.length;

        playList_pos = under_100(hundred, (int) result[1] % 100, playList_pos, playlist_str);
        // A length-3 array carries one decimal digit in result[2], and a length-4 array carries a
        // second digit in result[3]. Any other length queues no decimals. Each digit is its own
        // "%03d" file.
        switch (result_len) {
            case 3:
                if (result[2] != 0) {
                    playlist_str[playList_pos++] = getLanguageDir() + "point.mp3";
                    playlist_str[playList_pos++] = String.format("%s%03d.mp3", getLanguageDir(), (int) result[2]);
                }
                break;
            case 4:
                if (result[2] != 0 || result[3] != 0) {
                    playlist_str[playList_pos++] = getLanguageDir() + "point.mp3";
                    playlist_str[playList_pos++] = String.format("%s%03d.mp3", getLanguageDir(), (int) result[2]);
                    playlist_str[playList_pos++] = String.format("%s%03d.mp3", getLanguageDir(), (int) result[3]);
                }
                break;
        }


        // The unit follows ProductRef.Scale, not result[0].
        if (ProductRef.Scale) {
            playlist_str[playList_pos++] = getLanguageDir() + "degree_c.mp3";
        } else {
            playlist_str[playList_pos++] = getLanguageDir() + "degree_f.mp3";
        }

    }


    /**
     * function : 百位數以下 0-99 數
     * parameter :
     * hundred : 百位數 int
     * mod_100 : 百位數以下 int
     * playList_pos : 播放位置
     */
    @Override
    public int under_100(int hundred, int mod_100, int playList_pos, String[] playList) {
        // Returns the position after the last entry written. Above 20 it writes units, "and", then
        // tens; the units and "and" are skipped when the units are 0, so 40 gives only "040.mp3".
        // From 0 to 20 it writes a single file, and a negative value writes nothing. The hundred
        // argument does not change the output.
        int decade, single;

        if (mod_100 > 20) {
            single = mod_100 % 10;
            decade = mod_100 / 10;
            if (single != 0) {
                //紀錄 個位數 之資源
                playList[playList_pos++] = String.format("%s%03d.mp3", getLanguageDir(), single);
                //紀錄 '和' 之資源
                playList[playList_pos++] = String.format("%sand.mp3", getLanguageDir());
            }
            //紀錄 十位數(以20起跳) 之資源
            playList[playList_pos] = String.format("%s%03d.mp3", getLanguageDir(), decade * 10);
        } else if (mod_100 >= 0) {
            //紀錄 0 到 20 之資源
            playList[playList_pos] = String.format("%s%03d.mp3", getLanguageDir(), mod_100);
        } else {
            return playList_pos; //應該不會出現
        }

        playList_pos++;

        return playList_pos;
    }


}
