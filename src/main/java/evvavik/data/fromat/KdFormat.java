/*
 * Decodes thermometer readings from several byte layouts, chosen by constructor overload, into
 * temperature, date, unit and flag fields that are read back through getters. Most overloads share
 * one 9-byte record layout: byte 0 is a status byte, and bytes 1 to 5 hold the year since 2000,
 * month, day, hour and minute. Byte 6 packs the type, format, digital and unit bits, and bytes 7
 * and 8 hold the raw temperature, whose byte order depends on ProductRef.ndef, an EPromInfo or the
 * overload. The multi-record overload instead writes ProductRef and stores new readings in the
 * SQLite resultdata table, skipping ones already present. Callers check isValided before using a
 * result.
 */
package evvavik.data.fromat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import evvavik.PID;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.EPromInfo;

public class KdFormat {
    private static final String TAG = KdFormat.class.getSimpleName();
    /**
     * Defaults to false, so overloads that return early or never set it report invalid.
     */
    private boolean isValided = false;
    /**
     * Holds the raw integer exactly as decoded, with no scaling or unit conversion applied here.
     */
    private int temperature = 0;
    private boolean isDigtal = true;
    private int type = 0;
    private boolean unitC = false;
    private int dataFormat = 0;
    /**
     * Changed only through setMeasuredAt; no constructor fills it.
     */
    private long measuredAt;
    private Date date = new Date();
    private boolean withoutDate;

    /**
     * Needs at least 9 bytes. Byte 0 must be 0, and bytes 7 and 8 that are equal and both 0 or
     * both 0xFF mark an empty reading. Either case makes the reading invalid unless ndef is "225".
     */
    public KdFormat(byte[] buf) {

        isNegative = false;

        Log.d(TAG, "data: " + Helper.getHexStr(buf));


        int[] b = new int[buf.length];
        for (int i = 0; i < buf.length; i++) {
            b[i] = buf[i] & 0xff;
            System.out.println(i + " " + b[i]);
        }
        Log.d(TAG, "buf: " + Helper.getIntArrStr(b));

        Date date = new Date();
        // The day is set to 1 first so that changing year and month cannot roll over: on the 31st,
        // setting the month to February would otherwise jump to March. setYear counts from 1900,
        // so b[1]=24 gives 2024, and b[2] is 1-based while setMonth is 0-based.
        date.setDate(1);
        date.setYear(b[1] + 100);
        date.setMonth(b[2] - 1);
        date.setDate(b[3]);
        date.setHours(b[4]);
        // Bit 7 of the minute byte is the without-date flag, so it is masked off here.
        date.setMinutes(b[5] & 0x7F);

        // In byte 6 the low nibble is the type, bit 4 clear means digital, bits 5 and 6 give the
        // data format from 0 to 3, and bit 7 clear means Celsius.
        setType(b[6] & 0x0F);
        setUnitC((b[6] & 0x80) == 0);
        setDataFormat((b[6] & 0x60) >> 5);
        setDigtal((b[6] & 0x10) == 0);
        setWithoutDate((b[5] & 0x80) == 0x80);

        if ((b[7] == b[8] && (b[8] == 0 || b[8] == 0xFF)) || (b[0] != 0)) {
            setValided(false);
        } else {
            setValided(true);
        }
        System.out.println("ndef ");
        // For ndef "225" the stored date is replaced by now, the temperature is big-endian
        // (b[7]=0x0E, b[8]=0x74 gives 3700) and the reading is forced valid. Otherwise the
        // temperature is little-endian.
        if (ProductRef.ndef.equals("225")) {
            ProductRef.select_type = PID.KD.ordinal();
            setDate(new Date(System.currentTimeMillis()));
            setTemperature(b[7] * 256 + b[8]);
            setValided(true);
        } else {
            setDate(date);
            setTemperature(b[8] * 256 + b[7]);
        }

    }

