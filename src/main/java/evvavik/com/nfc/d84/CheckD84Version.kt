/*
 * Classifies an NDEF message by comparing its serialized bytes, prefix-wise, against each pattern
 * in D84VersionCode.checkerList in turn.
 */
package evvavik.com.nfc.d84

import android.nfc.NdefMessage

/**
 * Check the NDEF Message's version
 */
object CheckD84Version {
    fun check(message : NdefMessage): D84Version {
        val bytes = message.toByteArray() ?: return D84Version.NotD84
        D84VersionCode
                .checkerList.forEachIndexed { index, byteArray ->
            if (bytes.size < byteArray.size) return D84Version.NotD84
            for (i in byteArray.indices) {
                // A 0xff pattern byte matches any message byte; a full match returns the enum
                // constant at the pattern's index.
                if (byteArray[i] != bytes[i] && byteArray[i] != 0xff.toByte()) break
                if (i == byteArray.size - 1) return D84Version.values()[index]
            }
        }
        return D84Version.NotD84
    }
}
