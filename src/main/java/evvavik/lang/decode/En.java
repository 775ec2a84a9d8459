/*
 * Encodes numbers into English playlists of raw resource ids rather than file paths, writing into
 * a caller-supplied int array. Three encoders build on under_100. One handles integers with an
 * optional report prompt, and one handles values with one decimal place. The third handles
 * temperature results: it picks a lead-in phrase from global product and mode state, then queues
 * the number, the decimals, a Fahrenheit or Celsius unit and, optionally, a humidity percentage.
 * Every numeric word is looked up through reportValue, whose row layout ties indices to words.
 */
package evvavik.lang.decode;

import android.util.Log;

import com.evvavik.dev.R;

import java.util.Arrays;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ki.KiRef;

public class En extends LangCountry {

    /**
     * Prompt queued before a value, indexed by the caller's index argument. Indices 7 to 11 all
     * map to the same glucose prompt.
     */
    static final int[] report = {
            R.raw.english_resultinwho, // 0
            R.raw.english_systolic, // 1
            R.raw.english_diastolic, // 2
            R.raw.english_pulse, // 3
            R.raw.english_systolic_result, // 4
            R.raw.english_diastolic_result, // 5
            R.raw.english_pulse_result, // 6
            R.raw.english_glucose_was, // 7
            R.raw.english_glucose_was, // 8
            R.raw.english_glucose_was, // 9
            R.raw.english_glucose_was, // 10
            R.raw.english_glucose_was, // 11
            R.raw.english_your_body_weight_is, // 12
            R.raw.percent, //13
    };
    private int[] raw1x = { // one
            R.raw.english_001,
            R.raw.english_002,
            R.raw.english_003,
            R.raw.english_004,
            R.raw.english_005,
            R.raw.english_006,
            R.raw.english_007,
            R.raw.english_008,
            R.raw.english_009
    };
    private int[] raw1_x = { // teen
            R.raw.english_011,
            R.raw.english_012,
            R.raw.english_013,
            R.raw.english_014,
            R.raw.english_015,
            R.raw.english_016,
            R.raw.english_017,
            R.raw.english_018,
            R.raw.english_019
    };
    private int[] raw10x = { //ten
            R.raw.english_010,
            R.raw.english_020,
            R.raw.english_030,
            R.raw.english_040,
            R.raw.english_050,
            R.raw.english_060,
            R.raw.english_070,
            R.raw.english_080,
            R.raw.english_090
    };

    /**
     * Rows 0 to 20 hold the numbers themselves, and rows 21 to 27 hold the tens 30 to 90, reached
     * as decade + 18. Row 28 is one hundred and carries a second id. Rows 29 to 33 are 200 to 600,
     * reached as hundred + 27, so only hundreds digits 1 to 6 have rows. This class reads only
     * element [0] of each row.
     */
    private static final int[][] reportValue = new int[][]{
            // 0 - 100
            {R.raw.english_000},
            {R.raw.english_001},
            {R.raw.english_002},
            {R.raw.english_003},
            {R.raw.english_004},
            {R.raw.english_005},
            {R.raw.english_006},
            {R.raw.english_007},
            {R.raw.english_008},
            {R.raw.english_009},
            {R.raw.english_010},
            {R.raw.english_011},
            {R.raw.english_012},
            {R.raw.english_013},
            {R.raw.english_014},
            {R.raw.english_015},
            {R.raw.english_016},
            {R.raw.english_017},
            {R.raw.english_018},
            {R.raw.english_019},
            {R.raw.english_020},
            {R.raw.english_030},
            {R.raw.english_040},
            {R.raw.english_050},
            {R.raw.english_060},
            {R.raw.english_070},
            {R.raw.english_080},
            {R.raw.english_090},
            {R.raw.english_100, R.raw.english_100a},

            // 200 .. 600
            {R.raw.english_200},
            {R.raw.english_300},
            {R.raw.english_400},
            {R.raw.english_500},
            {R.raw.english_600},
    };

