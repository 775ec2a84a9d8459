/*
 * Chooses and shows the audio dialogs for a plugged-in device, using the media volume level to
 * decide. The check methods return a VolumeDialog value by comparing the STREAM_MUSIC volume with
 * its maximum. The show methods run on the activity's UI thread, cancel the current MyDialog, open
 * an info popup and fill its title and message. The raise-volume dialog is guarded by
 * ProductRef.raiseVolumeDialogShowing so only one is open until it is dismissed.
 */
package evvavik.pub.KD2206

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.provider.Settings
import android.view.View

import evvavik.com.frame.MyDialog
import evvavik.com.mainpage.EvvaVikActivity
import evvavik.com.mainpage.ProductRef
import evvavik.pub.DialogSwitch
import evvavik.pub.POP

class CheckAudioStatus {
    companion object {
        /**
         * A null name gives None. For "KD-2206" plugged in, a volume below maximum gives
         * RaiseVolume and a volume at maximum gives Replug; any other name, or unplugged, gives
         * None.
         */
        fun checkDialog(deviceName: String?, plugStatus: Boolean, context: Context): VolumeDialog {
            if(deviceName == null) {
                return VolumeDialog.None
            }

            if(deviceName == "KD-2206" && plugStatus) {
                var manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

                if (manager.getStreamVolume(AudioManager.STREAM_MUSIC) != manager.getStreamMaxVolume(
                        AudioManager.STREAM_MUSIC
                    )) {

                    return VolumeDialog.RaiseVolume
                } else {
                    return VolumeDialog.Replug
                }
            }

            return VolumeDialog.None
        }

        /**
         * The same volume test without a device-name check, so it never returns Replug.
         */
        fun checkPlugDialog(plugStatus: Boolean, context: Context): VolumeDialog {
            if(plugStatus) {
                var manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

                if (manager.getStreamVolume(AudioManager.STREAM_MUSIC) != manager.getStreamMaxVolume(
                        AudioManager.STREAM_MUSIC
                    )) {

                    return VolumeDialog.RaiseVolume
                }
            }

            return VolumeDialog.None
        }


        /**
         * These two overloads supply an empty title and a fixed message.
         */
        fun showReplugDialog(context: Context) {
            showReplugDialog("", "Please replug and turn on thermometer again.", context)
        }
        fun showRaiseVolumeDialog(context: Context) {
            showRaiseVolumeDialog("", "Maximize the media volume to make the connection successfully.", context)
        }

        /**
         * The context must be an EvvaVikActivity or the cast throws.
         */
        fun showReplugDialog(title: String, msg: String, context: Context) {
            (context as EvvaVikActivity).runOnUiThread {
                // The current dialog is cancelled before the new popup is opened, and its text
                // fields are filled afterwards.
                MyDialog.cancel()
                DialogSwitch.info(context, POP.INTERNET_ERR.ordinal)
                MyDialog.typeTxt.setText(title)
                MyDialog.msgTxt.setText(msg)
            }
        }

        fun showRaiseVolumeDialog(title: String, msg: String, context: Context) {
            (context as EvvaVikActivity).runOnUiThread {
                // The flag is cleared only by the dismiss listener below, so calls made while the
                // dialog is open do nothing.
                if(!ProductRef.raiseVolumeDialogShowing) {
                    ProductRef.raiseVolumeDialogShowing = true

                    MyDialog.cancel()
                    DialogSwitch.info(context, POP.INTERNET_ERR.ordinal)
                    MyDialog.typeTxt.setText(title)
                    MyDialog.msgTxt.setText(msg)

                    // The button closes the dialog and opens the system sound settings with
                    // request code 187, so the activity's result callback can recognise the
                    // return.
                    MyDialog.btnCancel.setOnClickListener(View.OnClickListener {
                        MyDialog.cancel()
                        val intent = Intent(Settings.ACTION_SOUND_SETTINGS)
                        context.startActivityForResult(intent, 187)
                    })

                    MyDialog.setOnDismissListener {
                        ProductRef.raiseVolumeDialogShowing = false
                    }
                }
            }
        }
    }
}
