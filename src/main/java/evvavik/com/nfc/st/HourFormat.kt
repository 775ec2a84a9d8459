package evvavik.com.nfc.st

/***
 * This class is for 12H and 24H.
 */
enum class HourFormat {
    /**
     * 12-hour clock.
     */
    is12,
    is24
}
