package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.Arrays;

/**
 * Replacement for the USB serial library's port (the library can't be had here): the UART of a
 * CP210x USB bridge on the platform's UsbDeviceConnection. The line settings go to the bridge as
 * its vendor requests on interface 0 (enable, baud rate, line control); bytes go out on the bulk
 * OUT endpoint, and a read thread hands what comes in on the bulk IN endpoint to the callback.
 */
public class UsbSerialDevice implements UsbSerialInterface {
    private static final int REQUEST_TYPE = 0x41;   // vendor request, host to interface
    private static final int IFC_ENABLE = 0x00;
    private static final int SET_LINE_CTL = 0x03;
    private static final int SET_BAUDRATE = 0x1E;
    private static final int TIMEOUT = 100;

    private final UsbDeviceConnection connection;
    private final UsbInterface usbInterface;
    private UsbEndpoint in;
    private UsbEndpoint out;
    /** Word length in bits 15..8, parity in 7..4, stop bits in 3..0 (0: one, 2: two). */
    private int lineControl = 8 << 8;
    private volatile boolean isOpen;

    private UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.connection = connection;
        this.usbInterface = device.getInterface(0);
    }

    /**
     * The library picks a driver by vendor and product id and gives null for an unknown device;
     * this stub drives any device that has an interface as a CP210x.
     */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        return device.getInterfaceCount() > 0 ? new UsbSerialDevice(device, connection) : null;
    }

    @Override
    public boolean open() {
        if (!connection.claimInterface(usbInterface, true)) {
            return false;
        }
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint e = usbInterface.getEndpoint(i);
            if (e.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (e.getDirection() == UsbConstants.USB_DIR_IN) {
                    in = e;
                } else {
                    out = e;
                }
            }
        }
        isOpen = in != null && out != null && request(IFC_ENABLE, 1, null) >= 0;
        return isOpen;
    }

    @Override
    public void close() {
        if (isOpen) {
            isOpen = false;
            request(IFC_ENABLE, 0, null);
            connection.releaseInterface(usbInterface);
        }
        connection.close();
    }

    private int request(int request, int value, byte[] data) {
        return connection.controlTransfer(REQUEST_TYPE, request, value, usbInterface.getId(), data,
                data == null ? 0 : data.length, TIMEOUT);
    }

    @Override
    public void setBaudRate(int baudRate) {
        request(SET_BAUDRATE, 0, new byte[]{(byte) baudRate, (byte) (baudRate >> 8),
                (byte) (baudRate >> 16), (byte) (baudRate >> 24)});
    }

    private void setLineControl(int mask, int value) {
        lineControl = (lineControl & ~mask) | value;
        request(SET_LINE_CTL, lineControl, null);
    }

    @Override
    public void setDataBits(int dataBits) {
        setLineControl(0xFF00, dataBits << 8);
    }

    /** 1 or 2 stop bits. */
    @Override
    public void setStopBits(int stopBits) {
        setLineControl(0x000F, stopBits == 2 ? 2 : 0);
    }

    /** 0: none, 1: odd, 2: even, 3: mark, 4: space. */
    @Override
    public void setParity(int parity) {
        setLineControl(0x00F0, parity << 4);
    }

    /** Only 0, no flow control, as the bridge is after enabling. */
    @Override
    public void setFlowControl(int flowControl) {
        // The library sets RTS/CTS, DSR/DTR and XON/XOFF flow control on a CP210x; this stub
        // throws for any value but 0.
        if (flowControl != 0) {
            throw new UnsupportedOperationException("flow control " + flowControl);
        }
    }

    /** Hands each chunk that comes in to callback, on a thread of its own, until close. */
    @Override
    public void read(final UsbReadCallback callback) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[in.getMaxPacketSize()];
                while (isOpen) {
                    int n = connection.bulkTransfer(in, buffer, buffer.length, TIMEOUT);
                    if (n > 0 && isOpen) {
                        callback.onReceivedData(Arrays.copyOf(buffer, n));
                    }
                }
            }
        }, "UsbSerialDevice read");
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public void write(byte[] buffer) {
        connection.bulkTransfer(out, buffer, buffer.length, TIMEOUT);
    }
}
