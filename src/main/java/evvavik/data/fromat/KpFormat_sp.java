package evvavik.data.fromat;

import android.util.Log;

import java.util.Arrays;
import java.util.Date;

/**
 * KP reading sent over the SPW41004B link (protocol 4). The link hands over the 15 decoded bytes
 * whose sum is already checked. They follow the thermometer frame of protocol 3: byte 0 the
 * header, bytes 1 and 2 the values (systolic and diastolic here), then year since 2000, month,
 * day, hour and minute. Bit 7 of the month is the IPD flag, as it is the scale flag for the
 * thermometer, and byte 8 is the pulse.
 */
public class KpFormat_sp {
    private boolean isValided = false;
    private Date date = new Date();
    private int systolic;
    private int diastolic;
    private int pulse;
    private boolean IPD;

    public KpFormat_sp(int[] received) {
        Log.d("KpFormat_sp", "received: " + Arrays.toString(received));
        if (received == null || received.length < 9) {
            isValided = false;
            return;
        }
        systolic = received[1] & 0xFF;
        diastolic = received[2] & 0xFF;
        pulse = received[8] & 0xFF;
        IPD = (received[4] & 0x80) == 0x80;
        Date date = new Date();
        date.setYear((received[3] & 0xFF) + 100);
        date.setMonth((received[4] & 0x7F) - 1);
        date.setDate(received[5] & 0xFF);
        date.setHours(received[6] & 0xFF);
        date.setMinutes(received[7] & 0xFF);
        date.setSeconds(0);
        this.date = date;
        // no reading yet: the device sends zeros
        isValided = systolic != 0 && diastolic != 0 && pulse != 0;
    }

    public boolean isValided() {
        return isValided;
    }

    public Date getDate() {
        return date;
    }

    public int getSystolic() {
        return systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public int getPulse() {
        return pulse;
    }

    public boolean isIPD() {
        return IPD;
    }
}
