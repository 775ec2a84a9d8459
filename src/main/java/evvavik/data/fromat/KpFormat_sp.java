package evvavik.data.fromat;

import android.util.Log;

import java.util.Arrays;

/**
 * KP reading sent over the SPW41004B link (protocol 4). The link hands over the 15 decoded bytes
 * whose sum is already checked. They follow the thermometer frame of protocol 3: byte 0 the
 * header, bytes 1 and 2 the values (systolic and diastolic here), then year since 2000, month,
 * day, hour and minute. Bit 7 of the month is the IPD flag, as it is the scale flag for the
 * thermometer, and byte 8 is the pulse.
 */
public class KpFormat_sp extends KpFromat {

    public KpFormat_sp(int[] received) {
        Log.d("KpFormat_sp", "received: " + Arrays.toString(received));
        // Index 8, the pulse, is the last one read, so nine entries are needed.
        if (received == null || received.length < 9) {
            setValided(false);
            return;
        }
        // Masking keeps each value in 0-255, whatever the int holds above the low byte.
        systolic = received[1] & 0xFF;
        diastolic = received[2] & 0xFF;
        pulse = received[8] & 0xFF;
        // Bit 7 of the month byte is the IPD flag, so the month below is masked with 0x7F.
        IPD = (received[4] & 0x80) == 0x80;
        setDate(recordDate(received[3] & 0xFF, received[4] & 0x7F, received[5] & 0xFF,
                received[6] & 0xFF, received[7] & 0xFF));
        // no reading yet: the device sends zeros
        setValided(systolic != 0 && diastolic != 0 && pulse != 0);
    }
}
