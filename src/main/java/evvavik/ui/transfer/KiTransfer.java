package evvavik.ui.transfer;

import java.util.Arrays;
import java.util.List;

/**
 * The settings a KI transfer writes to the thermometer, in the order of its settings list. Each
 * is kept as a flag under "read_mem" + its name (SharedPrefsUtil); Ki8186WriteTask reads the last,
 * the init mode, into bit 0 of the mode byte.
 */
public class KiTransfer {

    /**
     * Order matters: each index is the position in the settings list, and "init" must stay last.
     */
    public static final List<String> INITMode = Arrays.asList("read", "clear", "clock",
            "reminder1", "reminder2", "reminder3", "reminder4", "init");
}
