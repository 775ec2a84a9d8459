/*
 * Parses an NDEF message read from a tag into a serial, product and capability flags, and one
 * stored temperature measurement with its timestamp. The constructor is the only entry point and
 * runs the parsers in a fixed order. The serial is read first, and the remaining fields are
 * decoded only when that serial is listed in KDNDEFTable.Finished_Serial_Table. Every parser
 * copies a slice of the message bytes at offsets taken from KDNDEFTable and stores what it decodes
 * in fields. The public getters return those fields, or Java defaults (0, false, null) for any
 * step that was skipped.
 */
package evvavik.com.nfc;

import android.nfc.NdefMessage;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import evvavik.PID;
import evvavik.com.mat.TemperatureScale;
import evvavik.com.mat.TemperatureScaleTransfer;

public class KDNdefReader {
    private final String TAG = "KDNdefReader";

    private String Serial;

    private int Product_ID;

    private byte[] CID;
    private boolean Realtime_Measure;
    private boolean Write_In;
    private boolean Read_Multiple;
    private boolean Health_Card;

    /**
     * Set to 1 when the high bit of the scale byte is on, otherwise 0. It is only filled for KD
     * and KI products.
     */
    private short Temperature_Scale;
    private int Measure_Part;

    private boolean Arm_Type;
    private boolean Wrist_Type;
    private boolean Semi_Auto;
    private boolean Doctor_Mode;

    private float Measure_Temperature_C;
    private float Measure_Temperature_F;

    /**
     * Little-endian 16-bit value taken from the tag. KDNDEFTable.Measure_Result uses it to locate
     * the measurement record.
     */
    private int     Measure_Result_Position;

    private int     Measure_Year;
    private int     Measure_Month;
    private int     Measure_Day;
    private int     Measure_Hour;
    private int     Measure_Minute;
    /**
     * Holds the ordinal of TemperatureScale.F or TemperatureScale.C. It is the scale the tag
     * stored the reading in, not the scale of Temperature_Scale.
     */
    private int     Measure_Temperature_Scale;
    private int     Measure_Data_Format;
    private int     Measure_Float_Length;
    private int     Measure_Measure_Type;
    private int     Measure_Positive;

    /**
     * Each setter reads from ndefmessage.toByteArray() again, so all offsets count from the start
     * of the whole serialized message.
     */
    public KDNdefReader(NdefMessage ndefmessage){
        Log.d(TAG, "get ndef message length = "+ndefmessage.getByteArrayLength());
        Log.d(TAG, "bytes = "+norveto.main.main.misc.Helper.getHexStr(ndefmessage.toByteArray()));

        if(isSerialCanBeRead(ndefmessage)) {
            setSerial(ndefmessage);

            // When the serial is not in the finished table, only Serial is set and every
            // measurement field keeps its default.
            if(getIsFinishedNDEF()) {
                setCID(ndefmessage);

                // Product_ID must be decoded before setTemperature_Scale_And_Type, because that
                // method branches on it.
                setProduct_ID(ndefmessage);

                setPLID_And_Function(ndefmessage);
                setTemperature_Scale_And_Type(ndefmessage);

                // The result position must be known before the record can be located, so these two
                // calls run in this order.
                setMeasure_Result_Position(ndefmessage);
                setMeasure_Result(ndefmessage,Measure_Result_Position);
            }
        }

        Log_All_Things();
    }

    private boolean isSerialCanBeRead(NdefMessage ndefmessage) {
        return ndefmessage.getByteArrayLength() >= KDNDEFTable.Serial().getDestination()-8;
    }

    private void setSerial(NdefMessage ndefmessage) {
        Serial = new String(Arrays.copyOfRange(ndefmessage.toByteArray(), KDNDEFTable.Serial().getPosition(), KDNDEFTable.Serial().getDestination()), StandardCharsets.US_ASCII);
    }

    private void setCID(NdefMessage ndefmessage) {
        CID = Arrays.copyOfRange(ndefmessage.toByteArray(), KDNDEFTable.CID().getPosition(), KDNDEFTable.CID().getDestination());
    }

    private void setProduct_ID(NdefMessage ndefmessage) {
        byte[] TMP = Arrays.copyOfRange(ndefmessage.toByteArray(), KDNDEFTable.Product_ID().getPosition(), KDNDEFTable.Product_ID().getDestination());
        // The high nibble of the first byte indexes Product_ID_Table. For example, 0x2X selects
        // entry 2. An index past the table leaves Product_ID at 0.
        int index = (TMP[0] >> 4) & 0x0F;
        if (index < KDNDEFTable.Product_ID_Table.length) {
            Product_ID = KDNDEFTable.Product_ID_Table[index];
        }
    }

