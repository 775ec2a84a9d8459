/*
 * Sends two UPDATE BINARY APDUs over IsoDep on one connection, 50 ms apart. The first writes the
 * UTF-8 bytes of "KI-8290" at offset 0x002F and the second writes the single byte 0x99 at offset
 * 0x0064. Responses are only logged, and any exception is logged and swallowed, which can leave
 * the connection open.
 */
package evvavik.com.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.SystemClock;
import android.util.Log;

import java.nio.charset.StandardCharsets;

public class IsoDepWrite {
  private Tag tag;
  public IsoDepWrite(Tag tag){
    this.tag = tag;
  }

  public void write(){
    try{
      IsoDep isoDep = IsoDep.get(tag);
      byte[] PID = "KI-8290".getBytes(StandardCharsets.UTF_8);
      Log.d("initArr", "PID: "+ Helper.getHexStr(PID));
      // The header is CLA 00, INS D6 and offset 0x002F in P1 and P2, followed by Lc. Lc is 7
      // because each of the seven ASCII characters is one UTF-8 byte.
      byte[]  sendSetDevice={(byte)0x00,(byte)0xD6, (byte)0x00, (byte)0x2F, (byte)PID.length};
      byte[] copyArr = new byte[sendSetDevice.length + PID.length];
      System.arraycopy(sendSetDevice, 0, copyArr, 0, sendSetDevice.length);
      System.arraycopy(PID, 0, copyArr, sendSetDevice.length, PID.length);
      Log.d("initArr","copyArr: "+Helper.getHexStr(copyArr));
      isoDep.connect();
      byte[]  result=isoDep.transceive(copyArr);
      Log.d("initArr","result: "+Helper.getHexStr(result));
      Log.d("initArr","------------------------------------------");

      byte[] arr1_1={(byte)0x99};
      // Five header bytes plus one data byte make the six-byte command.
      byte[] copyArr2 = new byte[5 + 1];
      byte[] sendSetDevice2={(byte)0x00,(byte)0xD6, (byte)0x00, (byte)0x64, (byte)arr1_1.length};

      SystemClock.sleep(50);
      System.arraycopy(sendSetDevice2, 0, copyArr2, 0, sendSetDevice2.length);
      System.arraycopy(arr1_1, 0, copyArr2, sendSetDevice2.length, arr1_1.length);

      byte[]  result2=isoDep.transceive(copyArr2);
      Log.d("initArr","result2: "+Helper.getHexStr(result2));
      Log.d("initArr","------------------------------------------");
      isoDep.close();
    } catch (Exception e) {
      Log.d("initArr", "Exception: " + e);

    }
  }
}
