/*
 * Decodes a device's EEPROM info block into a product family (PID), its settings and a validity
 * flag. The byte-array constructor takes the family from byte 1. For families other than KL and
 * HEALTH_CARD, it then reads endianness, operation mode, memory size, memory start address, user
 * counts, function flags and device type from bytes 2 to 9. The second constructor handles
 * instruction 0x6A: the inner KND84Data parses an ASCII payload, choosing a non-RFC or RFC layout
 * from the first character and forwarding field reads to that subclass. Only a complete payload
 * that passes its check marks that object valid. Several setters also log their value.
 */
package evvavik.ou21010518;

import android.util.Log;

import evvavik.PID;
import evvavik.com.nfc.Helper;

public class EPromInfo {

    private final static String TAG = EPromInfo.class.getSimpleName();

    /**
     * Stays PID.NULL unless byte 1 names a known family.
     */
    private PID curPID = PID.NULL;

    private int max_memory = 0;
    private int max_user = 0;
    private int operationMode = 0;
    private int curUser = 0;
    private int device_type = 0;
    /**
     * Set from bit 4 of byte 6; the two-byte setters read it, so it must be set before them.
     */
    private boolean BigEndian = false;
    private int mem_start_adr = 0;
    private boolean isValided = false;
    private boolean writeInitial;
    private boolean realTime;
    private boolean isLastMemoryMode = false;
    private boolean isCardMode = false;

    public EPromInfo() {
    }

    /**
     * Needs at least 2 bytes, 3 for KL and 10 for families taking the default branch below.
     */
    public EPromInfo(byte[] data) {
        Log.d(TAG, "info: " + Helper.getHexStr(data));
        int buf[] = new int[data.length];
        this.setValided(data[0] == 0);
        Log.i(TAG,Helper.getHexStr(data));
        for (int i = 0; i < data.length; i++) {
            // Masks each byte to 0..255 so the nibble test and the arithmetic below see unsigned
            // values.
            buf[i] = data[i] & 0xff;
        }
        // the high nibble of byte 1 selects the product family
        switch (buf[1] / 16) {
            // E.g. byte 1 = 0x63 gives 99 / 16 = 6, which is KL.
            case 1:
                this.setCurPID(PID.KD);
                this.setValided(true);
                break;
            case 2:
                this.setCurPID(PID.KI);
                this.setValided(true);
                break;
            case 3:
                this.setCurPID(PID.KP);
                this.setValided(true);
                break;
            case 4:
                this.setCurPID(PID.KG);
                this.setValided(true);
                break;
            case 5:
                this.setCurPID(PID.KN);
                this.setValided(true);
                break;
            case 6:
                this.setCurPID(PID.KL);
                this.setValided(true);
                break;
            case 7:
                this.setCurPID(PID.KB);
                this.setValided(true);
                break;
            case 8:
                this.setCurPID(PID.OUWATCH);
                this.setValided(true);
                break;
            case 9:
                this.setCurPID(PID.HOSPITAL);
                this.setValided(true);
                break;

            case 10:
                this.setCurPID(PID.HEALTH_CARD);
                this.setValided(true);
                break;
            // Nibbles 0 and 11 to 15 give no family and an invalid result, and no further fields
            // are read.
            default:
                this.setCurPID(PID.NULL);
                this.setValided(false);
                break;
        }
        Log.d(TAG, "isValided: " + isValided);
        if (isValided)
            switch (getCurPID()) {
                case KL:
                    System.out.println("KEY LOCK");
                    // KL keeps the whole of byte 2 as its device type, where the default branch
                    // keeps only the low nibble.
                    setDevice_type(buf[2]);
                    break;
                // HEALTH_CARD reads nothing past byte 1.
                case HEALTH_CARD:
                    break;
                default:
                    // Order matters here: endianness is set first because setMax_memory and
                    // setMem_start_adr read it, and setMax_user runs before setCurUser, which
                    // checks the user against it. E.g. byte 6 = 0x35 gives big-endian (0x10 set),
                    // operation mode 1 and function flags 0x5.
                    setBigEndian((buf[6] & 0x10) == 0x10);
                    setOperationMode(buf[6]);
                    // Memory size comes from bytes 3 and 4, e.g. 0x01 and 0x2C give 300 when
                    // big-endian and 0x2C01 = 11265 otherwise.
                    setMax_memory(buf[3], buf[4]);
                    setMem_start_adr(buf[7], buf[8]);
                    setMax_user(buf[5]);
                    setDeviceFuncMode(buf[6] & 0x0f);
                    Log.d(TAG, "setDeviceFuncMode:" + (buf[6] & 0x0f));
                    // A current user of 0 or above max_user clears validity here, even though the
                    // family was recognised.
                    setCurUser(buf[9]);
                    // Low nibble of byte 2, e.g. 0x23 gives device type 3.
                    setDevice_type(buf[2] % 16);
                    Log.d(TAG, "max_memory:" + max_memory);
                    Log.d(TAG, "BigEndian:" + BigEndian);
                    Log.d(TAG, "curUser:" + curUser);
                    Log.d(TAG, "max_user:" + max_user);
                    break;
            }
    }

