/*
 * Immutable value pairing a reminder's on/off flag with its hour and minute.
 */
package evvavik.com.nfc.st

data class ReminderItem(val reminderOn : Boolean, val hour : Int, val minute : Int ) {

}
