/*
 * Decodes a reply byte array into status and error flags and a 4-value serial number, and packs
 * digit strings into IMEI values. The constructor reads data[1] as status, data[3] as error code
 * and data[5..8] as the serial, so it needs at least nine bytes. Each setter derives the boolean
 * flags as it stores its value.
 */
package evvavik.com.nfc;

import android.util.Log;

public class KeyInfo {
    private int sataus;
    private int err_code;
    private int[] Seria1Number;
    private int[] IMEINumber;

    private boolean hadInitialize;
    private boolean CmdSuccess;
    private boolean SPID_ERR;
    private boolean PW_ERR;
    private boolean OTHER_ERR;

    public int getSataus() {
        return sataus;
    }

    public void setSataus(int sataus) {
        this.sataus = sataus;
        setHadInitialize(sataus);
        // %2x pads with a space, so a status of 5 prints "sataus 0x 5".
        System.out.println(String.format("sataus 0x%2x", sataus));
    }

    public int[] getSeria1Number() {
        return Seria1Number;
    }

    public void setSeriaNumber(int[] seria1Number) {
        Seria1Number = seria1Number;
    }
    /**
     * Returns lowercase hex only for a serial starting 0x15, 0x90, so {0x15, 0x90, 0x01, 0x2A}
     * gives "1590012a". Any other serial gives an empty string.
     */
    public String getSeria1String() {
        String s = "";
        if(getSeria1Number()[0]==0x15&&getSeria1Number()[1]==0x90){
            for (int i = 0; i < getSeria1Number().length; i++) {
                s += String.format("%02x", getSeria1Number()[i]);
            }
        }
        return s;
    }

    public int[] getIMEINumber() {
        return IMEINumber;
    }

    /**
     * Packs two decimal digits per value, and an odd length gets a zero low nibble: "12345" gives
     * {0x12, 0x34, 0x50}. A pair containing a non-digit leaves its value 0, since the exception is
     * swallowed.
     */
    public void setIMEINumber(String s) {
        char[] c = s.toCharArray();
        if (s.length() % 2 == 0) IMEINumber = new int[s.length() / 2];
        else IMEINumber = new int[s.length() / 2 + 1];
        Log.d("NFCV", "setIMEINumber: "+s);
        for (int i = 0; i < IMEINumber.length; i++) {
            try {
                if ((i * 2 + 1) < c.length)
                    IMEINumber[i] = Integer.valueOf("" + c[i * 2]) * 16 + Integer.valueOf("" + c[i * 2 + 1]);
                else IMEINumber[i] = Integer.valueOf("" + c[i * 2]) * 16;
            } catch (NumberFormatException e) {
            }
        }
    }

    public KeyInfo(byte[] ReadHandkey) {
        int[] data = new int[ReadHandkey.length];
        int[] seria1Number = new int[4];
        for (int i = 0; i < ReadHandkey.length; i++) {
            data[i] = (0xff & ReadHandkey[i]);
        }
        setSataus(data[1]);
        setErr_code(data[3]);
        System.arraycopy(data, 5, seria1Number, 0, 4);
        setSeriaNumber(seria1Number);

    }

    public boolean isHadInitialize() {
        return hadInitialize;
    }

    public void setHadInitialize(int sataus) {
        // Bit 0x80 marks the device as initialised, so a status of 0x81 gives true.
        this.hadInitialize = (sataus & 0x80) == 0x80;
    }

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
        System.out.println("err_code "+err_code);
        // Each flag is one bit: 0x80 success, 0x04 SPID error, 0x02 password error, 0x01 other. An
        // err_code of 0x86 sets success, SPID and password errors and clears the other flag.
        this.setCmdSuccess(((err_code & 0x80) == 0x80));

        this.setSPID_ERR(((err_code&4) == 0x04));

        this.setPW_ERR(((err_code&2) == 0x02));

        this.setOTHER_ERR(((err_code&1) == 0x01));

    }

    public boolean isSPID_ERR() {
        return SPID_ERR;
    }

    public void setSPID_ERR(boolean SPID_ERR) {
        this.SPID_ERR = SPID_ERR;
    }

    public boolean isCmdSuccess() {
        return CmdSuccess;
    }

    public void setCmdSuccess(boolean cmdSuccess) {
        this.CmdSuccess = cmdSuccess;
    }

    public boolean isOTHER_ERR() {
        return OTHER_ERR;
    }

    public void setOTHER_ERR(boolean OTHER_ERR) {
        this.OTHER_ERR = OTHER_ERR;
    }

    public boolean isPW_ERR() {
        return PW_ERR;
    }

    public void setPW_ERR(boolean PW_ERR) {
        this.PW_ERR = PW_ERR;
    }
}
