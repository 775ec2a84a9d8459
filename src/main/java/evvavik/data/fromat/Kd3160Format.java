/*
 * Pulls battery and temperature bytes out of a fixed-position payload and publishes them in
 * ProductRef. It raises a low-battery message once per dip, through SharedPrefsUtil.LOWBAT and
 * EvvaVikActivity.BeaconFcmMessage. All work happens in the constructor, and the object itself
 * only keeps a date.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.ou21010518.SharedPrefsUtil;

public class Kd3160Format {

    private int temp_result = 0;
    public Kd3160Format(byte[] data){
        byte[] bat = new byte[2];
        byte[] temp = new byte[2];

        Log.d("Kd3160Format","Kd3160Format@@");

        // bytes 25-26 hold the battery level, bytes 27-28 the temperature
        int i=0;
        // Payloads shorter than 29 bytes leave the missing bytes at 0.
        for(byte d:data){
            if(i==25){
                bat[0] = d;
            }else
            if(i==26){
                bat[1]=d;
            }else
            if(i==27){
                temp[0]=d;
            }else
            if(i==28){
                temp[1]=d;
            }
            i++;

        }


        // The value is big-endian in hundredths: 0x0E, 0x74 gives 3700 (37.00 C), and Diastolic
        // becomes (int)(3700*1.8)+3200 = 9860 (98.60 F). The high byte is not masked, so from 0x80
        // up it counts as negative.
        int adc = (temp[0]*256)+((temp[1]&0xff));
        temp_result = adc;
        Log.d("mytemp","bettery:"+Helper.getHexStr(bat)+", temp:"+Helper.getHexStr(temp));

        ProductRef.Systolic = temp_result;
        ProductRef.Diastolic = (int)(temp_result*1.8)+3200;
        // Only the second battery byte is used, read as a value from 0 to 255.
        ProductRef.bat = bat[1]&0xff;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        setDate(date);

        Log.d("Kd3160Format","Systolic:"+ProductRef.Systolic);
        Log.d("Kd3160Format","Diastolic:"+ProductRef.Diastolic);
        Log.d("Kd3160Format","bat:"+ProductRef.bat);
        Log.d("Kd3160Format","date: "+formatter.format(date));
        Log.d("BeaconCurry", "Systolic: "+ProductRef.Systolic );
        Log.d("BeaconCurry", "bat: "+ProductRef.bat );
        Log.d("BeaconCurry", "----------------------------------------");

        // The message is set only when LOWBAT flips from false to true. LOWBAT is cleared once the
        // level rises above 25, so a new warning needs the battery to recover first.
        if(ProductRef.bat <= 25){
            if(!SharedPrefsUtil.LOWBAT){
                SharedPrefsUtil.LOWBAT=true;
                EvvaVikActivity.BeaconFcmMessage="Low Battery";
            }
        }

        if(ProductRef.bat > 25 && SharedPrefsUtil.LOWBAT){
            SharedPrefsUtil.LOWBAT=false;
        }
    }



    private Date date = new Date();
    public Date getDate() {
        return date;
    }
    public void setDate(Date date) {
        this.date = date;
    }
    private int ibbettery = 0;
}
