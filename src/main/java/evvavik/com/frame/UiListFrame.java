package evvavik.com.frame;

import android.os.RemoteException;

import evvavik.STATUS;
import evvavik.com.bluetooth.UartCmd;
import evvavik.ou21010518.SurfaceDrawActivity;

/**
 * The list frame of the list screens (history, delete, the picture lists), in screen pixels, as
 * EvvaVikActivity lays it out for the surface: the list's width and height, a row's height, the
 * title label's height, and the sizes of a row's result picture and its circle. Also the names of
 * the photo that the camera screens take and keep, and whether a result is being spoken. As an
 * activity it is the base of the app's screens (EvvaVikActivity) that the Bluetooth tasks draw
 * their dialogs on and speak their results through.
 */
public abstract class UiListFrame extends SurfaceDrawActivity {
    /**
     * Set together by EvvaVikActivity.surfaceChanged, under its page lock. Rows and circles are an
     * eighth of the list height, the label a tenth, and the result picture half the width: a
     * 480x640 list gives 80, 64, 80 and 240.
     */
    public static int ListWidth, ListHeight, ListH, lebelH, circleH, resultImgW;
    /** The photo just taken: its full path, its file name, and the name it is kept under. */
    public static String mPath = "", ImageName = "", RImageName = "";
    /**
     * EvvaVikActivity declares its own isSpeaking, which hides this field inside that class, so
     * its resultSpeaker sets that one and not this one.
     */
    public static boolean isSpeaking = false;

    /** Speaks the reading in ProductRef. */
    public abstract void resultSpeaker(STATUS status) throws RemoteException;

    /**
     * Sends a command frame over the UART link; with readBack, returns the device's answer (null
     * when none comes within 1.3 s), else null once the link took it.
     */
    public byte[] ReadBackData(byte[] cmd, boolean readBack) {
        if (readBack) {
            return UartCmd.Write(cmd, 1300);
        }
        UartCmd.Write(cmd);
        return null;
    }
}
