/*
 * Reads and writes bytes of device memory over BLE, using 4-byte headers of opcode, length,
 * address high byte and address low byte, and also sends a power on/off command. Each command uses
 * shared ProductRef state in the same way: clear bleCmdFinished, send with
 * MyTask.Companion.bleWrite, poll until the flag is set, stillReading goes false or a timeout
 * passes, then inspect bleRecData. Write, readNew and LongRead require the reply's first byte to
 * echo the opcode (3 for write, 2 for read). Because the flag and buffer are static, commands must
 * not overlap, and every call blocks its thread. writeRetry aligns writes through readNew before
 * the chunked Write, and readLong splits long reads into readNew calls.
 */
package evvavik.com.bluetooth;

import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import evvavik.com.background.MyTask;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;

public class I2CCmd
{
    private static final String TAG = "I2CCmd";

    /**
     * Payload bytes per write packet; with the 4 header bytes a full packet is 8 bytes.
     */
    private static final int MAX_WRITE_LENGTH = 4;
    /**
     * Largest block readLong asks readNew for in one request.
     */
    private static final int MAX_READ_LENGTH = 4;
    private static final int RETRY_COUNT = 3;
    /**
     * Milliseconds writeRetry sleeps after each failed attempt, the last one included.
     */
    private static final int RETRY_TIME = 100;


    /**
     * Example: at an even address the two bytes there are read, the first is replaced by data and
     * both are written back; at an odd address the byte before is read and kept instead.
     */
    public static boolean writeRetry(int address, byte data)
    {
        return writeRetry(address, new byte[]{data});
    }

    /**
     * Widens the write to start on an even address and cover an even number of bytes, filling the
     * added slots with what the device already holds so they are rewritten unchanged. Returns
     * false if a needed read fails, otherwise the result of the last Write attempt.
     */
    public static boolean writeRetry(int address, byte[] data)
    {
        // if address is odd number, append one byte before
        int firstBytes = (address%2);

        // length should be even
        int lastByte = ((data.length+firstBytes)%2);
        // Example: address 0x07D1 with 2 data bytes gives firstBytes 1 and lastByte (2+1)%2 = 1,
        // so 4 bytes go out from 0x07D0, with the device's own bytes at 0x07D0 and 0x07D3 around
        // the new data.
        int WRITE_LENGTH = lastByte + firstBytes + data.length;

        byte[] dataNew = new byte[WRITE_LENGTH];

        // append first 1 byte, but read 2 bytes (eg 07D1 append 07D0, read 07D0, 07D1)
        if(firstBytes == 1)
        {
            // Two bytes are read to keep the request even; only dataNew[0] survives, since the
            // data copy below overwrites index 1.
            byte[] dataRead = readNew(address - firstBytes, 2);
            if(dataRead != null && dataRead.length == 2)
                System.arraycopy(dataRead,0,dataNew,0,dataRead.length); // put first byte to dataNew first
            else
            {
                return false;
            }
        }

        // append last 1 byte, but read 2 bytes (eg 06CE append 06CF, read 06CE 06CF)
        if(lastByte == 1)
        {
            // In both cases address+data.length-1 is the device address of slot dataNew.length-2,
            // so the pair lands in place; its first byte is then overwritten by the last data
            // byte.
            byte[] dataRead = readNew(address + data.length - 1, 2);
            if(dataRead != null && dataRead.length == 2)
                System.arraycopy(dataRead,0,dataNew,dataNew.length-2,dataRead.length);
            else
            {
                return false;
            }
        }

        // copy data to the format array
        System.arraycopy(data,0,dataNew,0+firstBytes,data.length);

        boolean result = false;
        for (int i = 0; i < RETRY_COUNT; i++)
        {
            // Write stops at the first failing chunk, so each retry resends the whole buffer from
            // the start.
            result =  Write(null, address - firstBytes, dataNew);
            if(result)
                break;

            SystemClock.sleep(RETRY_TIME);
        }
        return result;
    }

