/*
 * Parses an NFC payload, chosen by its first byte, into a reading kept on the instance and into
 * static state in ProductRef, KdRef and KiRef. The constructor does all the parsing. A first byte
 * of 116 runs setUserID, matches that ID against saved users, then runs setTemp. A first byte of
 * 80, 81, 82 or 102 decodes three four-nibble counters. Any other value only checks a count byte
 * and may mark the object failed. setTemp picks the product and measurement mode from the raw
 * value's range, converts between Celsius and Fahrenheit, and reports problems through errType,
 * which callers read with the getters after construction.
 */
package evvavik.data.fromat;

import android.nfc.Tag;
import android.util.Log;

import java.util.Arrays;

import evvavik.PID;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.D64_CheckFunction;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;
import evvavik.ki.KiRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.User;

public class PayloadForD64 {

    /**
     * Set true only by the default branch's zero count and by out-of-range no-battery readings;
     * setTemp's other error paths leave it false and report through errType.
     */
    private boolean fail;
    private ErrType errType = ErrType.Success;

    private byte pType;
    private byte dType;
    private boolean lowBat;
    private int tempC;
    private int tempF;
    private String userID;
    private String userName;
    private boolean scaleUnit;

    private Tag tag;

    private byte[] senCount;

    /**
     * Static, so it holds the payload of the most recently constructed instance; when setTemp's
     * check passes it zeroes this same array.
     */
    public static byte[] kd2162NFCbuffer;   //暫存D64

    private int RFC_RFcount;
    private int RFC_RS1count;
    private int RFC_RS2count;

    /**
     * Static, starting at CBT; every reading that reaches setTemp overwrites it, so it reflects
     * the last parsed payload.
     */
    public static KdRef.PRODUCT proType = KdRef.PRODUCT.CBT;    //for D64 KD
    public static KdRef.MODE modeType;

    public static boolean isForD64SA = false; // Set once a D64 SA temperature payload is parsed.
    public static boolean isForD64SASave = true; // False when the temperature data is invalid and should not be saved.

    public boolean isLowBat() {
        return lowBat;
    }