    /**
     * Only instruction 0x6A is handled; any other value leaves the defaults, PID.NULL and invalid.
     */
    public EPromInfo(byte[] data, int ins) {
        switch (ins) {
            case 0x6A: {
                // The KND84Data constructor reads the first byte, so the payload must be non-null
                // and non-empty.
                KND84Data knd84Data = new KND84Data(data);

                // An unknown leading character nulls the payload, so the object stays invalid.
                if (!knd84Data.isDataComplete()) {
                    Log.d(TAG, "payload is null!");
                    return;
                }

                // A non-RFC payload whose checksum byte differs from the XOR result also leaves
                // the object invalid.
                if (!knd84Data.checking())
                    return;

                if (knd84Data.isRFCMode()) {
                    // The three channel values are only logged, not stored.
                    int[] rfc = knd84Data.getRFC2Integer();
                    Log.d(TAG, String.format("Mode: %s, ch0-4byte: %s, ch1-4byte: %s, ch2-4byte: %s",
                            knd84Data.isRFCMode() ? "RFC" : "Non RFC", rfc[0], rfc[1], rfc[2]));
                } else {
                    Log.d(TAG, String.format("Mode: %s", knd84Data.isRFCMode() ? "RFC" : "Non RFC"));
                }

                // A payload that passes leaves no family set but a valid object.
                setCurPID(PID.NULL);
                setValided(true);
            }
            if (isValided)
                switch (getCurPID()) {
                    case KL:
                        System.out.println("KEY LOCK");
                        break;
                }
            break;
        }
    }

    /**
     * Takes the low nibble of byte 6: bit 0 set means card mode, bit 1 clear means last-memory
     * mode, bit 2 means write-initial and bit 3 means real-time. With 0x5 this gives card mode,
     * last-memory mode and write-initial on, and real-time off. Both branches set the same four
     * flags.
     */
    private void setDeviceFuncMode(int buf) {
        switch (getCurPID()) {
            case KI:
                setLastMemoryMode((buf & 0x02) == 0);
                setCardMode((buf & 0x01) == 1);
                setRealTime((buf & 0x08) == 8);
                setWriteInitial((buf & 0x04) == 4);
                break;
            default:
                setRealTime((buf & 0x08) == 8);
                setWriteInitial((buf & 0x04) == 4);
                setLastMemoryMode((buf & 0x02) == 0);
                setCardMode((buf & 0x01) == 1);
        }

    }

    public PID getCurPID() {
        return curPID;
    }

    public void setCurPID(PID curPID) {
        this.curPID = curPID;
    }

    public boolean isValided() {
        return isValided;
    }

    public void setValided(boolean isValided) {
        this.isValided = isValided;
    }

    public boolean isBigEndian() {
        return BigEndian;
    }

    public void setBigEndian(boolean BigEndian) {
        this.BigEndian = BigEndian;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
        Log.d("ST_Test", "device_type: " + device_type);
    }

    public int getMax_memory() {
        return max_memory;
    }

    public void setMax_memory(int max_memory) {
        this.max_memory = max_memory;
    }

    /**
     * Combines two bytes into one 16-bit value in the order given by BigEndian, so setBigEndian
     * must run first.
     */
    public void setMax_memory(int _First, int _Second) {
        if (isBigEndian())
            max_memory = _First * 0x100 + _Second;
        else
            max_memory = _Second * 0x100 + _First;
        Log.d("ST_Test", "max_memory: " + max_memory);
    }

