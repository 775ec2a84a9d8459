/*
 * Builds the 42-byte KP settings block from an STWriteKPItem, starting from a copy of the reader's
 * current bytes so that fields not set here keep their read values. The private helpers each
 * encode one field (clock, clock switch, reminders), and getSettingsBytes lays them over fixed
 * offsets in that copy. It also sets a fixed byte at 16 and optionally zeroes one user's two data
 * bytes.
 */
package evvavik.com.nfc.st.kp

import kotlin.experimental.or

import evvavik.com.nfc.st.ST25DV16KReader
import evvavik.com.nfc.st.STWriteKPItem

class KPDataToBytes {

    companion object {

        fun getSettingsBytes(st25DV16KReader: ST25DV16KReader, item: STWriteKPItem): ByteArray {
            // Offsets 84 to 125 of the read buffer; the range end is exclusive, so the copy is
            // exactly 42 bytes long.
            var bytes = st25DV16KReader.bytes.copyOfRange(84, 84 + 42)
            var timeBytes = getTimeBytes(item)
            var clockOnByte = getClockOnByte(item)
            var remindersBytes = getRemindersBytes(item)

            System.arraycopy(timeBytes, 0, bytes, 0, timeBytes.size)
            bytes[6] = clockOnByte

            // Taken from index 7 of the whole read buffer, not from the copied block.
            bytes[7] = st25DV16KReader.bytes[7]

            System.arraycopy(remindersBytes, 0, bytes, 8, remindersBytes.size)
            bytes[16] = 0x99.toByte()

            // clear data
            if (item.clearDataOn) {
                var dataIndex = st25DV16KReader.kjumpNdefReader.userIndex

                // The two bytes for the user sit at 24 + userIndex and 25 + userIndex, so
                // userIndex 3 clears bytes 27 and 28; userIndex must be at most 16 to stay inside
                // the 42 bytes.
                bytes[24 + dataIndex] = 0
                bytes[25 + dataIndex] = 0
            }

            return bytes
        }

        private fun getTimeBytes(item: STWriteKPItem):ByteArray {
            return ByteArray(6).apply {
                // The year is stored as its offset from 2000 in one byte.
                this[0] = (item.year - 2000).toByte()
                this[1] = item.month.toByte()
                this[2] = item.day.toByte()

                this[3] = item.hour.toByte()
                this[4] = item.minute.toByte()
                this[5] = item.second.toByte()
            }
        }

        private fun getClockOnByte(item: STWriteKPItem): Byte {
            return if(item.clockOn) 0x01.toByte() else 0x00
        }

        private fun getRemindersBytes(item: STWriteKPItem):ByteArray {
            return ByteArray(8).apply {
                for(i in 0 until item.reminders.size) {
                    // Each reminder takes two bytes, so at most four fit in the 8-byte array; a
                    // reminder that is on at hour 7 gives 0x80 or 0x07 = 0x87.
                    var oddIndex = i * 2

                    // high bit flags the reminder as on, the rest holds the hour
                    this[oddIndex] = this[oddIndex] or (if (item.reminders[i].reminderOn) 0x80.toByte() else 0.toByte()) or (item.reminders[i].hour.toByte())

                    var evenIndex = oddIndex + 1

                    this[evenIndex] = this[evenIndex] or (item.reminders[i].minute.toByte())
                }
            }
        }
    }
}