    /**
     * Uses the same layout as the one-array overload, except that the unit bit comes from bit 7 of
     * buflh[2], so buflh needs at least 3 bytes.
     */
    public KdFormat(byte[] buf, byte[] buflh) {
        isNegative = false;

        int[] b = new int[buf.length];
        for (int i = 0; i < buf.length; i++) {
            b[i] = buf[i] & 0xff;
            System.out.println("KdFormat: buf[" + i + "] = " + b[i]);
        }

        int[] blh = new int[buflh.length];
        for (int i = 0; i < buflh.length; i++) {
            blh[i] = buflh[i] & 0xff;
            System.out.println("KdFormat: buflh[" + i + "] = " + blh[i]);
        }
        System.out.println("KdFormat: buf.length = " + buf.length + ", buflh.length = " + buflh.length);
        setUnitC((blh[2] & 0x80) == 0);
        setDataFormat((b[6] & 0x60) >> 5);
        setDigtal((b[6] & 0x10) == 0);
        Date date = new Date();
        date.setDate(1);
        date.setYear(b[1] + 100);
        date.setMonth(b[2] - 1);
        date.setDate(b[3]);
        date.setHours(b[4]);
        date.setMinutes(b[5] & 0x7F);
        System.out.println("KdFormat: date = " + date);
        setType(b[6] & 0x0F);

        setWithoutDate((b[5] & 0x80) == 0x80);
        if ((b[7] == b[8] && (b[8] == 0 || b[8] == 0xFF)) || (b[0] != 0)) {
            setValided(false);
        } else {
            setValided(true);
        }
        System.out.println("KdFormat: ndef ");
        if (ProductRef.ndef.equals("225")) {
            ProductRef.select_type = PID.KD.ordinal();
            setDate(new Date(System.currentTimeMillis()));
            setTemperature(b[7] * 256 + b[8]);
            setValided(true);
        } else {
            System.out.println("KdFormat: ndef is not equal to 225");
            setDate(date);
            setTemperature(b[8] * 256 + b[7]);
        }


    }

    /**
     * Works like the two-array overload but with the byte order reversed: little-endian for ndef
     * "225" and big-endian otherwise. id only selects this overload, and isNegative stays false.
     */
    public KdFormat(byte[] buf, byte[] buflh, int id) {
        int[] b = new int[buf.length];
        for (int i = 0; i < buf.length; i++) {
            b[i] = buf[i] & 0xff;
            System.out.println("KdFormat2202: buf[" + i + "] = " + b[i]);
        }

        int[] blh = new int[buflh.length];
        for (int i = 0; i < buflh.length; i++) {
            blh[i] = buflh[i] & 0xff;
            System.out.println("KdFormat: buflh[" + i + "] = " + blh[i]);
        }

        // A 225 in buflh[2] is replaced before the unit bit is read.
        if (blh[2] == 225) {
            blh[2] = 146;
        }

        setUnitC((blh[2] & 0x80) == 0);
        setDataFormat((b[6] & 0x60) >> 5);
        setDigtal((b[6] & 0x10) == 0);
        Date date = new Date();
        date.setDate(1);
        date.setYear(b[1] + 100);
        date.setMonth(b[2] - 1);
        date.setDate(b[3]);
        date.setHours(b[4]);
        date.setMinutes(b[5] & 0x7F);

        setType(b[6] & 0x0F);

        setWithoutDate((b[5] & 0x80) == 0x80);
        if ((b[8] == b[7] && (b[7] == 0 || b[7] == 0xFF)) || (b[0] != 0)) {
            setValided(false);
        } else {
            setValided(true);
        }
        System.out.println("ndef ");
        if (ProductRef.ndef.equals("225")) {
            ProductRef.select_type = PID.KD.ordinal();
            setDate(new Date(System.currentTimeMillis()));
            setTemperature(b[8] * 256 + b[7]);
            setValided(true);
        } else {
            setDate(date);
            setTemperature(b[7] * 256 + b[8]);
        }
    }

    /**
     * Set only by the KD-2105 overload, from bit 7 of byte 7; in that case temperature holds just
     * the magnitude.
     */
    private boolean isNegative = false;

