/*
 * Programs a tag over ISO-DEP with the phone's clock plus the alarm and key settings, and can
 * first pull stored 8-byte records out of the tag's NDEF message. doInBackground reads a header
 * block to learn the product type, flags, user number and per-user record capacity, then checks
 * the write-enable flag. For the KP branch it reads the record base address and the user's
 * counter, passes the selected records to KpFromat, and writes one UPDATE BINARY block at 0x54.
 * Every return is preceded by an NFCV ordinal sent through publishProgress, which onProgressUpdate
 * turns into toasts and screen changes on the UI thread. ProductRef's static fields supply the
 * alarm settings and receive select_type and screen_type.
 */
package evvavik.com.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.util.Date;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KpFromat;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import norveto.main.main.nfc.NfcATagFn;

/**
 * doInBackground returns null on every path and onPostExecute is empty, so the SPW41004B result
 * type carries nothing. All outcomes travel as progress values instead.
 */
public class KpWriteTask extends AsyncTask<Void, Integer, SPW41004B> {
    /**
     * Used on the UI thread for toasts, string resources and SpeakVoice.
     */
    EvvaVikActivity context;
    Tag tag;

    public KpWriteTask(EvvaVikActivity context, Tag tag) {
        this.context = context;
        this.tag = tag;
    }

