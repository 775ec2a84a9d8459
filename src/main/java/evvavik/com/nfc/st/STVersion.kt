package evvavik.com.nfc.st

/***
 * This class is for ST IC.
 */
enum class STVersion {
    /* 4kbit */
    STM24LR04,
    /* 4kbit*/
    ST25DV04K,
    /* 16kbit*/
    ST25DV16K,
    /* It is not ST series. */
    NotST
}