    /**
     * Each 8-byte record holds year, month, day, hour, minute, an info byte and a two-byte
     * temperature in tenths, and any bytes beyond a multiple of 8 are ignored. Results go to
     * ProductRef and the database, not to this object's temperature or date. isValided ends true
     * even when no whole record fits.
     */
    public KdFormat(byte[] data, boolean btOnly, KdRef.MODE mode, boolean bigEndian) {
        Log.v(TAG, "Data " + Helper.getHexStr(data));
        Log.v("KdFormat_2070", "Data " + Helper.getHexStr(data));
        Log.d("KdFormat_2070", "bigEnd: " + bigEndian);
        if (data == null || data.length < 2) {
            return;
        }
        int type = mode.ordinal();
        SimpleDateFormat dps = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tps = new SimpleDateFormat("HH:mm");
        SimpleDateFormat pds = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date date = new Date();

        // each record takes 8 bytes
        for (int i = 0; i < data.length / 8; i++) {
            int off = i * 8;
            int temp1;
            if (bigEndian) {
                temp1 = ((data[off + 6] & 0xff) * 256) + (data[off + 7] & 0xff);
            } else {
                temp1 = ((data[off + 7] & 0xff) * 256) + (data[off + 6] & 0xff);
            }
            Log.d("KdFormat_2070", "temp: " + temp1);

            // The info byte keeps the digital flag in bit 4 and the format in bits 5 and 6; a
            // nonzero format means the value is in Fahrenheit.
            byte dataInfo = (byte) (data[off + 5] & 0xff);
            byte bool_of_digital = (byte) ((dataInfo >> 4) & 0x01);
            byte bool_of_datafromat = (byte) ((dataInfo >> 5) & 0x03);

            Log.d("KdFormat_2070", "dataInfo: " + dataInfo);
            Log.d("KdFormat_2070", "digital: " + bool_of_digital);
            Log.d("KdFormat_2070", "datafromat: " + bool_of_datafromat);

            int opeTemp = -1;//英制單位
            int temp = -1;
            if (bool_of_datafromat != 0) {//為華氏
                temp = Math.round(temp1 * 5 / 9.f);//華氏轉攝氏
                opeTemp = temp1 +
                        ((bool_of_digital == 1) ? 320 * 10 : 32 * 10);//華氏單位
            } else {//   為攝氏
                // A Celsius input of 370 gives round(666.0) = 666. Adding 320 when the digital bit
                // is 0 (3200 when it is 1) makes opeTemp 986.
                opeTemp = Math.round(temp1 * 9 / 5.f) +
                        ((bool_of_digital == 1) ? 320 * 10 : 32 * 10);//攝氏轉華氏  英制單位
                temp = temp1;//攝氏單位
            }
            Log.d("KdFormat_2070", "tempC: " + temp);
            Log.d("KdFormat_2070", "tempF: " + opeTemp);

            // Integer division truncates: 370 and 986 become Systolic 37 and Diastolic 98.
            int tmp = temp / 10;
            int ope = opeTemp / 10;

            ProductRef.Systolic = tmp;
            ProductRef.Diastolic = ope;

            Log.d("KdFormat", "Helper:" + Helper.getHexStr(data));
            Log.d("KdFormat", "ProductRef.Systolic:" + ProductRef.Systolic);
            Log.d("KdFormat", "ProductRef.Diastolic:" + ProductRef.Diastolic);


            // Without btOnly, every record keeps the time of construction as its date. With
            // btOnly, the same Date object is overwritten for each record, and the minute byte is
            // used unmasked.
            if (btOnly) {
                date.setDate(1);
                date.setYear((data[off + 0] & 0xff) + 100);
                date.setMonth((data[off + 1] & 0xff) - 1);
                date.setDate(data[off + 2] & 0xff);
                date.setHours(data[off + 3] & 0xff);
                date.setMinutes(data[off + 4] & 0xff);//日期時間
            }

            ProductRef.resultDate = dps.format(date);
            ProductRef.resultTime = tps.format(date);

            boolean isSaved = false;

            // A row with the same minute-resolution timestamp and the same two values counts as
            // already saved, which keeps re-reads of the same record from being inserted twice.
            try {
                DBConnection dbhm = new DBConnection(EvvaVikActivity.activity,
                        KdRef.getDatabaseName() + ProductRef.userId);
                SQLiteDatabase db = dbhm.getWritableDatabase();

                String[] columns = null;
                Cursor cursor = db
                        .query("resultdata",
                                columns,
                                "mydatetime=? and systonic=? and diastonic=?",
                                new String[]{pds.format(date), String.valueOf(ProductRef.Systolic), String.valueOf(ProductRef.Diastolic)}, null, null,
                                "mydatetime DESC , id DESC");
                Log.d("KdFormat@", "getCount: " + cursor.getCount());
                if (cursor.getCount() == 0) {
                    isSaved = false;
                } else {
                    isSaved = true;
                }

                cursor.close();
                db.close();
            } catch (Exception ex) {
                Log.d("KdFormat@", "Exception: " + ex);
                isSaved = true;
            }


            Log.d("NFCACurry", "isSave: " + isSaved);
            Log.d("NFCACurry", "type: " + type);
            Log.d("NFCACurry", "getDatabaseName: " + KdRef.getDatabaseName());


            if (isSaved == false) {
                ContentValues newValues = new ContentValues();
                newValues.put("mydatetime", pds.format(date));
                newValues.put("systonic", ProductRef.Systolic);
                newValues.put("diastonic", ProductRef.Diastolic);
                // Each inserted record overwrites ProductRef.RESULT_ID, so the last insert's id
                // remains.
                ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(EvvaVikActivity.activity, newValues, KdRef.getDatabaseName());
            }
            Log.d("KdFormat@", "-----------------------------------------------------");
        }
        setValided(true);

    }

