package com.felhr.usbserial;

/**
 * Stand-in for the USB serial library's interface (not available here): the serial port settings
 * and the read callback the app uses. No USB device attaches under this build's host; the USB
 * issue brings the device's stand-in.
 */
public interface UsbSerialInterface {
    void setBaudRate(int baudRate);
    void setDataBits(int dataBits);
    void setStopBits(int stopBits);
    void setParity(int parity);
    void setFlowControl(int flowControl);
    void read(UsbReadCallback callback);
    void write(byte[] buffer);

    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