    private void setPLID_And_Function(NdefMessage ndefmessage) {
        byte[] TMP = Arrays.copyOfRange(ndefmessage.toByteArray(), KDNDEFTable.PLID_And_Function().getPosition(), KDNDEFTable.PLID_And_Function().getDestination());
        Realtime_Measure    = (TMP[0] & 0x08) ==    0x08;
        Write_In            = (TMP[0] & 0x04) ==    0x04;
        Read_Multiple       = (TMP[0] & 0x02) ==    0x02;
        Health_Card         = (TMP[0] & 0x01) ==    0x01;
    }

    private void setTemperature_Scale_And_Type(NdefMessage ndefmessage) {
        byte[] TMP = Arrays.copyOfRange(ndefmessage.toByteArray(), KDNDEFTable.Temperature_Scale_And_Type().getPosition(), KDNDEFTable.Temperature_Scale_And_Type().getDestination());

        if(Product_ID == PID.KD.ordinal() || Product_ID == PID.KI.ordinal()) {
            // Only bit 7 of the byte is tested. The low nibble becomes Measure_Part.
            Temperature_Scale = (short) ((((TMP[0] >> 4) & 0x08) == 0x08) ? 1 : 0);
            Measure_Part = TMP[0] & 0x0F;
        } else if(Product_ID == PID.KP.ordinal()) {
            // For KP products, the four high bits are read as independent flags instead of a scale
            // and a part.
            Arm_Type    = ((TMP[0] >> 4) & 0x08) == 0x08;
            Wrist_Type  = ((TMP[0] >> 4) & 0x04) == 0x04;
            Semi_Auto   = ((TMP[0] >> 4) & 0x02) == 0x02;
            Doctor_Mode = ((TMP[0] >> 4) & 0x01) == 0x01;
        } else if(Product_ID == PID.KG.ordinal()) {

        }
    }

    private void setMeasure_Result_Position(NdefMessage ndefmessage) {
        byte[] TMP = Arrays.copyOfRange(ndefmessage.toByteArray(), KDNDEFTable.Measure_Result_Position().getPosition(), KDNDEFTable.Measure_Result_Position().getDestination());
        // Low byte first. For example, TMP = {0x10, 0x01} gives 16 + 1*256 = 272.
        Measure_Result_Position = ((TMP[0] & 0xff) + ((TMP[1] & 0xff) * 256));
    }

    private void setMeasure_Result(NdefMessage ndefmessage, int position) {
        byte[] bytes = ndefmessage.toByteArray();
        int from = KDNDEFTable.Measure_Result(position).getPosition();
        int to = KDNDEFTable.Measure_Result(position).getDestination();
        // The parse is skipped, leaving all measurement fields at their defaults, when the range
        // starts below 0, spans fewer than the 8 bytes read below, or runs past the message end.
        if (from < 0 || to - from < 8 || to > bytes.length) {
            Log.d(TAG, "Measure_Result_Position out of range: " + position);
            return;
        }
        byte[] TMP = Arrays.copyOfRange(bytes, from, to);
        Measure_Year                = TMP[0] & 0xff;
        Measure_Month               = TMP[1] & 0xff;
        Measure_Day                 = TMP[2] & 0xff;
        Measure_Hour                = TMP[3] & 0xff;
        Measure_Minute              = TMP[4] & 0xff;
        // Bit 7 of byte 5 picks the stored scale. Bits 6–5 pick the data format, bit 4 the decimal
        // count, and the low nibble the measure type.
        Measure_Temperature_Scale   = ((TMP[5] >> 4) & 0x08) == 0x08 ? (TemperatureScale.F).ordinal() : (TemperatureScale.C).ordinal();
        // Format 1 (dual data) is chosen only when bits 6 and 5 are both clear. Any other
        // combination selects format 0.
        Measure_Data_Format         = ((TMP[5] >> 4) & 0x06) == 0x00 ? 1 : 0;
        Measure_Float_Length        = ((TMP[5] >> 4) & 0x01) == 0x01 ? 2 : 1;
        Measure_Measure_Type        = (TMP[5] & 0x0F);
        // Bit 7 of byte 6 is reported separately, and it is masked out of the temperature value
        // below with 0x7F.
        Measure_Positive            = ((TMP[6] >> 4) & 0x08) == 0x08 ? 1 : 0;

        if (Measure_Data_Format == 0) {// Custom format, single scale
            if(Measure_Temperature_Scale == (TemperatureScale.C).ordinal()){
                // Format 0 stores the low byte in TMP[6] and the high byte in TMP[7]. For example,
                // 0x20 and 0x0C give 32 + 12*256 = 3104, which becomes 3104*5/9/100 ≈ 17.24 °C.
                // The Fahrenheit value is then derived from it.
                Measure_Temperature_C = ((TMP[6] & 0x7F) + (TMP[7] & 0xFF) * 256) * 5 / 9.0f / 100.0f;
                Measure_Temperature_F = TemperatureScaleTransfer.toF(Measure_Temperature_C);
            } else if(Measure_Temperature_Scale == (TemperatureScale.F).ordinal()) {
                // Fahrenheit readings are stored as hundredths above 32 °F. For example, a raw
                // value of 6512 gives (6512 + 3200)/100 = 97.12 °F.
                Measure_Temperature_F = ((TMP[6] & 0x7F) + (TMP[7] & 0xFF) * 256 + 3200) / 100.0f;
                Measure_Temperature_C = TemperatureScaleTransfer.toC(Measure_Temperature_F);
            }
        } else if(Measure_Data_Format == 1) { // Return dual data
            // Dual format is big-endian, with the high byte in TMP[6]. Both scales are computed
            // from the same Celsius hundredths. For example, 0x0E 0x6A gives 3690, which is 36.90
            // °C.
            int raw = ((TMP[6] & 0x7F) * 256) + (TMP[7] & 0xFF);
            Measure_Temperature_C = raw / 100.0f;
            // Integer arithmetic in hundredths. For example, 3690*9/5 = 6642, plus 3200 gives
            // 9842, which is 98.42 °F.
            Measure_Temperature_F = ((raw * 9) / 5 + 3200) / 100.0f;
        }

        // A float length of 1 truncates toward zero to one decimal. For example, 36.93 becomes
        // 369.3, then 369, then 36.9.
        if(Measure_Float_Length == 1) {
            Measure_Temperature_C = ((int)(Measure_Temperature_C*10))/10.0f;
            Measure_Temperature_F = ((int)(Measure_Temperature_F*10))/10.0f;
        }
    }

