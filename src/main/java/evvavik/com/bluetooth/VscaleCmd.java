/*
 * Sends raw BLE reads and writes through MyTask and waits up to 2 seconds on
 * ProductRef.bleCmdFinished in a loop that spins without sleeping. Unlike I2CCmd it ignores
 * ProductRef.stillReading, so only the flag or the timeout ends a wait.
 */
package evvavik.com.bluetooth;

import android.os.Messenger;

import evvavik.com.background.MyTask;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;

public class VscaleCmd
{
    /**
     * Returns the shared reply array itself once the flag is set, or null after the timeout.
     */
    public static byte[] Read(Messenger service)
    {
        ProductRef.bleCmdFinished = false;
        try{
            MyTask.Companion.bleRead(EvvaVikActivity.activity);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        long outTime = startTime + 2000;

        while (!ProductRef.bleCmdFinished) {
            if (System.currentTimeMillis() > outTime) {
                ProductRef.bleRecData = null;
                System.out.println("*****************timeOut  "+(System.currentTimeMillis() - outTime));
                break;
            }
        }
        return ProductRef.bleRecData;
    }

    /**
     * True once the flag is set, whatever the reply holds; false on timeout, which also clears the
     * reply buffer.
     */
    public static boolean Write(Messenger service, byte[] data) {
        ProductRef.bleCmdFinished = false;
        try {
            MyTask.Companion.bleWrite(EvvaVikActivity.activity, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        long outTime = startTime + 2000;

        while (!ProductRef.bleCmdFinished) {
            if (System.currentTimeMillis() > outTime) {
                ProductRef.bleRecData = null;
                System.out.println("*****************timeOut  "+(System.currentTimeMillis() - outTime));
                return false;
            }
        }

        return true;
    }

    /**
     * Clears the flag and sends without waiting; returns true even when the send throws.
     */
    public static boolean WriteNoRespond(byte[] data) {
        ProductRef.bleCmdFinished = false;
        try {
            MyTask.Companion.bleWrite(EvvaVikActivity.activity, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


}