    @Override
    public int encoder(int index, int value, int playlist_pos, int[] playlist) {
        Log.d("CurrySpeak", "encoder: " + index);
        Log.d("CurrySpeak", "value: " + value);
        Log.d("CurrySpeak", "pos: " + playlist_pos);
        Log.d("CurrySpeak", "playlist: " + Arrays.toString(playlist));
        // A negative index skips the prompt, so only the number is queued.
        if (index >= 0) {
            playlist[playlist_pos++] = report[index];
        }

        // hundred is the hundreds digit only, and "and" follows it just when the remainder is
        // non-zero: 305 queues three hundred, and, five.
        int hundred = (value / 100) % 10;
        int tmp = (int) value - hundred * 100;

        // A hundreds digit of 7 to 9 has no reportValue row. The resulting exception is swallowed
        // here, so 850 queues only fifty.
        try {
            Log.d("CurrySpeak", "Hundred: " + hundred);
            Log.d("CurrySpeak", "tmp: " + tmp);
            Log.d("CurrySpeak", "value: " + value);
            Log.d("CurrySpeak", "mode: 1");

            if (hundred > 0) {
                // 位置只在寫入成功後才前進
                playlist[playlist_pos] = reportValue[hundred + 27][0];
                playlist_pos++;
                if (tmp > 0) {
                    playlist[playlist_pos] = R.raw.english_and;
                    playlist_pos++;
                }
            }
        } catch (Exception e) {

        }

        return under_100(hundred, value % 100, playlist_pos, playlist);
    }

    @Override
    public int encoder(int index, float value, int playlist_pos, int[] playlist) {
        // Rounds to one decimal place: 123.4f gives 1234, so intData is 123 and notIntPos is 4.
        int multiply_ten = Math.round(value * 10);
        int intData = multiply_ten / 10;
        int notIntPos = multiply_ten % 10;

        Log.v("ph", "value=" + value + ";intData=" + intData + ";notIntPos=" + notIntPos);
        playlist[playlist_pos++] = report[index];

        // Unlike the integer encoder, no "and" follows the hundreds and nothing is caught. 123.4
        // queues the prompt, 100, 20, 3, point, 4.
        int hundred = intData / 100;
        if (hundred > 0) {
            playlist[playlist_pos++] = reportValue[hundred + 27][0];
            intData = intData % 100;
        }

        playlist_pos = under_100(hundred, intData, playlist_pos, playlist);

        if (notIntPos > 0) {
            playlist[playlist_pos++] = R.raw.english_point;
            playlist[playlist_pos++] = reportValue[notIntPos][0];
        }

        return playlist_pos;
    }

