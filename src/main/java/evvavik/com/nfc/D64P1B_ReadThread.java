/*
 * Checks whether an NFC payload holds a valid reading and, if it does not or is not the last
 * buffer, reads the tag's NDEF message again until one passes. Byte 17 carries flag bits and the
 * low nibbles of bytes 18 to 20 carry three decimal digits. The constructor judges the payload it
 * is given and stores the result in isSuccess and isLastMemory. ReadPayload uses those fields to
 * decide whether to return that payload or start polling. getD64P1BTemp turns the digits into the
 * number that both checks compare against their ranges.
 */
package evvavik.com.nfc;

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.SystemClock;
import android.util.Log;

public class D64P1B_ReadThread {
    private byte[] payload = null;
    private Tag tag;
    private boolean isLastMemory,isSuccess;



    public D64P1B_ReadThread(byte[] payload, Tag tag){
        this.payload = payload;
        this.tag = tag;

        // Bit 0x4 of byte 17 marks the last buffer. Bit 0x2 selects which range applies, and bit
        // 0x1 changes how the value is built.
        boolean D64_4 = (byte)((payload[17] & 0x4)) == 0x4;
        boolean isC_F = (byte)((payload[17] & 0x2)) == 0x2;
        boolean D64_1 = (byte)((payload[17] & 0x1)) == 0x1;
        int result = getD64P1BTemp(payload);
        // With bit 0x2 set, the value must lie in [320, 439) and bit 0x1 must be clear. Otherwise
        // it must lie in [896, 1110). For example, flag 0x2 with digits 3, 6, 5 gives 365, which
        // is accepted.
        if(isC_F){
            isSuccess = (result >= 320 && result < 439);
            if(D64_1==true){
                isSuccess=false;
            }
        }else{
            isSuccess = (result >= 896 && result < 1110);
        }

        byte D64P1B_3 = (byte)(payload[18]&0xF);
        byte D64P1B_2 = (byte)(payload[19]&0xF);
        byte D64P1B_1 = (byte)(payload[20]&0xF);
        // A nibble above 9 is not a decimal digit, so the reading is rejected whatever its value.
        if((D64P1B_3 > 9) || (D64P1B_2 > 9) || (D64P1B_1 > 9) ){
            isSuccess=false;
        }
        isLastMemory = D64_4;
        Log.d("D64P1B", "scale:"+isC_F);
        Log.d("D64P1B", "isSuccess 1:"+isSuccess);
        Log.d("D64P1B", "isLastMemory 1:"+D64_4);
        Log.d("D64P1B", "getD64P1BTemp 1:"+getD64P1BTemp(payload));
        Log.d("D64P1B","D64P1B  pre : " + Helper.ConvertHexByteArrayToString(payload));
    }

    public byte[] ReadPayload(){
        int retry = 0 ;
        //只有一个buffer的数据可以读取且不满足规格则读下一个buffer
        if(isLastMemory && isSuccess){
            Log.d("D64P1B", "run1");
        }else{
            //不只一个buffer
            Log.d("D64P1B", "run2");
            // Each pass reads the tag again and reuses the same checks as the constructor. The
            // retry counter is tested before it is incremented, so at most seven reads run, 200 ms
            // apart, before payload becomes null.
            while(true){
                Ndef ndef = Ndef.get(tag);
                try {
                    ndef.connect();
                    NdefMessage ndefMessage = ndef.getNdefMessage();
                    // Only the first record is used, and its payload must have at least 21 bytes
                    // for indexes 17 to 20.
                    payload= ndefMessage.getRecords()[0].getPayload();

                    boolean isC_F = (byte)((payload[17] & 0x2)) == 0x2;
                    isLastMemory = (byte)((payload[17] & 0x4)) == 0x4;
                    boolean D64_1 = (byte)((payload[17] & 0x1)) == 0x1;
                    int result = getD64P1BTemp(payload);
                    if(isC_F){
                        isSuccess = (result >= 320 && result < 439);
                        if(D64_1==true){
                            isSuccess = false;
                        }
                    }else{
                        isSuccess = (result >= 896 && result < 1110);
                    }

                    byte D64P1B_3 = (byte)(payload[18]&0xF);
                    byte D64P1B_2 = (byte)(payload[19]&0xF);
                    byte D64P1B_1 = (byte)(payload[20]&0xF);
                    if((D64P1B_3 > 9) || (D64P1B_2 > 9) || (D64P1B_1 > 9) ){
                        isSuccess=false;
                    }

                    if(isSuccess && isLastMemory){
                        break;
                    }
                    Log.d("D64P1B", "isSuccess 2:"+isSuccess);
                    Log.d("D64P1B", "getD64P1BTemp 2:"+getD64P1BTemp(payload));
                    ndef.close();
                }catch (Exception e){
                    Log.d("D64P1B", "Exception:"+e);
                    // A failed read clears payload, but the loop still continues until the retry
                    // limit is reached.
                    payload = null;
                }
                if(retry > 5){
                    payload = null;
                    break;
                }
                retry = retry +1 ;
                SystemClock.sleep(200);
            }
        }
        Log.d("D64P1B","retry:"+retry);
        return payload;
    }

    /**
     * Builds the value as hundreds, tens and units from the three nibbles. Only when bit 0x2 is
     * clear and bit 0x1 is set is 1000 added. For example, flag 0x1 with digits 0, 2, 5 gives
     * 1025, which falls inside [896, 1110).
     */
    public int getD64P1BTemp(byte[] payload){
        byte mydata = (byte)((payload[17]) &0xF);
        boolean isC_F = (byte)((mydata) & 0x2) == 0x2;
        boolean D64_1 = (byte)((mydata) & 0x1) == 0x1;
        //算出溫度
        byte D64P1B_3 = (byte)(payload[18]&0xF);
        byte D64P1B_2 = (byte)(payload[19]&0xF);
        byte D64P1B_1 = (byte)(payload[20]&0xF);
        int temp;
        if(isC_F){
            temp = D64P1B_3 * 100 + D64P1B_2 * 10 + D64P1B_1;
        }else{
            temp =  (D64_1 == true) ?(1000 + D64P1B_3 * 100 + D64P1B_2 * 10 + D64P1B_1):
                    (D64P1B_3 * 100 + D64P1B_2 * 10 + D64P1B_1);
        }
        return temp;
    }

}
