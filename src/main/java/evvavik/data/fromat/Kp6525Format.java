/*
 * Decodes a device payload of 8-byte temperature records and saves each new reading to a per-mode
 * SQLite result database. The constructor stores the payload flags. When the payload holds at
 * least one record, it dispatches on the format code, and only the KI branch parses anything.
 * KiFormat forces forehead mode and converts each record to both Celsius and Fahrenheit. It
 * publishes the values and date through ProductRef static fields, queries the database for an
 * identical row, and inserts the reading only when no such row is found.
 */
package evvavik.data.fromat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;

public class Kp6525Format
{
    private static final String TAG = "Kp6525Format";
    /**
     * Stays false unless a format routine completes; null or short data and unknown format codes
     * leave it false.
     */
    private boolean isValid = false;
    private boolean isMultiple;
    /**
     * Chooses which of bytes 6 and 7 of a record is the high byte of the 16-bit temperature.
     */
    private boolean isBigEnd;
    private byte[] data;

    private SimpleDateFormat sfDate = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sfTime = new SimpleDateFormat("HH:mm");
    /**
     * The same minute-precision pattern is used both to match existing rows and to write new ones,
     * so a stored reading and a later lookup of it compare equal.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public Kp6525Format(byte[] data, boolean isMultiple ,boolean isBigEnd, byte format){
        this.isMultiple = isMultiple;
        this.isBigEnd = isBigEnd;
        this.data = data;

        // Check If Data valid
        if(data == null || data.length < 8){
            isValid = false;
        }
        else{
            switch (format){
                case KP:
                    KpFormat();
                    break;
                case KI:
                    KiFormat();
                    break;
                case KG:
                    KgFormat();
                    break;
                default:
                    isValid = false;
                    break;
            }
        }
    }

    /**
     * The byte format argument is compared against these codes; any other value leaves the object
     * invalid.
     */
    static final int KI = 2;
    static final int KP = 3;
    static final int KG = 4;

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    private void KiFormat(){

        boolean isExist = false;
        int nameIndex = 0;
        int pressC = 0;
        int pressF = 0;
        boolean isTemp = false;
        boolean isNow = false;
        // md is reused for every record, so when isMultiple is false every record keeps this
        // creation time; latestDate stays at the time parsing started.
        Date md = new Date();
        Date latestDate = new Date();
        // Integer division drops trailing bytes that do not fill a whole record, e.g. 20 bytes
        // give 2 records.
        int lenght = data.length/8;
        // Sets the shared mode before parsing; it selects the database name and is stored in the
        // heartrate column.
        KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();



        Log.d(TAG,"data: " +  Helper.getHexStr(data));
        for( int idx = 0; idx < lenght ; idx++ ){
            // A record is only saved when the DB lookup below reports it as new
            isExist = true;
            isNow = false;
            nameIndex = idx * 8;
            // Each record is 8 bytes: year (offset from 2000), month, day, hour, minute,
            // then the temperature; bit 0x80 of byte 5 clear means the value is in Celsius
            if ((byte) (data[nameIndex + 5] & ((byte) 0x80)) == 0){
                isTemp = true;
            }else{
                isTemp = false;
            }

            if (isTemp) {
                if (isBigEnd) {
                    pressC = (data[nameIndex + 6] & 0xff) * 256 + (data[nameIndex + 7] & 0xff);
                } else {
                    pressC = (data[nameIndex + 7] & 0xff) * 256 + (data[nameIndex + 6] & 0xff);
                }
                // Worked example: a Celsius raw value of 3650 gives 3650*9/5 + 3200 = 9770; in the
                // Fahrenheit branch, 9770 goes back to (6570*5)/9 = 3650, with integer division
                // dropping fractions.
                pressF = ((pressC * 9) / 5) + 3200;
            } else {
                if (isBigEnd) {
                    pressF = (data[nameIndex + 6] & 0xff) * 256 + (data[nameIndex + 7] & 0xff);
                } else {
                    pressF = (data[nameIndex + 7] & 0xff) * 256 + (data[nameIndex + 6] & 0xff);
                }
                pressC = ((pressF - 3200) * 5) / 9;
            }

            Log.d(TAG,"Scale: " + isTemp);
            Log.d(TAG,"isBigEnd: " + isBigEnd);
            Log.d(TAG,"TempC: " + pressC);
            Log.d(TAG,"TempF: " + pressF);

            // Both scales are published through the blood-pressure fields with the last digit
            // removed, so 3650 and 9770 become 365 and 977.
            ProductRef.Systolic = pressC / 10;
            ProductRef.Diastolic = pressF / 10;

            if(isMultiple) {
                // Resetting the day to 1 before changing the month keeps Date from rolling over;
                // for example, a current day of 31 with a target month of February would otherwise
                // move into March.
                md.setDate(1);
                // Date.setYear counts from 1900, so 100 plus the byte gives 2000 plus the byte.
                md.setYear(100 + (data[nameIndex] & 0xff));
                md.setMonth((data[nameIndex + 1] & 0xff) - 1);
                md.setDate(data[nameIndex + 2] & 0xff);
                md.setHours(data[nameIndex + 3] & 0xff);
                md.setMinutes(data[nameIndex + 4] & 0xff);
                ProductRef.resultDate = sfDate.format(md);
                ProductRef.resultTime = sfTime.format(md);

                boolean errMonth = false;
                boolean errDate = false;
                boolean errHours = false;
                boolean errMin = false;

                // These range checks run after the fields are already applied to md; Date silently
                // normalizes out-of-range values, so a bad record would otherwise carry a shifted
                // time.
                if ((data[nameIndex + 1] & 0xff) > 12) {
                    errMonth = true;
                }
                if ((data[nameIndex + 2] & 0xff) > 31) {
                    errDate = true;
                }
                if ((data[nameIndex + 3] & 0xff) > 23) {
                    errHours = true;
                }
                if ((data[nameIndex + 4] & 0xff) > 60) {
                    errMin = true;
                }

                // A record with any impossible field is stored and matched under the parse start
                // time instead; the displayed strings switch to that time only when md lies after
                // it.
                if (errMonth || errDate || errHours || errMin) {
                    if (latestDate.before(md)) {
                        ProductRef.resultDate = sfDate.format(latestDate);
                        ProductRef.resultTime = sfTime.format(latestDate);
                    }
                    isNow = true;
                }

            }

            // Check the response which measure is it exist in DB or not
            // try to get Not exist value by Systolic, Diastolic and heart Rate
            if(pressC >= 2200 && pressC < 4330){
                Log.d(TAG,"success: " + idx);
                try {
                    DBConnection dbConnection = new DBConnection(EvvaVikActivity.activity,"ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString() + ProductRef.userId);
                    SQLiteDatabase db = dbConnection.getWritableDatabase();
                    Cursor c = db.query("resultdata", null,"mydatetime=? and systonic=? and diastonic=? and heartrate=?",new String[]{simpleDateFormat.format(isNow ? latestDate : md),String.valueOf(ProductRef.Systolic),String.valueOf(ProductRef.Diastolic),String.valueOf(KiRef.SelectMode)},null,null,"mydatetime DESC , id DESC");
                    Log.d(TAG,"getCount: " + c.getCount());
                    //check cursor has result in it which means the result already exists in DB
                    if (c.getCount() == 0 ) {
                        isExist = false;
                    }else {
                        isExist = true;
                    }
                    c.close();
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG,"Exception: " + e);
                }
            }

            if(!isExist) {
                ContentValues values = new ContentValues();
                // Measure result time
                values.put("mydatetime", simpleDateFormat.format(isNow ? latestDate : md));
                // Systonic
                values.put("systonic", ProductRef.Systolic);
                // Diastonic
                values.put("diastonic", ProductRef.Diastolic);
                // Measure mode, stored in the heart rate column
                values.put("heartrate", KiRef.SelectMode);

                //Save to DB
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(EvvaVikActivity.activity, values, "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode].toString());
            }
        }

        // Validity is set after the loop whether or not any record was saved.
        setValid(true);
    }

    private void KpFormat(){


    }

    private void KgFormat(){

    }
}
