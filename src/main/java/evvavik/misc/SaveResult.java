/*
 * Turns decoded readings from many measuring devices, and values entered by hand, into rows in
 * per-device result tables through DBConnection. Each Data overload takes one parsed format and
 * builds a ContentValues row on shared column names such as mydatetime, systonic, diastonic,
 * heartrate, ipd, temperature, year, month and day, which are reused for whatever the device
 * measures. It then applies a device-specific range check and saves. Most paths also write the
 * reading's date and time strings to ProductRef and put the new row id in ProductRef.RESULT_ID, so
 * callers read the outcome from that shared static state. Several paths read their values from
 * static fields of ProductRef, KdRef, KiRef or SharedPrefsUtil instead of their argument, so those
 * fields must be set before the call. Several overloads return true whether or not a row was
 * written.
 */
package evvavik.misc;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.cloud.DDCToCloudTask;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.sqlite.DdcRecord;
import evvavik.com.sqlite.HealthCard;
import evvavik.com.sqlite.InsuranceCard;
import evvavik.data.fromat.Kd1290Format;
import evvavik.data.fromat.Kd1471Format;
import evvavik.data.fromat.Kd168Format;
import evvavik.data.fromat.Kd2280Format;
import evvavik.data.fromat.Kd3160Format;
import evvavik.data.fromat.KdFormat;
import evvavik.data.fromat.KdFormatRFC;
import evvavik.data.fromat.KfFormat;
import evvavik.data.fromat.KgFormat;
import evvavik.data.fromat.KgFormat_uart;
import evvavik.data.fromat.Ki8186Format;
import evvavik.data.fromat.Ki8271Format;
import evvavik.data.fromat.KiFormat;
import evvavik.data.fromat.KiFormat_uart;
import evvavik.data.fromat.Kp7800Format;
import evvavik.data.fromat.Kp7800FormatV2;
import evvavik.data.fromat.KpFormat_uart;
import evvavik.data.fromat.KpFromat;
import evvavik.data.fromat.Ks4390Format;
import evvavik.data.fromat.KsFormat;
import evvavik.data.fromat.PayloadForD64;
import evvavik.data.fromat.TptFormat;
import evvavik.kb.VscaleFormat;
import evvavik.kd.KdFunc;
import evvavik.kd.KdRef;
import evvavik.ke.KeRef;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.DBConnection4User;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.User;
import evvavik.ui.measure.BeaconMeasure;

/**
 * 存储逻辑区
 */

public class SaveResult {
    /**
     * Android context used for every database and preferences call; it is set once by the
     * constructor and never replaced.
     */
    Context context;
    /**
     * Only assigned inside Data(KpFormat_uart) and withDate, each of which reopens the "data"
     * preferences file before use; other methods never read it.
     */
    SharedPreferences sharedPreferences;

    /**
     * The context must outlive this object, since every save method passes it to DBConnection and
     * the other helpers.
     */
    public SaveResult(Context context){
        this.context = context;
    }

    /**
     * Saves a blood-pressure reading to result_data_db_. The row is written only when systolic is
     * above 40 and higher than diastolic; for example, 120/80 is saved and true is returned, while
     * 40/30 or 80/90 saves nothing and returns false. ProductRef.resultTime and resultDate are
     * updated in both cases.
     */
    public boolean Data(KpFromat data){
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cv = new ContentValues();
       cv.put("mydatetime", mySdf.format(data.getDate()));
       ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(data.getDate());
       ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(data.getDate());
       cv.put("systonic", data.getSystolic());
       cv.put("diastonic", data.getDiastolic());
       cv.put("heartrate", data.getPulse());

        // A temperature is stored, and the haveTemperature flag set, only when the value is above
        // 31; otherwise both columns are left out of the row.
        if (data.getTemperature() > 31){
            ProductRef.temperatureF = data.getTemperature();
            cv.put("temperature", data.getTemperature());
            cv.put("haveTemperature", 1);
        }

           // The ipd column holds 1 when an irregular pulse was reported and 0 otherwise.
           if (data.isIPD())
               cv.put("ipd",1);
           else
               cv.put("ipd",0);

        // Both conditions must hold. A systolic that is not above diastolic marks an unusable
        // reading, so the row is dropped and RESULT_ID keeps its previous value.
        if (data.getSystolic() > 40 && (data.getSystolic() > data.getDiastolic())){
            ProductRef.RESULT_ID = DBConnection.queryDbThenSave(context,cv,"result_data_db_");
            return true;
        }else {
            return false;
        }

    }


    /**
     * Same steps and checks as Data(KpFromat); the noData flag is not read, so both overloads
     * store identical rows.
     */
    public boolean Data(KpFromat data,boolean noData){
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", mySdf.format(data.getDate()));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(data.getDate());
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(data.getDate());
        cv.put("systonic", data.getSystolic());
        cv.put("diastonic", data.getDiastolic());
        cv.put("heartrate", data.getPulse());

        if (data.getTemperature() > 31){
            ProductRef.temperatureF = data.getTemperature();
            cv.put("temperature", data.getTemperature());
            cv.put("haveTemperature", 1);
        }

        if (data.isIPD())
            cv.put("ipd",1);
        else
            cv.put("ipd",0);

        if (data.getSystolic() > 40 && (data.getSystolic() > data.getDiastolic())){
            ProductRef.RESULT_ID = DBConnection.queryDbThenSave(context,cv,"result_data_db_");
            return true;
        }else {
            return false;
        }

    }



    /**
     * Saves a blood-pressure reading received over UART. The row also records the customer id, the
     * temperature with its flag (stored unconditionally), and a combined IPD/AFIB code in ipd. It
     * uses the same systolic > 40 and systolic > diastolic rule as the other blood-pressure
     * overloads to decide between saving (true) and returning false.
     */
    public boolean Data(KpFormat_uart data){


        sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        // A non-blank KPCID2 is persisted under "KPCID". The read on the next line then restores
        // the stored id when KPCID2 is the single-space placeholder, so the cid column keeps the
        // last known id across restarts.
        if(!(SharedPrefsUtil.KPCID2.equals(" "))){
            sharedPreferences.edit().putString("KPCID",SharedPrefsUtil.KPCID2).apply();
        }
        SharedPrefsUtil.KPCID2 = sharedPreferences.getString("KPCID",SharedPrefsUtil.KPCID2);
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", mySdf.format(data.getDate()));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(data.getDate());
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(data.getDate());
        cv.put("systonic", data.getSystolic());
        cv.put("diastonic", data.getDiastolic());
        cv.put("heartrate", data.getPulse());

        cv.put("temperature", data.getTemperature());
        cv.put("haveTemperature", data.isHaveTemp());
        cv.put("cid",SharedPrefsUtil.KPCID2);
        System.out.println("------------ "+SharedPrefsUtil.KPCID2);

        if (data.isIPD())
            cv.put("ipd",1);
        else
            cv.put("ipd",0);
        // Bit 3 (0x08) marks AFIB and bit 0 marks IPD, so AFIB with IPD gives 9, AFIB alone gives
        // 8, and IPD alone gives 1. This value overwrites the plain ipd put just above.
        if (data.isAfib()) {
            int ipdAndAfib = 0x08 | ((data.isIPD() == true) ? 1 : 0);  // (AFIB=1, IPD=0) or (AFIB=1, IPD=1)
            cv.put("ipd",ipdAndAfib);
        }
        else {
            cv.put("ipd",(data.isIPD() == true) ? 1 : 0);  // (AFIB=0, IPD=1) or (AFIB=0, IPD=0)
        }

        // Same acceptance rule as the other blood-pressure overloads. The extra cid and AFIB data
        // are discarded when the reading fails it.
        if (data.getSystolic() > 40 && (data.getSystolic() > data.getDiastolic())){
            ProductRef.RESULT_ID = DBConnection.queryDbThenSave(context,cv,"result_data_db_");
            return true;
        }else {
            return false;
        }

    }