    public int getMem_start_adr() {
        return mem_start_adr;
    }

    /**
     * Follows the same byte-order rule as setMax_memory, e.g. 0x00 and 0x40 give 64 when
     * big-endian and 16384 otherwise.
     */
    public void setMem_start_adr(int _First, int _Second) {
        if (isBigEndian())
            mem_start_adr = _First * 0x100 + _Second;
        else
            mem_start_adr = _Second * 0x100 + _First;
        Log.d("ST_Test", "mem_start_adr: " + mem_start_adr);
    }

    public int getMax_user() {
        return max_user;
    }

    public void setMax_user(int max_user) {
        this.max_user = max_user;
    }

    public boolean isWriteInitial() {
        return writeInitial;
    }

    public void setWriteInitial(boolean writeInitial) {
        this.writeInitial = writeInitial;
        Log.d("ST_Test", "writeInitial: " + writeInitial);
    }

    public boolean isRealTime() {
        return realTime;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
        Log.d("ST_Test", "realTime: " + realTime);
    }

    public int getCurUser() {
        return curUser;
    }

    /**
     * Rejects 0 and values above max_user by clearing validity and leaving curUser unchanged, so
     * max_user must already be set.
     */
    public void setCurUser(int curUser) {
        if (curUser == 0 || curUser > max_user)
            this.setValided(false);
        else
            this.curUser = curUser;
    }

    public int getOperationMode() {
        return operationMode;
    }

    public void setOperationMode(int operationMode) {
        // Keeps bits 5 to 7, giving 0..7, e.g. 0x35 gives 1; the log below prints the raw
        // argument, not this stored value.
        this.operationMode = (operationMode & 0xE0) >> 5;
        Log.d("ST_Test", "operationMode: " + operationMode);
    }

    public boolean isLastMemoryMode() {
        return isLastMemoryMode;
    }

    public void setLastMemoryMode(boolean lastMemoryMode) {
        isLastMemoryMode = lastMemoryMode;
        Log.d("ST_Test", "isLastMemoryMode: " + lastMemoryMode);
    }

    public boolean isCardMode() {
        return isCardMode;
    }

    public void setCardMode(boolean cardMode) {
        isCardMode = cardMode;
    }

    /**
     * Wraps an ASCII reply and holds, in data, a layout-specific subclass whose getters it
     * forwards to; payload is left null when the first character matches no layout.
     */
    class KND84Data {
        private byte[] payload;
        private boolean isRFCMode;
        private KND84Data data;

        KND84Data() {
        }

        KND84Data(byte[] payload) {
            this.payload = payload;

            // L, M and N select the layout with a checksum; P, Q and R select the layout carrying
            // three RFC channels.
            switch (payload[0]) {
                case 'L':
                case 'M':
                case 'N':
                    data = new KND84DataNonRFCMode(payload);
                    isRFCMode = false;
                    Log.d(TAG, String.format("Pid: %s, In: %s, Sm: %s, SmCal: %s, checking: %s, Id: %s, Data: %s",
                            data.getPid(),
                            data.getInput(),
                            data.getCheckSumByPayload(),
                            data.getCheckSumByCalculating(),
                            data.checking(),
                            data.getId(),
                            data.getData())
                    );
                    break;
                case 'P':
                case 'Q':
                case 'R':
                    data = new KND84DataRFCMode(payload);
                    isRFCMode = true;
                    Log.d(TAG, String.format("Pid: %s, In: %s, Sm: %s, SmCal: %s, checking: %s, Rfc: %s, Data: %s",
                            data.getPid(),
                            data.getInput(),
                            data.getCheckSumByPayload(),
                            data.getCheckSumByCalculating(),
                            data.checking(),
                            data.getRFC(),
                            data.getData())
                    );
                    break;
                default:
                    this.payload = null;
            }
        }

        /**
         * Byte 0 read as a character.
         */
        String getPid() {
            return String.valueOf((char) payload[0]);
        }

        /**
         * Byte 1 read as a character.
         */
        String getInput() {
            return String.valueOf((char) payload[1]);
        }

        boolean isRFCMode() {
            return isRFCMode;
        }

        boolean isDataComplete() {
            return payload != null;
        }

