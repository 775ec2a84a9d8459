/*
 * Turns the latest measurement held in static ProductRef fields into a spoken announcement through
 * MyTask's voice calls. Each entry point first stops any playing audio and waits half a second,
 * then plays nothing if voiceStatus is off. send takes the language from shared preferences and
 * the device from the selected product. It checks the reading against that device's window and
 * splits it into digit groups before playback, and a reading outside its window is dropped without
 * any sound. sendTemperatureHumidity and sendWithDDC are narrower paths: the first always uses
 * English and KD, the second takes the device from a command ordinal. All of them read shared
 * static state, and sendWithDDC also writes Scale.
 */
package evvavik.misc;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;

import evvavik.LANGUAGE;
import evvavik.PID;
import evvavik.STATUS;
import evvavik.com.background.MyTask;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ki.KiRef;
import evvavik.kw.KwRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class SpeakVoice {
    private static final String TAG = "SpeakVoice";
    /**
     * Used for the preference lookups and for every MyTask audio call.
     */
    Context context;

    public SpeakVoice(Context c) { this.context = c; }

    /**
     * Each device case either plays one announcement or returns without sound when its reading
     * fails the range check.
     */
    public void send(STATUS status) throws RemoteException {
        Log.d("NFCA", "SpeakVoice:" + ProductRef.Scale);
        Log.d("testVoice", "status: " + status +", getProduct: " + KdRef.getProduct());
        LANGUAGE lang;
        if(ProductRef.hospitalMode) {
            // The stored value is an ordinal into LANGUAGE.values() that defaults to ENGLISH, so
            // an out-of-range stored index throws ArrayIndexOutOfBoundsException. Hospital mode
            // reads one shared key; otherwise the key is suffixed with userId so each user keeps
            // their own language.
            lang = LANGUAGE.values()[SharedPrefsUtil.getValue(context, "hospital_language", LANGUAGE.ENGLISH.ordinal())];
        }else{
            Log.d("NFCA", "send: ");
            lang = LANGUAGE.values()[SharedPrefsUtil.getValue(context, "language"+ProductRef.userId, LANGUAGE.ENGLISH.ordinal())];
        }
        try {
            // A failure to stop playback is only printed, so the announcement still goes ahead.
            MyTask.Companion.stopAudioCmd(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stop and the 500 ms pause run even when voice is off, because voiceStatus is only
        // checked afterwards.
        SystemClock.sleep(500);
        if(!ProductRef.voiceStatus) {
            return;
        }

        // select_type is an ordinal into PID. A watch selection is replaced by the watch's current
        // device PID, so it takes that device's branch below.
        PID pid = PID.values()[ProductRef.select_type];
        if (pid == PID.OUWATCH)
            pid = KwRef.getCurPid();
        // unitEN is the inverse of Scale: Scale true gives 1, which the XOR turns into 0, and
        // Scale false gives 1. It leads most temperature parameter arrays.
        int unitEN = ProductRef.Scale ? 1 : 0;
        unitEN ^= 1;

        Log.d("playResultVoice","status: " + status + ", PID: " + pid + ", getProduct: " + KdRef.getProduct());

        switch (pid) {
            // Blood pressure is the only case that uses playResultAgoVoice, passing systolic,
            // diastolic and pulse.
            case KP: {
                int parameters[] = {ProductRef.Systolic, ProductRef.Diastolic, ProductRef.Pulse};
                MyTask.Companion.playResultAgoVoice(this.context, lang.ordinal(), parameters);
                break;
            }
            case KB: {
                int parameters[] = {ProductRef.getWeight(ProductRef.SayWeight)};
                MyTask.Companion.playResultVoice(this.context, PID.KB, lang.ordinal(), parameters);
                break;
            }
            case KN: {
                int parameters[] = {ProductRef.Systolic, ProductRef.Diastolic};
                MyTask.Companion.playResultVoice(this.context, PID.KN, lang.ordinal(), parameters);
                break;
            }
            case KG: {
                int parameters[] = {ProductRef.Systolic};
                Log.d("VOICE_RESULT", "SpeakVoice:" + parameters[0]);
                Log.d("VOICE_RESULT", "result:" + Arrays.toString(parameters));
                MyTask.Companion.playResultVoice(this.context, PID.KG, lang.ordinal(), parameters);
                break;
            }
            case KE: {
                // Scale chooses both the field holding the reading and the window that applies.
                // Both bounds are exclusive, so 320 and 439 themselves are rejected.
                boolean inRange = ProductRef.Scale
                        ? (ProductRef.Systolic > 320) && (ProductRef.Systolic < 439)
                        : (ProductRef.Diastolic > 896) && (ProductRef.Diastolic < 1111);

                if (!inRange) {
                    return;
                }

                int cTemp = ProductRef.Scale ? ProductRef.Systolic
                        : ProductRef.Diastolic;

                // The reading is split into its leading digits and its last digit: 365 gives
                // {unitEN, 36, 5}.
                int parameters[] = {unitEN, (cTemp / 10), (cTemp % 10)};
                MyTask.Companion.playResultVoice(this.context, pid, lang.ordinal(), parameters);
                break;
            }
            case KI: {
                int temp_min = 320, temp_max = 440;
                int prs_min = 896, prs_max = 1111;

                // Every SelectMode branch assigns all four bounds. Mode 0 widens the low end, mode
                // 2 matches the KE window except for a pressure maximum of 1110, and any other
                // mode accepts almost any value.
                switch (KiRef.SelectMode) {
                    case 0: { // voice: from 22.0~43.3
                        temp_min = 220;
                        temp_max = 433;
                        prs_min = 716;
                        prs_max = 1090;
                        break;
                    }
                    case 2: { // voice: from 32.0~43.9
                        temp_min = 320;
                        temp_max = 439;
                        prs_min = 896;
                        prs_max = 1110;
                        break;
                    }
                    default: {
                        temp_min = 0;
                        temp_max = 1000;
                        prs_min = 320;
                        prs_max = 2120;
                        break;
                    }
                }

                // Both comparisons are strict: with mode 2 and Scale true, 439 fails isMax while
                // 438 passes.
                boolean isMin = ProductRef.Scale
                        ? ProductRef.Systolic > temp_min
                        : ProductRef.Diastolic > prs_min;
                boolean isMax = ProductRef.Scale
                        ? ProductRef.Systolic < temp_max
                        : ProductRef.Diastolic < prs_max;

                if (!isMin || !isMax) {
                    return;
                }

                int cTemp = ProductRef.Scale ? ProductRef.Systolic
                        : ProductRef.Diastolic;

                int parameters[] = {unitEN, (cTemp / 10), (cTemp % 10)};
                MyTask.Companion.playResultVoice(this.context, pid, lang.ordinal(), parameters);


                break;
            }
            case KD: {
                // BBT readings carry one more digit, so its bounds are scaled by 10, and with
                // Scale true it accepts 3191 through 4399.
                int factor = (KdRef.PRODUCT.BBT == KdRef.getProduct()) ? 10 : 1;
                int temp_min, temp_max;
                int prs_min, prs_max;
                int cTemp = 0;
                boolean chkMinMax;
                // values taken straight from the device skip the range check below
                boolean needRangeCheck = true;

                temp_min = 319 * factor;
                temp_max = 440 * factor;
                prs_min = 896 * factor;
                prs_max = 1111 * factor;
                switch (KdRef.getProduct()) {
                    case DTT:
                        // DTT uses its own fixed, narrower window that is not scaled by factor.
                        temp_min = 350;
                        temp_max = 420;
                        prs_min = 950;
                        prs_max = 1076;
                        break;
                    case NFC:
                        // For an NFC product that is not a bath type, execution falls through into
                        // the CBT case. For a bath with Scale true, the value comes from Pulse:
                        // (41000 - 32000) * 5 / 9 = 5000.
                        if(KdRef.TYPE.BATH == KdRef.getType()) {
                            cTemp = ProductRef.Scale
                                    ? (ProductRef.Pulse - 32000) * 5 / 9
                                    : ProductRef.Systolic;
                            System.out.println("test上KD=NFC");
                            needRangeCheck = false;

                            break;
                        }
                    case CBT:
                        // With KdRfcType zero or below, this break leaves needRangeCheck true, so
                        // the reading still goes through the normal window check.
                        if (ProductRef.KdRfcType <=0)
                            break;
                        cTemp = ProductRef.Scale ? ProductRef.Systolic
                                : ProductRef.Diastolic;
                        // Outside-humidity mode announces Humidity in place of the temperature
                        // value.
                        if(ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal())
                            cTemp = ProductRef.Humidity;
                        needRangeCheck = false;
                        break;

                    default:
                        break;
                }
                if (needRangeCheck) {
                    cTemp = ProductRef.Scale ? ProductRef.Systolic
                            : ProductRef.Diastolic;
                    chkMinMax = ProductRef.Scale
                            ? ((cTemp > temp_min) && (cTemp < temp_max))
                            : ((cTemp > prs_min) && (cTemp < prs_max));
                    if (!chkMinMax) {
                        return;
                    }
                }

                int parameters[];
                // The split must match how cTemp was filled above. An NFC product that is not a
                // bath falls through to the DTT split.
                switch (KdRef.getProduct()) {
                    case NFC: {
                        parameters = new int[3];
                        if (KdRef.TYPE.BATH == KdRef.getType()) {
                            parameters[0] = unitEN;
                            // The thousands and hundreds digits are kept and the last two digits
                            // are dropped: 5370 gives {unitEN, 5, 3}.
                            parameters[1] = (cTemp / 1000);
                            parameters[2] = (cTemp % 1000)/100;
                            break;
                        }
                    }
                    case DTT:
                        parameters = new int[]{unitEN, (cTemp / 10), (cTemp % 10)};
                        break;
                    case BBT:
                        // BBT gives four values: 3655 becomes {unitEN, 36, 5, 5}.
                        parameters = new int[]{unitEN, (cTemp / 100),
                                (cTemp % 100) / 10, (cTemp % 10)};
                        break;
                    default:
                        parameters = new int[3];
                        // In ANIMMAL mode the array keeps its default zeros and is still passed to
                        // playback.
                        if (ProductRef.KdRfcType != KdRef.MODE.ANIMMAL.ordinal()) {
                            parameters[0] = unitEN;
                            parameters[1] = (cTemp / 10);
                            parameters[2] = (cTemp % 10);
                        }

                        break;
                }

                MyTask.Companion.playResultVoice(this.context, PID.KD, lang.ordinal(), parameters);
                break;
            }
            default:{
                // A Systolic from 2 through 249 is treated as a blood pressure set and announced
                // with the HOSPITAL voice; larger values go on to the temperature handling.
                if (ProductRef.Systolic <250 && ProductRef.Systolic > 1)
                {
                    int parameters[] = {ProductRef.Systolic, ProductRef.Diastolic, ProductRef.Pulse};
                    MyTask.Companion.playResultVoice(this.context, PID.HOSPITAL, lang.ordinal(), parameters);
                    break;
                }
                // With Scale false this branch announces nothing.
                if (ProductRef.Scale) {
                    boolean isMin;
                    boolean isMax;

                    // Because of the ORs, the test reduces to 320 < Systolic < 4400. Values from
                    // 439 through 3190 pass it but match neither announcement below.
                    isMin = ProductRef.Scale
                            ? (ProductRef.Systolic > 320) || (ProductRef.Systolic > 3190)
                            : (ProductRef.Diastolic > 896) || (ProductRef.Diastolic > 8960);
                    isMax = ProductRef.Scale
                            ? (ProductRef.Systolic < 439) || (ProductRef.Systolic < 4400)
                            : (ProductRef.Diastolic < 1111) || (ProductRef.Diastolic < 11110);


                    if (!isMin || !isMax) {
                        return;
                    }


                    int cTemp = ProductRef.Scale ? ProductRef.Systolic
                            : ProductRef.Diastolic;

                    // A tenths reading (320..439) is announced as KI. A hundredths reading
                    // (3190..4400) is announced as KD, split with /100 and %100/10.
                    if(cTemp >320 && cTemp <439) {
                        int parameters[] = {unitEN, (cTemp / 10), (cTemp % 10)};
                        MyTask.Companion.playResultVoice(this.context, PID.KI, lang.ordinal(), parameters);
                    } else if (cTemp >3190 && cTemp <4400){
                        int parameters[] = {unitEN, (cTemp / 100), (cTemp % 100) / 10};
                        MyTask.Companion.playResultVoice(this.context, PID.KD, lang.ordinal(), parameters);
                    }

                }
            }
        } // switch(pid)
    }

    /**
     * Always announces in English with the KD voice and skips any range check: Scale true,
     * Systolic 253 and Humidity 60 give {0, 25, 3, 60}.
     */
    public void sendTemperatureHumidity(STATUS status) throws RemoteException {
        LANGUAGE lang= LANGUAGE.ENGLISH;
        int unitEN,cTemp, Humidity = 0;
        try {
            MyTask.Companion.stopAudioCmd(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
        SystemClock.sleep(500);
        if(!ProductRef.voiceStatus) {
            return;
        }
        unitEN = ProductRef.Scale ? 1 : 0;
        unitEN^=1;
        cTemp = ProductRef.Scale ? ProductRef.Systolic : ProductRef.Diastolic;
        Humidity = ProductRef.Humidity;

        int parameters[] = {unitEN, (cTemp / 10), (cTemp % 10), Humidity};
        PID pid = PID.KD;
        MyTask.Companion.playResultVoice(this.context, pid, lang.ordinal(), parameters);


    }

    /**
     * cmd is an ordinal into PID and must be in range. The language lookup here falls back to
     * ordinal 0 rather than the ENGLISH constant.
     */
    public void sendWithDDC(STATUS status, int cmd) throws RemoteException {
        LANGUAGE lang;
        try {
            // voiceStop runs before the language lookup and stopAudioCmd after it, and a failure
            // in either is only printed.
            MyTask.Companion.voiceStop(context);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(ProductRef.hospitalMode) {
            lang = LANGUAGE.values()[SharedPrefsUtil.getValue(context, "hospital_language", 0)];
            Log.i("lang", "11111");
        }else{
            lang = LANGUAGE.values()[SharedPrefsUtil.getValue(context, "language"+ProductRef.userId, 0)];
            Log.i("lang","22222");
        }
        Log.i("lang",ProductRef.hospitalMode+"  lang mode    "+ lang.ordinal());

        try {
            MyTask.Companion.stopAudioCmd(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
        SystemClock.sleep(500);
        int unitEN = ProductRef.Scale ? 1 : 0;
        unitEN^=1;

        // With voice off, the stops and the pause still happen but nothing plays.
        if (ProductRef.voiceStatus) {
            PID pid = PID.values()[cmd];
            switch (pid) {
                case KP:
                    int parameters[] = {ProductRef.Systolic, ProductRef.Diastolic, ProductRef.Pulse};
                    MyTask.Companion.playResultVoice(this.context, PID.KP, lang.ordinal(), parameters);

                    break;
                case KB:
                    // Weight is cast to int, which drops any fraction; send uses
                    // getWeight(SayWeight) instead.
                    int parameters1[] = {(int) ProductRef.Weight};
                    MyTask.Companion.playResultVoice(this.context, PID.KB, lang.ordinal(), parameters1);
                    break;
                case KG:
                    // Blood_data is multiplied by 10 before playback, while the KG path in send
                    // passes Systolic unchanged.
                    int parameters2[] = {ProductRef.Blood_data * 10};
                    MyTask.Companion.playResultVoice(this.context, PID.KG, lang.ordinal(), parameters2);
                    break;
                case KD:
                    // Temperature is a Celsius reading, so the Celsius unit is used; Scale is set
                    // too, as the other languages' encoders take the unit word from it.
                    ProductRef.Scale = true;
                    // Scale is a shared static, so the change set above stays in place and affects
                    // later calls to send and sendTemperatureHumidity.
                    unitEN = 0;
                    int cTemp = ProductRef.Temperature;


                    // Only values strictly between 320 and 439 are spoken, and never in ANIMMAL
                    // mode.
                    if((ProductRef.KdRfcType != KdRef.MODE.ANIMMAL.ordinal())&&(cTemp >320 && cTemp <439)) {
                        int parameters3[] = {unitEN, (cTemp / 10), (cTemp % 10)};
                        MyTask.Companion.playResultVoice(this.context, PID.KD, lang.ordinal(), parameters3);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
