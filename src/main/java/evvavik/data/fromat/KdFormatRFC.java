/*
 * Turns raw sensor readings into one measurement object and publishes the result into static
 * fields of ProductRef and KdRef. Each constructor handles one input shape: a decoded payload or
 * KdFormat result, a single D65 resistance triple, a batch of six-byte resistance samples, or a
 * whole tag memory dump plus a live IsoDep read. Resistance inputs go through calTemperature,
 * which interpolates a ratio table into degrees or a sentinel status, and then through
 * calHumidity, which needs that temperature. getMeasurementState and isSpeak then classify the
 * stored value against fixed limits and reminder preferences read through SharedPrefsUtil. setType
 * must run before setTemperature, because the mode chosen by type decides how a temperature is
 * converted.
 */
package evvavik.data.fromat;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import evvavik.PID;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.mat.AnalyticInfo;
import evvavik.com.nfc.D83HumidityRatioMap;
import evvavik.com.nfc.D83TemperatureRatioMap;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;
import evvavik.ou21010518.SharedPrefsUtil;

/**
 * One instance holds a single reading. setTemperature only ever sets isNegative, never clears it.
 * On any path that returns early, the measured values keep their Java defaults: type 0,
 * temperature 0, humidity 0 and a null date.
 */
public class KdFormatRFC {
    private static final String TAG = "KdFormatRFC";
    /**
     * Shared formatter used only by setDate to render its log line, with the device default
     * locale.
     */
    private static final DateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


    /**
     * Each pair lists {high byte index, low byte index} for byteArrayToShort, so {1, 0} reads
     * bytes 0-1 of a six-byte sample as a little-endian 16-bit value; POS_2 and POS_3 do the same
     * for bytes 2-3 and 4-5.
     */
    protected static final int[] RESISTANCE_POS_1 = new int[]{1, 0};
    protected static final int[] RESISTANCE_POS_2 = new int[]{3, 2};
    protected static final int[] RESISTANCE_POS_3 = new int[]{5, 4};
    /**
     * Starts true, so a constructor that never calls setValid leaves the object valid; the
     * no-argument constructor clears it.
     */
    private boolean valid = true;
    /**
     * Only the tag-memory constructor changes this: it drops to false once parsing starts and goes
     * back to true when the stored record count is zero.
     */
    private boolean isEmpty = true;
    private boolean isNegative = false;
    /**
     * Either -1, which setTemperature and getMeasurementState treat as no mode, or an ordinal of
     * KdRef.MODE; any other value makes their MODE.values() lookup throw.
     */
    private int type;
    /**
     * Degrees Celsius after the mode conversion in setTemperature, or a CAL_RESULT sentinel (319
     * for L, 440 for H) written directly so getMeasurementState can match it exactly.
     */
    private double temperature;
    /**
     * Relative humidity in tenths of a percent, truncated, e.g. 62.37 % is stored as 623.
     */
    private int humidity;
    private Date date;
    /**
     * getMeasurementState only ever sets this to true, at the moment an alarm fires.
     */
    private boolean display = false;


    /**
     * Placeholder reading that reports invalid; every measured field keeps its default.
     */
    public KdFormatRFC() {
        super();
        setValid(false);
    }

    /**
     * The payload's getTempC value is treated as tenths, so 365 becomes 36.5 before setTemperature
     * applies the mode conversion, which is why setType comes first. Systolic and Diastolic
     * receive getTempC and getTempF unchanged, and KdRfcType gets the fixed D64SA selector rather
     * than the payload's type.
     */
    public KdFormatRFC(PayloadForD64 payload) {
        super();
        Log.d("getProduct2481", "getProduct: " + KdRef.getProduct());
        setValid(true);
        setType(payload.getdType());
        setTemperature((double) payload.getTempC() / 10);
        setDate(new Date());
        ProductRef.KdRfcType = KdRef.SelectMode_D64SA;
        ProductRef.Systolic = payload.getTempC();
        ProductRef.Diastolic = payload.getTempF();
        ProductRef.Scale = payload.isScaleUnit();
        Log.d("NFCA ", "KdFormatRFC: Type: " + ProductRef.KdRfcType + "  " + ProductRef.Systolic + "  " + ProductRef.Diastolic);
        Log.d("NFCA", "KdFormatRFC: " + ProductRef.Scale);
    }


    /**
     * When res reports negative, its temperature is multiplied by -1 before dividing by 100, e.g.
     * 1250 becomes -12.50; otherwise 3650 becomes 36.50. ProductRef then receives Celsius and
     * Fahrenheit rounded to tenths, e.g. 36.5 gives Systolic 365 and Diastolic 977.
     */
    public KdFormatRFC(KdFormat res) {
        super();
        if (!res.isValided()) {
            setValid(false);
            return;
        }
        setValid(true);
        setType(res.getType());
        setNegative(res.isNegative());
        if (isNegative()) {
            setTemperature(((double) (res.getTemperature() * -1)) / 100d);
        } else {
            setTemperature(((double) res.getTemperature()) / 100d);
        }

        // setDate formats the date for its log line, so res must supply a non-null date.
        setDate(res.getDate());
        ProductRef.KdRfcType = getType();
        ProductRef.Systolic = (int) Math.round(getTemperature() * 10);
        ProductRef.Diastolic = (int) Math.round(getTemperatureOfF() * 10);

        // Building this log line calls getMeasurementState, which reads preferences and can set
        // display and ProductRef.AlarmBeep8s.
        Log.d(TAG, String.format("Type: %s, Temp: %s, Date: %s, MState: %s", getType(), getTemperature(), getDate(), getMeasurementState().toString()));
    }


    //For D65
    public KdFormatRFC(short cal0, short cal1, short cal2, int type) {
        // cal0 is passed as the ref argument of both calculations, cal1 as sens1 and cal2 as
        // sens2; type must be a valid KdRef.MODE ordinal, since the log line below already indexes
        // values() with it.
        super();
        String TAG = "CurryD65s2";
        Log.d("NFCA", type + " KdFormatRFC: " + KdRef.MODE.values()[type]);
        CAL_METHOD calmethod = null;
        try {
            // Every listed mode uses the 503ET table except AMBIENT, which uses the 104ET table
            // with 5-degree rows; any other mode leaves the object invalid without computing
            // anything.
            switch (KdRef.MODE.values()[type]) {
                case FOREHEAD:
                case AXILLARY:
                case EAR:
                case LIQUID:
                case ANIMMAL:
                case PACIFIER:
                case HOTWATER:
                case OUTSIDE_HUMIDITY:
                    calmethod = CAL_METHOD.BY_TABLE_503ET;
                    break;
                case AMBIENT:
                    calmethod = CAL_METHOD.BY_TABLE_104ET;
                    break;
                default:
                    setValid(false);
                    return;
            }
        } catch (NullPointerException nullE) {
            setValid(false);
            return;
        }

        double tempState = CAL_RESULT.NORMAL.getStatus();

        // Humidity depends on the computed temperature, so calTemperature must run first; an L or
        // H sentinel from it is handed to calHumidity as if it were a temperature.
        double tempAfter = calTemperature(cal0, cal1, calmethod);
        Log.d(TAG, "tempAfter: " + tempAfter);
        double humidityAfter = calHumidity(cal0, cal2, tempAfter);
        Log.d(TAG, "humidityAfter: " + humidityAfter);

        setValid(true);
        setType(type);
        // Sentinels are stored raw: passing 319 through setTemperature in FOREHEAD mode would give
        // (319 - 33) / 2 + 35.5 = 178.5, which getMeasurementState could no longer recognise.
        if (tempAfter == CAL_RESULT.L.getStatus() || tempAfter == CAL_RESULT.H.getStatus()) {
            this.temperature = tempAfter;
        } else {
            setTemperature(tempAfter);
        }
        if (getTemperature() < 0) {
            setNegative(true);
        }
        // Humidity is stored in tenths and truncated, so 61.09 % becomes 610.
        setHumidity((int) (humidityAfter * 10));
        setDate(new Date());
        ProductRef.KdRfcType = getType();
        ProductRef.Systolic = (int) Math.round(getTemperature() * 10);
        ProductRef.Diastolic = (int) Math.round(getTemperatureOfF() * 10);
        //濕度只有數據室外濕度有 濕度多除以10
        int humidityDiv = (ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) ? Math.round(getHumidity() / 10f) : getHumidity();
        // For OUTSIDE_HUMIDITY, ProductRef.Humidity receives whole percent, e.g. 610 tenths round
        // to 61; every other mode publishes tenths.
        ProductRef.Humidity = humidityDiv;
        Log.d("CurryD65s2 ", "---------------------------------------");

    }