    /**
     * isOne only selects this overload. Here byte 0 must be 2, a year byte of 0xFF keeps the
     * current time as the date, seconds are zeroed and the temperature is always little-endian.
     * Null input is invalid.
     */
    public KdFormat(byte[] buf, boolean isOne) {
        if (buf != null) {
            int[] b = new int[buf.length];
            for (int i = 0; i < buf.length; i++) {
                b[i] = buf[i] & 0xff;
            }
            System.out.println("*******" + "1 " + Arrays.toString(b));
            Date date = new Date();
            if (b[1] != 0xff) {
                date.setDate(1);
                date.setYear(b[1] + 100);
                date.setMonth(b[2] - 1);
                date.setDate(b[3]);
                date.setHours(b[4]);
                date.setMinutes(b[5] & 0x7F);
                date.setSeconds(0);
            }
            setType(b[6] & 0x0F);

            setUnitC((b[6] & 0x80) == 0);
            setDataFormat((b[6] & 0x60) >> 5);
            setDigtal((b[6] & 0x10) == 0);
            setWithoutDate((b[5] & 0x80) == 0x80);

            setDate(date);
            if ((b[7] == b[8] && (b[8] == 0 || b[8] == 0xFF)) || (b[0] != 2)) {
                setValided(false);
            } else {
                setValided(true);
            }
            setTemperature(b[8] * 256 + b[7]);
        } else {
            setValided(false);
        }

    }

    /**
     * Only the "KD-2105" pid is decoded; any other pid, or null data, is invalid. Bit 7 of byte 7
     * is the sign and the remaining 15 bits are big-endian: 0x81, 0x2C gives negative with
     * temperature 300.
     */
    public KdFormat(byte[] b, String pid) {
        isNegative = false;

        if (pid.equals("KD-2105")) {
            if (b == null) {
                setValided(false);
                return;
            }
            int[] buf = new int[b.length];
            for (int i = 0; i < b.length; i++) {
                buf[i] = b[i] & 0xff;
            }
            System.out.println("*******" + " " + Arrays.toString(buf));
            Date date = new Date();
            if (buf[1] != 0xff) {
                date.setDate(1);
                date.setYear(buf[1] + 100);
                date.setMonth(buf[2] - 1);
                date.setDate(buf[3]);
                date.setHours(buf[4]);
                date.setMinutes(buf[5] & 0x7F);
                date.setSeconds(0);
            }

            setType(buf[6] & 0x0F);

            setUnitC((buf[6] & 0x80) == 0);
            setDataFormat((buf[6] & 0x60) >> 5);
            setDigtal((buf[6] & 0x10) == 0);
            setWithoutDate((buf[5] & 0x80) == 0x80);

            setDate(date);
            setNegative((buf[7] & 0x80) == 0x80);

            if ((buf[7] == buf[8] && (buf[8] == 0 || buf[8] == 0xFF)) || (buf[0] != 0x02)) {
                setValided(false);
            } else {
                setValided(true);
            }
            setTemperature((buf[7] & 0x7F) * 256 + buf[8]);
        } else {
            setValided(false);
        }

    }