    /**
     * Saves a UART thermometer reading, with Celsius in systonic and Fahrenheit in diastonic, to
     * the ki table named by the reading's own type index into KiRef.MODE. The method returns false
     * whether or not a row was saved, so callers must check RESULT_ID or their own state instead.
     */
    public boolean Data(KiFormat_uart data){
        Log.d("CurrySave", "Start save");
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", mySdf.format(data.getDate()));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(data.getDate());
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(data.getDate());
        cv.put("systonic",data.getTempC());
        cv.put("diastonic",data.getTempF());
        cv.put("ipd",0);
        Log.d("CurrySave", "Systolic: " + ProductRef.Systolic);
        Log.d("CurrySave", "Diastolic: " + ProductRef.Diastolic);
        Log.d("CurrySave", "getpType: " + data.getpType());
        Log.d("CurrySave", "SelectMode: " + KiRef.SelectMode);


        // The lower temperature bound depends on the connected device name. Any exception in this
        // block, such as one from reading the name when no device object is set, falls through to
        // the catch below, which applies the general KiRef.MIN_TEMP_C bound.
        try {
            if (ProductRef.bleDevice.getName().equals("KP-6525")){
                // For this model a reading must lie strictly between 220 and KiRef.MAX_TEMP_C
                // instead of between KiRef.MIN_TEMP_C and KiRef.MAX_TEMP_C.
                if (data.getTempC() < KiRef.MAX_TEMP_C && data.getTempC() > 220) {
                    ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context,cv,"ki_result_data_db_" + KiRef.MODE.values()[data.getpType()].toString());
                }
            }else {
                if (data.getTempC() < KiRef.MAX_TEMP_C && data.getTempC() > KiRef.MIN_TEMP_C) {
                    Log.d("CurrySave", "save" + "ki_result_data_db_" + KiRef.MODE.values()[data.getpType()].toString());
                    ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context,cv,"ki_result_data_db_" + KiRef.MODE.values()[data.getpType()].toString());
                }
            }
        }catch (Exception e){

            // Fallback path that repeats the general range check and save used for every other
            // device name.
            if (data.getTempC() < KiRef.MAX_TEMP_C && data.getTempC() > KiRef.MIN_TEMP_C) {
                Log.d("CurrySave", "save" + "ki_result_data_db_" + KiRef.MODE.values()[data.getpType()].toString());
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context,cv,"ki_result_data_db_" + KiRef.MODE.values()[data.getpType()].toString());
            }

        }
        return false;

    }

    /**
     * Saves a UART glucose reading without any range check: mg/dL goes in systonic, mmol/L in
     * diastonic, and the before- or after-meal flag in heartrate. It always returns true.
     */
    public boolean Data(KgFormat_uart data){
        Log.d("KgFormat","KgFormat");
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", mySdf.format(data.getDate()));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(data.getDate());
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(data.getDate());
        cv.put("systonic",data.getMG_DL());
        cv.put("diastonic",data.getMMOL_L());
        cv.put("ipd",0);
        cv.put("heartrate",data.getAC_PC());
        ProductRef.RESULT_ID = DBConnection.queryDbThenSave(context,cv,"kg_result_data_db_");
        return true;
    }

    /**
     * Saves a multi-device record read from an insurance-type card. The card owner is stored
     * first, and then one DdcRecord of kind 1 is linked to that card by id. The returned record is
     * whatever DdcRecord.save gives back.
     */
    public DdcRecord Data(Kp7800Format data){
        // Reuse the id of an already stored card
        InsuranceCard insuranceCard = InsuranceCard.findByRocId(context, data.getRocId());
        Long insuranceCardId = null;

        if (insuranceCard != null) {
            insuranceCardId = insuranceCard.getId();
        }

        // The id found above, or null when no card with this ROC id exists yet, is passed in so
        // that the saved card keeps the stored row's id.
        insuranceCard = new InsuranceCard(insuranceCardId,
                data.getRocId(),
                data.getName(),
                data.getCardId(),
                data.getBirthdayStr()
                ).save(context);

        // The second argument, 1, marks a record built from this card format; the V2 overload
        // passes 2.
        DdcRecord ddcRecord = new DdcRecord(insuranceCard.getId(),
                1,
                data.getDccSn(),
                data.getDate()
        );


        // Each measurement section is filled only when its main value is non-zero. A zero means
        // the device sent nothing for that measurement, and the section is left unset.
        if (data.getKp_dia() != 0) {
            ddcRecord.setBpm(data.getKpMday(),
                    data.getKp_sys(),
                    data.getKp_dia(),
                    data.getKp_pulse(),
                    data.getKp_ipd() == 1);
        }

        // Raw values are in tenths, so 365 becomes 36.5; the BMI value below is scaled the same
        // way.
        if (data.getKd_data() != 0) {
            ddcRecord.setTmm(data.getKdMday(),
                    data.getKd_data()/10f);
        }

        if (data.getKs_data() != 0) {
            ddcRecord.setBmi(data.getKsMday(),
                    data.getKs_data()/10f);
        }

        // The raw before- or after-meal code is stored shifted by one, so device code 0 is saved
        // as 1.
        if (data.getKg_data() != 0) {
            ddcRecord.setGlu(data.getKgMday(),
                    data.getKg_data(),
                    data.getKgACPC() + 1);
        }


        // Nothing is saved when every section is zero except the card and an empty record; both
        // are still written.
        return ddcRecord.save(context);
    }

    /**
     * Same flow as the Kp7800Format overload, but the owner is a health card looked up by card id,
     * and the record is marked as kind 2.
     */
    public DdcRecord Data(Kp7800FormatV2 data){
        // Reuse the id of an already stored card
        HealthCard healthCard = HealthCard.findByCardId(context, data.getCardId());
        Long healthCardId = null;

        if (healthCard != null) {
            healthCardId = healthCard.getId();
        }

        healthCard = new HealthCard(
                healthCardId,
                data.getFirstName(),
                data.getLastName(),
                data.getCardId(),
                data.getSex(),
                data.getHeigh(),
                data.getBirthdayStr()
        ).save(context);

        // The record links to the health card's id as saved above, so the lookup-and-save order
        // must stay the same.
        DdcRecord ddcRecord = new DdcRecord(healthCard.getId(),
                2,
                data.getDccSn(),
                data.getDate()
        );


        if (data.getKp_dia() != 0){
            ddcRecord.setBpm(data.getKpMday(),
                    data.getKp_sys(),
                    data.getKp_dia(),
                    data.getKp_pulse(),
                    data.getKp_ipd() == 1);
        }

        if (data.getKd_data() != 0){
            ddcRecord.setTmm(data.getKdMday(),
                    data.getKd_data()/10f);
        }

        if (data.getKs_data() != 0){
            ddcRecord.setBmi(data.getKsMday(),
                    data.getKs_data()/10f);
        }

        if (data.getKg_data() != 0){
            ddcRecord.setGlu(data.getKgMday(),
                    data.getKg_data(),
                    data.getKgACPC() + 1);
        }

        return ddcRecord.save(context);
    }

    /**
     * Saves a thermometer reading to the ke table chosen by the reading's type index into
     * KeRef.MODE. It stores Celsius in systonic and the KiFunc conversion in diastonic, without a
     * range check, and always returns true.
     */
    public boolean Data(TptFormat data){
        Date date;
        // A reading without a valid device clock is stamped with the phone's current time instead.
        if (data.isValidedDate()) {
            date = data.getDate();
        } else {
            date = new Date();
        }

        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", mySdf.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        cv.put("systonic", data.getTemperature());
        // INFO is cleared so that flags left over from an earlier reading do not follow into the
        // next save.
        cv.put("diastonic", KiFunc.TempC2F(data.getTemperature()));
        ProductRef.INFO = 0;

        ProductRef.RESULT_ID = DBConnection.saveDb(context,cv,"ke_result_data_db_" + KeRef.MODE.values()[data.getType()].toString());
        return true;
    }

    /**
     * Saves a KD thermometer reading to one of three fixed tables chosen by its type code: 8 goes
     * to DTT, 9 to BBT, and 4, 6, 7, 10 and any other code to CBT. The mat flag is not read. The
     * method always returns true.
     */
    public boolean Data(KdFormat data, boolean mat){
        Date date;
        date = data.getDate();
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", mySdf.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        // Bit 7 (value 128) of ipd flags a reading that arrived without its own date.
        cv.put("ipd",data.isWithoutDate()? 1<<7:0);
        switch (data.getType()){
            case 8:
                cv.put("heartrate",data.getType());
                // The raw temperature is divided by ten with rounding, for example 36540 becomes
                // 3654. Fahrenheit is derived from the same rounded value.
                cv.put("systonic", (int) Math.rint(data.getTemperature()/10.0));
                cv.put("diastonic", KdFunc.TempC2F((int) Math.round(data.getTemperature()/10)));
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context,cv,"kd_result_data_db_DTT");
                break;
            case 4:
            case 6:
                cv.put("heartrate",data.getType());
                cv.put("systonic", (int) Math.rint(data.getTemperature()/10.0));
                cv.put("diastonic", KdFunc.TempC2F((int) Math.round(data.getTemperature()/10)));
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context,cv,"kd_result_data_db_CBT");
                break;
            case 7:
                cv.put("heartrate",data.getType());
                cv.put("systonic", (int) Math.rint(data.getTemperature()/10.0));
                cv.put("diastonic", KdFunc.TempC2F((int) Math.round(data.getTemperature()/10)));
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context,cv,"kd_result_data_db_CBT");
                break;
            case 10:
                cv.put("heartrate",data.getType());
                cv.put("systonic", (int) Math.rint(data.getTemperature()/10.0));
                cv.put("diastonic", KdFunc.TempC2F((int) Math.round(data.getTemperature()/10)));
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context,cv,"kd_result_data_db_CBT");
                break;
            // Type 9 keeps the raw temperature unscaled and computes Fahrenheit as temp*9/5 + 320,
            // which fits a value in tenths: 365 becomes 657 + 320 = 977.
            case 9:
                cv.put("heartrate",data.getType());
                cv.put("systonic", (int) Math.rint(data.getTemperature()));
                cv.put("diastonic", (int)Math.rint((data.getTemperature() * 9/5) + 32 * 10));
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context,cv,"kd_result_data_db_BBT");
                break;
            // Unknown types go to the CBT table without a heartrate mode code.
            default:
                cv.put("systonic", (int)Math.rint(data.getTemperature()/10.0));
                cv.put("diastonic", KdFunc.TempC2F((int) Math.round(data.getTemperature()/10)));
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context,cv,"kd_result_data_db_CBT");
                break;

        }

        return true;
    }

    /**
     * Saves a KD thermometer reading in two stages. First the switch on data format fills systonic
     * and diastonic and decides checkData; data format 0 with product KI also saves to a ki table
     * there. Then, when the type is a valid KdRef.MODE index, the type is remembered as the
     * selected mode and, if checkData holds, the row is saved to the KD table for that mode. The
     * method returns true in every path, including rejected readings.
     */
    public boolean Data(KdFormat data){
        Date date= data.getDate();
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cv = new ContentValues();



        Log.d("Curry1761", "date: " + mySdf.format(date));
        Log.d("Curry1761", "data.getDataFormat(): " + data.getDataFormat());
        Log.d("Curry1761", "getType: " + data.getType());

        cv.put("mydatetime", mySdf.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        // A connected KD-1761 is treated as always supplying its own date, so the no-date flag in
        // ipd is cleared. The bleConnected test comes first so that the device name is read only
        // while connected.
        if (ProductRef.bleConnected && ProductRef.bleDevice.getName().equals("KD-1761")) {
            data.setWithoutDate(false);
        }
        cv.put("ipd",data.isWithoutDate()? 1<<7 : 0);
        boolean checkData = true;
        // Format 1 readings appear to carry Fahrenheit above 32 in hundredths. For example, a raw
        // 6660 gives 6660*5/9 = 3700 for Celsius and 6660+3200 = 9860 for Fahrenheit, both in
        // hundredths.
        switch (data.getDataFormat()){
            case 1:
                switch (KdRef.MODE.values()[KdRef.SelectMode]) {
                    case ORAL:{
                        System.out.println("KdFormat: ************   oral ");
                        // Digital oral readings store Celsius in tenths with one decimal, for
                        // example 6660 gives 3700 and then 370.0, and Fahrenheit in tenths, for
                        // example (6660+3200)/10 = 986.
                        if (data.isDigtal()) {
                            int x = (int) Math.rint(data.getTemperature() * 5 / 9);
                            double xx = x / 10.0;
                            cv.put("systonic", xx);
                            double yy = ((data.getTemperature() + 3200) / 10.0);
                            cv.put("diastonic", (int) Math.rint(yy));
                        } else {
                            cv.put("systonic", (int) Math.rint(data.getTemperature() * 5 / 9.0));
                            cv.put("diastonic", data.getTemperature() + 3200);
                        }

                        // The raw value must lie strictly between 5760 and 7910, which maps to
                        // about 32.00 °C and 43.94 °C, for the row to be saved later.
                        if (data.getTemperature() <= 5760 || data.getTemperature() >= 7910) {
                            checkData = false;
                        }
                    }
                    break;
                    case BASAL: {
                        System.out.println("KdFormat: ************   basal ");
                        cv.put("systonic", (int) Math.rint(data.getTemperature() * 5 / 9.0));
                        cv.put("diastonic", (data.getTemperature() + 3200));
                        System.out.println(" -- " + data.getTemperature());

                        if (data.getTemperature() <= 5760 || data.getTemperature() >= 7910) {
                            checkData = false;
                        }
                    }
                    break;
                    // Modes other than oral and basal are checked on the converted Celsius value x
                    // instead of the raw value. x must lie strictly between 3200 and 4390, for
                    // example raw 6660 gives x = 3700, which is accepted.
                    default: {
                        System.out.println("KdFormat: ************   default");
                        cv.put("systonic", (int) Math.rint(data.getTemperature() * 5 / 9.0));
                        cv.put("diastonic", (data.getTemperature() + 3200));

                        int x = (int) Math.rint(data.getTemperature() * 5 / 9.0);
                            System.out.println("KdFormat: ************   default " + x);
                            if (x > 3200 && x < 4390) {
                                checkData = true;
                            }else {
                                checkData = false;
                            }
                            System.out.println("KdFormat: ************   checkData " + checkData);
                    }

                    break;
                }
                break;
            case 0:

                // Format 0 branches on the product type currently selected in ProductRef. Product
                // types other than KI and KD fill no temperature columns here, but checkData stays
                // true.
                switch (PID.values()[ProductRef.select_type]){
                    case KI:
                        System.out.println("************   00000 ");
                        double F;
                        double f;
                        // F and f are rounded half-up to one decimal and then scaled by ten. For a
                        // raw 3654, F = 36.54 rounds to 36.5 and is stored as 365, while f =
                        // (3654*9/5 + 3200)/100 = 97.772 rounds to 97.8 and is stored as 978.
                        F = ((((Math.rint(data.getTemperature())) / 100.0))); //如果只保留一位小数，F保留一位小数
                        f = (((Math.rint(data.getTemperature()) * 9.0 / 5.0) + 32.0 * 100.0) / 100.0);//如果只保留一位小数，f保留一位小数
                        BigDecimal b1=new BigDecimal(F);
                        F = b1.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
                        BigDecimal b2=new BigDecimal(f);
                        f = b2.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
                        F=F*10;
                        f=f*10;
                        cv.put("systonic",(int)F);
                        cv.put("diastonic", (int)f);
                        System.out.println("************   00000 " + F + " " + f);
                        // This row goes to the ki table of the selected KI mode. If the type and
                        // range checks at the end of the method also pass, the same row is saved
                        // again to a KD table.
                        ProductRef.RESULT_ID = DBConnection.saveDb(context, cv, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
                       break;
                    case KD:
                        // The model name read from the NFC tag decides the scaling and range check
                        // for KD devices.
                        switch (ProductRef.ndefName){
                            case "KD-2202":
                            case "KD-2208":
                            case "KD-2270":
                            case "KD-2280":
                            case "KD-2230":
                            case "KD-2250":
                            case "KD-2207":
                                // Adding 5 before dividing by ten rounds hundredths to the nearest
                                // tenth, so 3656 becomes 366.
                                cv.put("systonic", (int) Math.rint((data.getTemperature() + 5) / 10));
                                cv.put("diastonic",(int) Math.rint((KiFunc.TempC2F2(data.getTemperature()) + 5) / 10));
                                // When ProductRef.ndef is "225", a wider raw/10 range of 279 to
                                // 491 (exclusive) is accepted; otherwise the range is 319 to 440
                                // (exclusive). For example, raw 3654 gives 365, which passes both
                                // ranges.
                                if (ProductRef.ndef.equals("225")){
                                    if ((data.getTemperature() / 10) <= 279 || (data.getTemperature() / 10) >= 491){
                                        checkData=false;
                                    }
                                }else {
                                    if ((data.getTemperature() / 10) <= 319 || (data.getTemperature() / 10) >= 440){
                                        checkData=false;
                                    }
                                }
                                break;
                            // These models store the raw value unscaled in systonic and apply the
                            // same "225"-dependent range check.
                            case "KD-1782":
                            case "KD-2780":
                            case "KD-2092":
                                System.out.println("下下");
                                cv.put("systonic",(int) data.getTemperature());//攝氏度
                                cv.put("diastonic", (int) KiFunc.TempC2F2(data.getTemperature()));//華氏度
                                if (ProductRef.ndef.equals("225")){
                                    if ((data.getTemperature() / 10) <= 279 || (data.getTemperature() / 10) >= 491){
                                        checkData=false;
                                    }
                                }else {
                                    if ((data.getTemperature() / 10) <= 319 || (data.getTemperature() / 10) >= 440){
                                        checkData=false;
                                    }
                                }
                                break;
                            // These models store hundredths with Fahrenheit as temp*9/5 + 3200, so
                            // 3650 gives 9770. They have no range check, so checkData stays true.
                            case "KD-2481":
                            case "KD-2188":
                                cv.put("systonic", data.getTemperature());
                                cv.put("diastonic", (int) (data.getTemperature() * 9/5 + 3200));
                                break;
                            default:
                                // Digital readings of other models are kept in hundredths and
                                // accepted only strictly between 3200 and 4390.
                                if (data.isDigtal()) {
                                    cv.put("systonic", data.getTemperature());
                                    cv.put("diastonic", (int) (data.getTemperature() * 9/5 + 3200));
                                    if (data.getTemperature() <= 3200 || data.getTemperature() >= 4390){
                                        checkData=false;
                                    }
                                } else {
                                    // Non-digital readings of other models are divided to tenths
                                    // and checked with the same "225"-dependent raw/10 range as
                                    // above.
                                    cv.put("systonic",(int) data.getTemperature()/10);//攝氏度
                                    cv.put("diastonic", (int) KiFunc.TempC2F2(data.getTemperature())/10);//華氏度
                                    if (ProductRef.ndef.equals("225")){
                                        if ((data.getTemperature() / 10) <= 279 || (data.getTemperature() / 10) >= 491){
                                            checkData=false;
                                        }
                                    }else {
                                        if ((data.getTemperature() / 10) <= 319 || (data.getTemperature() / 10) >= 440){
                                            checkData=false;
                                        }
                                    }
                                }
                                break;
                        }
                        break;
                }
                System.out.println("C == " +  (int)Math.rint(data.getTemperature()) + "; F == " + KiFunc.TempC2F((int)Math.rint(data.getTemperature())));
                break;
        }

        Log.d("Curry1761","getType 22: "+data.getType());
        Log.i("rob","VET type: "+ data.getType() +" mode length: "+KdRef.MODE.values().length);
        // A type outside KdRef.MODE would break the table lookup by index, so such readings skip
        // both the mode update and the save.
        if(data.getType()<KdRef.MODE.values().length) {

            ProductRef.INFO = 0;
            Log.d("Curry1761","getType : "+data.getType());
            Log.d("Curry1761","ndefName : "+ProductRef.ndefName);


            // The reading's type becomes the selected KD mode and is persisted as "kd_type", even
            // when checkData later blocks the save.
            KdRef.SelectMode = data.getType();
            SharedPrefsUtil.putValue(context,"kd_type",KdRef.SelectMode);
            // When the range check fails, nothing further is stored, and RESULT_ID keeps the id
            // from any earlier save, including the ki save made in the KI branch.
            if (checkData) {
                if (ProductRef.ndefName!=null) {
                    Log.i("rob", "VET date: " + cv.get("mydatetime"));
                    // These three models always save to the BASAL table, whatever type the reading
                    // reports; all other models use the table for the reading's type.
                    switch (ProductRef.ndefName){
                        case "KD-2160":
                        case "KD-2161":
                        case "KD-2162":
                            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, KdRef.getDatabaseName(KdRef.MODE.BASAL));
                            break;
                        default:
                            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, KdRef.getDatabaseName(KdRef.MODE.values()[data.getType()]));
                            break;
                    }
                } else
                    ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, KdRef.getDatabaseName(KdRef.MODE.values()[data.getType()]));
                return true;
            }
        }
        // Returned even when the type was out of range or the range check failed.
        return true;
    }



    /**
     * Saves a KD-168 reading to the table for its type, storing Celsius and Fahrenheit divided by
     * ten. The type is saved as the selected mode before the range check, and the method always
     * returns true.
     */
    public boolean Data(Kd168Format data){
        Date date= data.getDate();
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", mySdf.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        // Raw values are in hundredths, so 3650 is stored as 365.
        cv.put("systonic", data.getTemperature_c() / 10);
        cv.put("diastonic", data.getTemperature_f() / 10);
        ProductRef.INFO = 0;
        KdRef.SelectMode = data.getType();
        SharedPrefsUtil.putValue(context,"kd_type",KdRef.SelectMode);
        // Only Celsius values strictly between 3200 and 4390 are saved; for example, 3650 passes.
        if (data.getTemperature_c() > 3200 && data.getTemperature_c() < 4390) {
            ProductRef.RESULT_ID = DBConnection.saveDb(context, cv, KdRef.getDatabaseName(KdRef.MODE.values()[data.getType()]));
        }
        return true;
    }

    /**
     * Saves a KD-1471 reading after checking it against the range for its unit. Unit 1 is Celsius
     * and unit 0 is Fahrenheit. Any other unit skips the check and saves a row with only the date
     * and ipd. The method returns whether a row was saved.
     */
    public boolean Data(Kd1471Format data){
        boolean checkData;
        // The raw value is divided by ten before the exclusive range test: Celsius must lie
        // between 320 and 439, for example 3650/10 = 365 passes, and Fahrenheit between 896 and
        // 1110.
        if (1 == data.getUnit()){
            if ((data.getTemperature() / 10) > 320 && (data.getTemperature() / 10) < 439){
                checkData = true;
            }else {
                checkData = false;
            }
        }else if (0 == data.getUnit()){
            if ((data.getTemperature() / 10) > 896 && (data.getTemperature() / 10) < 1110){
                checkData = true;
            }else {
                checkData = false;
            }
        }else {
            checkData = true;
        }


        // The row uses the device's own date-time string and leaves ProductRef.resultDate and
        // resultTime unchanged.
        if (checkData){
            ContentValues cv = new ContentValues();
            cv.put("mydatetime", data.getDateTimeStr());
            cv.put("ipd",0);
            if (1 == data.getUnit()){
                cv.put("systonic", (int)Math.rint(data.getTemperature() / 10));
                cv.put("diastonic", KiFunc.TempC2F((int)Math.rint(data.getTemperature() / 10)));
            }else if (0 == data.getUnit()){
                // For Fahrenheit input, the Celsius column is derived with KiFunc.TempF2C and the
                // Fahrenheit column keeps the rounded reading.
                cv.put("systonic", KiFunc.TempF2C((int)Math.rint(data.getTemperature() / 10)));
                cv.put("diastonic", (int)Math.rint(data.getTemperature() / 10));
            }
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context,cv,KdRef.getDatabaseName());
            return true;
        }else {
            return false;
        }
    }

    /**
     * Saves a KD-1290 reading stamped with the phone's current time. Low, high and current
     * temperatures go to systonic, diastonic and heartrate, and the history low and high go to
     * year and month. The method returns whether the row was saved.
     */
    public boolean Data(Kd1290Format data){
        Date date= new Date();
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", mySdf.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT,Locale.getDefault()).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT,Locale.getDefault()).format(date);

        // valid when any of the three temperatures is in range
        boolean checkData;
        // A single in-range value among low, high and current is enough: each of the three tests
        // can only turn checkData on, and the range 50000 to 122000 is inclusive.
        if (data.getLowTemp() >= 50000 && data.getLowTemp() <= 122000){
            checkData =true;
        }else {
            checkData=false;
        }

        if (data.getHighTemp() >= 50000 && data.getHighTemp() <= 122000){
            checkData =true;
        }

        if (data.getRealTemp() >= 50000 && data.getRealTemp() <= 122000){
            checkData =true;
        }

        // The row values are copied into ProductRef even when the reading is rejected, so the
        // display shows them either way.
        cv.put("systonic", data.getLowTemp());
        cv.put("diastonic", data.getHighTemp());
        cv.put("heartrate", data.getRealTemp());
        cv.put("year", data.getHistoryLowTemp());
        cv.put("month", data.getHistoryHighTemp());

        ProductRef.Systolic = data.getLowTemp();
        ProductRef.Diastolic = data.getHighTemp();
        ProductRef.Pulse = data.getRealTemp();
        ProductRef.YEAR = data.getHistoryLowTemp();
        ProductRef.MONTH = data.getHistoryHighTemp();

        // Saving is the only step that depends on the range check.
        if (checkData){
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, KdRef.getDatabaseName());
        }
        return checkData;
    }

    /**
     * Saves a KD-2280 reading after converting Celsius and Fahrenheit to tenths, for example 36.54
     * becomes 365. The values are mirrored into ProductRef.Systolic and Diastolic. The method
     * returns whether a row was saved.
     */
    public boolean Data(Kd2280Format data){
        Date date= data.getDate();
        boolean checkData;
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", mySdf.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT,Locale.getDefault()).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT,Locale.getDefault()).format(date);
        ProductRef.Systolic = (int) Math.round(data.getTemperature()*10.0);
        ProductRef.Diastolic = (int) Math.round(data.getTemperatureOfF()*10.0);
        cv.put("systonic", ProductRef.Systolic);
        cv.put("diastonic", ProductRef.Diastolic);

        // Only Celsius tenths from 350 to 420 inclusive are saved, which is narrower than the
        // ranges used for the other KD thermometers.
        if ((ProductRef.Systolic)>=350&&(ProductRef.Systolic)<=420){
            checkData=true;
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, KdRef.getDatabaseName());
        }else{
            checkData=false;
        }
        return checkData;
    }

    /**
     * Saves a humidity sensor event to ks_result_data_db_KS4390 with no range check. The humidity
     * value comes from ProductRef.Humidity, not from the argument, and the count in ipd comes from
     * EvvaVikActivity.peeCount.
     */
    public boolean Data(Ks4390Format data){
        Date date= new Date();
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cv = new ContentValues();
        Log.d("saveData", "time:"+date.toString());
        // The row is stamped with the phone's current time, while ProductRef.resultDate shows the
        // device's date in full date-time format.
        cv.put("mydatetime", mySdf.format(date));
        ProductRef.resultDate = mySdf.format(data.getDate());
        cv.put("day",SharedPrefsUtil.MAT_HISTRY_ID);
        // Both temperature columns hold the same humidity value, and the day column links the row
        // to the current history id.
        cv.put("systonic", ProductRef.Humidity);
        cv.put("diastonic",ProductRef.Humidity);
        // heartrate holds the HUMIDITY mode ordinal, so rows in this table carry their mode code.
        cv.put("ipd", EvvaVikActivity.peeCount);
        cv.put("heartrate", KdRef.MODE.HUMIDITY.ordinal()); //模式  (漏水感測器)
        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context,cv,"ks_result_data_db_KS4390");
        Log.d("queryTest", "ProductRef.RESULT_ID:"+ProductRef.RESULT_ID);
        return true;
    }


    /**
     * Saves a pill-sensor temperature to kd_result_data_db_KD3160, stamped with the phone's
     * current time and linked to the current history id through day. The method always returns
     * true.
     */
    public boolean Data(Kd3160Format data,int pillTemp){
        Date date= new Date();
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cv = new ContentValues();
        Log.d("saveData", "time:"+date.toString());
        cv.put("mydatetime", mySdf.format(date));
        ProductRef.resultDate = mySdf.format(data.getDate());
        cv.put("day",SharedPrefsUtil.MAT_HISTRY_ID);
        // When ProductRef.Systolic is at or above 4390 while the pill is touched, the stored
        // values are capped at 4390 and its Fahrenheit value, 4390*9/5 + 3200 = 11102. Otherwise
        // pillTemp is stored, for example 3700 with 3700*9/5 + 3200 = 9860.
        if(ProductRef.Systolic>=4390&&BeaconMeasure.isPillTouch){
            cv.put("systonic", 4390);
            cv.put("diastonic",11102);
        }else {
            cv.put("systonic", pillTemp);
            cv.put("diastonic",pillTemp * 9/5 + 3200);
        }

        // ipd records whether the pill was touched when the reading was taken.
        if (BeaconMeasure.isPillTouch)
            cv.put("ipd",1);
        else
            cv.put("ipd",0);

        cv.put("heartrate", KdRef.MODE.PILL.ordinal()); //模式

        Log.d("NFCA","Data: ==>" +KdRef.getDatabaseName());
        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context,cv,"kd_result_data_db_KD3160");
        Log.d("queryTest", "ProductRef.RESULT_ID:"+ProductRef.RESULT_ID);
        return true;
    }



    /**
     * Range-checks and saves the current ProductRef temperature for the current RFC mode. It
     * returns true when the value is out of range and nothing is saved, and false after a save,
     * which is the reverse of the Data methods.
     */
    private boolean rfcSave(ContentValues cv) {
        Log.d("rfcSave","Enter rfcSave");
        boolean noRelease = false;
        // The default bounds are in tenths, for example 36.5 °C is 365.
        int MIN_TEMP_C = 320;
        int MAX_TEMP_C = 439;
        int MIN_TEMP_F = 896;
        int MAX_TEMP_F = 1110;


        // Basal mode measures in hundredths, so every bound is scaled by ten; noRelease also
        // changes how temperature and ipd are stored below.
        if (ProductRef.KdRfcType == KdRef.MODE.BASAL.ordinal()) {
            noRelease = true;
            MIN_TEMP_C = 320*10;
            MAX_TEMP_C = 439*10;
            MIN_TEMP_F = 896*10;
            MAX_TEMP_F = 1110*10;
        }

        Log.d("rfcSave","===============================================================");
        Log.d("rfcSave","ProductRef.Systolic:" + ProductRef.Systolic);
        Log.d("rfcSave","ProductRef.Diastolic:" + ProductRef.Diastolic);
        Log.d("rfcSave","MIN_TEMP_C:" +MIN_TEMP_C);
        Log.d("rfcSave","MAX_TEMP_C:" +MAX_TEMP_C);
        Log.d("rfcSave","KdRef.getDatabaseName():" +KdRef.getDatabaseName());
        Log.d("rfcSave","ProductRef.KdRfcType:" + ProductRef.KdRfcType);
        Log.d("rfcSave","ProductRef.INFO:" + ProductRef.INFO);

        // ProductRef.Scale chooses which unit is checked: Celsius in Systolic when set, Fahrenheit
        // in Diastolic otherwise.
        if (ProductRef.Scale) {
            if (ProductRef.Systolic < MIN_TEMP_C || ProductRef.Systolic > MAX_TEMP_C) {
                return true;
            }
        } else{
            if (ProductRef.Diastolic < MIN_TEMP_F || ProductRef.Diastolic > MAX_TEMP_F) {
                return true;
            }
        }

        //外界
        if (ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) {
            int humidity = (int) (Math.random() * 55.0) + 40; //濕度
            int celsius = (int) (Math.random() * 500.0) + 100; //溫度 C
            int fahrenheit = ((celsius * 9) / 5) + 320; //溫度 F
            ProductRef.Systolic = celsius;
            ProductRef.Diastolic = fahrenheit;
            ProductRef.Humidity = humidity;
            cv.put("temperature", ProductRef.Humidity);
        }



        cv.put("systonic", ProductRef.Systolic);
        cv.put("diastonic", ProductRef.Diastolic);
        // A KdRfcType of -1 means no mode is recorded, so heartrate is left out.
        if (ProductRef.KdRfcType != -1) {
            cv.put("heartrate", ProductRef.KdRfcType);//模式  (Basal, Ambient, Ear)
        }

        // In basal mode, ipd holds INFO divided by 8, so INFO 8 becomes 1, and the temperature
        // column is zeroed.
        if (noRelease) {
            cv.put("temperature", 0);
            cv.put("ipd", ProductRef.INFO/8);
        } else {
            cv.put("ipd", ProductRef.INFO);
        }

        // reset ProductRef.INFO
        ProductRef.INFO = 0;

        // INFO has already been cleared above, so no flags carry over to the next reading even if
        // this save fails.
        ProductRef.RESULT_ID = DBConnection.saveDb(context,cv,KdRef.getDatabaseName());
        return false;
    }

    /**
     * Humidity from the most recent KdFormatRFC reading, kept in a static so that other code can
     * read it after the save.
     */
    public static int Hum;

    /**
     * Saves an NFC/RFC thermometer reading whose temperature values come from ProductRef.Systolic
     * and Diastolic, not from data. The measurement state first sets the 8-second alarm flag and
     * may reject the reading. Otherwise the state ordinal goes in ipd, the type in heartrate, and
     * humidity in temperature for the humidity-carrying modes.
     */
    public boolean Data(KdFormatRFC data){
        Log.d("NFCA","data.getMeasurementState(): ==> " +data.getMeasurementState().toString());

        // NORMAL and ALARM readings are saved. H, ERR and L return false before anything is
        // stored, with H still turning the alarm beep on. Any other state keeps the previous alarm
        // flag and is saved.
        switch (data.getMeasurementState()) {
            case NORMAL:
                ProductRef.AlarmBeep8s = false;
                break;
            case ALARM:
                ProductRef.AlarmBeep8s = true;
                break;
            case H:
                ProductRef.AlarmBeep8s = true;
                return false;
            case ERR:
            case L:
                ProductRef.AlarmBeep8s = false;
                return false;
            default:
                break;
        }

        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cv = new ContentValues();

        cv.put("mydatetime", mySdf.format(data.getDate()));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT,Locale.getDefault()).format(data.getDate());
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT,Locale.getDefault()).format(data.getDate());
        cv.put("systonic", ProductRef.Systolic);
        cv.put("diastonic", ProductRef.Diastolic);

        Log.d("CurryNfc","Systolic: " + ProductRef.Systolic);
        Log.d("CurryNfc","Diastolic: " + ProductRef.Diastolic);
        Log.d("CurryNfc","getType: " + data.getType());

        // ipd stores the measurement state ordinal instead of an IPD flag for this table.
        cv.put("ipd",data.getMeasurementState().ordinal());

        // Type 0 is not written, so such rows carry no heartrate mode code.
        if(data.getType() > 0) { //rfc
            cv.put("heartrate",data.getType());
        }
        // The humidity source differs by mode: ANIMMAL takes it from the reading, while
        // OUTSIDE_HUMIDITY takes ProductRef.Humidity.
        if(data.getType() ==  KdRef.MODE.ANIMMAL.ordinal()){
            cv.put("temperature",data.getHumidity());

        }else if (data.getType() == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) { //外界
            cv.put("temperature", ProductRef.Humidity);//湿度
        }

        // Updated for every reading that passes the state check, whatever its mode.
        Hum = data.getHumidity();


        Log.d("NFCA","Data: ==>" +KdRef.getDatabaseName());
        Log.d("isForD64SA","PayloadForD64.isForD64SA>"+PayloadForD64.isForD64SA);

        // For D64 payloads the payload's product type chooses the KD product before the table is
        // looked up. CBT readings while KI is the selected product go to the ki table of the
        // selected KI mode instead.
        if(PayloadForD64.isForD64SA) {
            switch (PayloadForD64.proType) {
                case CBT:
                    if (ProductRef.select_type == PID.KI.ordinal()) {
                        KdRef.setProduct(KdRef.PRODUCT.CBT);
                        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
                        Log.d("NFCA", "DATA_DB: ==>ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
                    } else {
                        KdRef.setProduct(KdRef.PRODUCT.CBT);
                        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, KdRef.getDatabaseName());
                    }

                    break;
                case BBT:
                    KdRef.setProduct(KdRef.PRODUCT.BBT);
                    ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, KdRef.getDatabaseName());
                    break;
                case DTT:
                    KdRef.setProduct(KdRef.PRODUCT.DTT);
                    ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, KdRef.getDatabaseName());
                    break;
                default:
                    KdRef.setProduct(KdRef.PRODUCT.CBT);
                    ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, KdRef.getDatabaseName());
                    break;
            }
        }else {
            // Non-D64 readings use the table of whatever KD product is already set.
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, KdRef.getDatabaseName());
        }
        return true;
    }

    /**
     * Saves a glucose reading to kg_result_data_db_ without a range check, storing mg/dL times ten
     * and mmol/L times ten. For example, 90 mg/dL gives 900 and rint(900/18) = 50. The method
     * always returns true.
     */
    public boolean Data(KgFormat data){
        Log.d("KgFormat","KgFormat");
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", mySdf.format(data.getDate()));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(data.getDate());
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(data.getDate());
        cv.put("systonic", data.getCLUCOSE() * 10);
        cv.put("diastonic", (int) Math.rint(data.getCLUCOSE() * 10 / 18));
        cv.put("ipd",0);
        // heartrate holds the reading's before- or after-meal code.
        cv.put("heartrate",data.getACPC());
        ProductRef.RESULT_ID = DBConnection.queryDbThenSave(context,cv,"kg_result_data_db_");
        return true;
    }

    /**
     * Saves a KI thermometer reading with its temperature and Fahrenheit as given. The method
     * returns false only when ProductRef.Systolic is outside the KI range.
     */
    public boolean Data(KiFormat data){
        ProductRef.resultDate = data.getDateString();
        ProductRef.resultTime = data.getTimeString();
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", data.getDateTimeString());
        cv.put("systonic", data.getTemperature());
        cv.put("diastonic", data.getFahrenheit());
        ProductRef.INFO = 0;
        System.out.println("read data******* " + KiRef.MODE.values()[KiRef.SelectMode].toString());
        // The range test reads ProductRef.Systolic, not data. A reading that passes it is saved to
        // the KI table of the selected mode and also to KD's table for data's type.
        if (ProductRef.Systolic < KiRef.MAX_TEMP_C && ProductRef.Systolic > KiRef.MIN_TEMP_C) {
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
        } else {
            return false;
        }
        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, KdRef.getDatabaseName(KdRef.MODE.values()[data.getType()]));
        return true;
    }

    /**
     * Variant for readings in hundredths: values are divided to tenths before storing, so 3650
     * gives 365 and (6570+3200)/10 = 977. The tenths flag is not read, and the range test and
     * saves are the same as in Data(KiFormat).
     */
    public boolean Data(KiFormat data, boolean tenths){
        ProductRef.resultDate = data.getDateString();
        ProductRef.resultTime = data.getTimeString();
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", data.getDateTimeString());
        cv.put("systonic", data.getTemperature() / 10);
        cv.put("diastonic", (data.getTemperature() * 9/5 + 3200) / 10);
        ProductRef.INFO = 0;
        System.out.println("read data******* " + KiRef.MODE.values()[KiRef.SelectMode].toString());
        // As in Data(KiFormat): a reading that passes the range test is saved to the KI table of
        // the selected mode and also to KD's table for data's type.
        if (ProductRef.Systolic < KiRef.MAX_TEMP_C && ProductRef.Systolic > KiRef.MIN_TEMP_C) {
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
        } else {
            return false;
        }
        ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, KdRef.getDatabaseName(KdRef.MODE.values()[data.getType()]));
        return true;
    }

    /**
     * Saves a KI-8271-family reading in tenths to the ki table of the selected mode. The method
     * always returns true, whether or not the range check allowed the save.
     */
    public boolean Data(Ki8271Format data){
        Log.d("Ki8271Format","Ki8271Format");
        ProductRef.resultDate = data.getDateString();
        ProductRef.resultTime = data.getTimeString();
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", data.getDateTimeString());
        // Other models truncate to tenths, so 3656 becomes 365. KI-8190 rounds instead, giving 366
        // for Celsius and, for Fahrenheit, (6580 + 3205)/10 = 978.
        if (!ProductRef.ndefName.equals("KI-8190")) {
            cv.put("systonic", data.getTemperature() / 10);
            cv.put("diastonic", (data.getTemperature() * 9/5 + 3200) / 10);
        } else {
            // KI-8190 rounds to the nearest tenth
            cv.put("systonic", (data.getTemperature() + 5) / 10);
            cv.put("diastonic", (data.getTemperature() * 9/5 + 3205) / 10);
        }
        ProductRef.INFO = 0;
        // KI-8270 and KI-8271 use KiRef.MIN_TEMP_C_8271 as their lower bound, while other models
        // use KiRef.MIN_TEMP_C. Both compare the reading in tenths, strictly inside the bounds.
        if (!ProductRef.ndefName.equals("KI-8270") && !ProductRef.ndefName.equals("KI-8271")) {
            if (data.getTemperature() / 10 < KiRef.MAX_TEMP_C && data.getTemperature() / 10 > KiRef.MIN_TEMP_C) {
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
            }
        } else if (data.getTemperature() / 10 < KiRef.MAX_TEMP_C && data.getTemperature() / 10 > KiRef.MIN_TEMP_C_8271) {
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
        }
        return true;
    }

    /**
     * Saves a KI-8186 reading to the ki table for forehead or ear, building the timestamp from the
     * device's date fields. The method always returns true.
     */
    public boolean Data(Ki8186Format data){
        String mode = KiRef.MODE.FOREHEAD.toString();
        int type = data.getType();
        // Type 2 selects the ear table and every other type keeps forehead.
        if (type != 0) {
            if (type == 2) {
                mode = KiRef.MODE.EAR.toString();
            }
        } else {
            mode = KiRef.MODE.FOREHEAD.toString();
        }
        // Date's year field counts from 1900 and its month field is zero-based, so the device year
        // plus 100 gives a year counted from 2000. The month is passed as sent, so it must already
        // be zero-based.
        Date date = new Date();
        // Setting the day to 1 first keeps setMonth from rolling over. For example, on the 31st,
        // moving to a 30-day month would otherwise jump to the following month.
        date.setDate(1);
        date.setYear(data.getYear() + 100);
        date.setMonth(data.getMonth());
        date.setDate(data.getDay());
        date.setHours(data.getHour());
        date.setMinutes(data.getMinute());
        date.setSeconds(data.getSecond());
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        cv.put("systonic", data.getTemperatureC());
        cv.put("diastonic", data.getTemperatureF());
        // The range test reads ProductRef.Systolic, not the reading's own temperature.
        if (ProductRef.Systolic < KiRef.MAX_TEMP_C && ProductRef.Systolic > KiRef.MIN_TEMP_C) {
            ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(context, cv, "ki_result_data_db_" + mode);
        }
        return true;
    }

    /**
     * Saves a scale weight in the year column of kb_result_data_db_. Only weights from 0 to 1800
     * inclusive are saved, yet the method always returns true.
     */
    public boolean Data(KsFormat data){
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", data.getDateTimeString());
        cv.put("year", data.getWeight());
        if (data.getWeight() >= 0 && data.getWeight() <= 1800) {
            ProductRef.RESULT_ID = DBConnection.saveDb(context, cv, "kb_result_data_db_");
        }
        return true;
    }



    /**
     * Turns the accumulated mat sums into averages and stores them to result_data_db_mat_. The
     * accumulators are cleared afterwards in every case, so the next interval starts from zero.
     */
    private void matSave(ContentValues cv) {
        {
            cv.put("day", SharedPrefsUtil.MAT_HISTRY_ID);
            // Each column is the sum divided by the sample count minus an offset; the activity
            // column uses MAX_TEMP_A as its offset.
            cv.put("systonic",  SharedPrefsUtil.MatT1Sum/SharedPrefsUtil.MatCount-SharedPrefsUtil.MAX_TEMP);
            cv.put("diastonic", SharedPrefsUtil.MatT2Sum/SharedPrefsUtil.MatCount-SharedPrefsUtil.MAX_TEMP);
            cv.put("temperature", SharedPrefsUtil.MatT3Sum/SharedPrefsUtil.MatCount-SharedPrefsUtil.MAX_TEMP);
            cv.put("ipd", SharedPrefsUtil.MatTASum/SharedPrefsUtil.MatCount-SharedPrefsUtil.MAX_TEMP_A); //AbnormalMove
            cv.put("heartrate", SharedPrefsUtil.abnormal_move);
            // Humidity averages are written only when the humidity count and both humidity sums
            // are non-zero, so year and month stay empty otherwise.
            if(SharedPrefsUtil.MatHumidityCount != 0 && SharedPrefsUtil.MatTHSum != 0 && SharedPrefsUtil.MatHumiditySum != 0){
                cv.put("month", SharedPrefsUtil.MatTHSum/SharedPrefsUtil.MatHumidityCount);
                cv.put("year", SharedPrefsUtil.MatHumiditySum/SharedPrefsUtil.MatHumidityCount);
            }


            // When either offset holds -100, the row is not saved, but the sums are still reset
            // below.
            if (!(SharedPrefsUtil.MAX_TEMP_A == -100 || SharedPrefsUtil.MAX_TEMP == -100)) {
                ProductRef.RESULT_ID = DBConnection.saveDb(context,cv,"result_data_db_mat_");
                // While the history screen is showing, it is flagged to reload so that the new row
                // appears.
                if(ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal()){
                    ProductRef.refashScreen = true;
                }

            }
            SharedPrefsUtil.MatT1Sum=0;
            SharedPrefsUtil.MatT2Sum=0;
            SharedPrefsUtil.MatT3Sum=0;
            SharedPrefsUtil.MatTASum=0;
            SharedPrefsUtil.MatTHSum=0;
            SharedPrefsUtil.MatHumiditySum=0;
            SharedPrefsUtil.MatCount=0;
            SharedPrefsUtil.MatHumidityCount=0;

        }
    }


    /**
     * Saves a received message with its sender's Firebase id to the "history" table and updates
     * the displayed date and time. The method always returns true.
     */
    public boolean messagerWithDate(Date date){
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", mySdf.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);

        cv.put("msg", SharedPrefsUtil.messagerMsg );
        cv.put("Fid", SharedPrefsUtil.messagerFirebaseId);


        ProductRef.RESULT_ID = DBConnection.saveDb(context,cv,"history", "history");
        return true;
    }




    /**
     * Saves a value entered by hand for the product type currently selected in ProductRef. The row
     * is built from ProductRef fields. The method returns false only for a KD value outside its
     * range; every other path, including unknown product types that save nothing, returns true.
     */
    public boolean withDate(Date date){
        // Same customer-id persistence step as in Data(KpFormat_uart), so the cid column uses the
        // last stored id.
        sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        if(!(SharedPrefsUtil.KPCID2.equals(" "))){
            sharedPreferences.edit().putString("KPCID",SharedPrefsUtil.KPCID2).apply();
        }
        SharedPrefsUtil.KPCID2 = sharedPreferences.getString("KPCID",SharedPrefsUtil.KPCID2);

        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", mySdf.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);

        Log.d("rfcSave","ProductRef.select_type:" + ProductRef.select_type);
        switch (PID.values()[ProductRef.select_type]){
            case KP:

                cv.put("systonic", ProductRef.Systolic);
                cv.put("diastonic", ProductRef.Diastolic);
                cv.put("heartrate",ProductRef.Pulse);

                cv.put("temperature", ProductRef.temperatureF);
                cv.put("haveTemperature", ProductRef.haveTemp ? 1 : 0);
                cv.put("cid",SharedPrefsUtil.KPCID2);

                // A cloud upload is started only for one specific customer id, with uploads
                // switched on in preferences (defaulting to ProductRef.UPLOAD_ONOFF) and a card id
                // of exactly 10 characters.
                if (SharedPrefsUtil.KPCID2.equals("Jiamei") && sharedPreferences.getBoolean("UPLOAD_ONOFF", ProductRef.UPLOAD_ONOFF) && SharedPrefsUtil.CARDID.length() == 10){
                    ConnectivityManager cm =
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnected();

                    if (isConnected) {
                        List<DdcRecord> ddcToCloudTasks = new ArrayList<>();
                        // Uploads the DdcRecord whose id is the current ProductRef.RESULT_ID on
                        // the thread pool; without a network connection, a toast is shown and
                        // nothing is sent.
                        ddcToCloudTasks.add(DdcRecord.findById(ProductRef.cur_activity, Long.valueOf(ProductRef.RESULT_ID)));

                        new DDCToCloudTask(ProductRef.cur_activity, ddcToCloudTasks).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // show alert .
                        Toast.makeText(context,"請確認網路狀況",Toast.LENGTH_LONG).show();
                    }
                }

                if (ProductRef.IPD)
                    cv.put("ipd",1);
                else
                    cv.put("ipd",0);
                // Same IPD/AFIB encoding as Data(KpFormat_uart): bit 3 for AFIB and bit 0 for IPD,
                // so both set gives 9.
                if (ProductRef.AFIB) {
                    int enc = 0x08 | ((ProductRef.IPD == true)? 1:0); // AFIB=1, IPD=0  // AFIB=1,IPD=1
                    cv.put("ipd",enc);
                }
                else {
                    cv.put("ipd", (ProductRef.IPD == true)? 1:0); // Only IPD bit, padding 0 in front
                }
                ProductRef.RESULT_ID = DBConnection.saveDb(context,cv,"result_data_db_");
                break;
            // ke rows go to the table of the selected KE mode, without a range check.
            case KE:
                cv.put("systonic", ProductRef.Systolic);
                cv.put("diastonic", ProductRef.Diastolic);

                ProductRef.INFO=0;
                ProductRef.RESULT_ID = DBConnection.saveDb(context,cv,"ke_result_data_db_" + KeRef.MODE.values()[KeRef.SelectMode].toString());
                break;
            // Body-composition values are stored times ten, so 22.5 becomes 225.0. Weight and bone
            // mass go through getWeightKg first.
            case KB:
                cv.put("year", ProductRef.getWeightKg(ProductRef.WEIGHT_EDIT)*10.0);
                cv.put("month", ProductRef.BMI_EDIT*10.0);

                cv.put("day", ProductRef.FAT_EDIT*10.0);
                cv.put("hour", ProductRef.VISFAT_EDIT*10.0);
                cv.put("minute", ProductRef.getWeightKg(ProductRef.BONE_EDIT)*10.0);
                cv.put("second", ProductRef.WATER_EDIT*10.0);
                cv.put("systonic", ProductRef.MUSCLE_EDIT*10.0);
                cv.put("diastonic", ProductRef.BMR_EDIT*10.0);


                ProductRef.RESULT_ID = DBConnection.saveDb(context,cv,"kb_result_data_db_");
                break;
            case KI:
                cv.put("systonic", ProductRef.Systolic);
                cv.put("diastonic", ProductRef.Diastolic);
                ProductRef.INFO = 0;
                ProductRef.RESULT_ID = DBConnection.saveDb(context,cv,"ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
                break;
            // KD values are range-checked before saving. BBT values are in hundredths, so its
            // bounds are scaled by ten; for example, 36.50 °C is 3650, which lies in 3200 to 4390.
            case KD:
                boolean tempcheck;
                int tempScale = 1;
                if (KdRef.PRODUCT.BBT == KdRef.getProduct()){
                    tempScale = 10;
                }

            switch (KdRef.getProduct()){
                case DTT:
                    // DTT has a narrower inclusive range: Celsius tenths from 350 to 420, or
                    // Fahrenheit tenths from 950 to 1076, chosen by ProductRef.Scale.
                    if (ProductRef.Scale) {
                        if ((ProductRef.Systolic) >= 350 && (ProductRef.Systolic) <= 420) {
                            tempcheck = true;
                        } else {
                            tempcheck = false;
                        }
                    } else{
                        if ((ProductRef.Diastolic) >= 950 && (ProductRef.Diastolic) <= 1076) {
                            tempcheck = true;
                        } else {
                            tempcheck = false;
                        }
                    }
                    break;
                    default:
                        // Other products accept 320 to 439 Celsius, or 896 to 1110 Fahrenheit,
                        // times the scale factor, inclusive.
                        if (ProductRef.Scale) {
                            if ((ProductRef.Systolic) >= 320*tempScale && (ProductRef.Systolic) <= 439*tempScale) {
                                tempcheck = true;
                            } else {
                                tempcheck = false;
                            }
                        } else{
                            if ((ProductRef.Diastolic) >= 896*tempScale && (ProductRef.Diastolic) <= 1110*tempScale) {
                                tempcheck = true;
                            } else {
                                tempcheck = false;
                            }
                        }
                        break;
                }


                // An out-of-range value returns false here, which is the only false result of this
                // method.
                if (tempcheck) {


                    cv.put("systonic", ProductRef.Systolic);
                    cv.put("diastonic", ProductRef.Diastolic);

                    if (ProductRef.KdRfcType > 0) {
                        cv.put("heartrate", ProductRef.KdRfcType);//模式  (Basal, Ambient, Ear)
                    }
                    {
                        cv.put("ipd", ProductRef.INFO);
                    }
                    // reset ProductRef.INFO
                    ProductRef.INFO = 0;
                    ProductRef.RESULT_ID = DBConnection.saveDb(context, cv, KdRef.getDatabaseName());

                    // Leaves the outer switch, so the KD path never reaches the KG case.
                    break;
                }else {
                return false;
                }

            // Glucose rows store heartrate 0 when EDIT_ACPC is set and 1 otherwise.
            case KG:
                cv.put("systonic", ProductRef.Glucose_Mg);
                cv.put("diastonic", ProductRef.Glucose_MMOL);
                cv.put("ipd", 0);
                if (ProductRef.EDIT_ACPC){
                    cv.put("heartrate", 0);
                }else {
                    cv.put("heartrate", 1);
                }
                ProductRef.RESULT_ID = DBConnection.saveDb(context,cv,"kg_result_data_db_");
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Saves a body-composition reading. Weight and BMI are always stored, while fat, visceral fat,
     * bone, water, muscle and BMR are added only for a loaded user aged 5 to 90 inclusive.
     * Visceral fat and BMR are stored times ten, and all values are mirrored into ProductRef. The
     * method always returns true.
     */
    public boolean KbData(Date date,KfFormat data){
        User user = User.load(context, ProductRef.userId);
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", mySdf.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        cv.put("year", data.getWeight());
        cv.put("month", data.getBmi());
        ProductRef.Weight = data.getWeight();
        ProductRef.Bmi = data.getBmi();

        // A missing user, or an age outside 5 to 90, leaves the composition columns empty and the
        // ProductRef composition fields unchanged.
        if (user!=null && user.getAge() >= 5 && user.getAge() <= 90){
            cv.put("day", data.getFat());
            cv.put("hour", data.getVisfat() * 10);
            cv.put("minute", data.getBone());
            cv.put("second", data.getWater());
            cv.put("systonic", data.getMuscle());
            cv.put("diastonic", data.getBmr()*10);
            ProductRef.Fat = data.getFat();
            ProductRef.Visfat = data.getVisfat();
            ProductRef.Bone = data.getBone();
            ProductRef.Water = data.getWater();
            ProductRef.Muscle = data.getMuscle();
            ProductRef.Bmr = data.getBmr();

        }

        ProductRef.RESULT_ID = DBConnection.saveDb(context,cv,"kb_result_data_db_");
        return true;
    }

    /**
     * Same as the KfFormat overload for VscaleFormat readings: same columns, age gate and scaling.
     */
    public boolean KbData(Date date,VscaleFormat data){
        User user = User.load(context, ProductRef.userId);
        SimpleDateFormat mySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", mySdf.format(date));
        ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(date);
        ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(date);
        cv.put("year", data.getWeight());
        cv.put("month", data.getBmi());

        ProductRef.Weight = data.getWeight();
        ProductRef.Bmi = data.getBmi();

        if (user!=null && user.getAge() >= 5 && user.getAge() <= 90){
            cv.put("day", data.getFat());
            cv.put("hour", data.getVisfat() * 10);
            cv.put("minute", data.getBone());
            cv.put("second", data.getWater());
            cv.put("systonic", data.getMuscle());
            cv.put("diastonic", data.getBmr()*10);

            ProductRef.Fat = data.getFat();
            ProductRef.Visfat = data.getVisfat();
            ProductRef.Bone = data.getBone();
            ProductRef.Water = data.getWater();
            ProductRef.Muscle = data.getMuscle();
            ProductRef.Bmr = data.getBmr();

        }

        ProductRef.RESULT_ID = DBConnection.saveDb(context,cv,"kb_result_data_db_");
        return true;
    }

    /**
     * Stores a user name in the userinfo table through DBConnection4User and keeps the new row id
     * in ProductRef.RESULT_ID.
     */
    public boolean User(String UserName ){
        ContentValues CV = new ContentValues();
        CV.put("UserName", UserName);
        ProductRef.RESULT_ID = DBConnection4User.saveDb(context,CV, "userinfo");
        System.out.println("ProductRef.RESULT_ID "+ProductRef.RESULT_ID);
        return true;
    }

    /**
     * Stores the message sender's name and Firebase id in the "user" table. The method does not
     * touch ProductRef.RESULT_ID and always returns true.
     */
    public boolean MessagerUserDate(Date date){
        ContentValues cv = new ContentValues();
        cv.put("name", SharedPrefsUtil.messagerSourceName);
        cv.put("Fid", SharedPrefsUtil.messagerFirebaseId);
        Log.d("Firebase", "MessagerUserDate: name = " + SharedPrefsUtil.messagerSourceName +
                            ", Fid = " + SharedPrefsUtil.messagerFirebaseId);


        DBConnection.saveDb(context, cv, "user", "user");
        return true;
    }

}
