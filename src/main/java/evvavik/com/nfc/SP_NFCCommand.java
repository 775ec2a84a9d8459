/*
 * Reads and writes 4-byte blocks on an NFC tag through ISO-DEP, with command 0x57 for reads and
 * 0x56 for writes, using a 2-byte byte address. WriteBlock and ReadBlock convert a block number to
 * that address and split longer data into single-block commands. Each single-block command
 * reconnects first, and its result is reduced to a status byte. A leading 0x00 means success;
 * 0xFF, 0x0A or 0xAE mark a failed write, block read or multi-block read.
 */
package evvavik.com.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

public class SP_NFCCommand {
    private static final byte SW1_OK = (byte)0x90;
    private static final byte SW2_OK = (byte)0x00;
    public static boolean WriteBlock(int block, byte[] data, Tag tag)
    {
        // Block numbers are converted to byte addresses at 4 bytes per block. For example, block
        // 70 becomes 280, giving the address bytes 1 and 24.
        block*=4;
        byte[] addr = new byte[2];
        addr[0] = (byte)(block/256);
        addr[1] = (byte)(block%256);

        byte[] reply = SendWriteMultipleBlockCommand(tag, addr, data);

        // Success is a leading 0x00 status, which the write helpers set only when every chunk was
        // accepted.
        if (reply[0]==(byte)0x00) {
            return true;
        } else {
            return false;
        }
    }

