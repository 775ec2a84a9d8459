package evvavik.ui.transfer;

import evvavik.kd.KdRef;

/**
 * The display types of the KD CBT (multi-mode) thermometer's readings.
 */
public class KdCbtTransfer {

    public enum CBT_DISPLAY_TYPE {
        STANDARD, AXILLARY, FOREHEAD, LIQUID, HOTWATER, ANIMMAL, AMBIENT, OUTSIDE_HUMIDITY;

        /**
         * The display type of a KdRef.MODE ordinal (ProductRef.KdRfcType): the type of the same
         * name, STANDARD for the modes that have none of their own.
         */
        public static CBT_DISPLAY_TYPE transKdRefModeToType(int kdRfcType) {
            // kdRfcType must be a valid MODE ordinal, or values() throws. Types are matched by
            // name, so renaming a constant in either enum maps that mode to STANDARD.
            String mode = KdRef.MODE.values()[kdRfcType].name();
            for (CBT_DISPLAY_TYPE type : values()) {
                if (type.name().equals(mode)) {
                    return type;
                }
            }
            return STANDARD;
        }
    }
}