        String getId() {
            return data.getId();
        }

        String getData() {
            return data.getData();
        }

        String getCheckSumByPayload() {
            return isRFCMode ? null : data.getCheckSumByPayload();
        }

        String getCheckSumByCalculating() {
            return isRFCMode ? null : data.getCheckSumByCalculating();
        }

        /**
         * In RFC mode both checksums are null and there is nothing to compare, so this passes.
         */
        boolean checking() {
            return isRFCMode || getCheckSumByPayload().equals(getCheckSumByCalculating());
        }

        String getRFC() {
            return isRFCMode ? data.getRFC() : null;
        }

        int[] getRFC2Integer() {
            return isRFCMode ? data.getRFC2Integer() : null;
        }

        /**
         * Layout: byte 2 is the checksum character, bytes 3 to 12 the id, and bytes 13 onward the
         * data.
         */
        class KND84DataNonRFCMode extends KND84Data {
            byte[] payload;

            KND84DataNonRFCMode(byte[] payload) {
                super.payload = payload;
                this.payload = payload;
            }

            @Override
            String getId() {
                String tempString = "";

                // Requires at least 13 bytes.
                for (int i = 3; i <= 12; ++i) {
                    tempString += String.valueOf((char) payload[i]);
                }

                return tempString;
            }

            @Override
            String getData() {
                String tempString = "";

                // Empty when the payload is exactly 13 bytes long.
                for (int i = 13; i <= payload.length - 1; ++i) {
                    tempString += String.valueOf((char) payload[i]);
                }

                return tempString;
            }

            @Override
            String getCheckSumByPayload() {
                return String.valueOf((char) payload[2]);
            }

            // XOR of bytes 3..5
            @Override
            String getCheckSumByCalculating() {
                // E.g. bytes '1', '2', '3' (49, 50, 51) XOR to 48, so byte 2 must be '0' for
                // checking to pass.
                return String.valueOf((char) (payload[3] ^ payload[4] ^ payload[5]));
            }
        }

        /**
         * Layout: bytes 2 to 13 are three 4-character RFC channels and bytes 14 onward the data;
         * there is no checksum.
         */
        class KND84DataRFCMode extends KND84Data {
            byte[] payload;

            KND84DataRFCMode(byte[] payload) {
                super.payload = payload;
                this.payload = payload;
                isRFCMode = true;
            }

            @Override
            String getRFC() {
                String tempString = "";

                // Requires at least 14 bytes.
                for (int i = 2; i <= 13; ++i) {
                    tempString += String.valueOf((char) payload[i]);
                }

                return tempString;
            }

            @Override
            String getData() {
                String tempString = "";

                // Empty when the payload is exactly 14 bytes long.
                for (int i = 14; i <= payload.length - 1; ++i) {
                    tempString += String.valueOf((char) payload[i]);
                }

                return tempString;
            }

            @Override
            int[] getRFC2Integer() {
                // Turns each 4-byte channel, starting at byte 2, 6 or 10, into a hex number: byte
                // values 58 to 63 become A to F and the others keep their low digit. E.g. bytes
                // 49, 58, 48, 63 give "1A0F" = 6671.
                int[] tempInt = new int[3];
                int tempData;

                for (int j = 0; j < 3; ++j) {
                    String tempString = "";

                    for (int i = 2; i <= 5; ++i) {
                        // String.valueOf on a byte yields its decimal value, so parseInt returns
                        // the byte value itself, e.g. 49 for '1'.
                        tempData = Integer.parseInt(String.valueOf(payload[(4 * j) + i]));
                        switch (tempData) {
                            case 58:
                                tempString += "A";
                                break;
                            case 59:
                                tempString += "B";
                                break;
                            case 60:
                                tempString += "C";
                                break;
                            case 61:
                                tempString += "D";
                                break;
                            case 62:
                                tempString += "E";
                                break;
                            case 63:
                                tempString += "F";
                                break;
                            default:
                                // Masking with 0xCF clears bits 4 and 5, so the digits '0' to '9'
                                // (48 to 57) become 0 to 9.
                                tempString += String.valueOf(tempData & 0xCF);
                        }
                    }
                    tempInt[j] = Integer.valueOf(tempString, 16);
                }
                return tempInt;
            }
        }
    }
}
