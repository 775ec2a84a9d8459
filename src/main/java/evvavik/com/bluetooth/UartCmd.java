package evvavik.com.bluetooth;

import android.os.SystemClock;

import evvavik.com.background.MyTask;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;

/**
 * Blocking commands to a meter's UART behind the BLE module, beside I2CCmd and VscaleCmd and
 * sharing their reply flags (ProductRef.bleCmdFinished, bleRecData): a frame goes out through the
 * write characteristic, the module's notification is the answer. The module reads the UART like
 * the I2C bridge reads an address: opcode 2, length, address high and low.
 */
public class UartCmd {
    /**
     * In milliseconds; used by Write(byte[]) and both Read methods.
     */
    private static final int TIMEOUT = 2000;

    /** True when the module answers within 2 s. */
    public static boolean Write(byte[] data) {
        return Write(data, TIMEOUT) != null;
    }

    /** Sends data and returns the answer that comes within time ms, null when none does. */
    public static byte[] Write(byte[] data, int time) {
        // The shared reply is cleared before sending, so an answer to an earlier command is not
        // taken for this one's.
        ProductRef.bleCmdFinished = false;
        ProductRef.bleRecData = null;
        try {
            // A failed send is only printed; the wait below then runs to the timeout and returns
            // null.
            MyTask.Companion.bleWrite(EvvaVikActivity.activity, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A deadline in wall-clock ms: a time of 2000 allows about 2 s.
        long outTime = System.currentTimeMillis() + time;
        while (!ProductRef.bleCmdFinished) {
            if (System.currentTimeMillis() > outTime) {
                // Cleared so the caller gets null rather than a half-set reply.
                ProductRef.bleRecData = null;
                return null;
            }
            // Polls every 1 ms and blocks the calling thread for up to time ms, so keep it off the
            // main thread.
            SystemClock.sleep(1);
        }
        return ProductRef.bleRecData;
    }

    /** Asks for length bytes of the UART buffer from address; the answer, or null after 2 s. */
    public static byte[] Read(int length, int address) {
        // Bytes are truncated to 8 bits: length 16 from 0x0123 sends {2, 0x10, 0x01, 0x23}, and a
        // length over 255 wraps.
        return Write(new byte[]{2, (byte) length, (byte) (address >> 8), (byte) address}, TIMEOUT);
    }

    /** Asks for length bytes from the start of the UART buffer. */
    public static byte[] Read(int length) {
        return Read(length, 0);
    }
}
