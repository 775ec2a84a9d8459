/*
 * Decodes memory-pointer blocks read from a device into per-user record counts and
 * product-specific pointers. The BLE constructor joins two frames and the EPromInfo constructor
 * takes one, dropping the first byte of each frame. The device info decides the byte order and
 * whether a pointer is one byte or two. The class keeps the parsed bytes in data for later
 * per-user clearing, plus an untouched clone in originData.
 */
package evvavik.data.fromat;

import android.util.Log;

import evvavik.com.bluetooth.EPromInfoBLE;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.ou21010518.EPromInfo;

public class LastMemFormat {
    private static final String TAG = "LastMemFormat";
    /**
     * In the BLE constructor, data and buf are the same array, so clearing a user through one also
     * changes the other. originData is a separate clone and stays as parsed.
     */
    private byte data[];
    private byte buf[];
    private byte originData[];
    private int pointer4KD;
    private int pointer4KP;

    private boolean isValided = false;
    private int firstPointer;
    private int pointer, memorySize;

    public LastMemFormat(byte[] data1, byte[] data2, EPromInfoBLE eBle) {
        Log.v(TAG, "LastMemFormat data1 " + Helper.getHexStr(data1) +" data2 "+ Helper.getHexStr(data2));
        // If either frame is null, every pointer stays 0 and pointer4KpUser stays null.
        if (data1 != null && data2 != null)
        {
            isValided = true;
            // The combined array is 22 bytes longer than the payload, so the fixed indexes up to
            // 19 always exist. Short frames simply read zeros there.
            byte datatmp[] = new byte[data1.length+data2.length+20];
            // Each frame's first byte is skipped and the second payload follows the first
            // directly. Two 9-byte frames fill indexes 0–7 and 8–15.
            System.arraycopy(data1, 1, datatmp, 0, data1.length-1);
            System.arraycopy(data2, 1, datatmp, data1.length-1, data2.length-1);
            Log.i("robb","buf:"+ Helper.ConvertHexByteArrayToString(datatmp));
            this.setBuf(datatmp);
            // User n owns bytes 2(n-1) and 2n-1, so user 1 uses 0–1 and user 3 uses 4–5. A user
            // number of 0 would index -2 and throw.
            this.setPointer(datatmp[(eBle.getCurUser() - 1) * 2], datatmp[eBle.getCurUser() * 2 - 1], eBle);
            this.setData(datatmp);
            this.setOriginData(datatmp.clone());
            this.set4BBT(datatmp[0], datatmp[1]);
            this.setPointer4KP(datatmp[0], datatmp[1], eBle);
            this.setPointer4KD(datatmp[12], datatmp[13], eBle);
            this.setPointer4KI(datatmp[14], datatmp[15], eBle);
            this.setPointer4KG(datatmp[16], datatmp[17], eBle);
            this.setPointer4KS(getMemoryCount(datatmp[18], datatmp[19], eBle));
            this.setPointer4KD2070(datatmp[2]);
            // All six user counts are always read as 16-bit, whatever the memory size, with the
            // byte order taken from the device. Big-endian bytes 0x01, 0x2C give 300.
            pointer4KpUser = new int[6];
            pointer4KpUser[0] = getMemoryCount(datatmp[0], datatmp[1], eBle);
            pointer4KpUser[1] = getMemoryCount(datatmp[2], datatmp[3], eBle);
            pointer4KpUser[2] = getMemoryCount(datatmp[4], datatmp[5], eBle);
            pointer4KpUser[3] = getMemoryCount(datatmp[6], datatmp[7], eBle);
            pointer4KpUser[4] = getMemoryCount(datatmp[8], datatmp[9], eBle);
            pointer4KpUser[5] = getMemoryCount(datatmp[10], datatmp[11], eBle);
        }
        else
        {
            isValided = false;
        }
    }

    private int pointer4KpUser[];

    /**
     * This constructor never sets isValided, buf, pointer4KS, the 4BBT fields or pointer4KpUser.
     * The frame needs at least 19 bytes, since payload indexes up to 17 are read.
     */
    public LastMemFormat(byte[] data, EPromInfo e) {
        byte result[] = new byte[data.length - 1];
        System.arraycopy(data, 1, result, 0, data.length - 1);
        Log.d(TAG, "data:" + Helper.ConvertHexByteArrayToString(data));
        Log.d("Ki8271Format", "buf:" + Helper.ConvertHexByteArrayToString(result));
        Log.d("ST_Test", "buf:" + Helper.ConvertHexByteArrayToString(result));
        Log.d("ST_Test", "getCurUser:" + e.getCurUser());
        this.setPointer(result[(e.getCurUser() - 1) * 2], result[e.getCurUser() * 2 - 1], e);
        this.setData(result);
        this.setOriginData(result.clone());
        this.setPointer4KP(result[0], result[1], e);
        this.setPointer4KD(result[12], result[13], e);
        this.setPointer4KI(result[14], result[15], e);
        this.setPointer4KG(result[16], result[17], e);
        this.setPointer4KD2070(result[2]);
    }

