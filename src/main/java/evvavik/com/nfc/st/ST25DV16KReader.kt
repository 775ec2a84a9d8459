package evvavik.com.nfc.st

import android.nfc.NdefMessage
import evvavik.PID
import evvavik.com.nfc.kp.KjumpNdefKPReader

class ST25DV16KReader (ndefMessage: NdefMessage) {
    private val tag = "ST25DV16KReader"
    /* Bytes for all data, which is from IC memory using NFC tech. */
    val bytes: ByteArray = ST25DV16KTable.beforeNdefMessageBytes + ndefMessage.toByteArray()
    val kjumpNdefReader = KjumpNdefReader(bytes)
    /**
     * Only initialized for KP devices. For other types, reading it throws.
     */
    lateinit var ndefKpReader: KjumpNdefKPReader

    init {
        if(kjumpNdefReader.productType == PID.KP) {
            ndefKpReader = KjumpNdefKPReader(bytes = bytes, kjumpNdefReader = kjumpNdefReader)
        }
    }
}
