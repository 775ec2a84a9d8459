package evvavik.com.nfc;

import com.evvavik.dev.R;

/** The bottom logo for a tag's 3 customer bytes, as NFCVReadTask.getLogo picks it. */
public class BottomLogoSetting {
    public static int getBottomLogo(byte[] cid) {
        // Null or short arrays get the empty logo. %02x prints each byte as two lower-case digits,
        // negative ones included.
        if (cid != null && cid.length >= 3
                && String.format("%02x%02x%02x", cid[0], cid[1], cid[2]).equals("904200")) {
            return R.drawable.polygreen_icon;
        }
        return R.drawable.button_empty;
    }
}
