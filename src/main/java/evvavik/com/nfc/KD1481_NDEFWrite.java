/*
 * Runs in the background to write the editing user's UID to the tag as an NDEF text record, using
 * a single UPDATE BINARY APDU over IsoDep. doInBackground always returns null and reports its
 * outcome through publishProgress ordinals of NFCV. onProgressUpdate maps those ordinals back to
 * toasts and dialog actions on the UI thread. The static isKD1481Format helper checks that the
 * first seven characters of a UID are ASCII letters or digits.
 */
package evvavik.com.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import evvavik.NFCV;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.pub.User;
import norveto.main.main.nfc.NfcATagFn;

public class KD1481_NDEFWrite extends AsyncTask<Void, Integer, SPW41004B> {

  EvvaVikActivity context;

  private User mEditingUser = null;

  private Tag tag;
  private Parcelable[] rawMsgs;


  public KD1481_NDEFWrite(EvvaVikActivity context, Tag tag) {
    this.context = context;
    this.tag = tag;
  }

  protected void onPreExecute() {
    Log.i("MyD64write", "onPreExecute ");
  }

  @Override
  protected SPW41004B doInBackground(Void... params) {

    byte uidBuffer[];
    byte uidData[];
    int uidLength;
    // The user is saved before the check. A missing user, or a null or empty last name or UID,
    // stops the write with RETRAY.
    if(ProductRef.editingUser != null) {
      mEditingUser = MyDialog.getEditingUser(ProductRef.editingUser);
      mEditingUser.save(context);
      Log.d("MyD64write","getLastName: "+mEditingUser.getLastName());
      Log.d("MyD64write","getUid: "+mEditingUser.getUid());
      if((mEditingUser.getLastName() == null) || (mEditingUser.getUid() == null) || (mEditingUser.getLastName().equals("")) || (mEditingUser.getUid().equals(""))){
        publishProgress(NFCV.RETRAY.ordinal());
        return null;
      }
    }else {
      Log.d("MyD64write","mEditingUser is null");
      publishProgress(NFCV.RETRAY.ordinal());
      return null;
    }

    try {
      // Template APDU: UPDATE BINARY header, NLEN, then a well-known text record with language
      // "en" and fixed content bytes; three length fields get the appended UID field length added.
      uidData = new byte[]{0x00, (byte) 0xD6, 0x00, 0x00, 0x10, 0x00, 0x0E, (byte) 0xD1, 0x01, 0x0A, 0x54, 0x02, 0x65, 0x6E, 0x74, 0x41,0x3B, 0x12, 0x34, 0x56, 0x03};
      IsoDep isoDep = IsoDep.get(tag);
      // A tag without IsoDep publishes no progress code, so the method simply returns null.
      if (isoDep != null) {
        uidBuffer = mEditingUser.getUid().getBytes();
        // The UID is cut to 12 bytes and padded with 0x20 spaces. For example, "AB12" becomes
        // those four bytes followed by eight spaces.
        uidLength = Math.min(uidBuffer.length, 0xC);
        byte[]  uidBuffer2= new byte[12];
        Arrays.fill(uidBuffer2, (byte) 0x20);
        System.arraycopy(uidBuffer, 0, uidBuffer2, 0, uidLength);
        byte[] copyUidBuffer = new byte[uidData.length+12];

        // Lc, NLEN and the payload length grow by the 12 appended bytes.
        uidData[4] +=uidBuffer2.length;
        uidData[6] +=uidBuffer2.length;
        uidData[9] +=uidBuffer2.length;
        // After the additions, Lc is 0x1C (28), NLEN is 0x1A (26) and the record payload length is
        // 0x16 (22). The finished APDU is 21 + 12 = 33 bytes, which is a 5-byte header plus 28
        // data bytes.
        System.arraycopy(uidData, 0, copyUidBuffer, 0, uidData.length);
        System.arraycopy(uidBuffer2, 0, copyUidBuffer, uidData.length, uidBuffer2.length);
        try{
          isoDep.connect();
          Log.d("initArr","writeData:"+Helper.getHexStr(copyUidBuffer));
          if(isoDep.isConnected()) {
            byte[] result = isoDep.transceive(copyUidBuffer);
            Log.d("initArr", "result: " + Helper.getHexStr(result));
            Log.d("initArr","------------------------------------------");
            // A null response, or a status word that NfcATagFn.isOk rejects, goes to the catch
            // block and reports NFC_WRITE_FAIL.
            if (result == null || !NfcATagFn.isOk(result)) {
              throw new Exception("Unexpected status word");
            }
          }
        } catch (Exception e) {
          Log.d("initArr", "Exception: " + e);
          publishProgress(NFCV.NFC_WRITE_FAIL.ordinal());
          return null;
        }
        isoDep.close();
        publishProgress(NFCV.NFC_WRITE_SUCCESS.ordinal());
      }
      return null;

    } catch (Exception e) {
      publishProgress(NFCV.RETRAY.ordinal());
      Log.e("MyD64write", "Exception:" + e);
      return null;
    }
  }

  protected void onProgressUpdate(Integer... values) {

    // values[0] is an ordinal published by doInBackground, and it is turned back into its NFCV
    // constant here.
    switch (NFCV.values()[values[0]]) {
      case NFC_WRITE_SUCCESS:
      {
        MyDialog.ShowWriteSuccessKD1481Dialog();
        Toast.makeText(context, "NFC write success !!",
                Toast.LENGTH_SHORT).show();
        // After 2000 ms the timer thread dismisses whichever of the two static dialogs exist, then
        // cancels itself so it does not run again.
        Timer t = new Timer();
        t.schedule(new TimerTask() {
          public void run() {
            if(MyDialog.dialog2 != null){
              MyDialog.dialog2.dismiss();
            }
            if(MyDialog.dialog != null && MyDialog.dialog.isShowing()){
              MyDialog.dialog.dismiss();
            }
            t.cancel();
          }
        }, 2000);
        break;
      }
      case NO_DATA: {
        Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY),
                Toast.LENGTH_SHORT).show();
        MyDialog.cancel();
        ProductRef.isInitFinished = true;
        break;
      }
      case NFC_WRITE_FAIL:
        Toast.makeText(context, "UID format does not support writing !!",
                Toast.LENGTH_SHORT).show();
        break;
      case RETRAY:
        Toast.makeText(context, " Retry again !!",
                Toast.LENGTH_SHORT).show();
        MyDialog.cancel();
        break;
    }
  }


  /**
   * Only the first seven characters are checked, so a longer UID with later punctuation still
   * passes. For example, "AB12CD3-X" returns true, while "AB-12" fails on '-' (0x2D).
   */
  public static boolean isKD1481Format(String UID) {
    if(UID == null || UID.isEmpty()) return false;
    byte uidBuffer[],uidData[];
    int uidLength;
    boolean isMatch = true;
    int uidCount = 7;
    uidLength = UID.length();
    if( uidLength > uidCount )
      uidLength = uidCount;
    uidBuffer = UID.getBytes();
    uidData = new byte[uidLength];
    System.arraycopy(uidBuffer, 0, uidData, 0, uidLength);
    // Each byte widens to a signed int, so bytes from non-ASCII characters are negative and fail
    // every range.
    for( int b: uidData )
    {
      if( ( b < 0x30 || b > 0x39 ) && ( b < 0x41 || b > 0x5a ) && ( b < 0x61 || b > 0x7a ) )
      {
        isMatch = false;
        break;
      }
    }
    return isMatch;
  }
}