    public int getTempC() {
        return tempC;
    }

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    /**
     * The payload needs at least 2 bytes here, and the counter branch needs at least 14, or an
     * ArrayIndexOutOfBoundsException escapes.
     */
    public PayloadForD64(byte[] payload, Tag _tag) {
        tag = _tag;
        this.kd2162NFCbuffer = payload;

        pType = payload[0];
        // Only the low nibble is kept. The 116 and default branches overwrite it with -1, so only
        // counter payloads keep this value.
        dType = (byte) (payload[1] & 0x0f);

        Log.d("NFCA", "pType " + pType + " ; dType " + dType);
        String payloadResult = Helper.ConvertHexByteArrayToString(payload);
        Log.d("NFCA", "payloadResult = " + payloadResult);

        switch (pType) {
            case 116://T
                dType = -1;
                Log.d("NFCA", "PayloadForD64: D64");
                Log.d("setUserID", "payload: "+ Helper.getHexStr(payload));
                setUserID(payload);
                // Becomes true when any of the saved user slots holds the payload's ID.
                boolean getUid = false;
                if(userID!=null&&!userID.isEmpty()) {
                    // Scans slots 0 to 8 without breaking, so when several slots match, the last
                    // one wins; a slot that fails to load is logged and skipped.
                    for (int i = 0; i < 9; i++) {
                        try {
                            User user = User.load(EvvaVikActivity.activity, i);
                            Log.d("editingUser","getUid:"+user.getUid());
                            Log.d("editingUser","userID:"+userID);
                            if (user.getUid() != null && user.getDisplayName() != null && user.getUid().equals(userID)) {
                                Log.d("editingUser", "getLastName:" + user.getLastName());
                                Log.d("editingUser", "getUid:" + user.getUid());
                                Log.d("editingUser", "getUserInfo:" + user.getUserInfo());
                                Log.d("editingUser", "ProductRef.pos:" + i);
                                ProductRef.editingUser = user;
                                ProductRef.uidInDevice = ProductRef.editingUser.getUserInfo();

                                // Stores the matched slot index under "userid" so the selection is
                                // kept in shared preferences.
                                SharedPrefsUtil.putValue(EvvaVikActivity.activity, "userid", i);
                                //更新到user選單選擇的欄位
                                ProductRef.userId = i;
                                // Reloads the slot to get its display name, and replaces the
                                // getUserInfo value set above with "name\nID".
                                ProductRef.userName = User.load(EvvaVikActivity.activity, ProductRef.userId).getDisplayName();
                                ProductRef.uidInDevice = ProductRef.userName + "\n" + userID;
                                Log.d("editingUser", "ProductRef.uidInDevice11:" + ProductRef.uidInDevice);
                                getUid = true;
                            }
                        } catch (Exception e) {
                            Log.d("editingUser", "Exception:" + e);
                        }
                    }
                }else {
                    ProductRef.uidInDevice = "";
                }
                // userID is never null here because setUserID always assigns it, with "" on
                // failure. An unmatched non-empty ID is paired with whatever ProductRef.userName
                // already held.
                if (!getUid && !userID.isEmpty()) {
                    ProductRef.uidInDevice = ProductRef.userName + "\n" + userID;
                }else if(!getUid){
                    ProductRef.uidInDevice = "";
                }
                Log.d("editingUser", "ProductRef.userName:" + ProductRef.userName);
                Log.d("editingUser", "userID:" + userID);
                Log.d("editingUser", "ProductRef.uidInDevice:" + ProductRef.uidInDevice);

                // setTemp locates its field from the end of the payload, not from the ID bytes.
                setTemp(payload);
                break;
            case 80://P
            case 81://Q
            case 82://R
            case 102://f
                // Bytes 2 to 13 form three groups of four; each group reads only low nibbles as
                // hex digits.
                setRFC_RFcount(payload);
                setRFC_RS1count(payload);
                setRFC_RS2count(payload);
                Log.d("NFCA", "PayloadForD64: RFC RFcount : " + getRFC_RFcount() + " RFC_RS1count : " + getRFC_RS1count() + " RFC_RS2count : " + getRFC_RS2count());
                break;
            default:
                dType = -1;
                Log.d("NFCA", "PayloadForD64: D84");
                byte[] header = {0x02,0x65,0x6E};
                // Shifts the payload 12 bytes right behind a 3-byte header at offset 9. Reading
                // index 109 needs payload.length to be at least 98, so a shorter payload counts
                // as a total of zero.
                byte[] payload2= new byte[payload.length+12];
                System.arraycopy(header,0,payload2,9,3);
                System.arraycopy(payload,0,payload2,12, payload.length);
                int total;
                if(payload2.length <= 109) {
                    total = 0;
                }else if((payload2[109]&0xFF)>0) {
                    // In both branches total ends as the unsigned byte at payload2[108], which is
                    // payload[96], because the else branch adds a zero.
                    total = payload2[108] & 0xFF;
                }else {
                    total = (payload2[109]&0xFF) + (payload2[108] & 0xFF);
                }
                Log.d("total","total:"+total);
                // A zero count is one of the two cases that set fail true.
                if(total<1){
                    setFail(true);
                }

                break;

        }
    }

