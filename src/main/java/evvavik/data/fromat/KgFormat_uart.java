/*
 * Decodes one serial-line glucose frame into mg/dL and mmol/L values, an AC/PC flag and a
 * measurement time. The constructor does all the work and stores the results in fields that the
 * getters return, and isValided() tells whether the frame was accepted. A null or rejected frame
 * leaves the values at 0 and the date at the construction time.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.nfc.Helper;

/**
 * KG 格式解析
 *
 */

public class KgFormat_uart {

    /**
     * MG_DL and MMOL_L come from the same reading: one is read from the frame and the other is
     * derived from it with factor 18.
     */
    private int MG_DL;
    private int MMOL_L;
    private int AC_PC;
    private boolean isMG_DL = false;
    private boolean isValided = false;
    private Date date = new Date();

    /**
     * Accepts a frame starting with '-' or '*' with 'A' at index 6. It reads up to index 11, so
     * the frame needs at least 12 bytes. The frame carries no seconds, so the caller supplies
     * them.
     */
    public KgFormat_uart(byte[] data, int second) {
        if(data != null) {
            Log.i("KgFormat_uart", "data:" + Helper.ConvertHexByteArrayToString(data));
//            histroy:
//            ?   4K = 4-52-50-41-32-30-30-32-31-30-35-31-38-35-38-35-43-2D-2D-A
//            ?   4K = 4-52-50-31-32-30-30-32-31-30-35-31-38-35-38-35-37-2D-2D-A
//            ?   4A = 4-52-BA-36-30-30-32-31-30-35-31-38-35-38-35-31-2D-2D-41
//            ?   -FC = 2D-FC-42-30-30-30-32-34-30-35-30-44-31-31-2D-2D-0D-A
//            ?   -FC = 2D-FC-42-30-30-30-32-37-30-35-30-46-31-31-2D-2D-0D-A

            if ((data[0] == '-' || data[0] == '*') && data[6] == 'A') {

                setValided(true);
                // Bit 1 of byte 1 clear means the reading is in mg/dL. Bit 0 is the AC/PC flag.
                isMG_DL = (data[1] & 0x02) == 0x00;
                AC_PC = data[1] & 0x01;
                Log.i("KgFormat_uart", "Scale: " + data[1]);
                Log.i("KgFormat_uart", "isMG_DL: " + (data[1] & 0x02));

                //1490, 74omol/L
                int mgl = ((data[2] & 0xFF) + (data[4] & 0xFF) * 256);
                // Byte 2 is the low byte and byte 4 the high byte, scaled by 10; bytes 0x0F and
                // 0x00 give 150.
                mgl = mgl * 10;

                // In mg/dL, 150 gives MMOL_L 8 (truncated). Otherwise the reading is taken as
                // mmol/L and multiplied by 18, so 150 gives MG_DL 2700.
                if (isMG_DL) {
                    setMG_DL(mgl);
                    setMMOL_L(mgl/18);
                } else {
                    setMG_DL(mgl * 18);
                    setMMOL_L(mgl);
                }
                Log.i("KgFormat_uart", "mgl:"+mgl+", MG_DL: " + MG_DL + ", MMOL_L: " + MMOL_L+", isMG_DL:"+isMG_DL);

                Date date = new Date();
                // The date bytes are read as signed bytes without masking. The day is reset to 1
                // and the year is set before the month and day, so no field rolls over.
                date.setDate(1);
                date.setYear(data[11] + 100);
                date.setMonth(data[9] - 1);
                date.setDate(data[3]);
                date.setHours(data[5]);
                date.setMinutes(data[7]);
                // The seconds come from the caller's argument, not the frame.
                date.setSeconds(second);
                setDate(date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Log.i("KgFormat_uart", "date:" + sdf.format(date));
                Log.i("KgFormat_uart", "---------------------------");
                setValided(true);
            } else {
                setValided(false);
            }
        }else {
            setValided(false);
        }
    }

    public void setMG_DL(int MG_DL) {
        this.MG_DL = MG_DL;
    }

    public int getMG_DL() {
        return MG_DL;
    }

    public void setMMOL_L(int MMOL_L) {
        this.MMOL_L = MMOL_L;
    }

    public int getMMOL_L() {
        return MMOL_L;
    }

    public boolean isMG_DL() {
        return isMG_DL;
    }

    public int getAC_PC() {
        return AC_PC;
    }

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean valided) {
        isValided = valided;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