    /**
     * Sends data as consecutive write packets with opcode 3, waiting for each reply before the
     * next. Example: 10 bytes give sectionCount 2 and rest 2, so packets of 8, 8 and 6 bytes at
     * address, address+4 and address+8. Returns false on the first timeout or bad reply; empty
     * data sends nothing and returns true.
     */
    @Deprecated
    public static boolean Write(Messenger service, int address, byte[] data)
    {
        Log.i(TAG,"WriteSTEPPROM ====");


        int command = 3;
        byte[] transfer;
        byte addr_hi;
        byte addr_lo;
        byte[] cmd_data = {(byte)command, (byte)0, (byte)0, (byte)0};
        int sectionCount = data.length/MAX_WRITE_LENGTH;
        int rest = data.length%MAX_WRITE_LENGTH;
        long diffTime = 0;

        Log.i(TAG, "Address " + address);
        Log.i(TAG, "sectionCount " + sectionCount + " remainder " + rest);
        Log.i(TAG, "Data " + Helper.ConvertHexByteArrayToString(data));

        for(int i=0 ; i<sectionCount+(rest>0?1:0) ; i++)
        {
            ProductRef.bleCmdFinished = false;

            int idx = i* MAX_WRITE_LENGTH;
            int curAddress = address + idx;
            addr_hi = (byte)((curAddress>>8) & 0xff);
            addr_lo = (byte)(curAddress & 0xff);

            if(i<sectionCount)
            {
                transfer = new byte[MAX_WRITE_LENGTH*2];
                cmd_data[1] = MAX_WRITE_LENGTH;
            }
            else // remainder section
            {
                transfer = new byte[MAX_WRITE_LENGTH+rest];
                cmd_data[1] = (byte)rest;
            }

            cmd_data[2] = addr_hi;
            cmd_data[3] = addr_lo;

            System.arraycopy(cmd_data, 0, transfer, 0, cmd_data.length);
            System.arraycopy(data, idx, transfer, cmd_data.length, transfer.length - cmd_data.length);

            try
            {
                Log.i(TAG, "transfer " + Helper.getHexStr(transfer));
                // An exception from the send is only printed; the method still waits for a reply
                // as usual.
                MyTask.Companion.bleWrite(EvvaVikActivity.activity, transfer);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            long startTime = System.currentTimeMillis();
            long outTime = startTime + 2000; // wait for 2 seconds

            // stop waiting once reading has been stopped
            while (!ProductRef.bleCmdFinished && ProductRef.stillReading)
            {
                // The 2-second budget restarts per packet. If stillReading goes false the loop
                // ends early and the check below decides on whatever bleRecData then holds.
                if (System.currentTimeMillis() > outTime)
                {
                    ProductRef.bleRecData = null;
                    Log.w(TAG, "Write timeout ");
                    return false;
                }

                SystemClock.sleep(1);
            }

            // diffTime works out to the time since the packet was sent, because outTime is
            // startTime plus 2000.
            if ((ProductRef.bleRecData == null) || (ProductRef.bleRecData[0] != 3)) {
                diffTime = (System.currentTimeMillis() - outTime) + 2000;
                Log.w(TAG, "Write data fail, time " + diffTime);

                if(ProductRef.bleRecData != null)
                {
                    Log.w(TAG, "transfer " + Helper.ConvertHexByteArrayToString(transfer));
                    Log.w(TAG, "ProductRef.bleRecData " + Helper.ConvertHexByteArrayToString(ProductRef.bleRecData));
                }
                return false;
            }
            SystemClock.sleep(200);

        }

        return true;
    }

    /**
     * Same chunked write as the two-argument form, except that when skipSecondChunk is true the
     * second chunk (index 1) is skipped and its addresses are left untouched on the device.
     */
    public static boolean Write(int address, byte[] data, boolean skipSecondChunk)
    {

        Log.d("InitFormat","getData 2070:" + Helper.getHexStr(data));
        Log.i(TAG,"WriteSTEPPROM ====");


        int command = 3;
        byte[] transfer;
        byte addr_hi;
        byte addr_lo;
        byte[] cmd_data = {(byte)command, (byte)0, (byte)0, (byte)0};
        int sectionCount = data.length/MAX_WRITE_LENGTH;
        int rest = data.length%MAX_WRITE_LENGTH;
        long diffTime = 0;

        Log.i(TAG, "Address " + address);
        Log.i(TAG, "sectionCount " + sectionCount + " remainder " + rest);
        Log.i(TAG, "Data " + Helper.ConvertHexByteArrayToString(data));

        for(int i=0 ; i<sectionCount+(rest>0?1:0) ; i++)
        {
            // Index 1 is the second chunk even when it is the remainder chunk: with 6 bytes only
            // data[0..3] are sent. Later chunks keep their addresses, since idx still comes from
            // i.
            if(skipSecondChunk)
            {
                if(i==1)
                {
                    continue;
                }
            }

            ProductRef.bleCmdFinished = false;

            int idx = i* MAX_WRITE_LENGTH;
            int curAddress = address + idx;
            addr_hi = (byte)((curAddress>>8) & 0xff);
            addr_lo = (byte)(curAddress & 0xff);

            if(i<sectionCount)
            {
                transfer = new byte[MAX_WRITE_LENGTH*2];
                cmd_data[1] = MAX_WRITE_LENGTH;
            }
            else // remainder section
            {
                transfer = new byte[MAX_WRITE_LENGTH+rest];
                cmd_data[1] = (byte)rest;
            }

            cmd_data[2] = addr_hi;
            cmd_data[3] = addr_lo;

            System.arraycopy(cmd_data, 0, transfer, 0, cmd_data.length);
            System.arraycopy(data, idx, transfer, cmd_data.length, transfer.length - cmd_data.length);

            try
            {
                Log.i(TAG, "transfer " + Helper.getHexStr(transfer));
                Log.i("InitFormat", "transfer: " + Helper.getHexStr(transfer));
                MyTask.Companion.bleWrite(EvvaVikActivity.activity, transfer);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            long startTime = System.currentTimeMillis();
            long outTime = startTime + 2000; // wait for 2 seconds

            // stop waiting once reading has been stopped
            while (!ProductRef.bleCmdFinished && ProductRef.stillReading)
            {
                if (System.currentTimeMillis() > outTime)
                {
                    ProductRef.bleRecData = null;
                    Log.w(TAG, "Write timeout ");
                    return false;
                }

                SystemClock.sleep(1);
            }

            if ((ProductRef.bleRecData == null) || (ProductRef.bleRecData[0] != 3)) {
                diffTime = (System.currentTimeMillis() - outTime) + 2000;
                Log.w(TAG, "Write data fail, time " + diffTime);

                if(ProductRef.bleRecData != null)
                {
                    Log.w(TAG, "transfer " + Helper.ConvertHexByteArrayToString(transfer));
                    Log.w(TAG, "ProductRef.bleRecData " + Helper.ConvertHexByteArrayToString(ProductRef.bleRecData));
                }
                return false;
            }
            SystemClock.sleep(200);

        }

        return true;
    }

    /**
     * Reads length bytes by calling readNew for each block of up to MAX_READ_LENGTH bytes and
     * placing the blocks end to end. Example: addr 0x100 and length 10 give reads of 4 at 0x100, 4
     * at 0x104 and 2 at 0x108. Returns null as soon as a block fails, dropping blocks already
     * read; length 0 returns an empty array.
     */
    public static byte[] readLong(int addr, int length)
    {
        byte[] longData = new byte[length];
        int total = addr + length;
        int idx = 0;

        for (int i = addr; i < total; i += MAX_READ_LENGTH)
        {
            int len = Math.min(total - i, MAX_READ_LENGTH);
            byte[] tmp = readNew(i, len);

            if (tmp == null)
            {
                return null;
            }

            System.arraycopy(tmp, 0, longData, idx, len);
            idx += MAX_READ_LENGTH;
        }

        return longData;
    }

    /**
     * Sends one read packet and returns only the payload bytes. Makes up to five attempts, with no
     * pause between them and an 800 ms wait each; returns null if all fail.
     */
    public static byte[] readNew(int addr, int length)
    {
        Log.i(TAG, "readNew");

        // length is cast to a byte, so only its low 8 bits are sent.
        byte[] cmd = {0x02, (byte)length, (byte)((addr>>8) & 0xff), (byte)(addr & 0xff)};

        for (int i = 0; i < 5; i++)
        {
            byte[] data = null;
            try
            {
                // Both are cleared first so a reply left over from an earlier command cannot be
                // taken for this one.
                ProductRef.bleCmdFinished = false;
                ProductRef.bleRecData = null;

                MyTask.Companion.bleWrite(EvvaVikActivity.activity, cmd);

                long startTime = System.currentTimeMillis();
                long outTime = startTime + 800;

                while (!ProductRef.bleCmdFinished && ProductRef.stillReading)
                {
                    SystemClock.sleep(1);

                    if ((System.currentTimeMillis() > outTime) && ProductRef.stillReading)
                    {
                        // On timeout the buffer is dropped and this attempt fails.
                        ProductRef.bleRecData = null;
                        break;
                    }
                }

                if(ProductRef.bleRecData != null)
                    data = ProductRef.bleRecData.clone();

                // Needs the 0x02 echo plus at least length payload bytes; e.g. length 2 needs 3 or
                // more bytes and returns bytes 1 and 2.
                if (data != null && data[0] == 0x02 && data.length > length)
                {
                    byte[] tmp = new byte[length];
                    System.arraycopy(data, 1, tmp, 0, length);
                    return tmp;
                }

                long diffTime = (System.currentTimeMillis() - outTime) + 800;
                Log.w(TAG, "Read retry " + i + " time " + diffTime);
                Log.w(TAG, "ProductRef.bleRecData " + Helper.getHexStr(data));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }


        /**
         * Sends one read packet and returns the whole reply, opcode at index 0 included, without
         * checking the opcode. Tries at most seven times (i from 0 to 6), each with an 800 ms wait
         * that spins without sleeping; returns null if no usable reply came.
         */
        @Deprecated
        public static byte[] Read(Messenger service, int address, int length)
        {
            Log.i(TAG,"ReadSTEPPROM ====");

            System.out.println("=====================  addresss: " + address + "  length: "+length);

            int command = 2;
            byte[] rawDataOrign = null;
            byte addr_hi = (byte)(address/256);
            byte addr_lo = (byte)(address%256);
            long diffTime = 0;

            byte[] cmd_data = {(byte)command, (byte)length, addr_hi, addr_lo};

            boolean run = true;
            for (int i = 0; run && i <= 6; i++)
            {
                try
                {
                    Log.d("Curry_KP_6525","cmd: "+Helper.getHexStr(cmd_data));
                    ProductRef.bleCmdFinished = false;
                    MyTask.Companion.bleWrite(EvvaVikActivity.activity, cmd_data);

                    long startTime = System.currentTimeMillis();
                    long outTime = startTime + 800; // wait for 0.8 seconds

                    while (!ProductRef.bleCmdFinished && ProductRef.stillReading)
                    {
                        if ((System.currentTimeMillis() > outTime) && ProductRef.stillReading)
                        {
                            ProductRef.bleRecData = null;
                            break;
                        }
                    }

                    // A missing reply or one of exactly 3 bytes counts as a failure; a 3-byte
                    // reply is logged, then discarded after a 150 ms pause.
                    if ((ProductRef.bleRecData == null) || (ProductRef.bleRecData.length == 3))
                    {
                        diffTime = (System.currentTimeMillis() - outTime) + 800;
                        Log.w(TAG, "Read retry " + i + " time " + diffTime);

                        if(ProductRef.bleRecData != null)
                        {
                            Log.w(TAG, "ProductRef.bleRecData " + Helper.ConvertHexByteArrayToString(ProductRef.bleRecData));
                            SystemClock.sleep(150);
                            ProductRef.bleRecData = null;
                        }
                    }
                    else
                    {
                        // This is the shared buffer itself, not a copy.
                        rawDataOrign = ProductRef.bleRecData;
                        run = false;
                    }

                    if(i > 5)
                    {
                        break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            return rawDataOrign;
        }

        /**
         * Reads length bytes in requests of up to 8 bytes and returns them after a leading 0x02,
         * in the same layout as a read reply. There are no retries: the first timeout or reply not
         * starting with 2 returns null.
         */
        @Deprecated
        public static byte[] LongRead(int address, int length)
        {
            Log.v(TAG,"LongReadSTEPPROM ====");

            byte addr_hi = (byte)(address/256);
            byte addr_lo = (byte)(address%256);
            long diffTime = 0;
            byte[] cmd_data = {(byte)0x02, (byte)length, addr_hi, addr_lo};
            // Index 0 holds the opcode, so payload byte k goes to index k+1.
            byte[] transferData = new byte[length+1];
            transferData[0] = 0x02;
            // Example: length 15 gives (15+3)/4 = 4 blocks, so an 8-byte then a 7-byte request.
            int sectionCount = (length+3)/4;

            Log.i(TAG, "Address " + address);
            Log.i(TAG, "Data size " + sectionCount + " block");

            // each request reads up to two 4-byte blocks
            for(int i=0 ; i<sectionCount ; i+=2)
            {
                ProductRef.bleCmdFinished = false;

                int idx = i * 4;
                int curAddress = address + idx;
                addr_hi = (byte)(curAddress/256);
                addr_lo = (byte)(curAddress%256);

                cmd_data[2] = addr_hi;
                cmd_data[3] = addr_lo;

                // With two or more 4-byte blocks left the request is capped at 8; otherwise it
                // takes what remains. Example: length 6 has two blocks, giving one 6-byte request.
                if((sectionCount-i)>1)
                    cmd_data[1] = (byte)Math.min(length - idx, 8);
                else
                    cmd_data[1] = (byte)(length - idx);

                try
                {
                    MyTask.Companion.bleWrite(EvvaVikActivity.activity, cmd_data);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                long startTime = System.currentTimeMillis();
                long outTime = startTime + 800; // wait for 0.8 seconds


                while (!ProductRef.bleCmdFinished && ProductRef.stillReading)
                {
                    if ((System.currentTimeMillis() > outTime) && ProductRef.stillReading)
                    {
                        Log.w(TAG, "LongRead timeout");
                        ProductRef.bleRecData = null;
                        return null;
                    }
                }

                if((ProductRef.bleRecData == null) || (ProductRef.bleRecData[0] != 2))
                {
                    diffTime = (System.currentTimeMillis() - outTime) + 800;
                    Log.w(TAG, "LongRead data fail, time " + diffTime);

                    if(ProductRef.bleRecData != null)
                        Log.w(TAG, "ProductRef.bleRecData " + Helper.ConvertHexByteArrayToString(ProductRef.bleRecData));

                    return null;
                }

                // Copies exactly the requested count from the reply's payload, then clears the
                // buffer so the next request starts empty.
                System.arraycopy(ProductRef.bleRecData, 1, transferData, idx+1, cmd_data[1]);
                ProductRef.bleRecData = null;

                SystemClock.sleep(50);
            }

            return transferData;
        }

        /**
         * Sends command 0x34 with one argument byte, 1 for on or 0xFF for off, then waits up to 2
         * seconds in a loop that spins without sleeping. Returns true once the flag is set or
         * stillReading drops, without reading the reply; false only on timeout.
         */
        public static boolean setPowerOn(boolean bool)
        {
            byte[] cmd_data_on = {0x34, (byte)1, (byte)1};
            byte[] cmd_data_off = {0x34, (byte)1, (byte)-1};

            ProductRef.bleCmdFinished = false;
            try
            {
                if(bool)
                {
                    MyTask.Companion.bleWrite(EvvaVikActivity.activity, cmd_data_on);
                }
                else
                {
                    MyTask.Companion.bleWrite(EvvaVikActivity.activity, cmd_data_off);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            long startTime = System.currentTimeMillis();
            long outTime = startTime + 2000;


            while (!ProductRef.bleCmdFinished && ProductRef.stillReading)
            {
                if ((System.currentTimeMillis() > outTime) && ProductRef.stillReading)
                {
                    ProductRef.bleRecData = null;
                    System.out.println("*****************timeOut  "+(System.currentTimeMillis() - outTime));
                    return false;
                }
            }
            return true;
        }

}
