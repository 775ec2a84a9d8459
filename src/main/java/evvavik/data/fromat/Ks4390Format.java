/*
 * Decodes one sensor frame and publishes the results to shared static state, not to the instance.
 * Byte 25 picks the mode, byte 26 is the battery level, and bytes 27–28 form a big-endian reading.
 * Modes 0x00/0x01 store the reading as humidity and modes 0x80/0x81 store it as temperature, both
 * in ProductRef. The battery level raises or clears the low-battery flags on SharedPrefsUtil and
 * EvvaVikActivity. The instance itself keeps only a timestamp.
 */
package evvavik.data.fromat;

import android.util.Log;

import norveto.main.main.misc.Helper;

import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class Ks4390Format {
    private int measure_result;// Humidity
    private Date date;

    public Ks4390Format(byte[] data) {
        measure_result = 0;
        date = new Date();
        // The frame needs at least 29 bytes, because indexes 25 to 28 are read unchecked. A
        // shorter array throws ArrayIndexOutOfBoundsException.
        int mode = data[25] & 0xFF;
        ProductRef.bat = data[26] & 0xFF;
        // Byte 27 is the high byte, so 0x01, 0x2C gives 1 * 256 + 44 = 300.
        int measureVal = (data[27] & 0xFF) * 256 + (data[28] & 0xFF);

        switch (mode) {
            case 0x00:
            case 0x01:
                measure_result = (data[27] & 0xFF) * 256 + (data[28] & 0xFF);
                // A zero reading leaves the previous global humidity in place.
                if(measure_result > 0) ProductRef.Humidity = measure_result;
                setDate(date);
                Log.d("drH4390", "drH4390: " + ProductRef.Humidity);
                break;
            case 0x80:
            case 0x81:
                // As with humidity, a zero reading leaves the previous temperature untouched.
                if(measureVal > 0) ProductRef.temperature = measureVal;
                Log.d("drH4390", "temp: " + measureVal);
                break;
        }
        // These two checks together form a latch. A battery level of 25 or below raises the dialog
        // once, and it clears only when the level rises above 25, so 25 sets it and 26 clears it.
        if(ProductRef.bat <= 25 && !SharedPrefsUtil.LOWBAT) {
            SharedPrefsUtil.LOWBAT = true;
            EvvaVikActivity.BeaconFcmMessage = "Low Battery";
            EvvaVikActivity.dialogLowBAT = true;
        }
        if(ProductRef.bat > 25 && SharedPrefsUtil.LOWBAT) {
            SharedPrefsUtil.LOWBAT = false;
            EvvaVikActivity.dialogLowBAT = false;
        }
        Log.d("drH4390", "bat: " + ProductRef.bat);
        Log.d("drH4390", "------------------------------------------------------------");
        Log.d("ks4390Format", "ks4390Format@@: " + Helper.getHexStr(data));
        Log.d("BeaconCurry", "bat: " + ProductRef.bat);
        Log.d("BeaconCurry", "Humidity: " + ProductRef.Humidity);
        Log.d("BeaconCurry", "temperature: " + ProductRef.temperature);
        Log.d("BeaconCurry", "----------------------------------------");
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
