/*
 * Reads body-composition values straight from a scale's raw byte packet instead of computing them.
 * withRawBytes stores the packet and the decimal precision, and each getter then decodes fixed
 * byte offsets from that stored array, so withRawBytes must run before any getter.
 */
package com.quanolin.vtble.bodycomp;

import com.quanolin.vtble.Scale.ScaleUserInfo;

public class RawDataBodyComposition extends BodyCompositionCalculator4 {

    protected static RawDataBodyComposition instance10;
    private byte[] rawData;
    private int precision;

    public static RawDataBodyComposition getInstance() {
         if (instance10 == null) {
             instance10 = new RawDataBodyComposition();
           }
         return instance10;
    }

    @Override
    public BodyCalculator withRawBytes(ScaleUserInfo currentUserBean, byte[] rawBytes) {
        rawData = rawBytes;

        // bits 1-2 of byte 4 select the number of decimal places
        int flag = (rawBytes[4] & 0x06) >> 1;

        switch (flag) {
            case 0:
                precision = 1;
                break;
            case 2:
                precision = 2;
                break;
            case 1:
                precision = 0;
                break;
            default:
                precision = flag;
                break;
        }

        // Runs after rawData and precision are set, so any getter the superclass calls from here
        // already sees them.
        super.withRawBytes(currentUserBean, rawBytes);
        return this;
    }

    @Override
    protected double getFatPercent() {
        // Big-endian 16-bit value scaled by 10^precision. For example, 0x00FA is 250, which gives
        // 25.0 at precision 1. Results below 5 are reported as 0.
        int fatRaw = (rawData[7] & 0xFF) << 8 | (rawData[8] & 0xFF);
        double fatPercentage = fatRaw / Math.pow(10.0, precision);
        return (fatPercentage >= 5.0) ? fatPercentage : 0.0;
    }

    @Override
    protected double getMusclePercent() {
        int raw = (rawData[9] & 0xFF) << 8 | (rawData[10] & 0xFF);
        return raw / Math.pow(10.0, precision);
    }

    @Override
    protected double getProteinPercent() {
        // A single unsigned byte, unlike the two-byte fields.
        return (rawData[17] & 0xFF) / Math.pow(10.0, precision);
    }

    @Override
    protected double getBoneWeight() {
        int raw = (rawData[11] & 0xFF) << 8 | (rawData[12] & 0xFF);
        return raw / Math.pow(10.0, precision);
    }

    @Override
    protected int getBmrValue() {
        // Returned as the raw 16-bit integer, without precision scaling.
        int raw = (rawData[13] & 0xFF) << 8 | (rawData[14] & 0xFF);
        return raw;
    }

    @Override
    protected int getScoreValue() {
        // Integer division by 10, with a floor of 1.
        int s = (rawData[15] & 0xFF) << 8 | (rawData[16] & 0xFF);
        return s / 10 < 1 ? 1 : s / 10;
    }
}