    @Override
    protected SPW41004B doInBackground(Void... vold) {
        NdefMessage ndefMessage = null;
        NdefRecord ndefRecord = null;
        Ndef ndef = null;
        byte[] NfcReadData = null;
        // This is null when the tag lacks ISO-DEP, which ends in RETRAY without any read.
        IsoDep isoDep = IsoDep.get(tag);
        int pos = 0, key;
        int LEN_NAME, MaxmemoryNum, MemoryOffset, Startoffset, EndCount, Start, End;
        String NFCName;
        boolean isMultiple;
        byte[] NfcReadMemoryIndex;
        Date date;
        Log.d("KP_EvvaVik", "KpWriteTask");


        boolean alarm1_onoff = false, alarm2_onoff = false, alarm3_onoff = false, alarm4_onoff = false;
        int alarm1_h = 0, alarm1_m = 0, alarm2_h = 0, alarm2_m = 0, alarm3_h = 0, alarm3_m = 0, alarm4_h = 0, alarm4_m = 0;


        // ALARM_ON_OFF packs enable bits 0x08, 0x04, 0x02 and 0x01 for alarms 1 to 4, and 0x80 for
        // the key flag that is later written as byte 6.
        if (((ProductRef.ALARM_ON_OFF & 8) == 8))
            alarm1_onoff = true;
        if (((ProductRef.ALARM_ON_OFF & 4) == 4))
            alarm2_onoff = true;
        if (((ProductRef.ALARM_ON_OFF & 2) == 2))
            alarm3_onoff = true;
        if (((ProductRef.ALARM_ON_OFF & 1) == 1))
            alarm4_onoff = true;
        if (((ProductRef.ALARM_ON_OFF & 128) == 128))
            key = 1;
        else key = 0;


        // An enabled alarm gets 0x80 set in its hour byte, so hour 7 becomes 0x87 and a disabled
        // one stays 0x07. The int holds a sign-extended value, but the byte cast at write time
        // restores 0x87.
        if (alarm1_onoff) alarm1_h = (byte) 0x80 | (byte) ProductRef.ALARM1_HR;
        else alarm1_h = (byte) ProductRef.ALARM1_HR;
        alarm1_m = (byte) ProductRef.ALARM1_MIN;

        if (alarm2_onoff) alarm2_h = (byte) 0x80 | (byte) ProductRef.ALARM2_HR;
        else alarm2_h = (byte) ProductRef.ALARM2_HR;
        alarm2_m = (byte) ProductRef.ALARM2_MIN;

        if (alarm3_onoff) alarm3_h = (byte) 0x80 | (byte) ProductRef.ALARM3_HR;
        else alarm3_h = (byte) ProductRef.ALARM3_HR;
        alarm3_m = (byte) ProductRef.ALARM3_MIN;

        if (alarm4_onoff) alarm4_h = (byte) 0x80 | (byte) ProductRef.ALARM4_HR;
        else alarm4_h = (byte) ProductRef.ALARM4_HR;
        alarm4_m = (byte) ProductRef.ALARM4_MIN;


        if (isoDep != null) {
            try {
                // The 9-byte header gives the product type in the high nibble of byte 0 and flags
                // in its low nibble. Bytes 2 and 3 give the per-user record count, and byte 8
                // gives the user number.
                NfcReadData = ReadBlock(tag, 0x80, 0x09);
                if (NfcReadData == null) {
                    publishProgress(NFCV.RETRAY.ordinal());
                    return null;
                }
                int TypeData = NfcReadData [ 0 ];
                int i = 0;
                byte userData = NfcReadData [ 8 ];
                byte PIDType;
                byte typeFlags;
                byte writeBit;
                // Little-endian: bytes 2 = 0x2C and 3 = 0x01 give 300 record slots per user.
                int memory = ( ( NfcReadData[ 3 ] & 0XFF ) * 0X100 ) + ( NfcReadData[ 2 ] & 0XFF );
                // Flag 0x02 marks multiple-record mode and 0x04 write permission. Byte 0 is
                // signed, so a value with its high bit set shifts to a negative type that falls to
                // default.
                typeFlags = ( byte ) ( TypeData & 0x0f );
                TypeData = TypeData >> 4;
                writeBit = ( byte ) ( typeFlags & 0x02 );

                if( writeBit == 0x02 )
                    isMultiple = true;
                else
                    isMultiple = false;

                PIDType = ( byte ) TypeData;

                // Type 2, 3 and 4 select KI, KP and KG. Any other type is reported as unsupported.
                switch ( PIDType ) {
                    case 0x02:
                        ProductRef.select_type = PID.KI.ordinal( );
                        break;

                    case 0x03:
                        ProductRef.select_type = PID.KP.ordinal();
                        break;

                    case 0x04:
                        ProductRef.select_type = PID.KG.ordinal( );


                        break;

                    default:
                        publishProgress( NFCV.WRITE_UID_FAIL.ordinal() );
                        return null;
                }  //end switch


                // The preference key includes select_type, so it must be read after the switch.
                // Reading memory defaults to on and clearing it defaults to off.
                boolean readMem = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "read_mem" + ProductRef.select_type, true);
                writeBit = ( byte ) ( typeFlags & 0x04 );
                if( writeBit == 0x04 )
                    i = 1;
                else
                    i = 0;
                boolean clearMem = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "clear_mem" + ProductRef.select_type, false);
                boolean isWrite = i == 1;

                // The 7-byte name at 0x2f is only logged, but a failed read still aborts.
                byte[] nameData = ReadBlock( tag, 0x2f, 0x07 );
                if( nameData == null ) {
                    publishProgress( NFCV.RETRAY.ordinal() );
                    return null;
                }

                NFCName = new String( nameData );

                Log.d( "KP_EvvaVik", "User: " + userData );
                Log.d( "KP_EvvaVik", "NFCname: " + NFCName );
                Log.d( "KP_EvvaVik", "PIDType: " + ( int ) PIDType );
                Log.d( "KP_EvvaVik", "readType: " + Helper.getHexStr( NfcReadData ) );
                Log.d( "KP_EvvaVik", "MaxMemory: " + memory );
                Log.d( "KP_EvvaVik", "isWrite: " + isWrite );

                // Without flag 0x04 nothing is written.
                if( !isWrite ) {
                    publishProgress( NFCV.WRITE_UID_FAIL.ordinal() );
                    return null;
                }

                // Only this branch writes. KI and KG tags, unless the NDEF name matches, end at
                // WRITE_UID_FAIL below.
                if ( ProductRef.ndefName.equals( "KP-6525" ) || ( PIDType == 0x03 ) ) {
                    // These two bytes form the little-endian base address of the record area.
                    byte memoryIndexArr [ ] = ReadBlock( tag, 0x86, 0x02 );
                    Log.d( "KP_EvvaVik", "MemoryIndexArr: " + Helper.getHexStr( memoryIndexArr ) );
                    if( memoryIndexArr == null ) {
                        publishProgress( NFCV.RETRAY.ordinal() );
                        return null;
                    }
                    // Each user has a 2-byte counter at 0x6C + (user - 1) * 2. Byte 0 is the
                    // stored record count and byte 1 the rotation position, so user 3 reads 0x70.
                    NfcReadData = ReadBlock( tag, 0x6C + ( userData - 1 ) * 2, 0x02 );
                    if( NfcReadData == null ) {
                        publishProgress( NFCV.RETRAY.ordinal() );
                        return null;
                    }
                    MaxmemoryNum = NfcReadData [ 1 ] & 0xff;
                    EndCount = NfcReadData [ 0 ] & 0xff;

                    // With no records the user is warned and reading is skipped, but the settings
                    // are still written.
                    if( EndCount < 1 ) {
                        publishProgress( NFCV.NO_DATA_TO_MAIN.ordinal() );

                        readMem = false;
                    }

                    if (readMem) {
                        // Count or position values of 240 or more are treated as a bad read, and
                        // the task aborts before writing.
                        if (EndCount >= 240) {
                            Log.d("Ki8180WriteTask", "total 240:");
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }

                        if (MaxmemoryNum >= 240) {
                            Log.d("Ki8180WriteTask", "index 240:");
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }

                        // The record bytes come from the NDEF payload, not from READ BINARY.
                        ndef = Ndef.get(tag);
                        if (ndef != null) {
                            try {
                                ndef.connect();
                                if (ndef.isConnected()) {
                                    ndefMessage = ndef.getNdefMessage();
                                    ndefRecord = ndefMessage.getRecords()[0];
                                    NfcReadData = ndefRecord.getPayload();

                                    // Payload byte 5 is a length; values above 15 are replaced by
                                    // 9. NewData is the payload shifted right by that many zero
                                    // bytes, so payload index i sits at NewData index i +
                                    // LEN_NAME.
                                    LEN_NAME = NfcReadData[5] & 0XFF;
                                    if (LEN_NAME > 15) LEN_NAME = 9;
                                    byte[] NewData = new byte[NfcReadData.length + LEN_NAME];
                                    System.arraycopy(NfcReadData, 0, NewData, LEN_NAME, NfcReadData.length);

                                    MemoryOffset = userData - 1;

                                    // Each user owns 8 * memory bytes, so memory 300 and user 2
                                    // give an offset of 2400.
                                    Startoffset = (8 * memory) * (MemoryOffset);

                                    pos = ((EndCount - 1) * 8);
                                    Start = ((memoryIndexArr[1] & 0XFF) * 0X100 + (memoryIndexArr[0] & 0XFF)) + Startoffset;
                                    Log.d("KP_EvvaVik", "scale: " + Startoffset);
                                    Log.d("KP_EvvaVik", "address: " + ((memoryIndexArr[1] * 0X100 + memoryIndexArr[0]) & 0XFF));
                                    Log.d("KP_EvvaVik", "readMemory: " + Start);

                                    // With base 64, user 1 and EndCount 3, multiple mode takes
                                    // bytes 64 to 87, all three records. Single mode takes only
                                    // the last record, 80 to 87.
                                    if (isMultiple)
                                        End = Start + EndCount * 8 - 1;
                                    else {
                                        Start = Start + pos;
                                        End = Start + 7;
                                    }
                                    Log.d("KP_EvvaVik", "isMultiple: " + isMultiple);

                                    Log.d("KP_EvvaVik", "Start: " + Start);
                                    Log.d("KP_EvvaVik", "End: " + End);

                                    // If End runs past NewData the copy throws, and the catch
                                    // below reports RETRAY.
                                    NfcReadMemoryIndex = new byte[End - Start + 1];
                                    System.arraycopy(NewData, Start, NfcReadMemoryIndex, 0, NfcReadMemoryIndex.length);

                                    NewData = new byte[NfcReadMemoryIndex.length];

                                    // The slice is rotated so the record at MaxmemoryNum comes
                                    // first. With 3 records and MaxmemoryNum 1, bytes 8 to 23 are
                                    // followed by bytes 0 to 7.
                                    if ((MaxmemoryNum != 0) && isMultiple) {
                                        System.arraycopy(NfcReadMemoryIndex, (MaxmemoryNum * 8), NewData, 0, NfcReadMemoryIndex.length - (MaxmemoryNum * 8));
                                        System.arraycopy(NfcReadMemoryIndex, 0, NewData, (NfcReadMemoryIndex.length - (MaxmemoryNum * 8)), (MaxmemoryNum * 8));
                                    } else System.arraycopy(NfcReadMemoryIndex, 0, NewData, 0, NewData.length);

                                    // KpFromat receives the rotated copy when MaxmemoryNum is
                                    // nonzero and the unrotated slice otherwise; the instance is
                                    // not kept.
                                    if (MaxmemoryNum > 0) new KpFromat(NewData, "KP-6860");
                                    else new KpFromat(NfcReadMemoryIndex, "KP-6860");

                                }

                                ndef.close();
                            } catch (Exception e) {
                                Log.d("KP_EvvaVik", "Exception: " + e);
                                publishProgress(NFCV.RETRAY.ordinal());
                                return null;
                            }
                        } else {
                            publishProgress(NFCV.RETRAY.ordinal());
                            return null;
                        }
                    }

                    // Twenty-four bytes from 0x54 end exactly at 0x6C, where the user counters
                    // start. Clearing extends the block to cover this user's counter, so user 2
                    // gives LEN 28.
                    int LEN = 24;
                    if( clearMem ) LEN = LEN + ( userData * 2 );

                    // The current contents are read first so that bytes not overwritten below, 17
                    // to 23 and other users' counters, are written back unchanged.
                    byte[] result = ReadBlock( tag, 0x54, LEN );
                    Log.d( "initArr", "initArr: " + Helper.getHexStr( result ) );
                    Log.d( "initArr", "len: " + LEN );



                    // getYear counts from 1900, so subtracting 100 stores the year within the
                    // century, and 2024 gives 24. The month is stored as 1 to 12.
                    date = new Date();
                    result[ 0 ] = ( byte ) ( 0x00 + ( date.getYear( ) - 100 ) );
                    result[ 1 ] = ( byte ) ( 0x00 + ( date.getMonth( ) + 1 ) );
                    result[ 2 ] = ( byte ) ( 0x00 + ( date.getDate( ) ) );
                    result[ 3 ] = ( byte ) ( 0x00 + ( date.getHours( ) ) );
                    result[ 4 ] = ( byte ) ( date.getMinutes( ) );
                    result[ 5 ] = ( byte ) ( date.getSeconds( ) );
                    result[ 6 ] = ( byte ) key ;
                    result[ 7 ] = userData;
                    result[8] = (byte)alarm1_h;
                    result[9] = (byte)alarm1_m;
                    result[10] = (byte)alarm2_h;
                    result[11] = (byte)alarm2_m;
                    result[12] = (byte)alarm3_h;
                    result[13] = (byte)alarm3_m;
                    result[14] = (byte)alarm4_h;
                    result[15] = (byte)alarm4_m;
                    // Byte 16 always carries the fixed value 0x99.
                    result[16] = ( byte ) 0x99 ;

                    // Result index 24 + (user - 1) * 2 is tag address 0x6C + (user - 1) * 2, the
                    // same counter read earlier. For user 2 that is indices 26 and 27, address
                    // 0x6E.
                    if(clearMem) {
                        result[ 24 + ( ( userData - 1 ) * 2 ) ] = ( byte ) ( 0x00 );
                        result[ 25 + ( ( userData - 1 ) * 2 ) ] = ( byte ) ( 0x00 );
                        Log.d("initArr", "len1: " + (24 + ((userData - 1) * 2)));
                        Log.d("initArr", "len2: " + (25 + ((userData - 1) * 2)));
                    }

                    // This is an ISO 7816 UPDATE BINARY header: CLA 00, INS D6, offset 0x0054 in
                    // P1/P2, and LEN as the data length.
                    byte []  newCmd = new byte[ 5 ] ;
                    byte [ ] BLOCKData = new byte [ newCmd.length + result.length ];

                    newCmd [ 0 ] = ( byte ) 0;
                    newCmd [ 1 ] = ( byte ) 0xd6;
                    newCmd [ 2 ] = ( byte ) 0;
                    newCmd [ 3 ] = ( byte ) 0x54;
                    newCmd [ 4 ] = ( byte ) LEN;
                    System.arraycopy(newCmd, 0, BLOCKData, 0, newCmd.length);
                    System.arraycopy(result, 0, BLOCKData, newCmd.length, result.length);

                    // ReadBlock closes its connection after every read, so the write has to
                    // connect again.
                    isoDep.connect( );
                    try {
                        Log.d( "initArr", "copyArr:" + Helper.getHexStr( BLOCKData ) );

                        if(isoDep.isConnected()) {
                            result = isoDep.transceive(BLOCKData);
                            Log.d( "initArr", "result: " + Helper.getHexStr( result ) );
                            if( !NfcATagFn.isOk(result) ) {
                                publishProgress( NFCV.NFC_WRITE_FAIL.ordinal() );
                                return null;
                            }

                            Log.d( "initArr", "------------------------------------------" );
                        }
                    }catch ( Exception e ) {
                        Log.d( "initArr", "Exception: " + e );
                        publishProgress( NFCV.NFC_WRITE_FAIL.ordinal() );
                        return null;
                    }//end catch

                    isoDep.close( );

                    // GET_DATA means records were parsed and the result screen should open. A tag
                    // with no records gets NO_DATA_TO_MAIN earlier and NFC_WRITE_SUCCESS here.
                    publishProgress( (readMem) ? NFCV.GET_DATA.ordinal( ) : NFCV.NFC_WRITE_SUCCESS.ordinal( ) );
                    return null;
                }  //end if

                publishProgress( NFCV.WRITE_UID_FAIL.ordinal() );
                return null;
            }catch ( Exception e ) {
                publishProgress( NFCV.RETRAY.ordinal() );
                return null;
            }

        }else {
            publishProgress( NFCV.RETRAY.ordinal() );
            return null;
        }
    }


    @Override
    protected void onPreExecute() {}

    @Override
    protected void onPostExecute(SPW41004B result) {

    }

    /**
     * Runs on the UI thread and maps each ordinal back through NFCV.values(), so the ordinals and
     * enum order must match.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        switch(NFCV.values()[values[0]]) {
            case RETRAY:
                Toast.makeText(context," Retry again !!",Toast.LENGTH_SHORT).show();
                MyDialog.cancel();
                break;
            case NFC_WRITE_SUCCESS:
                Toast.makeText(context,"NFC write success !!",Toast.LENGTH_SHORT).show();
                break;
            case GET_DATA:
                Toast.makeText(context,"NFC write success !!",Toast.LENGTH_SHORT).show();
                try {
                    new SpeakVoice(context).send(STATUS.VOICE_RESULT);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // Only GET_DATA switches the shared screen type to the result screen, after the
                // voice prompt.
                ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();

                break;
            case WRITE_UID_FAIL:
                Toast.makeText(context,EvvaVikActivity.activity.getResources().getString(R.string.unsupport_nfc_write),Toast.LENGTH_SHORT).show();
                break;
            case NO_DATA_TO_MAIN:
                Toast.makeText(context,context.getResources().getString(R.string.NO_MEMORRY),Toast.LENGTH_SHORT).show();
                break;
            case CLOSE_DIALOG:
                MyDialog.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * Reads len bytes at offset start with one APDU and opens and closes its own ISO-DEP
     * connection. It returns null on a failed status check or any exception. A len of 0 returns an
     * empty array without touching the tag.
     */
    private static byte[] ReadBlock( Tag tag, int start, int len ) {
        byte [ ] result = new byte [ len ], response, newCmd ;
        try {
            IsoDep isoDep = IsoDep.get( tag );
            if(len > 0) {
                isoDep.connect( );
                if(isoDep.isConnected()) {
                    // READ BINARY with P2 = start and Le = len. Both are cast to one byte, so
                    // offsets above 0xFF and lengths above 255 cannot be addressed.
                    newCmd = new byte[]{(byte) 0x00, (byte) 0xB0, (byte) 0x00, (byte) start, (byte) len};

                    response = isoDep.transceive( newCmd );
                    if (!NfcATagFn.isOk(response)) {
                        isoDep.close();
                        return null;
                    }
                    // drop the two trailing status bytes of the response
                    byte[] data = new byte[response.length - 2];
                    System.arraycopy(response, 0, data, 0, data.length);
                    Log.d( "readBlock", "result: " + Helper.getHexStr( data ) );
                    Log.d( "readBlock", "start: " + start );
                    Log.d( "readBlock", "len: " + len );
                    // A response shorter than len leaves zeros at the end of result. A longer one
                    // makes this copy throw, and the method returns null.
                    System.arraycopy(data, 0, result, 0, data.length);
                }
                isoDep.close();
            }

        }catch( Exception e ) {
            Log.d( "readBlock", "Exception: " + e );
            result = null ;
        }
        return result;
    }

}
