/*
 * Packs a serial number, password, user key and SPID into 16 values. It then keeps a plain 17-byte
 * copy with a time-based lock byte appended, plus the output of kjscramble.CmdScramble for the
 * same values and lock. All of this work happens in the constructor.
 */
package evvavik.com.nfc;

import KJ.kjscramble;

import java.util.Date;

public class KeyCmdFormat {
    private int CMD;
    private int[] PW;
    private int[] SN;
    private int[] SPID;
    private int[] UK;
    private byte[] scrambleData = new byte[17];
    private byte[] NoscrambleData = new byte[17];

    public int[] getSN() {
        return SN;
    }

    public void setSNbyStr(String s) {
    }

    /**
     * Each character pair becomes first * 16 + second, so "12" gives 0x12. Characters are parsed
     * as decimal digits, so A to F throw NumberFormatException, and an odd last character is
     * ignored.
     */
    public void setPWbyStr(String s) {
        char[] b = s.toCharArray();
        PW = new int[s.length() / 2];
        for (int i = 0; i < PW.length; i++) {
            PW[i] = Integer.valueOf("" + b[i * 2]) * 16 + Integer.valueOf("" + b[i * 2 + 1]);
        }
    }


    public int[] getUK() {
        return UK;
    }

    public void setUKbyStr(String s) {
        char[] b = s.toCharArray();
        UK = new int[s.length() / 2];
        for (int i = 0; i < UK.length; i++) {
            UK[i] = Integer.valueOf("" + b[i * 2]) * 16 + Integer.valueOf("" + b[i * 2 + 1]);
        }
    }

    public int getCMD() {
        return CMD;
    }

    public void setCMD(int CMD) {
        this.CMD = CMD;
    }

    public int[] getSPID() {
        return SPID;
    }

    public void setSPID(int[] SPID, int add) {
        // The array is stored, not copied, so the caller's array changes too: {1, 2} with add 3
        // becomes {1, 5}.
        this.SPID = SPID;
        this.SPID[SPID.length - 1] += add;
    }

    public KeyCmdFormat(int[] SN, String pw, String Uk, int[] SPID, int lane) {
        int[] writeArr = new int[16];
        short[] Scrambledata = new short[16];
        // SN starts at index 0, PW at 4, UK at 6 and SPID at 8. Later copies overwrite earlier
        // ones where they overlap, and anything past index 15 throws.
        System.arraycopy(SN, 0, writeArr, 0, SN.length);
        setPWbyStr(pw);
        System.arraycopy(PW, 0, writeArr, 4, PW.length);
        setUKbyStr(Uk);
        System.arraycopy(UK, 0, writeArr, 6, UK.length);
        setSPID(SPID, lane);
        System.arraycopy(SPID, 0, writeArr, 8, SPID.length);

        Date date = new Date();
        // lock is hours + minutes + seconds, so 10:20:30 gives 60. Sums over 127 turn negative
        // when cast to a byte.
        int lock = 0;
        lock+=date.getHours();
        lock+=date.getMinutes();
        lock+=date.getSeconds();

        for (int i = 0; i < Scrambledata.length; i++) {
            Scrambledata[i] = (short) writeArr[i];
            NoscrambleData[i] = (byte) writeArr[i];
        }
        NoscrambleData[16] = (byte)lock;
        // If CmdScramble throws, scrambleData keeps its initial zero-filled 17-byte array.
        try {
            setScrambleData(kjscramble.CmdScramble(Scrambledata, lock));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] getScrambleData() {
        return scrambleData;
    }

    public void setScrambleData(byte[] scrambleData) {
        this.scrambleData = scrambleData;
    }

    public byte[] getNoscrambleData() {
        return NoscrambleData;
    }

    public void setNoscrambleData(byte[] noscrambleData) {
        NoscrambleData = noscrambleData;
    }
}
