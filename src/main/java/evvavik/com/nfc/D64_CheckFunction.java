/*
 * Confirms a stored payload by reading the tag again and comparing four bytes at a fixed index.
 * Each successful read replaces the stored payload, so the next round compares against the latest
 * read. At most three rounds run, 300 ms apart, and a match ends the loop at once. The method
 * returns true only after a match, and only if byte 0 of the stored payload has both bits of 0x30
 * set.
 */
package evvavik.com.nfc;

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.SystemClock;
import android.util.Log;

public class D64_CheckFunction {
    private Tag tag;
    private int index;
    private byte[] payload;

    public D64_CheckFunction(Tag tag , byte[] payload , int index){
        this.tag = tag;
        this.index = index;
        setPayload(payload);

    }

    public boolean equals(){
        Log.d("D64_CheckFunction", "start");
        Log.d("D64_CheckFunction", "----------------------------------------------");

        byte buf1[],buf2[],copy_nfc_data2 [];
        byte[]  nfcData1,nfcData2;
        NdefMessage ndefMessage;
        boolean isOk = false;
        //回傳的結果

        int i=1;
        while (true) {
            nfcData1 = getPayload();
            Log.d("D64_CheckFunction","nfcData1:"+ Helper.getHexStr(nfcData1));
            buf1 = new byte[4];
            buf2 = new byte[4];
            // The index must leave four bytes within the stored payload, or arraycopy throws.
            System.arraycopy(nfcData1, index, buf1, 0, 4);
            Ndef ndef = Ndef.get(tag);
            copy_nfc_data2 = null;
            if(ndef != null) {
                try {
                    ndef.connect();
                    ndefMessage = ndef.getNdefMessage();
                    if (ndefMessage != null) {
                        copy_nfc_data2 = ndefMessage.getRecords()[0].getPayload();
                    }
                    ndef.close();
                }catch(Exception e){
                    Log.d("D64_CheckFunction","Exception: "+e);
                }
            }
            if (copy_nfc_data2 != null) {

                // The first three bytes of the record payload are dropped, so the index in
                // nfcData2 counts from the record's fourth byte.
                int len = copy_nfc_data2.length - 3;
                nfcData2 = new byte[len];
                System.arraycopy(copy_nfc_data2, 3, nfcData2, 0, len);

                System.arraycopy(nfcData2, index, buf2, 0, 4);

                // Storing this read makes it the reference for the next round and for the final
                // bit test.
                setPayload(nfcData2);
                Log.d("D64_CheckFunction", "result  :"+ Helper.getHexStr(nfcData2));
                Log.d("D64_CheckFunction0923", "buf1  :"+ Helper.getHexStr(buf1));
                Log.d("D64_CheckFunction0923", "buf2  :"+ Helper.getHexStr(buf2));
                if ((buf1[0] == buf2[0]) && (buf1[1] == buf2[1]) && (buf1[2] == buf2[2]) && (buf1[3] == buf2[3])) {
                    int result = (buf1[0] & 0x30);
                    Log.d("D64_CheckFunction", "result:"+result);
                    isOk = true;
                    // matching read, stop retrying
                    i = 3;
                }
            }
            // i starts at 1 and goes up once per round, so rounds 1, 2 and 3 each read once. A
            // match sets i to 3 so the loop ends now.
            if (i>=3){
                Log.d("D64_CheckFunction", "isOk:"+isOk);
                // If no read ever succeeded, the bit test is made on the payload given to the
                // constructor.
                return  (getPayload()[0] & 0x30) == 0x30 ?isOk : false;
            }
            i=i+1;

            SystemClock.sleep(300);
            Log.d("D64_CheckFunction", "----------------------------------------------"+i);
        }
    }







    private void setPayload(byte[] payload){
        this.payload = payload;
    }
    public byte[] getPayload(){
        return this.payload;
    }


}
