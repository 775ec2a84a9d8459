package evvavik.data.fromat;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.nfc.Helper;

/**
 * KP UART 解析
 * <p>
 * One stored reading as the UART module returns it: '-' (or '*'), systolic, diastolic, day,
 * pulse, hour, 'A', minute, flags, month, then a checksum byte; a KP-6525 adds the year (since
 * 2000) at byte 11. The flags byte is the one the live measurement frame carries: bit 0 clear
 * means IPD, bit 7 AFIB, and bits 1 to 7 the temperature in whole °F.
 */
public class KpFormat_uart extends KpFromat {

    /**
     * The seconds come from the caller. Frames without a year byte keep the current year.
     */
    public KpFormat_uart(byte[] data, int second, boolean isKP6525) {
        if (data == null) {
            setValided(false);
            return;
        }
        Log.i("KpFormat_uart", "data:" + Helper.ConvertHexByteArrayToString(data));
        int len = isKP6525 ? 12 : 11;
        // Byte 0 must be '-' or '*' and byte 6 must be 'A'; anything else is not a reading frame.
        if (data.length < len || (data[0] != '-' && data[0] != '*') || data[6] != 'A') {
            setValided(false);
            return;
        }
        systolic = data[1] & 0xFF;
        diastolic = data[2] & 0xFF;
        pulse = data[4] & 0xFF;
        IPD = (data[8] & 0x01) == 0x00;
        afib = (data[8] & 0x80) == 0x80;
        // The shift sign-extends the byte, but the 0x7F mask keeps only bits 1-7, so the value is
        // 0 to 127. Bit 7 is also read as AFIB above.
        temperature = (data[8] >> 1) & 0x7F;

        Date date = new Date();
        // The day is set to 1 first so that setting the year and month cannot roll over: on the
        // 31st, moving to February would otherwise land in March.
        date.setDate(1);
        if (isKP6525) {
            // Date years count from 1900: a stored 24 becomes 124, which is 2024.
            date.setYear((data[11] & 0xFF) + 100);
        }
        date.setMonth((data[9] & 0xFF) - 1);
        date.setDate(data[3] & 0xFF);
        date.setHours(data[5] & 0xFF);
        date.setMinutes(data[7] & 0xFF);
        // The milliseconds of the current time are left as they were.
        date.setSeconds(second);
        setDate(date);
        Log.i("KpFormat_uart", "sys: " + systolic + ", dia: " + diastolic + ", pulse: " + pulse
                + ", date: " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
        setValided(true);
    }
}