    /**
     * Accepts exactly seven bytes shaped like a model name: 'K', one of the listed letters, '-',
     * then four characters that Integer.parseInt accepts. The ASCII bytes of "KD-1234" pass,
     * "KD-12A4" fails the parse, and a null or six-byte array fails the first check. A sign inside
     * the four characters, as in "KD--123", still parses.
     */
    public static boolean CheckNameNFC(byte[] input) {
        if (input != null && input.length == 7) {
            if (input[0] == 0x4b && input[2] == 45) {
                byte[] numberArray = new byte[4];
                System.arraycopy(input, 3, numberArray, 0, 4);
                try {
                    String numberStr = new String(numberArray);
                    Integer.parseInt(numberStr);
                } catch (Exception e) {
                    return false;
                }
                switch (input[1]) {
                    case 0x44://D
                    case 0x45://E
                    case 0x47://G
                    case 0x49://I
                    case 0x4b://K
                    case 0x4c://L
                    case 0x4e://N
                    case 0x50://P
                        return true;

                    default:
                        return false;
                }
            }
        }

        return false;
    }

    /**
     * Parses a full tag memory dump. kdInput is shifted into paddingBytes, and every fixed offset
     * below is read from that padded copy. The last display block index is read live from the tag,
     * and the 8-byte records it points at are sliced out and handed to a parser chosen by the PID
     * nibble and the model name. On this object only valid and isEmpty record the outcome, next to
     * the ProductRef and KdRef statics; type, temperature and date keep their defaults.
     */
    public KdFormatRFC(byte[] kdInput, Tag tag) {
        super();
        int paddingSize = 9;
        // The prefix length comes from kdInput[2]: values 0-15 are used as they are, anything
        // larger becomes 9.
        int AESADD = kdInput[2] & 0xFF;
        if (AESADD > 15) {
            AESADD = paddingSize;
        }

        try {
            isEmpty = false;

            byte[] keyBytes = {0x02, 0x65, 0x6e};
            // paddingBytes holds AESADD zero bytes, the three keyBytes, then kdInput, so
            // paddingBytes[p] is kdInput[p - AESADD - 3]; with AESADD 9 the name read at 47 comes
            // from kdInput[35].
            byte[] paddingBytes = new byte[keyBytes.length + AESADD + kdInput.length];
            System.arraycopy(keyBytes, 0, paddingBytes, AESADD, keyBytes.length);
            System.arraycopy(kdInput, 0, paddingBytes, keyBytes.length + AESADD, kdInput.length);
            byte[] nameByte = new byte[7];
            // The seven-byte model name at padded offset 47 drives both the analytics call and the
            // model-specific branches below.
            System.arraycopy(paddingBytes, 47, nameByte, 0, nameByte.length);
            String NFCnameStr = new String(nameByte);
            Log.d("KdFormatRFC", "NFCnameStr:" + NFCnameStr);
            Log.d("KdFormatRFC", "Hex:" + Helper.getHexStr(kdInput));
            boolean isCheckNFC = CheckNameNFC(nameByte);
            if (isCheckNFC) {
                // String literals are interned, so every synchronized block on this same literal
                // anywhere in the program shares one monitor.
                synchronized ("TrackerUser") {
                    AnalyticInfo.TrackerUser("NFC", NFCnameStr);
                }
            }
            int DisplayBloack = 136;
            // Reads one byte at offset 136 straight from the tag over IsoDep; without it the
            // display block can't be located, so the reading is rejected while isEmpty stays
            // false.
            byte[] displayBlockByte = ReadBlock(tag, DisplayBloack, 1);
            if (displayBlockByte == null) {
                setValid(false);
                return;
            }

            boolean bigEnd = false;
            // Bit 4 of padded byte 133 selects big-endian parsing; the name switch below can force
            // it on but never off.
            if (((paddingBytes[133] >> 4) & 0x01) == 1) {
                bigEnd = true;
            }


            //displayBlockByte = byte[1] 最後1個顯示block byte[0]
            int lastDisplayBlock = (displayBlockByte[0] - 1);

            // the KI models listed here are read as big endian
            int name_inx = -1;
            // Names outside this switch keep name_inx at -1, so they keep whatever byte 133
            // decided.
            switch (NFCnameStr) {
                case "KI-8280":
                    name_inx = 0;
                    break;
                case "KI-8192":
                    name_inx = 1;
                    break;
                case "KI-8170":
                    name_inx = 2;
                    break;
                case "KI-8360":
                    name_inx = 3;
                    break;
                case "KI-8370":
                    name_inx = 4;
                    break;
                case "KI-8180":
                    name_inx = 5;
                    break;
                case "KI-8271":
                    name_inx = 6;
                    break;
                case "KI-8272":
                    name_inx = 7;
                    break;
            }

            switch (name_inx) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    bigEnd = true;
                    break;
            }


            Log.d("testKI", "isBigEnd: " + bigEnd);


            // Record capacity, little-endian at padded bytes 130-131: 0x1E followed by 0x00 gives
            // 30.
            int maxMemory = (0xff & (paddingBytes[131])) * 256 + (0xff & (paddingBytes[130]));

            // Each display block has a two-byte counter at 108 + 2 × lastDisplayBlock, so block 0
            // uses 108-109 and block 1 uses 110-111. location is the low byte alone. locationF
            // adds the high byte's lower seven bits times 256, and the high byte's top bit is
            // tested separately below.
            int location = 0xff & (paddingBytes[108 + lastDisplayBlock * 2]); //location
            int locationF = (0xff & (paddingBytes[108 + lastDisplayBlock * 2])) + (0x7f & (paddingBytes[109 + lastDisplayBlock * 2])) * 256; //locationF

            int locationIndex = -1;
            int total = locationIndex;
            // location108 equals location; when it matches maxMemory and the high byte is 1-127,
            // locationF becomes that high byte alone, e.g. bytes 30 and 0x05 with maxMemory 30
            // give locationF 5 instead of 1310.
            int location108 = 0xFF & Byte.toUnsignedInt(paddingBytes[108 + lastDisplayBlock * 2]);
            if (location108 == maxMemory) {
                int locationF_124 = Byte.toUnsignedInt(paddingBytes[109 + lastDisplayBlock * 2]);
                if (locationF_124 != 0 && locationF_124 < 128) {
                    locationIndex = paddingBytes[109 + lastDisplayBlock * 2];
                    locationF = locationIndex;
                }
            }

            if (NFCnameStr.equals("KD-2070")) {
                if (locationF == 0 && location < 20) {
                    locationF = location;
                }
            }

            // location is unsigned, so this branch means a zero count: the tag holds no records
            // and isEmpty goes back to true.
            if (location <= 0) {
                setValid(false);
                isEmpty = true;
                locationIndex = locationF;
                total = location;
            } else if ((location <= locationF) && paddingBytes[109 + lastDisplayBlock * 2] == (byte) 0x80) {
                locationIndex = location;
                total = maxMemory;
            } else {
                locationIndex = locationF;
                total = location;
            }


            Log.d("KdFormatRFC", "MaxMemory:" + maxMemory);
            Log.d("KdFormatRFC", "index:" + locationIndex);
            Log.d("KdFormatRFC", "total:" + total);
            Log.d("KdFormatRFC", "location108:" + location108);

            // A zero total or a reading already marked invalid stops here; everything below needs
            // a positive record count.
            if (total <= 0 || !isValid()) {
                setValid(false);
            } else {
                // Record area start: a little-endian base at padded bytes 134-135, plus maxMemory
                // × 8 bytes for each display block before the last one; base 200, lastDisplayBlock
                // 1 and maxMemory 30 give 440.
                int readMemory = (0xff & (paddingBytes[135])) * 256 + (0xff & (paddingBytes[134])) + lastDisplayBlock * maxMemory * 8;
                Log.d("KdFormatRFC", "readMemory Hex: " + Helper.getHexStr(new byte[]{paddingBytes[134], paddingBytes[135], paddingBytes[128]}));
                Log.d("KdFormatRFC", "NFC 128 Hex: " + Helper.getHexStr(new byte[]{paddingBytes[128]}));

                // Padded byte 128 packs the PID into its high nibble and flags into its low
                // nibble: bit 1 asks for all records, and bit 2 decides whether the model name is
                // kept in ProductRef.ndefName.
                byte readPID = (byte) (0x0F & (paddingBytes[128] >> 4));
                byte readType = (byte) (0x0F & (paddingBytes[128]));
                boolean isMultiple = (readType & 0x02) == 0x02;
                boolean isWrite = (readType & 0x04) == 0x04;

                Log.d("KdFormatRFC", "readMemory:" + readMemory);
                Log.d("KdFormatRFC", "readPID:" + readPID);
                Log.d("KdFormatRFC", "readType:" + readType);
                Log.d("KdFormatRFC", "isMultiple:" + isMultiple);
                Log.d("KdFormatRFC", "isWrite:" + isWrite);

                // Records are 8 bytes. In multiple mode the slice covers total records from the
                // start, e.g. readMemory 200 and total 30 give bytes 200-439. Otherwise it covers
                // only the 1-based record locationIndex, e.g. index 5 gives 232-239.
                int Start = isMultiple ? readMemory : readMemory + (locationIndex - 1) * 8;
                int End = isMultiple ? (readMemory + (total) * 8 - 1) : (Start + 7);

                //NFC Start-End
                {
                    Log.d("KdFormatRFC", "index:" + locationIndex);
                    Log.d("KdFormatRFC", "Start:" + Start);
                    Log.d("KdFormatRFC", "End:" + End);
                }

                // Offsets are in padded coordinates; a slice running past the end of paddingBytes
                // throws, and the catch marks the reading invalid.
                byte[] para = new byte[End - Start + 1];
                System.arraycopy(paddingBytes, Start, para, 0, para.length);
                Log.d("KdFormatRFC", "memoryPayload:" + Helper.getHexStr(para));

                byte[] para2 = new byte[End - Start + 1];
                // In multiple mode the slice is rotated so record locationIndex comes first and
                // records 0 to locationIndex-1 move to the end: index 12 of 30 puts bytes 96-239
                // first, then 0-95. A single-record slice is copied unchanged, so para2 equals
                // para whenever isMultiple is false. An index beyond total gives a negative copy
                // length and ends in the catch.
                if (locationIndex == 0 || !isMultiple) {
                    System.arraycopy(para, 0, para2, 0, para.length);
                } else {
                    System.arraycopy(para, locationIndex * 8, para2, 0, para.length - locationIndex * 8);
                    System.arraycopy(para, 0, para2, para.length - locationIndex * 8, locationIndex * 8);
                }

                Log.d("KdFormatRFC", "memoryPayload2:" + Helper.getHexStr(para2));

                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                // The PID nibble picks the parser, and that parser's own validity becomes this
                // object's valid flag. In the branches that set it, ProductRef.Scale is true when
                // bit 7 of padded byte 69 is clear, which isSpeak treats as the Celsius case.
                switch (readPID) {
                    case (byte) 0x2://KI
                        ProductRef.Scale = ((paddingBytes[69] & ~0x7f) == 0);
                        KdRef.setProduct(KdRef.PRODUCT.CBT);
                        ProductRef.select_type = PID.KI.ordinal();
                        if (isWrite) {
                            ProductRef.ndefName = NFCnameStr;
                        } else {
                            ProductRef.ndefName = "";
                        }
                        Log.d("isWriteCC", "ndefName: " + ProductRef.ndefName);

                        // One model name in this family goes to its own parser, which also takes
                        // the multiple flag and the PID; every other name shares KiFormat.
                        if (NFCnameStr.equals("KP-6525")) {
                            setValid(new Kp6525Format(isMultiple ? para2 : para, isMultiple, bigEnd, readPID).isValid());
                        } else {
                            Log.d("isWriteCC", "memoryPayload: " + Helper.getHexStr(para));
                            Log.d("isWriteCC", "memoryPayload2: " + Helper.getHexStr(para2));
                            setValid(new KiFormat(isMultiple ? para2 : para, bigEnd).isValided());
                        }
                        break;
                    case (byte) 0x3://KP-7672
                        ProductRef.select_type = PID.KP.ordinal();
                        // Because para2 equals para for single-record reads and for index 0,
                        // choosing on locationIndex > 0 gives the same bytes as choosing on
                        // isMultiple.
                        setValid(new KpFromat(locationIndex > 0 ? para2 : para, "KP-7672").isValided());
                        if (isWrite) {
                            ProductRef.ndefName = NFCnameStr;
                        } else {
                            ProductRef.ndefName = "";
                        }
                        break;
                    case (byte) 0x4://KG
                        if (isWrite) {
                            ProductRef.ndefName = NFCnameStr;
                        } else {
                            ProductRef.ndefName = "";
                        }
                        // KGUNIT mirrors Scale from the same bit.
                        ProductRef.Scale = ((paddingBytes[69] & ~0x7f) == 0);
                        ProductRef.KGUNIT = ((paddingBytes[69] & ~0x7f) == 0);
                        ProductRef.select_type = PID.KG.ordinal();
                        setValid(new KgFormat(locationIndex > 0 ? para2 : para, isMultiple, bigEnd).isValided());
                        break;
                    default:
                        ProductRef.Scale = ((paddingBytes[69] & ~0x7f) == 0);
                        // Other PIDs are routed by model name; names without their own case fall
                        // back to KdFormat in OBJECT mode.
                        switch (NFCnameStr) {
                            case "KD-2160":
                            case "KD-2161":
                            case "KD-2162":
                                KdRef.setProduct(KdRef.PRODUCT.BBT);
                                ProductRef.select_type = PID.KD.ordinal();
                                ProductRef.KdRfcType = KdRef.MODE.BASAL.ordinal();
                                KdRef.SelectMode = KdRef.MODE.BASAL.ordinal();
                                ProductRef.Scale = ((paddingBytes[69] & ~0x7f) == 0);
                                setValid(new kd2162Format(locationIndex > 0 ? para2 : para, bigEnd).isValided());
                                break;
                            case "KD-2270":
                                KdRef.setProduct(KdRef.PRODUCT.DTT);
                                ProductRef.select_type = PID.KD.ordinal();
                                // This parser receives para even in multiple mode, so it sees
                                // records in stored order rather than rotated.
                                setValid(new Kd2270Format(para).isValid());
                                break;
                            case "KD-2780":
                                KdRef.setProduct(KdRef.PRODUCT.BBT);
                                ProductRef.select_type = PID.KD.ordinal();
                                ProductRef.KdRfcType = KdRef.MODE.BASAL.ordinal();
                                KdRef.SelectMode = KdRef.MODE.BASAL.ordinal();
                                // This parser also receives the unrotated para, with a fixed 0 as
                                // its second argument.
                                setValid(new Kd2280Format(para, 0).isValid());
                                break;
                            default:
                                // Only these two names touch ndefName here; any other name in this
                                // branch leaves it as an earlier read set it.
                                if (NFCnameStr.equals("KD-2070") || NFCnameStr.equals("KD-1761")) {
                                    ProductRef.ndefName = "";
                                    if (isWrite) {
                                        ProductRef.ndefName = NFCnameStr;  //真的要寫 才紀錄NDEF
                                    }
                                }
                                KdRef.setProduct(KdRef.PRODUCT.CBT);
                                ProductRef.select_type = PID.KD.ordinal();
                                ProductRef.KdRfcType = KdRef.MODE.OBJECT.ordinal();
                                setValid(new KdFormat(para, false, KdRef.MODE.OBJECT, false).isValided());
                                break;
                        }
                        break;
                }
            }

        } catch (Exception e) {
            // Any parsing failure, including offsets beyond a short dump, ends here as invalid
            // while isEmpty stays false.
            Log.d("D84", "Exception:" + e);
            setValid(false);
        }
    }


    /**
     * Each non-null row is one six-byte sample holding three 16-bit resistances. The mode fixes
     * the ratio table and, for some modes, the first sample decides which two-byte slot holds the
     * reference. The reading takes the temperature and humidity of the sample with the highest
     * humidity, unless any sample falls outside the table. Then the L or H sentinel is stored and
     * humidity stays 0.
     */
    public KdFormatRFC(byte[][] kdInput, int type) {
        super();
        int[] RESISTANCE_POS_REF;
        int[] RESISTANCE_POS_SENS1;
        int[] RESISTANCE_POS_SENS2;

        // the resistance positions depend on the mode and, for some modes, on the first sample
        CAL_METHOD calmethod = null;
        try {
            // Modes outside this switch, including EAR, PACIFIER and OUTSIDE_HUMIDITY, make the
            // reading invalid in this constructor, although the D65 constructor accepts them.
            switch (KdRef.MODE.values()[type]) {
                case FOREHEAD:
                    calmethod = CAL_METHOD.BY_TABLE_503ET;
                    RESISTANCE_POS_REF = RESISTANCE_POS_2;
                    RESISTANCE_POS_SENS1 = RESISTANCE_POS_3;
                    RESISTANCE_POS_SENS2 = RESISTANCE_POS_1;
                    break;
                case AXILLARY:
                case LIQUID:
                case HOTWATER: {
                    calmethod = CAL_METHOD.BY_TABLE_503ET;
                    // The first sample's bytes 0-1, read little-endian, choose the layout. A value
                    // strictly between 250 and 2000 puts the reference in bytes 0-1. Anything
                    // else, including values read as negative, puts it in bytes 2-3 with the
                    // humidity sensor in bytes 0-1. A null first row throws the
                    // NullPointerException caught below.
                    byte[] data = kdInput[0];
                    short s1 = byteArrayToShort(new byte[]{data[1], data[0]});

                    if (s1 > 250 && s1 < 2000) {
                        RESISTANCE_POS_REF = RESISTANCE_POS_1;
                        RESISTANCE_POS_SENS1 = RESISTANCE_POS_2;
                        RESISTANCE_POS_SENS2 = RESISTANCE_POS_3;
                    } else {
                        RESISTANCE_POS_REF = RESISTANCE_POS_2;
                        RESISTANCE_POS_SENS1 = RESISTANCE_POS_3;
                        RESISTANCE_POS_SENS2 = RESISTANCE_POS_1;
                    }
                    break;
                }
                case ANIMMAL:
                    calmethod = CAL_METHOD.BY_TABLE_503ET;
                    RESISTANCE_POS_REF = RESISTANCE_POS_2;
                    RESISTANCE_POS_SENS1 = RESISTANCE_POS_3;
                    RESISTANCE_POS_SENS2 = RESISTANCE_POS_1;
                    break;
                case AMBIENT: {
                    calmethod = CAL_METHOD.BY_TABLE_104ET;
                    byte[] data = kdInput[0];
                    short s1 = byteArrayToShort(new byte[]{data[1], data[0]});

                    // Here the test is only s1 < 1000, so a negative short (high byte 0x80 or
                    // above) also selects the layout with the reference in bytes 0-1.
                    if (s1 < 1000) {
                        RESISTANCE_POS_REF = RESISTANCE_POS_1;
                        RESISTANCE_POS_SENS1 = RESISTANCE_POS_2;
                        RESISTANCE_POS_SENS2 = RESISTANCE_POS_3;
                    } else {
                        RESISTANCE_POS_REF = RESISTANCE_POS_2;
                        RESISTANCE_POS_SENS1 = RESISTANCE_POS_3;
                        RESISTANCE_POS_SENS2 = RESISTANCE_POS_1;
                    }
                    break;
                }
                default:
                    setValid(false);
                    return;
            }
        } catch (NullPointerException nullE) {
            setValid(false);
            return;
        }

        double temperature = 0;
        double humidity = 0;
        double tempState = CAL_RESULT.NORMAL.getStatus();

        double[] temperatures = new double[kdInput.length];
        short[] R_ref = new short[kdInput.length];
        short[] R_sens1 = new short[kdInput.length];
        short[] R_sens2 = new short[kdInput.length];

        byte[] tempDat;
        byte[] humDat;
        byte[] refImp;

        int knum = 0;

        //讀取byte[][]資料
        for (int i = 0; i < kdInput.length; i++) {
            // Null rows are skipped: the -9999.0 marker in temperatures is what the second loop
            // checks, and knum counts only present rows, which sizes the tables below.
            if (kdInput[i] == null) {
                temperatures[i] = -9999.0;// missing sample
                continue;
            } else {
                tempDat = new byte[]{kdInput[i][RESISTANCE_POS_SENS1[0]], kdInput[i][RESISTANCE_POS_SENS1[1]]};
                humDat = new byte[]{kdInput[i][RESISTANCE_POS_SENS2[0]], kdInput[i][RESISTANCE_POS_SENS2[1]]};
                refImp = new byte[]{kdInput[i][RESISTANCE_POS_REF[0]], kdInput[i][RESISTANCE_POS_REF[1]]};
            }

            // R_ref and the sensor arrays stay indexed by row, leaving zeros at null rows; the
            // next loop compacts present rows into index s.
            R_ref[i] = byteArrayToShort(refImp);
            R_sens1[i] = byteArrayToShort(tempDat);
            R_sens2[i] = byteArrayToShort(humDat);
            knum++;
        }

        double[] temTable;
        double[] humTable;
        double[] Tref_table;
        double[] Tsens1_table;
        double[] Tsens2_table;

        temTable = new double[knum];
        humTable = new double[knum];
        Tref_table = new double[knum];
        Tsens1_table = new double[knum];
        Tsens2_table = new double[knum];

        int s = 0;
        for (int i = 0; i < kdInput.length; i++) {
            if (temperatures[i] == -9999.0) {
                continue;
            }
            // A sample outside the table only records L or H in tempState, and if several do, the
            // last one wins; any such sample replaces the whole result with that sentinel.
            double t = calTemperature(R_ref[i], R_sens1[i], calmethod);
            if (t == CAL_RESULT.L.getStatus()) {
                tempState = CAL_RESULT.L.getStatus();
            } else if (t == CAL_RESULT.H.getStatus()) {
                tempState = CAL_RESULT.H.getStatus();
            }
            temTable[s] = t;
            humTable[s] = calHumidity(R_ref[i], R_sens2[i], t);
            Tref_table[s] = R_ref[i];
            Tsens1_table[s] = R_sens1[i];
            Tsens2_table[s] = R_sens2[i];
            s++;
        }

        // take the sample with the highest humidity
        if (tempState == CAL_RESULT.NORMAL.getStatus()) {
            // tempRef keeps humidities in sample order before humTable is sorted ascending, so the
            // search finds the first sample whose humidity equals the maximum: humidities 60.2,
            // 71.5, 71.5, 58.0 select sample 1.
            List<Double> tempRef = new ArrayList<Double>();

            for (int i = 0; i < temTable.length; i++) {
                tempRef.add(humTable[i]);
            }
            Arrays.sort(humTable);
            int temIndex1 = -1;
            for (int i = 0; i < tempRef.size(); i++) {
                if ((double) tempRef.get(i) == humTable[humTable.length - 1]) {
                    temIndex1 = i;
                    break;
                }
            }

            // Fewer than four present samples is rejected, but only on this path; a sentinel
            // result is accepted with any count.
            if (knum < 4) {
                setValid(false);

                return;
            }

            temperature = temTable[temIndex1];
            humidity = humTable[humTable.length - 1];
        } else {
            temperature = tempState;
        }

        setValid(true);
        setType(type);
        // Normal results go through the mode conversion; sentinels are stored raw so
        // getMeasurementState can match them.
        if (tempState == CAL_RESULT.NORMAL.getStatus()) {
            setTemperature(temperature);
        } else {
            this.temperature = temperature;
        }
        if (getTemperature() < 0) {
            setNegative(true);
        }
        // Humidity in tenths, truncated; ProductRef.Humidity gets these tenths directly because
        // OUTSIDE_HUMIDITY never reaches this point in this constructor.
        setHumidity((int) (humidity * 10));
        setDate(new Date());
        ProductRef.KdRfcType = getType();
        ProductRef.Systolic = (int) Math.round(getTemperature() * 10);
        ProductRef.Diastolic = (int) Math.round(getTemperatureOfF() * 10);
        ProductRef.Humidity = getHumidity();
        Log.d("NFCA ", "KdFormatRFC: " + "Type: " + ProductRef.KdRfcType + "  " + ProductRef.Systolic + "  " + ProductRef.Diastolic);
    }

    /**
     * Sends an ISO 7816 READ BINARY APDU (CLA 00, INS B0) with P1 0, P2 set to bank as the offset
     * and Le set to block as the length, then drops the two trailing status bytes without checking
     * them. IsoDep.get returns null for a tag without IsoDep, and that NullPointerException, like
     * a transceive failure, ends in the catch and returns null. A tag that connects but reports
     * not connected gives back the zero-filled array.
     */
    private static byte[] ReadBlock(Tag tag, int bank, int block) {
        byte[] block_bytes = new byte[block];
        try {
            IsoDep nfc = IsoDep.get(tag);
            if (block > 0) {
                nfc.connect();
                if (nfc.isConnected()) {
                    byte[] UID = {0x00, (byte) 0xB0, 0x00, (byte) bank, (byte) block};
                    byte[] result = nfc.transceive(UID);


                    byte[] modelByte = new byte[result.length - 2];
                    System.arraycopy(result, 0, modelByte, 0, modelByte.length);
                    Log.d("readBlock", "result: " + Helper.getHexStr(modelByte));
                    Log.d("readBlock", "start: " + bank);
                    Log.d("readBlock", "len: " + block);

                    System.arraycopy(modelByte, 0, block_bytes, 0, modelByte.length);
                }
                nfc.close();
            }

        } catch (Exception e) {
            block_bytes = null;
            Log.d("readBlock", "Exception: " + e);
        }
        return block_bytes;
    }

    /**
     * b[0] is the high byte and b[1] the low byte: {0x01, 0xF4} gives 500. The compound shift
     * narrows to short, so a high byte of 0x80 or more yields a negative value, e.g. {0x80, 0x00}
     * gives -32768.
     */
    private short byteArrayToShort(byte[] b) {
        short s = 0;
        short s0 = (short) (b[0] & 0xff);
        short s1 = (short) (b[1] & 0xff);// 最低位

        s0 <<= 1 * 8;
        s = (short) (s0 + s1);
        return s;
    }

    /**
     * Converts the ratio sens1 / ref into degrees by linear interpolation in a table whose ratios
     * fall as temperature rises. It returns the L status (319) for a ratio above the first row and
     * the H status (440) for one at or below the last row; otherwise the result lies inside the
     * table range. BY_FORMULA skips the table and returns 37 minus (sens1 - ref) / 33.4, so a
     * difference of 33.4 gives 36.0.
     */
    private double calTemperature(short ref, short sens1, KdFormatRFC.CAL_METHOD method) {
        double maxTempMiddlePoint = 1;// temperature step between two table rows
        D83TemperatureRatioMap[] ratioMaps = null;
        switch (method) {
            case BY_FORMULA:
                double x = sens1 - ref;
                double tempCalFormula = (x / (-33.4) + 37);
                return tempCalFormula;
            case BY_TABLE_503ET:

                Log.d(TAG, "calTemperature: BY_TABLE_503ET");
                Log.d("BY_TABLE_503ET", "difference:" + (double) sens1 / ref + ", sens1:" + sens1 + "/ ref:" + ref + "=" + (double) sens1 / ref);
                maxTempMiddlePoint = 1;
                // Rows are 1 degree apart from 10 to 90.
                ratioMaps = new D83TemperatureRatioMap[]{
                        new D83TemperatureRatioMap(10.0, 3.29052304761905),
                        new D83TemperatureRatioMap(11.0, 3.12994514285714),
                        new D83TemperatureRatioMap(12.0, 2.98876914285714),
                        new D83TemperatureRatioMap(13.0, 2.85441752380952),
                        new D83TemperatureRatioMap(14.0, 2.72372228571429),
                        new D83TemperatureRatioMap(15.0, 2.60483885714286),
                        new D83TemperatureRatioMap(16.0, 2.48427428571429),
                        new D83TemperatureRatioMap(17.0, 2.3736899047619),
                        new D83TemperatureRatioMap(18.0, 2.26739161904762),
                        new D83TemperatureRatioMap(19.0, 2.16503580952381),
                        new D83TemperatureRatioMap(20.0, 2.07274780952381),
                        new D83TemperatureRatioMap(21.0, 1.98171771428571),
                        new D83TemperatureRatioMap(22.0, 1.89504152380952),
                        new D83TemperatureRatioMap(23.0, 1.81291314285714),
                        new D83TemperatureRatioMap(24.0, 1.73372952380952),
                        new D83TemperatureRatioMap(25.0, 1.65966704761905),
                        new D83TemperatureRatioMap(26.0, 1.58889866666667),
                        new D83TemperatureRatioMap(27.0, 1.52129638095238),
                        new D83TemperatureRatioMap(28.0, 1.45915657142857),
                        new D83TemperatureRatioMap(29.0, 1.396648),
                        new D83TemperatureRatioMap(30.0, 1.3387340952381),
                        new D83TemperatureRatioMap(31.0, 1.2814259047619),
                        new D83TemperatureRatioMap(32.0, 1.227816),
                        new D83TemperatureRatioMap(33.0, 1.17749828571429),
                        new D83TemperatureRatioMap(34.0, 1.12768914285714),
                        new D83TemperatureRatioMap(35.0, 1.08303542857143),
                        new D83TemperatureRatioMap(36.0, 1.038616),
                        new D83TemperatureRatioMap(37.0, 1.0012),
                        new D83TemperatureRatioMap(38.0, 0.958126857142857),
                        new D83TemperatureRatioMap(39.0, 0.920388571428571),
                        new D83TemperatureRatioMap(40.0, 0.884727619047619),
                        new D83TemperatureRatioMap(41.0, 0.849246476190476),
                        new D83TemperatureRatioMap(42.0, 0.815508571428572),
                        new D83TemperatureRatioMap(43.0, 0.782018285714286),
                        new D83TemperatureRatioMap(44.0, 0.753348571428572),
                        new D83TemperatureRatioMap(45.0, 0.724007619047619),
                        new D83TemperatureRatioMap(46.0, 0.694403047619048),
                        new D83TemperatureRatioMap(47.0, 0.667699047619048),
                        new D83TemperatureRatioMap(48.0, 0.643252571428572),
                        new D83TemperatureRatioMap(49.0, 0.619332571428571),
                        new D83TemperatureRatioMap(50.0, 0.595457142857143),
                        new D83TemperatureRatioMap(51.0, 0.57394019047619),
                        new D83TemperatureRatioMap(52.0, 0.552731428571429),
                        new D83TemperatureRatioMap(53.0, 0.532344122137405),
                        new D83TemperatureRatioMap(54.0, 0.513667938931298),
                        new D83TemperatureRatioMap(55.0, 0.494197411850236),
                        new D83TemperatureRatioMap(56.0, 0.475177904761905),
                        new D83TemperatureRatioMap(57.0, 0.458502130134497),
                        new D83TemperatureRatioMap(58.0, 0.44127840785169),
                        new D83TemperatureRatioMap(59.0, 0.424886857142857),
                        new D83TemperatureRatioMap(60.0, 0.410611399491094),
                        new D83TemperatureRatioMap(61.0, 0.39683358778626),
                        new D83TemperatureRatioMap(62.0, 0.382442748091603),
                        new D83TemperatureRatioMap(63.0, 0.368109541984733),
                        new D83TemperatureRatioMap(64.0, 0.355565648854962),
                        new D83TemperatureRatioMap(65.0, 0.342465401672119),
                        new D83TemperatureRatioMap(66.0, 0.329920380952381),
                        new D83TemperatureRatioMap(67.0, 0.319381105052708),
                        new D83TemperatureRatioMap(68.0, 0.308458131588513),
                        new D83TemperatureRatioMap(69.0, 0.297992831697564),
                        new D83TemperatureRatioMap(70.0, 0.288337062886223),
                        new D83TemperatureRatioMap(71.0, 0.277690612868048),
                        new D83TemperatureRatioMap(72.0, 0.266956292257361),
                        new D83TemperatureRatioMap(73.0, 0.257859047619048),
                        new D83TemperatureRatioMap(74.0, 0.249201092693566),
                        new D83TemperatureRatioMap(75.0, 0.24071881134133),
                        new D83TemperatureRatioMap(76.0, 0.231631235187205),
                        new D83TemperatureRatioMap(77.0, 0.223300639767357),
                        new D83TemperatureRatioMap(78.0, 0.215947606688477),
                        new D83TemperatureRatioMap(79.0, 0.209287929480189),
                        new D83TemperatureRatioMap(80.0, 0.202412213740458),
                        new D83TemperatureRatioMap(81.0, 0.195242012359142),
                        new D83TemperatureRatioMap(82.0, 0.189439382042894),
                        new D83TemperatureRatioMap(83.0, 0.183558778625954),
                        new D83TemperatureRatioMap(84.0, 0.176548920392585),
                        new D83TemperatureRatioMap(85.0, 0.170035877862595),
                        new D83TemperatureRatioMap(86.0, 0.165081328244275),
                        new D83TemperatureRatioMap(87.0, 0.159701908396947),
                        new D83TemperatureRatioMap(88.0, 0.154846809160305),
                        new D83TemperatureRatioMap(89.0, 0.149503982551799),
                        new D83TemperatureRatioMap(90.0, 0.14456092693566)};
                break;
            case BY_TABLE_104ET:
                Log.d(TAG, "calTemperature: BY_TABLE_104ET");
                // Rows here are 5 degrees apart from -35 to 90, so each interpolated step is
                // scaled by 5; a ratio of exactly 1.0 lands on the 25.0 row.
                maxTempMiddlePoint = 5;
                ratioMaps = new D83TemperatureRatioMap[]{
                        new D83TemperatureRatioMap(-35.0, 24.2089041096),
                        new D83TemperatureRatioMap(-30.0, 17.7108843537),
                        new D83TemperatureRatioMap(-25.0, 13.0952380952),
                        new D83TemperatureRatioMap(-20.0, 9.8047945205),
                        new D83TemperatureRatioMap(-15.0, 7.345890411),
                        new D83TemperatureRatioMap(-10.0, 5.5924657534),
                        new D83TemperatureRatioMap(-5.0, 4.2773972603),
                        new D83TemperatureRatioMap(0.0, 3.2935153584),
                        new D83TemperatureRatioMap(5.0, 2.5563139932),
                        new D83TemperatureRatioMap(10.0, 1.9965870307),
                        new D83TemperatureRatioMap(15.0, 1.5733788396),
                        new D83TemperatureRatioMap(20.0, 1.2414965986),
                        new D83TemperatureRatioMap(25.0, 1.0),
                        new D83TemperatureRatioMap(30.0, 0.7959183673),
                        new D83TemperatureRatioMap(35.0, 0.6428571429),
                        new D83TemperatureRatioMap(40.0, 0.5238095238),
                        new D83TemperatureRatioMap(45.0, 0.425170068),
                        new D83TemperatureRatioMap(50.0, 0.3503401361),
                        new D83TemperatureRatioMap(55.0, 0.2857142857),
                        new D83TemperatureRatioMap(60.0, 0.2346938776),
                        new D83TemperatureRatioMap(65.0, 0.1966101695),
                        new D83TemperatureRatioMap(70.0, 0.1627118644),
                        new D83TemperatureRatioMap(75.0, 0.1355932203),
                        new D83TemperatureRatioMap(80.0, 0.1148648649),
                        new D83TemperatureRatioMap(85.0, 0.097972973),
                        new D83TemperatureRatioMap(90.0, 0.0810810811)};

                break;
            default:
                return CAL_RESULT.ERR.getStatus();
        }


        // resistance ratio sens1 / ref
        double dif = (double) sens1 / ref;
        // The loop stops at the first row whose ratio is below dif and interpolates from the row
        // above. With the 503ET table, dif 1.02 first beats the 37.0 row (1.0012), giving
        // (1.038616 - 1.02) / (1.038616 - 1.0012) × 1 + 36.0 ≈ 36.50. A dif equal to a row's ratio
        // returns exactly that row's temperature, and one equal to the first ratio returns the
        // first temperature rather than L.
        for (int i = 0; i < ratioMaps.length; i++) {

            if (dif > ratioMaps[i].ratioKdformatRFC) {
                // above the first ratio: below the range of the table
                if (i == 0) {
                    return CAL_RESULT.L.getStatus();
                }

                /**
                 * 取得真實溫度，以比率計算
                 * (有利用到D83TemperatureRatioMap的排序特性)
                 */
                D83TemperatureRatioMap previousMaps = ratioMaps[i - 1];
                D83TemperatureRatioMap currentMaps = ratioMaps[i];
                double tempResult = ((previousMaps.ratioKdformatRFC - dif) / (previousMaps.ratioKdformatRFC - currentMaps.ratioKdformatRFC)) * maxTempMiddlePoint + previousMaps.temperatureKdformatRFC;

                return tempResult;
            } else {
                if (i == ratioMaps.length - 1) {
                    return CAL_RESULT.H.getStatus();
                }
            }
        }

        return CAL_RESULT.ERR.getStatus();
    }

    /**
     * Returns humidity percent from sens2 / ref, first normalised by a quadratic in the
     * temperature; at 25 degrees the scale is 0.0015 × 625 - 0.1286 × 25 + 3.3103 = 1.0328. The
     * result is 0 above the first table ratio, 95 at or below the last, otherwise 40-95 by
     * 5-percent steps. With sens2 equal to ref at 25 degrees, 0.9682 falls between the 60 and 65
     * rows, giving 60 + 0.217 × 5 ≈ 61.1.
     */
    private double calHumidity(short ref, short sens2, double calResult) {
        String TAG = "CurryD65s2";
        double equivalentTemp = calResult;
        double scale = 0.0015 * equivalentTemp * equivalentTemp
                - 0.1286 * equivalentTemp + 3.3103;
        Log.d(TAG, "scale: " + scale);
        Log.d(TAG, "calResult: " + calResult);

        // The multiplication promotes ref to double, so this is floating-point division; a zero
        // ref with positive sens2 gives infinity, which lies above the first row and returns 0.
        double sens2Scale = sens2 / (ref * scale);


        D83HumidityRatioMap[] ratioMaps = new D83HumidityRatioMap[]{
                new D83HumidityRatioMap(40, 10.6015180266),
                new D83HumidityRatioMap(45, 5.4592030361),
                new D83HumidityRatioMap(50, 2.9582542694),
                new D83HumidityRatioMap(55, 1.6660341556),
                new D83HumidityRatioMap(60, 1.0531309298),
                new D83HumidityRatioMap(65, 0.6622390892),
                new D83HumidityRatioMap(70, 0.4421252372),
                new D83HumidityRatioMap(75, 0.2865275142),
                new D83HumidityRatioMap(80, 0.1935483871),
                new D83HumidityRatioMap(85, 0.1366223909),
                new D83HumidityRatioMap(90, 0.0986717268),
                new D83HumidityRatioMap(95, 0.0702087287),
        };

        for (int i = 0; i < ratioMaps.length; i++) {

            if (sens2Scale > ratioMaps[i].ratioKdformatRFC) {

                if (i == 0) {
                    return 0;
                }

                D83HumidityRatioMap previousMaps = ratioMaps[i - 1];
                D83HumidityRatioMap currentMaps = ratioMaps[i];
                double humResult = (previousMaps.HumidityKdformatRFC + ((previousMaps.ratioKdformatRFC - sens2Scale) / (previousMaps.ratioKdformatRFC - currentMaps.ratioKdformatRFC)) * 5.0) / 1.0f;

                return humResult;
            } else {
                if (i == ratioMaps.length - 1) {
                    return 95.0;
                }
            }
        }
        return 0;
    }


    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * True until the tag-memory constructor starts parsing; the other constructors leave it true
     * even for valid readings.
     */
    public boolean isEmpty() {
        return isEmpty;
    }


    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        // date must be non-null because it is formatted for the log line before being stored.
        Log.i(TAG, "Set Date " + FMT.format(date));
        this.date = date;
    }

    public double getTemperature() {
        return temperature;
    }

    /**
     * Applied to whatever is stored, including the 319 and 440 sentinels, which become 606.2 and
     * 824.
     */
    public double getTemperatureOfF() {
        return getTemperature() * 9 / 5 + 32;
    }

    /**
     * FOREHEAD compresses the input around 33: 35.0 becomes (35.0 - 33) / 2 + 35.5 = 36.5. BASAL
     * divides by 10, so 365 becomes 36.5, and every other mode stores the value unchanged. A type
     * of -1 skips both the conversion and the negative check.
     */
    public void setTemperature(double temperature) {
        if (getType() == -1) {
            this.temperature = temperature;
            return;
        }
        switch (KdRef.MODE.values()[getType()]) {
            case FOREHEAD:
                this.temperature = ((temperature - 33) / 2) + 35.5;
                break;
            case LIQUID:
                this.temperature = temperature;
                break;
            case AXILLARY:
                this.temperature = temperature;
                break;
            case EAR:
                this.temperature = temperature;
                break;
            case BASAL:
                this.temperature = temperature / 10;
                break;
            default:
                this.temperature = temperature;
                break;
        }

        if (this.temperature < 0) {
            isNegative = true;
        }
    }


    public void setType(int type) {
        this.type = type;
    }


    public int getType() {
        return type;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isDisplay() {
        return display;
    }

    /**
     * Checks run in a fixed order: no type, invalid, sentinels, alarm thresholds, then mode
     * ranges, so a sentinel outranks an alarm and an alarm outranks the 32.0-43.9 range. Each call
     * reads preferences and may set display and ProductRef.AlarmBeep8s.
     */
    public KdFormatRFC.MEASUREMENT_STATE getMeasurementState() {
        Log.d("D64_CheckFunction", "temperature: " + temperature);
        if (getType() == -1) {
            return KdFormatRFC.MEASUREMENT_STATE.NORMAL;
        }
        if (!isValid()) {
            return KdFormatRFC.MEASUREMENT_STATE.ERR;
        }

        if (temperature == CAL_RESULT.L.getStatus()) {
            return KdFormatRFC.MEASUREMENT_STATE.L;
        } else if (temperature == CAL_RESULT.H.getStatus()) {
            return KdFormatRFC.MEASUREMENT_STATE.H;
        } else if (temperature == CAL_RESULT.ERR.getStatus()) {
            return KdFormatRFC.MEASUREMENT_STATE.ERR;
        }

        KdRef.MODE mode = KdRef.MODE.values()[getType()];
        if (mode != KdRef.MODE.ANIMMAL) {
            // The OUTSIDE_HUMIDITY alarm uses whole percent, e.g. 623 tenths round to 62, and
            // isAlarm ignores the factor for it. Other modes pass degrees, and the factor 10 turns
            // them into tenths, so 37.5 meets the default threshold of 375.
            double alarmValue = (mode == KdRef.MODE.OUTSIDE_HUMIDITY) ? Math.round(getHumidity() / 10f) : temperature;
            if (isAlarm(mode, alarmValue, 10)) {
                display = isAlarm(mode, alarmValue, 10);
                return KdFormatRFC.MEASUREMENT_STATE.ALARM;
            }
        } else {     //ANIMMAL="尿布"  是製造警報
            // Humidity is already in tenths and passed with factor 1, so the 700 threshold in
            // isAlarm means 70.0 %.
            if (isAlarm(mode, humidity, 1)) {
                return KdFormatRFC.MEASUREMENT_STATE.ALARM;
            }
        }

        // Modes in the first group have no range check and are NORMAL once past the alarm test;
        // any mode not listed returns ERR.
        switch (KdRef.MODE.values()[getType()]) {
            case AMBIENT:
            case LIQUID:
            case ANIMMAL:
            case HOTWATER:
            case OUTSIDE_HUMIDITY:
                return KdFormatRFC.MEASUREMENT_STATE.NORMAL;
            case FOREHEAD:
            case AXILLARY:
            case EAR:
            case PACIFIER:
            case BASAL:
                boolean isRemindTempCheck = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_temperature_checked", true);
                Log.d("isRemindTempCheck", "isreminder_temperature_checked: " + isRemindTempCheck);
                // With reminders on, a value of exactly 43.9 or below and at least 32.0 is NORMAL.
                // The branch without reminders compares rounded tenths, so 43.94 rounds to 439 and
                // stays NORMAL.
                if (isRemindTempCheck) {
                    // Limits here are in degrees, so 31.96 is L in this branch but rounds to 320
                    // and is NORMAL in the branch without reminders.
                    if (getTemperature() < 32.0) {
                        ProductRef.AlarmBeep8s = false;
                        return KdFormatRFC.MEASUREMENT_STATE.L;
                    } else if (getTemperature() > 43.9) {
                        ProductRef.AlarmBeep8s = false;
                        return KdFormatRFC.MEASUREMENT_STATE.H;
                    } else {
                        ProductRef.AlarmBeep8s = false;
                        return KdFormatRFC.MEASUREMENT_STATE.NORMAL;
                    }

                } else {
                    ProductRef.AlarmBeep8s = false;
                    int value = (int) Math.round(getTemperature() * 10);
                    Log.d("isRemindTempCheck", "value: " + value);
                    if (value > 439) {
                        Log.d("isRemindTempCheck", "value H: " + value);
                        return KdFormatRFC.MEASUREMENT_STATE.H;
                    } else if (value < 320) {
                        Log.d("isRemindTempCheck", "value L: " + value);
                        return KdFormatRFC.MEASUREMENT_STATE.L;
                    } else {
                        Log.d("isRemindTempCheck", "value NORMAL: " + value);
                        return KdFormatRFC.MEASUREMENT_STATE.NORMAL;
                    }
                }
            default:
                return KdFormatRFC.MEASUREMENT_STATE.ERR;
        }


    }

    /**
     * ProductRef.Scale, left by the last tag read, decides whether Celsius or Fahrenheit is
     * checked for a negative value. For ANIMMAL only an alarm is spoken, for other modes NORMAL or
     * ALARM, and getMeasurementState runs with all its preference reads and side effects.
     */
    public boolean isSpeak() {

        if (ProductRef.Scale && getTemperature() < 0) {
            return false;
        }
        if (!ProductRef.Scale && getTemperatureOfF() < 0) {
            return false;
        }

        if (getType() == KdRef.MODE.ANIMMAL.ordinal()) {
            if (getMeasurementState() == KdFormatRFC.MEASUREMENT_STATE.ALARM) {
                return true;
            }
            return false;
        }


        switch (getMeasurementState()) {
            case NORMAL:
            case ALARM:
                return true;
            default:
                return false;
        }
    }


    public void setNegative(boolean negative) {
        isNegative = negative;
    }

    public boolean isNegative() {
        return isNegative;
    }

    /**
     * value × d is compared with thresholds in tenths for every mode except OUTSIDE_HUMIDITY,
     * which compares value directly with whole percentages. An unchecked preference turns its test
     * off, and modes not listed never trigger.
     */
    public static boolean isAlarm(KdRef.MODE type, double value, int d) {
        boolean trigger = false;
        Log.d("ks4520Format", "param: " + value);
        Log.d("ks4520Format", "scale: " + d);
        switch (type) {

            case AMBIENT:
            case FOREHEAD:
            case AXILLARY:
            case EAR:
            case PACIFIER:
            case HOTWATER:
                // The threshold defaults to 375 when unset, so with d 10 a reading of 37.5 or more
                // triggers.
                boolean isreminder_temperature_checked = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_temperature_checked", true);
                if (isreminder_temperature_checked) {
                    int reminder_temperature = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_temperature", 375);
                    if (value * d >= reminder_temperature)
                        trigger = true;
                }
                break;
            case LIQUID:
                boolean reminder_making_checked = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_making_checked", true);
                boolean reminder_serving_checked = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_serving_checked", true);
                Log.d("ks4520Format", "isMaking:" + reminder_making_checked);
                Log.d("ks4520Format", "isServing:" + reminder_serving_checked);
                Log.d("ks4520Format", "param * scale:" + value * d);
                // Two windows in tenths, 690-710 and 367-373: with both preferences on either
                // window triggers, with one on only its own window, with neither nothing triggers.
                if (reminder_making_checked && reminder_serving_checked) {
                    if (value * d >= 690 && value * d <= 710) {
                        trigger = true;
                    } else if (value * d >= 367 && value * d <= 373) {
                        trigger = true;
                    }
                } else {
                    if (reminder_serving_checked && (value * d >= 690 && value * d <= 710)) {
                        trigger = true;
                    } else if (reminder_making_checked && (value * d >= 367 && value * d <= 373)) {
                        trigger = true;
                    }
                }
                break;
            case ANIMMAL:
                boolean isreminder_diaper_checked = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_diaper_checked", true);
                if (isreminder_diaper_checked && (value * d >= 700))
                    trigger = true;
                break;
            case OUTSIDE_HUMIDITY:
                boolean checked1 = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_diaper2_checked", true);
                boolean checked2 = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_diaper3_checked", true);
                int u = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_diaper2", 80);
                int l = SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_diaper3", 55);

                // u defaults to 80 and l to 55. With both on and u > l, values at or beyond either
                // limit trigger, e.g. 82 or 50 but not 60; if u < l, values between them trigger;
                // if they are equal, every value triggers. With only one on, only its own side is
                // tested.
                if (checked1 && checked2) {
                    if (u > l)   // 80 , 50
                    {
                        if (value >= u || value <= l)  //<50 or >80
                        {
                            trigger = true;
                        }
                    } else if (u < l)  //60 , 80
                    {
                        if (value >= u && value <= l)  //60 ~ 80
                        {
                            trigger = true;
                        }
                    } else  //equal
                    {
                        trigger = true;
                    }

                } else if (checked1)  //u
                {
                    if (value >= u) {
                        trigger = true;
                    }
                } else if (checked2) //l
                {
                    if (value <= l) {
                        trigger = true;
                    }
                }
                break;

        }

        return trigger;
    }

    /**
     * Selects the ratio table or the formula in calTemperature; the constructors here pick one of
     * the two tables from the mode.
     */
    protected enum CAL_METHOD {
        BY_FORMULA, BY_TABLE_503ET, BY_TABLE_104ET
    }

    /**
     * getStatus values double as stored temperatures: L and H lie above the 90-degree top of both
     * tables and NORMAL and ERR below the -35 bottom, so == tests against them can't match an
     * interpolated result.
     */
    protected enum CAL_RESULT {
        NORMAL,
        L,
        H,
        ERR;

        public int getStatus() {
            switch (this) {
                case NORMAL:
                    return -100;
                case L:
                    return 319;
                case H:
                    return 440;
                case ERR:
                default:
                    return -103;
            }
        }
    }

    /**
     * Classification returned by getMeasurementState; isSpeak speaks NORMAL and ALARM, except for
     * ANIMMAL, which is spoken only on ALARM.
     */
    public enum MEASUREMENT_STATE {
        NORMAL,
        ALARM,
        L,
        H,
        ERR
    }
}