    private void setPointer4KG(byte data1, byte data2, EPromInfoBLE eBle) {
        // This pointer ignores byte order and always treats the first byte as high. With max
        // memory 500, bytes 0x01, 0x02 give 258, but with max memory 250 they give 2.
        this.pointer4KG = eBle.getMax_memory() > 0xFA ? ((data1 & 0xFF) * 0x100 + (data2 & 0xFF)) : (data2 & 0xFF);
    }

    private void setPointer4KI(byte data1, byte data2, EPromInfoBLE eBle) {
        this.pointer4KI = eBle.getMax_memory() > 0xFA ? ((data1 & 0xFF) * 0x100 + (data2 & 0xFF)) : (data2 & 0xFF);
    }

    private void setPointer4KD(byte data1, byte data2, EPromInfoBLE eBle) {
        // The BLE version honours the byte-order flag, whereas the EPromInfo overload always reads
        // big-endian.
        if (eBle.isBigEndian())
            this.pointer4KD = eBle.getMax_memory() > 0xFA ? ((data1 & 0xFF) * 0x100 + (data2 & 0xFF)) : (data2 & 0xFF);
        else
            this.pointer4KD = eBle.getMax_memory() > 0xFA ? ((data2 & 0xFF) * 0x100 + (data1 & 0xFF)) : (data1 & 0xFF);

        System.out.println(data1 + " " + data2 + " pointer4KD " + pointer4KD);
    }

    private void setPointer4KP(byte data1, byte data2, EPromInfoBLE eBle) {
        if (eBle.isBigEndian())
            this.pointer4KP = eBle.getMax_memory() > 0xFA ? ((data1 & 0xFF) * 0x100 + (data2 & 0xFF)) : (data2 & 0xFF);
        else
            this.pointer4KP = eBle.getMax_memory() > 0xFA ? ((data2 & 0xFF) * 0x100 + (data1 & 0xFF)) : (data1 & 0xFF);
    }

    /**
     * The threshold here is 0xFF, and all 8 bits of the high byte are kept. The EPromInfo overload
     * instead masks bit 7 out.
     */
    private void setPointer(byte data1, byte data2, EPromInfoBLE eBle) {
        if (eBle.isBigEndian())
            pointer = eBle.getMax_memory() > 0xFF ? ((data1 & 0xFF) * 0x100 + (data2 & 0xFF)) : (data2 & 0xFF);
        else
            pointer = eBle.getMax_memory() > 0xFF ? ((data2 & 0xFF) * 0x100 + (data1 & 0xFF)) : (data1 & 0xFF);

        // KI-2880: bit 7 of the second byte set means the pointer is the whole memory
        if (ProductRef.deviceName.equals("KI-2880") && (data2 & 0x80) == 0x80)
            pointer = eBle.getMax_memory();
    }

    public void clearUserData(int curUser) {
        // Only the two pointer bytes in data are zeroed; the pointer fields and originData stay
        // unchanged.
        data[(curUser - 1) * 2] = 0;
        data[(curUser - 1) * 2 + 1] = 0;
    }

    public byte[] getclearUserData(int curUser) {
        byte[] result = new byte[4];
        int index = (curUser - 1) * 2;
        data[index] = 0;
        data[index + 1] = 0;

        // The result is the 4-byte block holding two users' pointers. For curUser 3, bytes 4–5 are
        // zeroed and bytes 4–7 returned, covering users 3 and 4.
        index = ((curUser - 1) / 2) * 4;
        System.arraycopy(data, index, result, 0, 4);

        return result;
    }

    public int getPointer() {
        return pointer;
    }

    /**
     * Bit 7 of the high byte is a memory-full flag, masked out of the pointer. With big-endian
     * order and max memory 500, bytes 0x81, 0x05 give pointer 261 and memorySize 500; without the
     * flag, memorySize equals the pointer.
     */
    public void setPointer(byte data1, byte data2, EPromInfo eProm) {

        Log.d("ST_Test", "setPointer: " + data1 + "  " + data2);
        Log.d("ST_Test", "isBigEndian: " + eProm.isBigEndian());
        Log.d("ST_Test", "memorySize: " + memorySize);

        if (eProm.isBigEndian()) {
            pointer = eProm.getMax_memory() > 0xFF ? ((data1 & 0x7F) * 0x100 + (data2 & 0xFF)) : (data2 & 0xFF);
            memorySize = (data1 & 0x80) == 0x80 ? eProm.getMax_memory() : pointer;
            // The raw high byte is kept, flag included, and sign-extended, so 0x81 becomes -127.
            setFirstPointer(data1);
        } else {
            pointer = eProm.getMax_memory() > 0xFF ? ((data2 & 0x7F) * 0x100 + (data1 & 0xFF)) : (data1 & 0xFF);
            memorySize = (data2 & 0x80) == 0x80 ? eProm.getMax_memory() : pointer;
            setFirstPointer(data2);
        }

        Log.d("ST_Test", "pointer: " + pointer);
        // Forcing the pointer to 1 happens after memorySize is computed, so memorySize keeps the
        // decoded value.
        switch (ProductRef.ndefName) {
            case "KD-1300":
            case "KD-1340":
            case "KD-1501":
            case "KD-1540":
            case "KD-2181":
                pointer = 1;
                break;
        }

        Log.i("robb","point:" + pointer);
    }

