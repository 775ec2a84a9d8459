/*
 * Turns values into Manchester-style sequences of -1/+1 half-bit levels and passes them with a
 * sensitivity fraction to Helper.cutArray. The public methods check that sensi is within 0..1 and
 * return null otherwise. The nibble path also rejects values outside 0..15 and encodes four bits
 * per value, most significant bit first. The old-firmware path treats each element as one bit and
 * adds one repeated level after each group of eight.
 */
package evvavik.pub.KD2206;

import android.util.Log;

import norveto.main.main.misc.Helper;

import java.util.ArrayList;

public class ManchesterMethod {
    public static final String TAG = "ConnectableByte";

    /**
     * For input {5} the bits are 0101, which the private overload encodes as 1,-1,-1,1,1,-1,-1,1
     * before cutting.
     */
    public static int[] getHLArray(int[] number, float sensi) {
        if ((1 < sensi) | (sensi < 0)) {
            Log.d(TAG, "Sensibility should be 0 to 1");
            return null;
        }
        for (int n: number) {
            if ((n > 15) | (n < 0)) {
                Log.d(TAG, "Input should be 0 to f (0 to 15) array.");
                return null;
            }
        }
        return Helper.cutArray(getHLArray(number), sensi);
    }

    /**
     * Elements are not range-checked here, and any value other than 1 is encoded as a 0 bit.
     */
    public static int[] getHLArrayForOldFirmwareVersion(int[] number, float sensi) {
        if ((1 < sensi) | (sensi < 0)) {
            Log.d(TAG, "Sensibility should be 0 to 1");
            return null;
        }
        return Helper.cutArray(getHLArrayForOldFirmwareVersion(number), sensi);
    }

    private static int[] getHLArrayForOldFirmwareVersion(int[] number) {
        ArrayList<Integer> list=new ArrayList<>();
        for (int aCase = 0; aCase < number.length; aCase ++) {
            if (number[aCase] == 1) {
                list.add(-1);
                list.add(1);
            } else {
                list.add(1);
                list.add(-1);
            }
            // After every 8 bits (except the last) repeat the previous level
            if (aCase != (number.length - 1) & aCase % 8 == 7) {
                // For 9 elements this gives 8*2 + 1 + 2 = 19 levels; for exactly 8 elements no
                // extra level is added, because index 7 is the last.
                list.add(list.get(list.size() - 1));
            }
        }
        return Helper.convertArrayListToIntArray(list);
    }

    private static int[] getHLArray(int[] data) {
        ArrayList<Integer> list=new ArrayList<>();
        for(int d : data) {
            // Encode each nibble MSB first: 1 -> low/high, 0 -> high/low
            for(int k=3; k>=0;k--) {
                int b = (int) Math.pow(2, k);
                // b is 8, 4, 2 or 1, so the byte casts leave both sides unchanged and the test is
                // whether bit k of d is set.
                if((byte) b == (byte) (d & b)) {
                    list.add(-1);
                    list.add(1);
                } else {
                    list.add(1);
                    list.add(-1);
                }
            }
        }
        // Each input value yields exactly 8 levels, so {5, 15} becomes a 16-element array.
        int [] returnData = new int[list.size()];
        for(int x = 0; x < returnData.length; x++) {
            returnData[x] = list.get(x);
        }
        return returnData;
    }

}
