/*
 * Builds the temperature playlist as mp3 path strings, using the inherited hundredDecode for the
 * hundreds and its own under_100 for the rest. The decimal digits are merged into one number
 * rather than queued digit by digit. Zero is queued only where under_100 is called with mode 0.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class DeType extends LangCountry {

    public DeType() {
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
        int tmp;
        setLanguageDir(getLanguage());

        if (KdRef.getProduct() != KdRef.PRODUCT.NFC) {
            if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
                playlist_str[playList_pos++] = getLanguageDir() + "your_body_temperature_is.mp3";
            } else {
                playlist_str[playList_pos++] = getLanguageDir() + "your_body_temperature_was.mp3";
            }
        }

        // hundredDecode receives the whole value, not just the hundreds digit, and its returned
        // position replaces playList_pos.
        int hundred = (result[1] / 100) % 10;
        if (hundred > 0) {
            tmp = result[1];
            playList_pos = hundredDecode(tmp, playList_pos, false, playlist_str);
        }

        // hundred is passed as the mode. A round value such as 300 therefore adds nothing here,
        // while a value below 100 whose remainder is 0 queues "000.mp3".
        playList_pos = under_100(hundred, (int) result[1] % 100, playList_pos, playlist_str);

        switch (result.length) {
            case 3:
                tmp = result[2];
                break;
            case 4:
                // Two decimal digits become one number: 3 and 5 give 35, which is queued after
                // "point".
                tmp = (int) (result[2] * 10) + result[3];
                break;
            default:
                tmp = 0;
                break;
        }

        if (tmp != 0) {
            playlist_str[playList_pos++] = getLanguageDir() + "point.mp3";
            switch (result.length) {
                case 3:
                    playList_pos = under_100(1, tmp, playList_pos, playlist_str);
                    break;
                case 4:
                    // A leading zero decimal is queued explicitly: digits 0 and 5 give tmp 5, and
                    // the playlist gets "point", "000.mp3", "005.mp3".
                    if (result[2] == 0) {
                        playList_pos = under_100(0, 0, playList_pos, playlist_str);
                    }
                    playList_pos = under_100(0, tmp, playList_pos, playlist_str);
                    break;
            }

        }

        if (ProductRef.Scale) {
            playlist_str[playList_pos++] = getLanguageDir() + "degree_c.mp3";
        } else {
            playlist_str[playList_pos++] = getLanguageDir() + "degree_f.mp3";
        }

    }

    /**
     * Same layout as the other under_100 encoders except for zero. With mode 0, zero queues
     * "000.mp3"; with any other mode nothing is written and the position comes back unchanged.
     */
    @Override
    public int under_100(int mode, int mod_100, int playList_pos, String[] playList) {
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
        } else if (mod_100 > 0) {  //紀錄 20以下 之資源
            playList[playList_pos] = String.format("%s%03d.mp3", getLanguageDir(), mod_100);
        } else if (mod_100 == 0 && mode == 0) {  //紀錄 0 之資源
            playList[playList_pos] = String.format("%s%03d.mp3", getLanguageDir(), mod_100);
        } else {
            return playList_pos;
        }

        playList_pos++;

        return playList_pos;
    }
}
