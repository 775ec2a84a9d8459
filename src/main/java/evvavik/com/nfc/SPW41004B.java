/*
 * Reads a custom NFC sensor tag over ISO-DEP and turns its replies into a temperature or a decoded
 * data frame. pollTag sends an empty frame four times and splits each reply into three 16-bit
 * counts. Depending on those counts, it either converts a count ratio to degrees with the
 * interpolation table, or feeds symbols into static buffers until a full checked frame can be
 * returned. Those buffers persist across calls, so a frame is usually assembled over many pollTag
 * calls. pollFpgaTag sends a one-letter command built from an int array and returns the last
 * reply. Callers may pass an open IsoDep, or let each poll method connect and close it itself.
 */
package evvavik.com.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import evvavik.com.mainpage.ProductRef;

public class SPW41004B {

    static final byte CONNECT_REPEAT = 2;
    static final byte TRANSCEIVE_OPTION = 1;
    static final byte TRANSCEIVE_REPEAT = 4;
    static final byte FPGA_TRANSCEIVE_REPEAT = 2;
    public static final float TIMES = 6;
    /**
     * Holds one symbol per slot while a frame is built. Index 0 is the start symbol and indices 1
     * to 9 are the received symbols, which ReceiveBytes indexes.
     */
    public static int[] getByte = new int[10];
    public static boolean highByteCheck;
    public static boolean lowByteCheck;
    public static int[] sum;
    /*
     *       26.0   1.5900567
     *       27.0   1.5225598
     *       28.0   1.4585288
     *       29.0   1.3958232
     *       30.0   1.3394410
     *       31.0   1.2838260
     *       32.0   1.2297809
     *       33.0   1.1759602
     *       34.0   1.1296139
     *       35.0   1.0836596
     *       36.0   1.0412548
     *       37.0   0.9989137
     *       38.0   0.9578786
     *       39.0   0.9201949
     *       40.0   0.8848689
     *       41.0   0.8487947
     *       42.0   0.8166301
     *       43.0   0.7847630
     *       44.0   0.7548291
     *       45.0   0.7262896
     *       46.0   0.6988137
     */
    private static final TemperatureRatioMap[] temp_ratio_map = {
            new TemperatureRatioMap(26f, 1.5900567f),
            new TemperatureRatioMap(27f, 1.5225598f),
            new TemperatureRatioMap(28f, 1.4585288f),
            new TemperatureRatioMap(29f, 1.3958232f),
            new TemperatureRatioMap(30f, 1.3394410f),
            new TemperatureRatioMap(31f, 1.2838260f),
            new TemperatureRatioMap(32f, 1.2297809f),
            new TemperatureRatioMap(33f, 1.1759602f),
            new TemperatureRatioMap(34f, 1.1296139f),
            new TemperatureRatioMap(35f, 1.0836596f),
            new TemperatureRatioMap(36f, 1.0412548f),
            new TemperatureRatioMap(37f, 0.9989137f),
            new TemperatureRatioMap(38f, 0.9578786f),
            new TemperatureRatioMap(39f, 0.9201949f),
            new TemperatureRatioMap(40f, 0.8848689f),
            new TemperatureRatioMap(41f, 0.8487947f),
            new TemperatureRatioMap(42f, 0.8166301f),
            new TemperatureRatioMap(43f, 0.7847630f),
            new TemperatureRatioMap(44f, 0.7548291f),
            new TemperatureRatioMap(45f, 0.7262896f),
            new TemperatureRatioMap(46f, 0.6988137f)
    };
    /**
     * The first and last two table entries set the slopes used outside the table. A ratio below
     * 0.6988137 is extrapolated past 46 degrees along the 45 to 46 segment, and one above
     * 1.5900567 is extrapolated below 26 along the 26 to 27 segment.
     */
    private static float RATIO_MIN = 0.6988137f;
    private static float RATIO_MAX = 1.5900567f;
    private static float MINR_TEMP = 46.0f;
    private static float MAXR_TEMP = 26.0f;
    private static float MINR1_TEMP = 45.0f;
    private static float MAXR1_TEMP = 27.0f;
    private static float RATIO_MIN1 = 0.7262896f;
    private static float RATIO_MAX1 = 1.5225598f;
    static int TEMP_RATIO_MAP_SIZE = temp_ratio_map.length;
    public static boolean DEBUG = false;
    static StringBuilder debugString = new StringBuilder();
    private static String SinoPulsarResponse = "No response";
    private static String SinoPulsarAllDataResponse = "";
    private static String SinoPulsarHistory = "N/A";
    /**
     * Hold the nine symbols of the two half-frames, picked by getByte[3]. pollTag combines them as
     * base-4 digits once both have arrived.
     */
    public static int[] hightByte = new int[9];
    public static int[] lowhtByte = new int[9];
    public static int[] btt_sum = new int[15];
    /**
     * Sliding window of up to 34 third-count values used for protocol ids 3 and 4. It is cleared
     * after each full window is decoded.
     */
    public static ArrayList<Integer> byteBuf = new ArrayList<>();
    public static int ReceiveTimes = (int) TIMES;
    public static int ReceiveBytes = 0;

