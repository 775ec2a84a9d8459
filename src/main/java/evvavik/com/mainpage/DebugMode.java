package evvavik.com.mainpage;

/**
 * Marker object for the debug switches of the NFC readers; it holds no settings of its own.
 */
public class DebugMode {
}
