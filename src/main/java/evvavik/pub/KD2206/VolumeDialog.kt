/*
 * The dialog chosen by the CheckAudioStatus checks, with None when no dialog is needed.
 */
package evvavik.pub.KD2206

enum class VolumeDialog {
    Replug,
    RaiseVolume,
    None
}
