package com.felhr.usbserial;

/**
 * Replacement for the USB serial library's port interface (the library can't be had here): the
 * serial port settings, open and close, writing, and the read callback the app uses.
 * UsbSerialDevice implements it for a CP210x bridge.
 */
public interface UsbSerialInterface {
    /**
     * The library's interface also declares constants such as DATA_BITS_8 and PARITY_NONE; this
     * one declares none.
     */
    boolean open();
    void close();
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
