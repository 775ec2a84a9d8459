/*
 * Builds the same prefixed byte array and parses it with KjumpNdefReader; a KjumpNdefKPReader
 * sharing those bytes and that reader is created only when the reported product type is KP.
 */
package evvavik.com.nfc.d84

import android.nfc.NdefMessage
import android.util.Log
import evvavik.PID
import evvavik.com.nfc.Helper
import evvavik.com.nfc.kp.KjumpNdefKPReader
import evvavik.com.nfc.st.KjumpNdefReader

class D84ShortRecordReader(ndefMessage: NdefMessage) {
    var bytes  = D84Table.beforeNdefMessageBytes + ndefMessage.toByteArray()
        private set



    val kjumpNdefReader: KjumpNdefReader
    /**
     * Stays uninitialized for other product types, so reading it then throws.
     */
    lateinit var ndefKpReader : KjumpNdefKPReader

    init {
        kjumpNdefReader = KjumpNdefReader(bytes)
        Log.d("KjumpNdefReader", "bytes = " + Helper.ConvertHexByteArrayToString(bytes))

        if (kjumpNdefReader.productType == PID.KP) {
            ndefKpReader = KjumpNdefKPReader(bytes, kjumpNdefReader)
        }

    }

}