    public static byte[] SendWriteSingleBlockCommand(Tag tag, byte[] address, byte[] writeData)
    {
        byte[] reply = {(byte)0xFF};
        byte[] command={(byte)0x56, (byte)4, address[0], address[1], writeData[0], writeData[1], writeData[2], writeData[3]};
        boolean success=false;
        // The counter starts at 1 and reaching 2 ends the loop, so an exception allows a single
        // attempt. It then returns the initial 0xFF reply.
        int commandRetryCount=1;
        IsoDep isoDep;
        while(!success)
        {
            try  {
                isoDep=IsoDep.get(tag);
                isoDep.close();
                isoDep.connect();
                byte[] response = isoDep.transceive(command);
                if(response == null || response.length < 2)
                    throw new IOException("Incomplete tag response");
                reply = response;
                // The status word sits in the last two reply bytes. Only SW1 equal to 0x90 is
                // treated as success, and the reply's first byte is then overwritten with 0x00.
                if(reply[reply.length-2]==SW1_OK)
                {
                    success=true;
                    reply[0] = (byte)0x00;
                }
                else
                {
                    success=true;
                    reply = new byte[]{(byte)0xFF};
                }
            }
            catch(Exception e){
                commandRetryCount++;
                if(commandRetryCount==2)
                    success=true;
            }
        }
        return reply;
    }
    public static byte[] SendWriteMultipleBlockCommand(Tag tag, byte[] address, byte[] writeData)
    {
        byte[] reply = {(byte)0x01};
        long retryCount=0;
        // Data is padded up to the next multiple of 4 with 0xFF bytes. For example, 6 bytes become
        // 8, ending 0xFF 0xFF.
        int padding=writeData.length;

        while(padding%4!=0)
        {
            padding++;
        }

        byte[] newWriteData = new byte[padding];

        for(int i=0; i<padding; i++)
        {
            if(i<writeData.length)
            {
                newWriteData[i] = writeData[i];
            }
            else
            {
                newWriteData[i] = (byte)0xFF;
            }
        }

        for(int i=0; i<padding; i+=4)
        {
            // Each chunk's address is the start address plus the chunk's byte offset. For example,
            // starting at 280, the second chunk goes to 284.
            int offset = (((address[0]&0xFF)<<8)|(address[1]&0xFF))+i;
            byte byte0 = (byte)(offset/256);
            // The current offset is split back into high and low address bytes, so a carry from
            // the low byte moves into the high byte.
            byte byte1 = (byte)(offset%256);

            reply[0] = (byte)0x01;
            retryCount = 0;
            // Each block gets up to three write attempts while the status is not 0x00. Writing stops
            // at the first block that still fails.
            while(reply[0]!=(byte)0x00 && retryCount<=2)
            {
                reply = SendWriteSingleBlockCommand(tag, new byte[] {byte0,byte1}, new byte[] {newWriteData[i],newWriteData[i+1],newWriteData[i+2],newWriteData[i+3]});
                retryCount++;
            }

            if(reply[0]!=(byte)0x00){
                break;
            }

        }
        return reply;
    }
    public static byte[] ReadBlock(int block, int size, Tag tag)
    {
        block*=4;
        byte[] addr = new byte[2];
        addr[0] = (byte)(block/256);
        addr[1] = (byte)(block%256);

        byte[] data = SP_NFCCommand.SendReadMultipleBlockCommandCustom(tag, addr, (byte)size);

        //data[0] is used to show status of read, 0x00 is okay
        return data;
    }
    public static byte[] SendReadSingleBlockCommand(Tag tag, byte[] address)
    {
        // 0x0A is returned when the read fails or the reply is not the expected six bytes.
        byte[] output={(byte)0x0A};
        byte[] fourBytes,command={(byte)0x57, (byte)4, address[0], address[1]};
        boolean success=false;
        int commandRetryCount=1;
        IsoDep isoDep;
        while(!success)
        {
            try  {
                isoDep=IsoDep.get(tag);
                isoDep.close();
                isoDep.connect();
                byte[] response = isoDep.transceive(command);
                if(response == null || response.length < 2)
                    throw new IOException("Incomplete tag response");
                output = response;
                if(output[output.length-2]==SW1_OK)
                {
                    // A good reply holds 4 data bytes plus the 2 status bytes. These become a
                    // 5-byte result with a 0x00 status byte first.
                    if(output.length==6)
                    {
                        success=true;
                        fourBytes = new byte[5];
                        fourBytes[0]=(byte)0x00;
                        System.arraycopy(output, 0, fourBytes, 1, 4);
                        output = new byte[5];
                        System.arraycopy(fourBytes, 0, output, 0, 5);
                    }
                    else
                    {
                        commandRetryCount++;
                        if(commandRetryCount==2){
                            success=true;
                            output = new byte[]{(byte)0x0A};
                        }
                    }
                }
                else
                {
                    success=true;
                    output = new byte[]{(byte)0x0A};
                }
            }
            catch(Exception e){
                commandRetryCount++;
                if(commandRetryCount==2){
                    success=true;
                }
            }
        }
        return output;
    }
    public static byte[] SendReadMultipleBlockCommandCustom(Tag tag, byte[] address, byte numberOfBlocks)
    {
        byte[] output;
        byte byte0, byte1;
        boolean hasReadSuccessfully=true;
        // The result has one status byte followed by 4 bytes per block. For example, 3 blocks give
        // a 13-byte array.
        int byteSize=(numberOfBlocks*4);
        byte[] data = new byte[byteSize+1];
        int indexForData=0;
        long retryCount=0;

        for(int i=0; i<=byteSize-4; i+=4)
        {
            int offset = (((address[0]&0xFF)<<8)|(address[1]&0xFF))+i;
            byte0 = (byte)(offset/256);
            byte1 = (byte)(offset%256);
            retryCount=0;
            output=null;

            // A block is read again only while its status is 0x01, and at most three times.
            while((output==null || (output[0]==(byte)0x01 && retryCount<=2)))
            {
                output = SendReadSingleBlockCommand(tag, new byte[] {byte0,byte1});
                retryCount++;
            }

            if (output[0]!=(byte)0x00)
            {
                hasReadSuccessfully=false;
            }

            // The first block also copies its status byte into data[0]. Later blocks fill only
            // their 4 data slots, and any failed block is filled with 0xFF.
            if(i==0)
            {
                for (int x = 0; x<=4; x++)
                {
                    if(output[0]==(byte)0x00)
                    {
                        data[x]=output[x];
                    }
                    else
                    {
                        data[x]=(byte)0xFF;
                    }
                }
            }
            else
            {
                for (int x = 1; x<=4; x++)
                {
                    if(output[0]==(byte)0x00)
                    {
                        data[indexForData+x]=output[x];
                    }
                    else
                    {
                        data[indexForData+x]=(byte)0xFF;
                    }
                }
            }
            indexForData+=4;
        }

        // Any failed block replaces the overall status with 0xAE, even if the first block
        // succeeded.
        if(!hasReadSuccessfully)
        {
            data[0]=(byte)0xAE;
        }

        return data;
    }
    /**
     * Sends one raw byte after reconnecting and returns the tag's reply unchanged. Any exception
     * yields null.
     */
    public static byte[] SendCommandSingleByte(Tag tag, byte input) {
        byte[] command = {input};
        IsoDep isoDep;

        try  {
            isoDep=IsoDep.get(tag);
            isoDep.close();
            isoDep.connect();
            return isoDep.transceive(command);
        }
        catch(Exception e){
        }
        return null;
    }
}
