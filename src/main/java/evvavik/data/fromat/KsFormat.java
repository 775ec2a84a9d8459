/*
 * Decodes a weight record whose first byte must match a command code (0 for NFC, 2 for BLE). Bytes
 * 1–5 hold the date and time, byte 6 the scale, and bytes 7–8 the weight. The validity flag tells
 * callers whether the weight can be used. The string getters format the stored date in the default
 * locale.
 */
package evvavik.data.fromat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class KsFormat {

    public static final int CMD_NFC = 0;
    public static final int CMD_BLE = 2;

    private boolean isValided = false;
    private Date date;
    private int scale;
    private int weight;

    private static final String TAG = "KsFormat";

    public KsFormat(byte[] data) {
        this(data, CMD_NFC);
    }

    public KsFormat(byte[] data, int command) {
        date = new Date();

        // On a null array or a mismatched first byte, the date stays at the current time and scale
        // and weight stay 0. The array also needs at least 9 bytes for the reads below.
        if(data == null || (data[0] != command)){
            setValided(false);

            return;
        }

        int[] curData = new int[data.length];
        for (int i = 0; i < data.length; i++)
            curData[i] = data[i] & 0xFF;

        // Seconds and milliseconds are never set, so they carry over from the moment the calendar
        // was created.
        GregorianCalendar cal = new GregorianCalendar();
        // The year is stored as an offset from 2000, so a byte value of 23 gives 2023.
        cal.set(Calendar.YEAR, 2000 + curData[1]);
        cal.set(Calendar.MONTH, curData[2]);
        cal.set(Calendar.DATE, curData[3]);
        cal.set(Calendar.HOUR_OF_DAY, curData[4]);
        cal.set(Calendar.MINUTE, curData[5]);
        setDate(cal.getTime());

        setScale(curData[6]);

        // Byte 8 holds a single decimal digit. Bytes 65 and 3 give weight 653, while a byte-8
        // value of 10 or more marks the record invalid even though date and scale are already set.
        if(curData[8] < 10) {
            setWeight((int) (curData[7] * 10 + curData[8] ));
            setValided(true);
        } else
            setValided(false);
    }

    public String getDateString() {
        return getDateFormat("yyyy-MM-dd");
    }

    public String getTimeString() {
        return getDateFormat("HH:mm");
    }

    public String getDateTimeString() {
        return getDateFormat("yyyy-MM-dd HH:mm");
    }


    /**
     * A new SimpleDateFormat is built on every call, so no formatter is shared between callers.
     */
    public String getDateFormat(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(getDate());
    }

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean isValided) {
        this.isValided = isValided;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