    public String getSerial(){
        return Serial;
    }

    /**
     * Depends on Serial having been set by setSerial, and is evaluated by table lookup on every
     * call.
     */
    public boolean getIsFinishedNDEF() {
        Log.d(TAG, "Test Finished_Serial_Table contains = "+KDNDEFTable.Finished_Serial_Table.contains(Serial));
        return KDNDEFTable.Finished_Serial_Table.contains(Serial);
    }

    public int getProductID() {
        return Product_ID;
    }

    public byte[] getCID() {return CID;}

    public float getMeasure_Temperature_C() {
        Log.d("serial_Bytes","Measure_Temperature_C: " + Measure_Temperature_C);
        return Measure_Temperature_C;
    }

    public float getMeasure_Temperature_F() {
        Log.d("serial_Bytes","Measure_Temperature_F: " + Measure_Temperature_F);
        return Measure_Temperature_F;
    }

    public int getMeasure_Part(){
        return Measure_Part;
    }

    public int getMeasure_Temperature_Scale(){
        return Measure_Temperature_Scale;
    }

    /**
     * Log output only. It runs whether or not parsing completed, so skipped fields log as their
     * defaults.
     */
    private void  Log_All_Things() {
        Log.d(TAG, "Serial = "+Serial);
        Log.d(TAG, "CID = "+Helper.getHexStrNoSpace(CID));
        Log.d(TAG, "Product_ID = "+Product_ID);
        Log.d(TAG, "Realtime_Measure = "+Realtime_Measure);
        Log.d(TAG, "Write_In = "+Write_In);
        Log.d(TAG, "Read_Multiple = "+Read_Multiple);
        Log.d(TAG, "Health_Card = "+Health_Card);

        if(Product_ID == PID.KD.ordinal() || Product_ID == PID.KI.ordinal()) {
            Log.d(TAG, "Temperature_Scale = "+Temperature_Scale);
            Log.d(TAG, "Measure_Type = "+Measure_Part);
        } else if(Product_ID == PID.KP.ordinal()) {
            Log.d(TAG, "Arm_Type = "+Arm_Type);
            Log.d(TAG, "Wrist_Type = "+Wrist_Type);
            Log.d(TAG, "Semi_Auto = "+Semi_Auto);
            Log.d(TAG, "Doctor_Mode = "+Doctor_Mode);
        } else if(Product_ID == PID.KG.ordinal()) {

        }

        Log.d(TAG, "Measure_Result_Position = "+Measure_Result_Position);

        Log.d(TAG, "Measure_Year = "+Measure_Year);
        Log.d(TAG, "Measure_Month = "+Measure_Month);
        Log.d(TAG, "Measure_Day = "+Measure_Day);
        Log.d(TAG, "Measure_Hour = "+Measure_Hour);
        Log.d(TAG, "Measure_Minute = "+Measure_Minute);
        Log.d(TAG, "Measure_Temperature_Scale = "+Measure_Temperature_Scale);
        Log.d(TAG, "Measure_Measure_Part = "+Measure_Part);
        Log.d(TAG, "Measure_Data_Format = "+Measure_Data_Format);
        Log.d(TAG, "Measure_Float_Length = "+Measure_Float_Length);
        Log.d(TAG, "Measure_Measure_Type = "+Measure_Measure_Type);
        Log.d(TAG, "Measure_Positive = "+Measure_Positive);
        Log.d(TAG, "Measure_Temperature_C = "+Measure_Temperature_C);
        Log.d(TAG, "Measure_Temperature_F = "+Measure_Temperature_F);
    }
}
