package evvavik.com.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;

import java.util.Arrays;

import evvavik.com.mainpage.EvvaVikActivity;

/**
 * The USB reader's shared state: whether a reader is attached, its serial port, and the byte
 * helpers UsbReader checks answers with.
 */
public class UsbRef {
    /** A reader is attached and its port open. */
    public static boolean isConnecting = false;

    /** Opens the port of a reader the app may use; false if it can't be opened. */
    public static boolean open(Context context, UsbDevice device) {
        // While a port is open this returns true for any device without opening it; close first to
        // switch readers.
        if (isConnecting) {
            return true;
        }
        UsbDeviceConnection connection = ((UsbManager) context.getSystemService(Context.USB_SERVICE)).openDevice(device);
        // The library gives null for a device it has no driver for.
        UsbSerialDevice serial = connection == null ? null : UsbSerialDevice.createUsbSerialDevice(device, connection);
        if (serial == null || !serial.open()) {
            if (connection != null) {
                // Closed here so a failed open leaves no connection held.
                connection.close();
            }
            return false;
        }
        UsbBasic.mUsbSerial = serial;
        isConnecting = true;
        return true;
    }

    /** The reader is gone: its task ends and the port closes. */
    public static void close() {
        isConnecting = false;
        if (UsbBasic.mUsbSerial != null) {
            UsbBasic.mUsbSerial.close();
        }
    }

    public abstract static class UsbBasic {
        /** The CP210x USB-to-UART bridge of the reader. */
        public static final int PRODUCT_ID_CP210x = 0xEA60;
        /** The port of the last reader opened; null until one is. */
        protected static UsbSerialInterface mUsbSerial;
        /** The reader answered the last command, so the next may go. */
        protected static boolean isReadyToWrite = true;

        protected static void write(byte[] data) {
            if (mUsbSerial != null) {
                // Cleared only when a port exists; with no port the call does nothing.
                isReadyToWrite = false;
                mUsbSerial.write(data);
            }
        }

        /** bytes equals expected. */
        protected static boolean isBufferEqual(byte[] expected, byte[] bytes) {
            return Arrays.equals(expected, bytes);
        }

        /** bytes[from, to) equals expected. */
        protected static boolean isBufferEqual(byte[] expected, byte[] bytes, int from, int to) {
            // Bounds are checked first because copyOfRange pads past the end with zeros, which a
            // zero-filled expected would match.
            return bytes != null && to <= bytes.length && from <= to
                    && Arrays.equals(expected, Arrays.copyOfRange(bytes, from, to));
        }

        /** bytes[from, to). */
        protected static byte[] subBytes(byte[] bytes, int from, int to) {
            // Past the end, copyOfRange pads with 0x00; a from beyond the length throws.
            return Arrays.copyOfRange(bytes, from, to);
        }

        public static void toast(final String text) {
            final EvvaVikActivity activity = EvvaVikActivity.activity;
            // A Toast needs the UI thread; runOnUiThread lets callers on other threads use this.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