    SPW41004B(byte[] data) {}

    /**
     * Reset Response variable to default value
     */
    public static void resetResponse() {
        SinoPulsarResponse = "No response";
        SinoPulsarAllDataResponse = "";
    }

    /**
     * Returns the response in string format
     *
     * @return Response
     */
    public static String getResponse() {
        return SinoPulsarResponse;
    }

    public static String getAllDataResponse() {
        return SinoPulsarAllDataResponse;
    }

    /**
     * Returns the history bytes
     *
     * @return History bytes
     * Returns a formatted String [History: ]
     */
    public static String getHistory() {
        return SinoPulsarHistory;
    }

    /**
     * Connect to the NFC Tag to poll Based on ISO14443 Protocol
     *
     * @param tag The tag discovered by {@link NfcAdapter}.
     * @return The isodep which connection succeeded.
     * @throws Exception Generic Exception
     */
    public static IsoDep pollTagBegin(Tag tag) throws Exception {
        IsoDep isoDep = IsoDep.get(tag);
        isoDep.connect();
        return isoDep;
    }

    /**
     * Close the NFC Tag Connection
     *
     * @param isoDep Nfc Tag Dep.
     * @throws Exception Generic Exception
     */
    public static void pollTagEnd(IsoDep isoDep) throws Exception {
        if (isoDep.isConnected()) {
            isoDep.close();
        }
    }

    /**
     * Builds the command from cmdBytes and sends it twice, keeping only the second reply.
     * cmdBytes[0] is always the second command byte and the first element of the result. A null
     * nfcTag makes this method open and close its own connection.
     */
    public static int[] pollFpgaTag(Tag tag, IsoDep nfcTag, int[] cmdBytes) throws Exception {
        int REPEAT = FPGA_TRANSCEIVE_REPEAT;
        byte[][] outputTempSum = new byte[REPEAT][];

        byte[] input;

        // Command byte: 'S' / 'Q' when the second value is above 0xFF, otherwise 'R' / 'P'
        if (cmdBytes[1] > 0xFF) {
            if (cmdBytes.length != 2) {
                input = new byte[3];
                input[0] = (byte) 'S';
                input[1] = (byte) cmdBytes[0];
            } else {
                input = new byte[2];
                input[0] = (byte) 'Q';
                input[1] = (byte) cmdBytes[0];
            }
        } else {
            // For longer arrays, 'R' is followed by the first value, the count of remaining
            // values, then those values. For example, {7, 1, 2} becomes 'R', 7, 2, 1, 2. A
            // two-element array becomes 'P', 7, 0x20 for {7, 0x20}.
            if (cmdBytes.length != 2) {
                input = new byte[cmdBytes.length + 2];
                input[0] = (byte) 'R';
                input[1] = (byte) cmdBytes[0];
                input[2] = (byte) (cmdBytes.length - 1);
                for (int i = 3; i < cmdBytes.length + 2; i++)
                    input[i] = (byte) cmdBytes[i - 2];
            } else {
                input = new byte[3];
                input[0] = (byte) 'P';
                input[1] = (byte) cmdBytes[0];
                input[2] = (byte) cmdBytes[1];
            }
        }

        boolean ret;
        // ret records whether the caller owns the connection. It decides both the connect call
        // here and the close in the finally block.
        if (nfcTag != null)
            ret = true;
        else
            ret = false;

        IsoDep isoDep;
        if (ret)
            isoDep = nfcTag;
        else
            isoDep = IsoDep.get(tag);

        int[] result;

        if (!ret)
            isoDep.connect();

        try {
            isoDep.setTimeout(100);
            for (int i = 0; i < REPEAT; i++) {
                outputTempSum[i] = isoDep.transceive(input);
            }

            // The array is one longer than the reply, so the command byte comes first and every
            // reply byte follows it.
            result = new int[outputTempSum[REPEAT - 1].length + 1];
            result[0] = cmdBytes[0];
            for (int i = 1; i < result.length; i++) {
                result[i] = (outputTempSum[REPEAT - 1][i - 1] & 0x000000FF);
            }


        } finally {
            // Only a connection opened by this method is closed. A caller-supplied IsoDep stays
            // open for further commands.
            if (!ret && isoDep.isConnected()) {
                isoDep.close();
            }
        }

        return result;
    }

