/*
 * Results of CheckD84Version; constant order must follow D84VersionCode.checkerList order.
 */
package evvavik.com.nfc.d84

enum class D84Version {
    LongRecord,
    ShortRecord,
    NotD84
}
