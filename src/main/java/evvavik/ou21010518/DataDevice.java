/*
 * Holds one tag together with the facts decoded from its system-info reply, which arrive through
 * the setters. Of these, only the tag, the product name and the two addressing flags have getters.
 * A new instance knows only its tag: its strings are null, its flags false and its product name
 * empty.
 */
package evvavik.ou21010518;

import android.nfc.Tag;

/**
 * The ISO 15693 tag in hand and what its Get System Info answer says about it (ST.DecodeGetSystemInfoResponse
 * fills it in): the chip, its memory, and how ST_NFCCommand must address it.
 */
public class DataDevice {
    /**
     * Fixed by the constructor; there is no setter.
     */
    private Tag currentTag;
    private String uid;
    private String techno;
    private String manufacturer;
    /**
     * Starts as an empty string rather than null, so getProductName gives "" until a name is set.
     */
    private String productName = "";
    private String dsfid;
    private String afi;
    private String memorySize;
    private String blockSize;
    private String icReference;
    private boolean basedOnTwoBytesAddress;
    private boolean multipleReadSupported;
    private boolean memoryExceed2048bytesSize;

    public DataDevice(Tag currentTag) {
        this.currentTag = currentTag;
    }

    public Tag getCurrentTag() { return currentTag; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setUid(String uid) { this.uid = uid; }
    public void setTechno(String techno) { this.techno = techno; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
    public void setDsfid(String dsfid) { this.dsfid = dsfid; }
    public void setAfi(String afi) { this.afi = afi; }
    public void setMemorySize(String memorySize) { this.memorySize = memorySize; }
    public void setBlockSize(String blockSize) { this.blockSize = blockSize; }
    public void setIcReference(String icReference) { this.icReference = icReference; }
    public boolean isBasedOnTwoBytesAddress() { return basedOnTwoBytesAddress; }
    public void setBasedOnTwoBytesAddress(boolean b) { this.basedOnTwoBytesAddress = b; }
    public boolean isMultipleReadSupported() { return multipleReadSupported; }
    public void setMultipleReadSupported(boolean b) { this.multipleReadSupported = b; }
    public void setMemoryExceed2048bytesSize(boolean b) { this.memoryExceed2048bytesSize = b; }
}