    /*
     * @param prom tells whether the temperature bytes are big-endian
     */
    public KdFormat(byte[] b, EPromInfo prom) {
        // Needs at least 9 bytes, and byte 0 must be 0 for the reading to be valid. Unlike the
        // ndef overloads, this one never forces validity.
        int[] buf = new int[b.length];
        for (int i = 0; i < b.length; i++) {
            buf[i] = b[i] & 0xff;
            System.out.println(i + " " + buf[i]);
        }

        Date date = new Date();
        date.setDate(1);
        date.setYear(buf[1] + 100);
        date.setMonth(buf[2] - 1);
        date.setDate(buf[3]);
        date.setHours(buf[4]);
        date.setMinutes(buf[5] & 0x7F);

        setType(buf[6] & 0x0F);

        setUnitC((buf[6] & 0x80) == 0);
        setDataFormat((buf[6] & 0x60) >> 5);
        setDigtal((buf[6] & 0x10) == 0);
        setWithoutDate((buf[5] & 0x80) == 0x80);

        if ((buf[7] == buf[8] && (buf[8] == 0 || buf[8] == 0xFF)) || (buf[0] != 0)) {
            setValided(false);
        } else {
            setValided(true);
        }
        System.out.println("ndef ");
        // A year byte of 0 or 255 means no date was stored, so the current time is used and
        // select_type is set to KD.
        if (buf[1] == 0 || buf[1] == 255) {
            ProductRef.select_type = PID.KD.ordinal();
            setDate(new Date(System.currentTimeMillis()));

        } else {
            setDate(date);
        }
        if (prom.isBigEndian()) {
            setTemperature(buf[7] * 256 + buf[8]);
        } else {
            setTemperature(buf[8] * 256 + buf[7]);
        }
    }

    /**
     * off only selects this overload. A 3-byte array skips byte 0 and reads bytes 1 and 2, while
     * any other length reads bytes 0 and 1, so it needs at least 2 bytes. Both cases are 15-bit
     * little-endian with bit 7 of the high byte as the type: 0x74, 0x8E gives temperature 3700 and
     * type 1. The date stays the construction time and isValided stays false.
     */
    public KdFormat(byte[] data, int off) {
        isNegative = false;

        int[] buf = new int[data.length];
        if (data.length == 3) {
            for (int i = 0; i < data.length; i++) {
                buf[i] = data[i] & 0xFF;
            }

            setType((buf[2] >> 7) & 0x01);
            setTemperature(buf[1] + (buf[2] & 0x7F) * 256);
        } else {
            for (int i = 0; i < data.length; i++) {
                buf[i] = data[i] & 0xFF;
            }

            setType((buf[1] >> 7) & 0x01);
            setTemperature(buf[0] + (buf[1] & 0x7F) * 256);
        }
    }

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean isValided) {
        this.isValided = isValided;
    }

    public int getTemperature() {
        return temperature;
    }

    public long getMeasuredAt() {
        return measuredAt;
    }

    public void setMeasuredAt(long measuredAt) {
        this.measuredAt = measuredAt;
    }

    public void setTemperature(int temperature) {
        if (unitC) {
            this.temperature = temperature;
        } else {
            this.temperature = temperature;
        }
    }

    public boolean isUnitC() {
        return unitC;
    }

    public void setUnitC(boolean unitC) {
        this.unitC = unitC;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * A two-bit value from bits 5 and 6 of byte 6, ranging from 0 to 3.
     */
    public int getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(int dataFormat) {
        this.dataFormat = dataFormat;
    }

    /**
     * True when bit 4 of the flag byte is clear; it defaults to true for overloads that never set
     * it.
     */
    public boolean isDigtal() {
        return isDigtal;
    }

    public void setDigtal(boolean isDigtal) {
        this.isDigtal = isDigtal;
    }

    public boolean isWithoutDate() {
        return withoutDate;
    }

    public void setWithoutDate(boolean withoutDate) {
        this.withoutDate = withoutDate;
    }

    public void setNegative(boolean isNegative) {
        this.isNegative = isNegative;
    }

    public boolean isNegative() {
        return isNegative;
    }
}