    /**
     * Reads a four-byte temperature field near the payload's end and validates it through
     * D64_CheckFunction. It then decodes the flag bits and the value, and sets static mode state
     * used by isBodyMode and other classes. The payload needs at least 4 bytes, or 6 when it
     * carries the trailer.
     */
    public void setTemp(byte[] payload) {
        Log.d("D64_CheckFunction", "payload:" + Helper.getHexStr(payload));
        isForD64SA = true;
        int TempData = 0;

        int index ;
        // When the payload ends with bytes 0x4B 0x54, the field starts six bytes from the end and
        // skips those two bytes; otherwise it is the last four bytes.
        if(payload[payload.length-1]==(byte)0x54&&payload[payload.length-2]==(byte)0x4B){
            index = payload.length - 6;
        }else {
            index = payload.length - 4;
        }
        D64_CheckFunction D64_fun = new D64_CheckFunction(tag, payload, index);
        // A failed check records Err, but decoding goes on with the original bytes. On success the
        // caller's array, which is also kd2162NFCbuffer, is zeroed, and decoding uses the
        // checker's array at the same index.
        if (D64_fun.equals() == false) {
            setFail(false);
            errType = ErrType.Err;
        } else {
            Arrays.fill(payload, (byte)0);
            payload = D64_fun.getPayload();
        }
        Log.d("D64_CheckFunction", "D64_fun:" + Helper.getHexStr(payload));

        setScaleUnit(payload[index]);   //The C/F Sign 0x02 set: C, clear: F
        setLowBat(payload[index]);      //low Bat    0x08 0/1

        // Bit 0 of the flag byte adds 0x1000, and the next three low nibbles are hex digits. For
        // example, bytes 0x0A 0x0A 0x08 0x0C give 0xA8C = 2700.
        TempData =  ((payload[index] & 0x0001) * 0x1000) + ((payload[(index) + 1] & 0x000F) * 0x100)
                +((payload[(index) + 2] & 0x000F) * 0x10) +((payload[(index) + 3] & 0x000F)* 0x1);

        Log.d("NFCA","setTemp: index == " +index+",  TEMP:"+payload[index]+", TempData:"+ TempData+", index:"+payload[index]);
        int checkTemp = payload[index] & 0x02;
        Log.d("CheckTemp","CheckTemp:"+checkTemp);
        // Rejects values of 4991 and above, the value one below each mode threshold used further
        // down (3189, 2803, 2600, 2471, 2145), and, in the next check, each threshold itself and
        // anything at or below zero. Decoding still continues, so the temperatures and mode
        // statics are updated anyway.
        if(TempData >= 4991 || TempData == 3188 || TempData == 2802
                || TempData == 2599|| TempData == 2470|| TempData == 2144 ) {
            isForD64SASave = false;
            setFail(false);
            errType = ErrType.Err;
        }
        if(TempData == 3189 || TempData == 2803
                || TempData == 2600|| TempData == 2471|| TempData == 2145 || TempData <= 0 )
        {
            isForD64SASave = false;
            setFail(false);
            errType = ErrType.Err;
        }
        Log.d("CheckTemp","TempData: " +TempData);
        Log.d("CheckTemp","isFail: " +isFail());
        // Flag bit 0x08 selects range-encoded modes; without it the field holds plain decimal
        // digits and the mode is always object.
        if ((payload[index] & 0x08) != 0) {
            //有電池
            //Scale_unit
            if(checkTemp == 2 ) {
                Log.d("NFCA", "CheckTemp:" + checkTemp + "is C");
                tempC = TempData;
                int tempNum = 0;
                // 取得量測模式
                if (TempData>=3189) {
                    tempC = tempC - 3539;
                    proType = KdRef.PRODUCT.CBT;    //其他
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.AMBIENT.ordinal();
                    tempNum = 1;
                }else if (TempData>=2803) {
                    tempC = tempC - 2583;
                    ProductRef.select_type = PID.KI.ordinal();
                    proType = KdRef.PRODUCT.CBT;    //其他
                    KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();
                    KdRef.SelectMode_D64SA = KiRef.MODE.FOREHEAD.ordinal();
                    tempNum = 1;
                }else if(TempData>=2600){//耳溫
                    tempC = tempC- 2278;
                    ProductRef.select_type = PID.KI.ordinal();
                    proType = KdRef.PRODUCT.CBT;    //其他
                    KiRef.SelectMode = KiRef.MODE.EAR.ordinal();
                    KdRef.SelectMode_D64SA = KiRef.MODE.EAR.ordinal();
                    tempNum = 1;
                }else if(TempData>=2471){//額溫
                    tempC = tempC - 2121;
                    proType = KdRef.PRODUCT.DTT;    //額溫
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.FOREHEAD.ordinal();
                    tempNum = 1;
                }else if(TempData<2145){ //基礎體溫
                    tempC = tempC + 3200;
                    proType = KdRef.PRODUCT.BBT;    //基礎體溫
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.BASAL.ordinal();
                    tempNum = 10;
                }else{
                    tempC = tempC - 1885;
                    proType = KdRef.PRODUCT.CBT;    //其他
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.OBJECT.ordinal();
                    tempNum = 1;
                }
                // For TempData 2700 in the 2600 range: 2700 - 2278 = 422, minus 1 gives 421, and
                // tempF = (int)(421 * 1.8) + 320 = 757 + 320 = 1077.
                tempC = tempC-1;
                // tempNum is 10 only for basal, so the 320 offset and every limit are ten times
                // larger and basal values sit on a ten-times finer scale.
                this.tempF = (int) (tempC * 1.8)+320*tempNum;
                // The limit checks come after the mode statics are set, because isBodyMode reads
                // KdRef.SelectMode_D64SA, which this reading just assigned.
                int UL_F = 896 * tempNum;
                int UL_C = 439 * tempNum;
                int UL_C1 = 1110 * tempNum;
                int LL_F = 320 * tempNum;
                // Body readings above 43.9 °C are clamped one step past the limit and flagged High.
                if (tempC > UL_C && isBodyMode()) {
                    tempC = UL_C + 1;
                    tempF = UL_C1 + 1;
                    setFail(false);
                    errType = ErrType.High;
                }
                // In body mode a value below 320 times tempNum is clamped and flagged low, with
                // tempC set to LL_F - 1 and tempF to UL_F - 1.
                if (tempC < LL_F && isBodyMode()) {
                    tempC = LL_F - 1;
                    tempF = UL_F - 1;
                    setFail(false);
                    errType = ErrType.low;
                }
                Log.d("TempData", "TempData: C:"+tempC+",F:"+tempF + "TempData:"+TempData);
            }else{
                // Mirrors the Celsius branch with Fahrenheit offsets; basal adds 8960. For 2700:
                // 2700 - 1700 = 999 after the minus 1 below, and tempC = 5 * 679 / 9 = 377.
                tempF = TempData;
                Log.d("NFCA", "CheckTemp:" + checkTemp + "is F");
                int tempNum = 0;
                // 取得量測模式
                if (tempF>=3189) {
                    tempF = tempF - 3499;
                    proType = KdRef.PRODUCT.CBT;    //其他
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.AMBIENT.ordinal();
                    tempNum = 1;
                }else if(tempF>=2803){
                    tempF = tempF - 2087;
                    ProductRef.select_type = PID.KI.ordinal();
                    proType = KdRef.PRODUCT.CBT;    //其他
                    KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();
                    KdRef.SelectMode_D64SA = KiRef.MODE.FOREHEAD.ordinal();
                    tempNum = 1;
                }else  if(tempF>=2600){//耳溫
                    tempF = tempF- 1700;
                    ProductRef.select_type = PID.KI.ordinal();
                    proType = KdRef.PRODUCT.CBT;    //其他
                    KiRef.SelectMode = KiRef.MODE.EAR.ordinal();
                    KdRef.SelectMode_D64SA = KiRef.MODE.EAR.ordinal();
                    tempNum = 1;
                }else  if(tempF>=2471){//額溫
                    tempF =tempF - 1521;
                    proType = KdRef.PRODUCT.DTT;    //額溫
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.FOREHEAD.ordinal();
                    tempNum = 1;
                }else if(tempF<2145) { //基礎體溫
                    tempF = tempF + 8960;
                    proType = KdRef.PRODUCT.BBT;    //基礎體溫
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.BASAL.ordinal();
                    tempNum = 10;
                }else {
                    tempF = tempF - 1357;
                    proType = KdRef.PRODUCT.CBT;    //其他
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.OBJECT.ordinal();
                    tempNum = 1;
                }

                tempF = tempF-1;

                // Integer division truncates toward zero, so 3395 / 9 gives 377, not 377.2.
                this.tempC = (int) (5 * (tempF -320*tempNum) / 9);
                int UL_F = 896 * tempNum;
                int UL_C = 439 * tempNum;
                int UL_C1 = 1110 * tempNum;
                int LL_F = 320 * tempNum;
                // Fahrenheit limits are 1110 and 896 times tempNum. A high hit stores 439 *
                // tempNum + 1 in tempC; a low hit stores 320 * tempNum - 1.
                if (tempF > UL_C1 && isBodyMode()) {
                    tempF = UL_C1  +1 ;
                    tempC = UL_C + 1;
                    setFail(false);
                    errType = ErrType.High;
                }
                if (tempF < UL_F && isBodyMode()) {
                    tempF = UL_F - 1;
                    tempC = LL_F  - 1;
                    setFail(false);
                    errType = ErrType.low;
                }
                Log.d("TempData", "TempData: F:"+tempF+",C:"+tempC + "TempData:"+TempData);
            }
            Log.d("SelectMode_D64SA", "proType:" + proType);
            Log.d("SelectMode_D64SA", "KdRef.SelectMode_D64SA:" + KdRef.SelectMode_D64SA);
            Log.d("SelectMode_D64SA", "tempC:" + tempC);
            Log.d("SelectMode_D64SA", "tempF:" + tempF);
            Log.d("SelectMode_D64SA", "my isFail:" + isFail());
        }else{
            //無電池
            if (isScaleUnit() == true) {    //C
                // Here the nibbles are decimal digits, and the Celsius path ignores bit 0. For
                // example, nibbles 3, 6, 5 give 365 and tempF = 657 + 320 = 977.
                this.tempC = (payload[(index) + 1] & 0x000F) * 100 + (payload[(index) + 2] & 0x000F) * 10 + (payload[(index) + 3] & 0x000F);
                this.tempF = (int) (tempC * 1.8) + 320;
                // Readings outside 269 to 440 in Celsius, or 804 to 1112 in Fahrenheit, set fail
                // true, unlike the range-encoded path.
                if (tempC < 269 || tempC > 440 ) {
                    setFail(true);
                    errType = ErrType.Err;
                }
            } else {        //F
                this.tempF = (payload[index] & 0x0001) * 1000 + (payload[(index) + 1] & 0x000F) * 100
                        + (payload[(index) + 2] & 0x000F) * 10 + (payload[(index) + 3] & 0x000F);
                this.tempC = (int) ((tempF - 320) / 1.8);
                if (tempF < 804 || tempF > 1112) {
                    setFail(true);
                    errType = ErrType.Err;
                }
            }
            // This path always sets object mode, so isBodyMode returns false afterwards.
            proType = KdRef.PRODUCT.CBT;    //其他
            ProductRef.select_type = PID.KD.ordinal();
            KdRef.SelectMode_D64SA = KdRef.MODE.OBJECT.ordinal();
        }

        Log.d("NFCA", "setTemp: " + tempC);
    }