    @Override
    public void encoder(int[] result, int[] playlist) {
        Log.d("CurrySpeak", "rseult: " + Arrays.toString(result));
        Log.d("CurrySpeak", "playlist: " + Arrays.toString(playlist));

        // In outside-humidity mode, result[3] holds the humidity rather than a second decimal
        // digit, so the decimals are limited to result[2].
        boolean showOutSideHumidity = ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal();
        int result_len = showOutSideHumidity ? 3 : result.length;

        boolean need_dis_mode = false;
        boolean need_say_dis_mode = false;
        int playlist_pos = 0;
        // The lead-in depends on global state. For KI, only the forehead and ear modes get it. For
        // KD, it is used when no mode is set (KdRfcType below 0) and for the listed body modes;
        // other modes get it only on the BBT product. Every other product gets no lead-in.
        if (ProductRef.select_type == PID.KD.ordinal()) {
            need_say_dis_mode = true;
        }

        if (ProductRef.select_type == PID.KI.ordinal()) {

            KiRef.MODE mode = KiRef.MODE.values()[KiRef.SelectMode];

            switch (mode) {
                case FOREHEAD:
                case EAR:
                    need_dis_mode = true;
                    break;
                default:
                    break;
            }

            if (need_dis_mode) {
                if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal())
                    playlist[playlist_pos++] = R.raw.english_your_body_temperature_is;
                else
                    playlist[playlist_pos++] = R.raw.english_your_body_temperature_was;
            }

        } else {
            if (need_say_dis_mode) {

                if (ProductRef.KdRfcType < 0) {

                    if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal())
                        playlist[playlist_pos++] = R.raw.english_your_body_temperature_is;
                    else
                        playlist[playlist_pos++] = R.raw.english_your_body_temperature_was;

                } else {

                    // KdRfcType is used as a KdRef.MODE ordinal, so when it is non-negative it
                    // must be below the number of modes.
                    KdRef.MODE mode = KdRef.MODE.values()[ProductRef.KdRfcType];

                    switch (mode) {
                        case OBJECT:
                        case EAR:
                        case ORAL:
                        case RECTAL:
                        case PACIFIER:
                        case FOREHEAD:
                        case AXILLARY:
                        case BASAL:
                            if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal())
                                playlist[playlist_pos++] = R.raw.english_your_body_temperature_is;
                            else
                                playlist[playlist_pos++] = R.raw.english_your_body_temperature_was;
                            break;
                        case OUTSIDE_HUMIDITY:
                        default:
                            if (KdRef.getProduct() == KdRef.PRODUCT.BBT) {
                                if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal())
                                    playlist[playlist_pos++] = R.raw.english_your_body_temperature_is;
                                else
                                    playlist[playlist_pos++] = R.raw.english_your_body_temperature_was;
                            }
                            break;
                    }
                }
            }
        }

        int hundred = (result[1] / 100) % 10;
        int tmp = result[1] - hundred * 100;
        if (hundred > 0) {
            playlist[playlist_pos++] = reportValue[hundred + 27][0];
            if (tmp > 0) {
                playlist[playlist_pos++] = R.raw.english_and;
            }
        }

        playlist_pos = under_100(hundred, (int) result[1] % 100, playlist_pos, playlist);
        // Each decimal digit is a separate word. With two digits, both are queued whenever either
        // is non-zero: 36.05 gives point, zero, five.
        switch (result_len) {
            case 3:
                if (result[2] != 0) {
                    playlist[playlist_pos++] = R.raw.english_point;
                    playlist[playlist_pos++] = reportValue[result[2]][0];
                }
                break;
            case 4:
                if (result[2] != 0 || result[3] != 0) {
                    playlist[playlist_pos++] = R.raw.english_point;
                    playlist[playlist_pos++] = reportValue[result[2]][0];
                    playlist[playlist_pos++] = reportValue[result[3]][0];
                }
                break;
        }

        // Unlike the path-based encoders, the unit here follows result[0]: 1 means Fahrenheit and
        // any other value means Celsius.
        if (result[0] == 1) {
            playlist[playlist_pos++] = R.raw.english_fahrenheit;
        } else {
            playlist[playlist_pos++] = R.raw.english_celsius;
        }

        if (showOutSideHumidity) {
            // Humidity is queued as "and", then the number using the same hundreds logic, then
            // "percent". Any exception, such as a result array shorter than 4, is logged and
            // leaves whatever was already queued.
            try {
                playlist[playlist_pos++] = R.raw.english_and;
                hundred = (result[3] / 100) % 10;
                tmp = ((int) result[3]) - hundred * 100;
                if (hundred > 0) {
                    playlist[playlist_pos++] = reportValue[hundred + 27][0];
                    if (tmp > 0) {
                        playlist[playlist_pos++] = R.raw.english_and;
                    }
                }
                playlist_pos = under_100(hundred, ((int) result[3]) % 100, playlist_pos, playlist);
                playlist[playlist_pos++] = R.raw.percent;
            } catch (Exception e) {
                Log.d("CurrySpeak", "e: " + e);
            }
        }
    }

    /**
     * Tens come before units here: 57 gives 50 then 7. A remainder of 0 is queued as zero only
     * when there is no hundreds digit, so 300 ends after three hundred while 0 gives zero. A
     * negative remainder writes nothing.
     */
    @Override
    public int under_100(int hundred, int mod_100, int playlist_pos, int[] playlist) {
        int decade, single;

        if (hundred > 0 && mod_100 < 10 && mod_100 > 0) {
            // 如果 mod_100 有個位數，但是沒有十位數，直接append個位數丟進去就好
            playlist[playlist_pos++] = reportValue[mod_100][0];
        } else if (mod_100 > 20) {  //因為20以上格式相同，因此寫起來結構較單純。
            single = mod_100 % 10;
            decade = mod_100 / 10;
            playlist[playlist_pos++] = reportValue[decade + 18][0];

            if (single != 0) {
                playlist[playlist_pos++] = reportValue[single][0];
            }
        } else if (mod_100 > 0) { //20以下,0以上格式
            playlist[playlist_pos++] = reportValue[mod_100][0];
        } else if (mod_100 == 0 && hundred > 0) { //hundred 如果有數字 0 就不加入 zero
            return playlist_pos;
        } else if (mod_100 == 0) {
            playlist[playlist_pos++] = reportValue[mod_100][0];
        } else {
            return playlist_pos; //應該不會發生
        }

        return playlist_pos;
    }
}
