/*
 * Copies one KD2188 NDEF reading into shared static state in ProductRef, KdRef and
 * SurfaceDrawActivity and saves the unit preference. It then stamps, saves and voices the result.
 * Temperatures go in as rounded hundredths, and the measure part and product ID are used directly
 * as enum ordinals.
 */
package evvavik.com.nfc;

import android.content.Context;
import android.os.RemoteException;

import java.util.GregorianCalendar;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.deviceMessages.KD2188Messages;
import evvavik.kd.KdRef;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;

public class NdefAfterRead {
    private static final String TAG = "KDNdefReader";

    public static void readAfterKD2188(KDNdefReader ndef, Context context) {

        // Both temperatures are scaled to hundredths and rounded, so 36.54 °C is stored as 3654.
        KD2188Messages kd2188Messages = new KD2188Messages(Math.round(ndef.getMeasure_Temperature_C() * 100),
                Math.round(ndef.getMeasure_Temperature_F() * 100), ndef.getMeasure_Temperature_Scale(),
                ndef.getMeasure_Part(), ndef.getProductID(), ndef.getCID());

        ProductRef.Systolic = kd2188Messages.getTemperature_C();
        ProductRef.Diastolic = kd2188Messages.getTemperature_F();
        KdRef.SelectMode = kd2188Messages.getMeasure_Part();
        // Product ID and measure part index enum values() arrays, so a value at or past an enum's
        // length throws ArrayIndexOutOfBoundsException before anything below runs.
        ProductRef.curPID = PID.values()[kd2188Messages.getProduct_ID()];
        KdRef.setProduct(KdRef.getProduct(KdRef.MODE.values()[kd2188Messages.getMeasure_Part()]));
        // Scale is true only when the reader reports scale code 0, and that flag is what gets
        // stored under "kdunit".
        ProductRef.Scale = kd2188Messages.getTemperatrue_Scale() == 0;
        SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
        SurfaceDrawActivity.LogoType = BottomLogoSetting.getBottomLogo(ndef.getCID());
        SurfaceDrawActivity.setLogo(SurfaceDrawActivity.LogoType);
        ProductRef.KdRfcType = KdRef.MODE.BASAL.ordinal();
        boolean s;
        boolean t;
        s = ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal();
        t = ProductRef.select_type == kd2188Messages.getProduct_ID();
        // Across the three branches, screen_type ends as RESULT and select_type as the read
        // product ID; when both already hold, nothing is written.
        if (!s && t) {
            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
        } else if (s && !t) {
            ProductRef.select_type = kd2188Messages.getProduct_ID();
        } else if (!s && !t) {
            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
            ProductRef.select_type = kd2188Messages.getProduct_ID();
        }

        // The calendar is kept in ProductRef, and its time is the date handed to SaveResult.
        ProductRef.calendar = new GregorianCalendar();
        new SaveResult(context).withDate(ProductRef.calendar.getTime());

        // A RemoteException from the voice call is only printed, and the result has already been
        // saved by then.
        try {
            new SpeakVoice(context).send(STATUS.VOICE_RESULT);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


}