    /**
     * The byte is signed, so values 0x80–0xFF give a negative pointer.
     */
    public void setPointer(byte pointer) {
        this.pointer = pointer;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getOriginData() {
        return originData;
    }

    private void setOriginData(byte[] originData) {
        this.originData = originData;
    }

    public int getPointer4KP() {
        return pointer4KP;
    }

    /**
     * The index runs from 0 to 5, and the array exists only after a successful BLE parse.
     */
    public int getPointer4KpUser(int index) {
        return pointer4KpUser[index];
    }

    public void setPointer4KP(byte data1, byte data2, EPromInfo eProm) {
        if (eProm.isBigEndian())
            this.pointer4KP = eProm.getMax_memory() > 0xFA ? ((data1 & 0xFF) * 0x100 + (data2 & 0xFF)) : (data2 & 0xFF);
        else
            this.pointer4KP = eProm.getMax_memory() > 0xFA ? ((data2 & 0xFF) * 0x100 + (data1 & 0xFF)) : (data1 & 0xFF);
    }

    public int getPointer4KD() {
        return pointer4KD;
    }

    public void setPointer4KD(byte data1, byte data2, EPromInfo eProm) {

        System.out.println(data1 + "  " + data2);

        this.pointer4KD = eProm.getMax_memory() > 0xFA ? ((data1 & 0xFF) * 0x100 + (data2 & 0xFF)) : (data2 & 0xFF);
    }

    private int pointer4KI;

    public int getPointer4KI() {
        return pointer4KI;
    }

    public void setPointer4KI(byte data1, byte data2, EPromInfo eProm) {
        this.pointer4KI = eProm.getMax_memory() > 0xFA ? ((data1 & 0xFF) * 0x100 + (data2 & 0xFF)) : (data2 & 0xFF);
    }

    private int pointer4KG;

    public int getPointer4KG() {
        return pointer4KG;
    }

    public void setPointer4KG(byte data1, byte data2, EPromInfo eProm) {
        this.pointer4KG = eProm.getMax_memory() > 0xFA ? ((data1 & 0xFF) * 0x100 + (data2 & 0xFF)) : (data2 & 0xFF);
    }

    private int pointer4KI8186;

    private int lastMemory4BBT;
    private int current4BBT;

    public int getLastMemory4BBT() {
        return lastMemory4BBT;
    }

    public int getCurrent4BBT() {
        return current4BBT;
    }

    public void set4BBT(byte data1, byte data2) {
        current4BBT = Integer.valueOf(Helper.ConvertHexByteToString((data1)), 16);
        // The stored flag is either 0 or 128, never 1.
        lastMemory4BBT = (data2 & 0x80);                //bit 7 flag
    }

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean isValided) {
        this.isValided = isValided;
    }

    private int pointer4KD2070;

    public int getPointer4KD2070() {
        return pointer4KD2070;
    }

    public void setPointer4KD2070(byte data) {
        this.pointer4KD2070 = (data & 0xFF);
    }

    /**
     * The result is always two bytes wide regardless of max memory, so little-endian 0x2C, 0x01
     * gives 300.
     */
    private int getMemoryCount(byte datatmp1, byte datatmp2, EPromInfoBLE eBle) {
        if (eBle.isBigEndian())
            return (((datatmp1 & 0xFF) << 8) + (datatmp2 & 0xFF));
        else
            return (((datatmp2 & 0xFF) << 8) + (datatmp1 & 0xFF));
    }

    private int pointer4KS;

    public int getPointer4KS() {
        return pointer4KS;
    }

    public void setPointer4KS(int pointer4KS) {
        this.pointer4KS = pointer4KS;
    }


    public byte[] getBuf() {
        return buf;
    }

    public void setBuf(byte[] buf) {
        this.buf = buf;
    }

    /**
     * For BLE-parsed objects this also writes into data, because the two share one array.
     */
    public void setBuf(int index, byte buf) {
        this.buf[index] = buf;
    }

    public int getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(int memorySize) {
        this.memorySize = memorySize;
    }

    public int getFirstPointer() {
        return firstPointer;
    }

    public void setFirstPointer(int firstPointer) {
        this.firstPointer = firstPointer;
    }
}