    /**
     * Returns the decoded frame as soon as one passes its checks in any of the four replies,
     * otherwise null. Temperatures are not returned but stored in curAvgTemp. Any reply shorter
     * than six bytes aborts the whole call with an IOException before any decoding.
     */
    public static int[] pollTag(Tag tag, IsoDep tagIn) throws Exception {
        int REPEAT = 4;
        byte[][] rawData = new byte[REPEAT][];

        int[] count = new int[5];

        float sens = 0.0f;
        float[] eachTemp = new float[REPEAT];
        float totalTemp = 0.0f;
        int tempSamples = 0;
        byte[] input = new byte[0];

        boolean ret = (tagIn != null);
        IsoDep isoDep = ret ? tagIn : IsoDep.get(tag);
        Log.d("NFCA", "pollTag: " + " connected == " + ret);
        if (!ret) {
            isoDep.connect();
        }

        try {
            isoDep.setTimeout(20); // set timeout in ms

            isoDep.setTimeout(20); // set timeout in ms

            for (int i = 0; i < REPEAT; i++) {
                rawData[i] = isoDep.transceive(input);
                if (rawData[i] == null || rawData[i].length < 6) {
                    throw new IOException("Incomplete tag response");
                }
                Log.d("NFCA", "pollTag: " + Helper.ConvertHexByteArrayToString(rawData[i]));
            }

            for (int i = 0; i < REPEAT; i++) {
                // Each count is little-endian across two bytes: index 1 is the reference count, 0
                // the sensor count, and 4 the third count. For example, bytes 0x10 0x27 give
                // 0x2710 = 10000.
                count[1] = (rawData[i][1] & 0x000000FF) * 256 + (rawData[i][0] & 0x000000FF);
                count[0] = (rawData[i][3] & 0x000000FF) * 256 + (rawData[i][2] & 0x000000FF);
                count[4] = (rawData[i][5] & 0x000000FF) * 256 + (rawData[i][4] & 0x000000FF);
                System.out.println("count_ref = " + count[1] + "; " + "count_sen = " + count[0] + "; " + "count_b1 = " + count[4]);

                // A sensor count of 8191 is the all-ones 13-bit value. It marks a data reply
                // instead of a temperature sample.
                if (count[0] != 8191) {
                    // temperature measurement
                    sens = ((float) count[0] / count[1]);
                    // The ratio is sensor over reference. A ratio of 1.0 falls between the 36 and
                    // 37 degree entries and interpolates to about 36.97.
                    eachTemp[i] = get_temp(sens);

                    ProductRef.prorcol_id = 8191;

                    totalTemp += eachTemp[i];
                    tempSamples++;
                    // The average is updated only when all four replies in this call were
                    // temperature samples. Otherwise curAvgTemp keeps its earlier value.
                    if (i == 3 && tempSamples == REPEAT) {
                        curAvgTemp = totalTemp / 4;
                    }
                } else {
                    // protocol id taken from the reference count
                    ProductRef.prorcol_id = (int) Math.rint(count[1] / 100.0);
                    System.out.println(count[1] + " prorcol_id = " + ProductRef.prorcol_id);
                    if (ProductRef.prorcol_id == 3 || ProductRef.prorcol_id == 4) {
                        int bttnum = 15;
                        // The oldest value is dropped before adding, so the window never holds
                        // more than 34 values.
                        if (byteBuf.size() >= 34)
                            byteBuf.remove(0);
                        byteBuf.add(count[4]);
                        if (byteBuf.size() == 34) {
                            // Positions 0 and 3 must both be 8191 markers. Positions 1 and 2 give
                            // the low and high calibration levels; they must differ, or the scale
                            // below would divide by zero.
                            if (byteBuf.get(0) == 8191 && byteBuf.get(3) == 8191 && (!byteBuf.get(1).equals(byteBuf.get(2)))) {
                                // Each data value is rescaled so that the level at position 1 maps
                                // to 0 and the level at position 2 maps to 255. For example, with
                                // levels 1000 and 3550, del is 10, and 2600 maps to 160.
                                float del = (float) ((byteBuf.get(2) - byteBuf.get(1)) / 255.0);
                                for (int i1 = 4; i1 < 34; i1++) {
                                    byteBuf.set(i1, (int) (Math.rint((byteBuf.get(i1) - byteBuf.get(1)) / del)));
                                }

                                int sumval = 0;
                                for (int i2 = 0; i2 < bttnum; i2++) {
                                    // Each output byte takes the high nibble of an even-position
                                    // value as its low nibble, and the high nibble of the next
                                    // value as its high nibble. For example, 160 and 48 give 10 +
                                    // 16 × 3 = 58.
                                    btt_sum[i2] = byteBuf.get(i2 * 2 + 4) / 16 + 16 * (byteBuf.get(i2 * 2 + 5) / 16);
                                    sumval += btt_sum[i2];
                                    System.out.println(i2 + " gset Data " + btt_sum[i2]);
                                }
                                // The 15 bytes must sum to 0 modulo 256 for the frame to be
                                // accepted. A failed check still clears the window.
                                sumval &= 0xff;
                                byteBuf.clear();

                                if (sumval == 0) {
                                    return btt_sum;
                                }
                            }
                        }
                    } else {
                        // Classifies the third count into a symbol 0 to 5 by range. A value
                        // outside every range, such as 8192 or above, gets the default symbol 6.
                        int popv = countRange.length;
                        for (int ii = 0; ii < 6; ii++) {
                            if (count[4] >= countRange[ii][0] && count[4] < countRange[ii][1]) {
                                popv = ii;
                                break;
                            }
                        }
                        switch (popv) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            default:
                                preBitFull = false;
                                // A frame continues only after the start pair 4 then 5 is at the
                                // front. Otherwise ReceiveBytes is reset to 0 and the symbol
                                // overwrites slot 0.
                                if (!(getByte[0] == 4 && getByte[1] == 5))
                                    ReceiveBytes = 0;
                                else
                                    ReceiveBytes++;
                                getByte[ReceiveBytes] = popv;
                                break;
                            // Symbol 4 sets preBitFull and starts a frame only when nothing has
                            // been received yet.
                            case 4:
                                preBitFull = true;
                                if (ReceiveBytes == 0) {
                                    getByte[ReceiveBytes] = popv;
                                }
                                break;
                            // A 5 right after a 4 is kept as 5; any other 5 counts as 0. A 4-5
                            // pair arriving after more than one symbol restarts the frame with 4
                            // in slot 0.
                            case 5:
                                if (!preBitFull) {
                                    popv = 0;
                                } else {
                                    if (ReceiveBytes > 1) {
                                        ReceiveBytes = 0;
                                        getByte[ReceiveBytes] = 4;
                                    }
                                }
                                ReceiveBytes++;
                                getByte[ReceiveBytes] = popv;
                                preBitFull = false;
                                break;
                        }
                        // Nine symbols complete a half-frame. A third symbol above 1 marks it as
                        // the low half; otherwise it is the high half.
                        if (ReceiveBytes == 9) {
                            if (getByte[3] > 1) {
                                lowByteCheck = true;
                                System.arraycopy(getByte, 1, lowhtByte, 0, ReceiveBytes);
                            } else {
                                highByteCheck = true;
                                System.arraycopy(getByte, 1, hightByte, 0, ReceiveBytes);
                            }
                            if ((highByteCheck && lowByteCheck)) {
                                sum = new int[9];
                                ReceiveBytes = 0;
                                highByteCheck = false;
                                lowByteCheck = false;
                                // Digits from index 2 onward must be valid base-4 digits in both
                                // halves, or the whole frame is rejected with null.
                                for (int k = 0; k < 9; k++) {
                                    if (hightByte[k] > 3 && k > 1)
                                        return null;
                                }
                                for (int k = 0; k < 9; k++) {
                                    // Each value is low + 4 × high. For example, low 2 and high 3
                                    // give 14.
                                    sum[k] = lowhtByte[k] + (hightByte[k] * 4);

                                    if (lowhtByte[k] > 3 && k > 1)
                                        return null;
                                }

                                int s_bit = 0;
                                // The check value is 15 minus the last digit of the payload sum,
                                // and sum[8] is included only when it is below 10. For example,
                                // sums 1, 2, 3, 4 and 12 give 15 - (10 % 10) = 15, which must
                                // equal sum[1].
                                if (sum[8] < 10)
                                    s_bit = 15 - ((sum[4] + sum[5] + sum[6] + sum[7] + sum[8]) % 10);
                                else
                                    s_bit = 15 - ((sum[4] + sum[5] + sum[6] + sum[7]) % 10);
                                if (sum[1] == s_bit) {
                                    for (int j = 1; j < 8; j++) {
                                        if (sum[j] > 9 && j > 3)
                                            return null;
                                    }
                                    return sum;
                                }
                            }
                            // A completed half-frame always resets the counter, so the next half
                            // starts from an empty frame.
                            ReceiveBytes = 0;
                        }
                    }
                }
            }


        } finally {
            System.out.println("==============  2  " + ret);
            if (!ret && isoDep.isConnected()) {
                isoDep.close();
            }
        }
        // Reached when no reply completed a frame, including calls that only produced temperature
        // samples.
        return null;
    }

    /**
     * Each row is a half-open range [low, high) of the third count. The row index is the symbol,
     * and the last row covers counts below 1550.
     */
    private static final int countRange[][] = {
            {1550, 2200},
            {2200, 2700},
            {2700, 3400},
            {3400, 4095},
            {4095, 8192},
            {0, 1550}
    };

    /**
     * Set when symbol 4 was the most recent symbol, so a following 5 is kept instead of read as 0.
     */
    static public boolean preBitFull = false;


    /**
     * Mean temperature of the last pollTag call in which all four replies were temperature
     * samples; it starts at 0.
     */
    public static float curAvgTemp = 0.0f;


    /**
     * Create a concentration ratio and then compare with a table to define the temperature
     * Using the two nearest bounds to interpolate the temperature (linearly)
     *
     * @param ratio sens value / ref value
     * @return The interpolated temperature value
     */
    private static float get_temp(float ratio) {
        float temp = 0.0f;
        if (ratio < RATIO_MIN){
            if (DEBUG) {
                debugString.append(String.format("++ interpolate(45.0,46.0,0.7262896,0.6988137,%5.4f);\n", ratio));
            }
            return interpolate(MINR1_TEMP, MINR_TEMP, RATIO_MIN1, RATIO_MIN, ratio);
        }
        else if (ratio > RATIO_MAX) {
            if (DEBUG) {
                debugString.append(String.format("-- interpolate(26.0,27.0,1.5900567,1.5225598,%5.4f);\n", ratio));
            }
            return interpolate(MAXR_TEMP, MAXR1_TEMP, RATIO_MAX, RATIO_MAX1, ratio);
        }
        // The table is in falling ratio order. The first entry whose ratio is below the input is
        // the upper bound, and the entry before it is the lower bound.
        for (int i = 0; i < TEMP_RATIO_MAP_SIZE; i++) {
            if (ratio > temp_ratio_map[i].ratio) {
                if (DEBUG) {
                    debugString.append(String.format("%2d interpolate(%4.1f,%4.1f,%8.7f,%8.7f,%5.4f);\n", i - 1,
                            temp_ratio_map[i - 1].temperature, temp_ratio_map[i].temperature, temp_ratio_map[i - 1].ratio, temp_ratio_map[i].ratio, ratio));
                }
                return interpolate(temp_ratio_map[i - 1].temperature, temp_ratio_map[i].temperature, temp_ratio_map[i - 1].ratio, temp_ratio_map[i].ratio, ratio);
            }
        }
        return temp;
    }

    /**
     * Create a concentration ratio and then compare with a table to define the temperature
     * Using the two nearest bounds to interpolate the temperature (linearly)
     *
     * @param t0  nearest Table lower temperature as bound
     * @param t1  nearest Table upper temperature as bound
     * @param r0  lower concentration ratio. i.e. RREF at lower temperature
     * @param r1  upper concentration ratio. i.e. RREF at upper temperature
     * @param ras input concentration ratio
     * @return The interpolated temperature value
     */
    static float interpolate(float t0, float t1, float r0, float r1, float ras) {
        float temp = 0.0f;
        // The line through (r0, t0) and (r1, t1) is evaluated at ras. It also extrapolates when
        // ras lies outside r0 to r1.
        temp = t0 + (t1 - t0) / (r1 - r0) * (ras - r0);
        return temp;
    }

    /**
     * Collect the history from the tag
     *
     * @param tag The tag discovered by {@link NfcAdapter}.
     */
    public static void collectHistory(Tag tag) {
        IsoDep isoDep = IsoDep.get(tag); // IsoDep for the tag
        byte[] historyBytes = isoDep.getHistoricalBytes(); // Get historical bytes from tag
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < historyBytes.length; i++) {
            // Each historical byte is written in hex with a 0x prefix and a trailing space.
            sb.append(String.format("%#x ", historyBytes[i]));
        }
        SinoPulsarHistory = String.format("[History: %s]", sb.toString());
    }
}