    /** The last reading's mode holds a body temperature: ambient and object readings don't. */
    public static boolean isBodyMode() {
        return KdRef.SelectMode_D64SA != KdRef.MODE.AMBIENT.ordinal() && KdRef.SelectMode_D64SA != KdRef.MODE.OBJECT.ordinal();
    }

    public int getTempF() {
        return tempF;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * This is the same 0x08 bit that setTemp uses to choose the range-encoded branch.
     */
    public void setLowBat(byte payload) {
        this.lowBat = (payload & 8) == 8 ? true : false;
    }

    public boolean isScaleUnit() {
        return scaleUnit;
    }

    public void setScaleUnit(byte payload) {
        //(0x02 set ==> C)
        this.scaleUnit = (payload & 2) == 2 ? true : false;
    }

    public byte[] getSenCount() {
        return senCount;
    }


    /**
     * Takes up to seven bytes from payload[7] and stops at a space, 0xFF or 0x00. For example, "AB
     * C" gives "AB".
     */
    public void setUserNAME(byte[] payload) {
        byte[] uidBuf = new byte[7];
        System.arraycopy(payload, 7, uidBuf, 0, 7);
        Log.d("setUserNAME1", "uidBuf:"+Helper.getHexStr(uidBuf));
        int indexOfName = 0;
        for (int i = 0; i < 7; i++) {
            if (uidBuf[i] == 0x20 || uidBuf[i] == (byte) 0xff || uidBuf[i] == 0x00) {
                break;
            } else {
                indexOfName = i;
            }
        }
        // indexOfName also stays 0 when only the first byte qualifies, so a one-byte name gives
        // null just like an empty one.
        if (indexOfName == 0) {
            userName = null;
        } else {
            byte[] nameB = new byte[indexOfName+1];

            System.arraycopy(uidBuf, 0, nameB, 0, nameB.length);
            this.userName = new String(nameB);
            Log.d("setUserNAME1", "nameB:"+Helper.getHexStr(nameB));
        }
        Log.d("setUserNAME1", "userName:"+userName);
    }

    /**
     * payload[6] picks the ID layout that starts at payload[7]; the text parts use the platform
     * default charset.
     */
    public void setUserID(byte[] payload) {
        try {
            switch (payload[6]) {
                case 1:
                    byte[] IDbuf = new byte[6];
                    byte[] IDbuf2 = new byte[1];
                    byte[] IDxIDbuf2 = new byte[5];
                    System.arraycopy(payload, 7, IDbuf, 0, 6);
                    System.arraycopy(IDbuf, 0, IDbuf2, 0, 1);
                    System.arraycopy(IDbuf, 1, IDxIDbuf2, 0, 5);
                    // For example, bytes 0x41 0x12 0x34 0x56 0x78 0x09 give "A" + "12345678" + "9"
                    // = "A123456789"; the last byte is not zero-padded.
                    userID = new String(IDbuf2)
                            + String.format("%02x%02x%02x%02x%x", IDxIDbuf2[0], IDxIDbuf2[1], IDxIDbuf2[2], IDxIDbuf2[3], IDxIDbuf2[4]);
                    break;
                case 2:
                    byte[] IDxXbuf = new byte[5];
                    byte[] IDxXbuf2 = new byte[2];
                    byte[] IDxXbuf3 = new byte[3];
                    System.arraycopy(payload, 7, IDxXbuf, 0, 5);
                    System.arraycopy(IDxXbuf, 0, IDxXbuf2, 0, 2);
                    System.arraycopy(IDxXbuf, 2, IDxXbuf3, 0, 3);
                    // For example, bytes 0x41 0x42 0x0A 0x0B 0x0C give "AB0a0b0c".
                    userID = new String(IDxXbuf2)
                            + String.format("%02x%02x%02x", IDxXbuf3[0], IDxXbuf3[1], IDxXbuf3[2]);
                    break;
                case 3:
                    byte[] IDdbuf = new byte[7];
                    System.arraycopy(payload, 7, IDdbuf, 0, 7);
                    userID = new String(IDdbuf);
                    break;
                default:
                    userID = "";
                    break;
            }
        } catch (Exception e) {
            userID = "";
        }
    }

    public ErrType getErrType() {
        return errType;
    }

    /**
     * Success is the default. setTemp sets Err for rejected or failed-check values, and High or
     * low for clamped body readings.
     */
    public enum ErrType {Err, Success, low, High}

    ;

    public byte getdType() {
        return dType;
    }

    public byte getpType() {
        return pType;
    }

    public int getRFC_RFcount() {
        return RFC_RFcount;
    }

    public void setRFC_RFcount(byte[] payload) {
        // For example, nibbles 0, 1, 2, 3 give 0x0123 = 291.
        RFC_RFcount = (payload[2] & 0x000F) * 0x1000 + (payload[3] & 0x000F) * 0x0100 + (payload[4] & 0x000F) * 0x0010 + (payload[5] & 0x000F);
    }

    public int getRFC_RS1count() {
        return RFC_RS1count;
    }

    public void setRFC_RS1count(byte[] payload) {
        RFC_RS1count = (payload[6] & 0x000F) * 0x1000 + (payload[7] & 0x000F) * 0x0100 + (payload[8] & 0x000F) * 0x0010 + (payload[9] & 0x000F);
    }

    public int getRFC_RS2count() {
        return RFC_RS2count;
    }

    public void setRFC_RS2count(byte[] payload) {
        RFC_RS2count = (payload[10] & 0x000F) * 0x1000 + (payload[11] & 0x000F) * 0x0100 + (payload[12] & 0x000F) * 0x0010 + (payload[13] & 0x000F);
    }
}
