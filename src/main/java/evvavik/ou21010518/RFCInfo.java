package evvavik.ou21010518;

import evvavik.PID;
import evvavik.kd.KdRef;

/**
 * The product indicator of a KD RFC device (an 0x82/0x83 chip's answer to command 4, or
 * PayloadForD64's dType): the KD measure mode, which KdFormatRFC takes as the device type. A value
 * outside KdRef.MODE (e.g. PayloadForD64's -1) is not valid.
 */
public class RFCInfo {
    private PID curPID = PID.NULL;
    private int device_type = -1;
    private int productPageType = -1;
    private boolean isValided = false;

    /**
     * The invalid state: PID.NULL, both types -1, not valid.
     */
    public RFCInfo() {
    }

    public RFCInfo(byte indicator) {
        // byte is signed, so indicators 0x80 to 0xFF arrive negative and are rejected like -1.
        if (indicator >= 0 && indicator < KdRef.MODE.values().length) {
            curPID = PID.KD;
            device_type = indicator;
            // The ordinal of the product KdRef.getProduct gives for this mode.
            productPageType = KdRef.getProduct(KdRef.MODE.values()[indicator]).ordinal();
            isValided = true;
        }
    }

    public PID getCurPID() { return curPID; }
    public int getDevice_type() { return device_type; }
    public int getProductPageType() { return productPageType; }
    public boolean isValided() { return isValided; }
}
