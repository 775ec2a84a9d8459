package evvavik.com.nfc.st

import android.nfc.NdefMessage

class STM24LR04Reader( ndefMessage: NdefMessage) {

    /**
     * The bytes use the same prefix-plus-message layout as the ST25DV16K reader.
     */
    private val tag = "STM24LR04Reader"
    /* All data which from IC memory using NFC tech. */
    private val bytes: ByteArray = STM24LR04Table.beforeNdefMessageBytes + ndefMessage.toByteArray()
}
