/*
 * Decodes one serial-line thermometer frame into Celsius and Fahrenheit values in tenths of a
 * degree, a mode and a measurement time. The constructor stores the results in fields. pType holds
 * a KiRef.MODE ordinal mapped from the frame's KdRef.MODE type. A null or rejected frame leaves
 * the values at 0 and the date at the construction time.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;
import evvavik.ki.KiRef;

/**
 * Ki 解析
 *
 */

public class KiFormat_uart {

    /**
     * Both values are in tenths of a degree: one is read from the frame and the other is derived
     * from it.
     */
    private int TempC;
    private int TempF;
    private boolean isTempC = false;
    private boolean isValided = false;
    private Date date = new Date();
    private int pType;

    /**
     * Accepts a frame starting with '-' or '*' with 'A' at index 6. It reads up to index 11, so
     * the frame needs at least 12 bytes, and the caller supplies the seconds.
     */
    public KiFormat_uart(byte[] data, int second) {
        if(data == null) {
            setValided(false);
        } else {
            Log.i("KiFormat_uart", "data:" + Helper.ConvertHexByteArrayToString(data));
//        * ?   -3C = 2A-BC-18-18-00-0A-13-0-0-00-33-0C-86-0-0-0-0-9
            if ((data[0] == '-' || data[0] == '*') && data[6] == 'A') {
                setValided(true);
                int temp = 0;
                // Bit 7 of byte 1 clear means Celsius. The low nibble of the same byte is the
                // type.
                isTempC = (data[1] & 0x80) == 0x00;
                Log.i("KiFormat_uart", "isTempC:" + (data[1] & 0x80));
                int type = data[1] & 0x0F;
                // Byte 2 is the low byte and byte 4 the high byte, then divided by 10; 0x42 and
                // 0x0E give 3650, then 365.
                temp = ((data[2] & 0xFF) + (data[4] & 0xFF) * 256);
                temp = temp / 10;

                // Celsius 365 gives 365 * 9 / 5 = 657, plus 320, so 977. Fahrenheit 977 gives (977
                // - 320) * 5 / 9 = 365. Integer division truncates both.
                if (isTempC) {
                    setTempC(temp);
                    setTempF((temp * 9 / 5) + 320);

                } else {
                    setTempC((temp - 320) * 5 / 9);
                    setTempF(temp);
                }

                // type indexes KdRef.MODE by ordinal, so it must be below that enum's constant
                // count or values()[type] throws ArrayIndexOutOfBoundsException. Forehead and ear
                // map to the same-named KiRef modes, and anything else maps to OBJECT.
                KdRef.MODE kd_mode = KdRef.MODE.values()[type];
                switch (kd_mode) {
                    case FOREHEAD:
                        pType = KiRef.MODE.FOREHEAD.ordinal();
                        break;
                    case EAR:
                        pType = KiRef.MODE.EAR.ordinal();
                        break;
                    default:
                        pType = KiRef.MODE.OBJECT.ordinal();
                        break;
                }

                Log.i("KiFormat_uart", "temp:" + temp + ", TempC: " + TempC + ", TempF: " + TempF + ", type: " + type);

                Date date = new Date();
                // The year and month are set before the day, so the day is resolved against the
                // record's own month and year.
                date.setYear(data[11] + 100);
                date.setDate(1);
                // The date bytes are used as signed values without masking, so each must be below
                // 128 to mean what it reads.
                date.setMonth(data[9] - 1);
                date.setDate(data[3]);
                date.setHours(data[5]);
                date.setMinutes(data[7]);
                // The seconds come from the caller's argument, not the frame.
                date.setSeconds(second);
                setDate(date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Log.i("KiFormat_uart", "date:" + sdf.format(date));
                Log.i("KiFormat_uart", "---------------------------");
                setValided(true);
            } else {
                setValided(false);
            }
        }
    }

    public void setTempC(int tempC) {
        TempC = tempC;
    }

    public int getTempC() {
        return TempC;
    }

    public void setTempF(int tempF) {
        TempF = tempF;
    }

    public int getTempF() {
        return TempF;
    }

    public boolean isTempC() {
        return isTempC;
    }

    public int getpType() {
        return pType;
    }

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean valided) {
        isValided = valided;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
