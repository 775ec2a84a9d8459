package evvavik.data.fromat;

import java.util.Date;

import evvavik.PID;

/**
 * The 24-byte settings block every KJump device keeps at address 0x54 (block 21), built up by the
 * setters and written with getData. Its layout, as the write tasks fill it too:
 * <pre>
 *  0-5   clock: year since 2000, month, day, hour, minute, second
 *  6     status: the alarm and display flags (ALARM_ON_OFF)
 *  7     current user
 *  8-15  alarms 1 to 4: hour, minute
 *  16    command to the device (0x88 init, 0x99 init and clear, 0xAA last memory, 0x77 read, ...)
 *  17-22 device specific
 *  23    option bits: bit 0 the unit (set: mmol/L or °F), bit 1 the rotated display
 * </pre>
 * The command sits in block 25 (bytes 16-19), which getCmdBlock returns to be written alone.
 */
public class InitFormat {
    public static final int LENGTH = 24;
    private static final int STATUS = 6;
    private static final int USER = 7;
    private static final int ALARM = 8;
    private static final int CMD = 16;
    private static final int OPTION = 23;

    /**
     * There is one static block for the whole app. getData hands out this array itself, and what
     * earlier setters wrote stays until setData or a setter overwrites it.
     */
    private static byte[] data = new byte[LENGTH];
    private static PID device;
    /** Set when a KI-8180's memory pointer is to be reset together with its data area. */
    public static byte[] clearData;

    public static byte[] getData() {
        return data;
    }

    /**
     * Starts from the block read back from the device, so the bytes no setter touches are
     * written back unchanged. Shorter input fills the front; the rest stays as it was.
     */
    public static void setData(byte[] block) {
        // Input longer than 24 bytes is cut off; a null block throws.
        System.arraycopy(block, 0, data, 0, Math.min(block.length, LENGTH));
    }

    public static byte[] getCmdBlock() {
        byte[] block = new byte[4];
        // This is a copy of bytes 16-19, so changing it leaves the block as it is.
        System.arraycopy(data, CMD, block, 0, 4);
        return block;
    }

    public static void setCmd(byte cmd) {
        data[CMD] = cmd;
    }

    public static void setDate(Date date) {
        // Date counts years from 1900 and months from 0: 2024 gives 124 - 100 = 24, and January
        // gives 0 + 1 = 1.
        data[0] = (byte) (date.getYear() - 100);
        data[1] = (byte) (date.getMonth() + 1);
        data[2] = (byte) date.getDate();
        data[3] = (byte) date.getHours();
        data[4] = (byte) date.getMinutes();
        data[5] = (byte) date.getSeconds();
    }

    public static void setStatus(int status) {
        data[STATUS] = (byte) status;
    }

    /** No alarm or display flag set, as the card maker expects. */
    public static void setStatus() {
        setStatus(0);
    }

    public static void setCurent_user(int user) {
        data[USER] = (byte) user;
    }

    public static void setAlarm_1(int hour, int minute) {
        setAlarm(0, hour, minute);
    }

    public static void setAlarm_2(int hour, int minute) {
        setAlarm(1, hour, minute);
    }

    public static void setAlarm_3(int hour, int minute) {
        setAlarm(2, hour, minute);
    }

    public static void setAlarm_4(int hour, int minute) {
        setAlarm(3, hour, minute);
    }

    private static void setAlarm(int index, int hour, int minute) {
        // Each alarm fills two bytes from 8 + 2 * index: alarm 3 (index 2) is bytes 12 and 13.
        data[ALARM + index * 2] = (byte) hour;
        data[ALARM + index * 2 + 1] = (byte) minute;
    }

    /** The product the block is written to. The block itself has no field for it. */
    public static void setDevice(PID pid) {
        device = pid;
    }

    /** KG unit: true keeps mg/dL (bit 0 clear). */
    public static void setUnit(boolean mgdl) {
        // Only bit 0 changes; the rotate bit and the rest of byte 23 are kept.
        data[OPTION] = (byte) (mgdl ? data[OPTION] & ~0x01 : data[OPTION] | 0x01);
    }

    public static void setRotate(boolean rotate) {
        data[OPTION] = (byte) (rotate ? data[OPTION] | 0x02 : data[OPTION] & ~0x02);
    }
}
