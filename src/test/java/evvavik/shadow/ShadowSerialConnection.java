package evvavik.shadow;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.usb.SerialDevice;

/**
 * Where the platform's USB calls end under Robolectric: a connection to a device plugged in by
 * Host.plug carries the bulk transfers to and from its stand-in (standin.usb.SerialDevice); the
 * bridge's control requests are taken while it is plugged in.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowSerialConnection {
    /** The stand-ins by USB device name. */
    public static final Map<String, SerialDevice> devices = new HashMap<>();

    @RealObject
    private UsbDeviceConnection real;

    private SerialDevice device() {
        // UsbDeviceConnection keeps its device in the private field mDevice; that device's name is
        // the key into devices.
        UsbDevice usb = ReflectionHelpers.getField(real, "mDevice");
        return devices.get(usb.getDeviceName());
    }

    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        return !device().unplugged;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface usbInterface) {
        return true;
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
            int length, int timeout) {
        // -1 is the platform's failure value; otherwise the request counts as fully transferred.
        return device().unplugged ? -1 : length;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        // The shorter overload is the same transfer starting at offset 0.
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        SerialDevice device = device();
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            // Only the window offset to offset + length is written; a refused write is reported as
            // -1.
            return device.write(Arrays.copyOfRange(buffer, offset, offset + length)) ? length : -1;
        }
        byte[] piece = new byte[length];
        // Reads into a scratch array so that only the n bytes read land in buffer at offset; when
        // n is 0 or less, buffer is untouched and n is returned as is.
        int n = device.read(piece, length, timeout);
        if (n > 0) {
            System.arraycopy(piece, 0, buffer, offset, n);
        }
        return n;
    }

    @Implementation
    protected void close() {
    }
}
