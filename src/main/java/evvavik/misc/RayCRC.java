/*
 * Builds a framed byte command and its one-byte checksum from a header and a payload given as ints
 * or bytes. Each constructor first computes the checksum over the payload alone, then lays out the
 * frame around it. getCmd returns the last frame built and logs it as hex.
 */
package evvavik.misc;

import android.util.Log;

import evvavik.com.nfc.Helper;

public class RayCRC {
    private byte cmd[];
    private byte result;

    public RayCRC(byte header, int[] data) {
        Log.d("RayCRC", "RayCRC:" + Helper.getIntArrStr(data));
        setResult(data);
        setCmd(header, data, getResult());
    }

    public RayCRC(byte header, byte[] data) {
        setResult(data);
        setCmd(header, data, getResult());
    }

    public byte getResult() {
        return result;
    }

    public void setResult(int[] data) {
        //CRC == two's complement of the low byte of SUM(DATA)
        int checksum = 0;
        for (int i = 0; i < data.length; i++) {
            // Only the low 8 bits of each int count, so 0x1FF adds the same as 0xFF.
            checksum += (data[i]&0xFF);
        }
        // Example: payload {0x01, 0x02} sums to 3, so the result is 253 (0xFD) and the sum plus
        // the checksum is 0 modulo 256. A sum whose low byte is 0 gives 0, not 256, because of the
        // final mask.
        result = (byte) ((256 - (checksum&0xFF))&0xFF);
    }
    public void setResult(byte[] data) {
        //CRC == two's complement of the low byte of SUM(DATA)
        int checksum = 0;
        for (int i = 0; i < data.length; i++) {
            checksum += (data[i]&0xFF);
        }
        result = (byte) ((256 - (checksum&0xFF))&0xFF);
    }
    public byte[] getCmd() {
        Log.i("CurryCmd ", "getCmd: "+ Helper.getHexStr(cmd));
        return cmd;
    }

    public void setCmd(byte header, int[] data, byte result) {
        //cmd = header + len + 0x00 0x00 + data + crc + \r\n

        cmd = new byte[data.length + 7];
        cmd[0] = header;
        // The length byte counts the payload plus three. The frame is seven bytes longer than the
        // payload: header, length, two zero bytes, payload, checksum, then CR and LF.
        cmd[1] = (byte) (data.length + 3);

        cmd[data.length + 4] = result;
        cmd[data.length + 5] = 0x0D;
        cmd[data.length + 6] = 0x0A;
        cmd[2] = 0x00;
        cmd[3] = 0x00;
        // The int payload is narrowed to bytes first, keeping each value's low 8 bits.
        System.arraycopy(Int2ByteARRAY(data), 0, cmd, 4, data.length);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cmd.length; i++) {
            builder.append(String.format("%2X ", cmd[i]));
        }
        Log.i("BLE UART ", builder.toString());
    }

    public void setCmd(byte header, byte[] data, byte result) {
        // This frame is five bytes longer than the payload and ends with the checksum, with no CR
        // LF. Its length byte is the payload length plus one.
        cmd = new byte[data.length + 5];
        cmd[0] = header;//header
        cmd[1] = (byte) (data.length + 1);//len
        cmd[data.length + 4] = result; //result
        cmd[2] = 0x00;
        cmd[3] = 0x00;
        System.arraycopy(data, 0, cmd, 4, data.length);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cmd.length; i++) {
            builder.append(String.format("%2X ", cmd[i]));
        }
        Log.i("BLE UART ", builder.toString());
    }

    private byte[] Int2ByteARRAY(int[] intData) {
        byte[] byteData = new byte[intData.length];
        for (int i = 0; i < intData.length; i++) {
            byteData[i] = (byte) (intData[i] & 0xFF);
        }
        return byteData;
    }
}
