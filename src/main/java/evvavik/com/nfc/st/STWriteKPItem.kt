package evvavik.com.nfc.st

/**
 * What a KP write puts on an ST tag (KPDataToBytes): the device clock, its clock flag, whether the
 * user's memory is cleared, and up to four reminders.
 */
data class STWriteKPItem(val year: Int, val month: Int, val day: Int,
                         val hour: Int, val minute: Int, val second: Int,
                         val clockOn: Boolean, val clearDataOn: Boolean,
                         val reminders: List<ReminderItem>)
