/*
 * Holds a screen wake lock, and pins an activity's orientation to the way the device is currently
 * held while turning a camera preview to match. The wake lock is created lazily and dropped on
 * release, so the call after a release builds a fresh lock. lockCamera needs the stored context to
 * be an Activity, since it casts it to one.
 */
package evvavik.misc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.PowerManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class ScreenLock {
    private PowerManager.WakeLock mWakeLock =null;
    Context context;
    public ScreenLock (Context context){
        this.context = context;
    }
    /**
     * With bSet true, minutes below 1 holds the lock until it is released; otherwise it times out
     * after minutes*60000 ms, so 5 gives 300000. With bSet false, the lock is released only if it
     * is held.
     */
    public void setWakeLock(boolean bSet, int minutes) {
        // acquire wake lock
        if(mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "SimpleTimer");
        }

        if(bSet) {
            if(minutes < 1)
                mWakeLock.acquire();
            else
                mWakeLock.acquire(minutes*60000);
        } else {
            if(mWakeLock.isHeld())
                mWakeLock.release();
            // Clearing the reference means a later call builds a new lock instead of reusing this
            // one.
            mWakeLock=null;
        }
    }

    public void lockCamera(Camera camera)
    {
        final WindowManager vWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display      vDisplay        = vWindowManager.getDefaultDisplay();

        final int vRotation = vDisplay.getRotation();
        final int vDeviceOrientation = context.getResources().getConfiguration().orientation;

        // Landscape stays the request when the configuration orientation is neither portrait nor
        // landscape, and in that case the camera is not turned.
        int vActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        switch( vDeviceOrientation )
        {
            case Configuration.ORIENTATION_PORTRAIT:
            {
                // Portrait at rotation 0 or 270 turns the preview 90 degrees and requests
                // portrait. Rotation 90 or 180 turns it 270 degrees and requests reverse portrait.
                if(vRotation == Surface.ROTATION_0 || vRotation ==Surface.ROTATION_270)
                {
                    camera.setDisplayOrientation(90);
                    vActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                else//reverse portrait
                {
                    camera.setDisplayOrientation(270);
                    vActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }

            } break;

            case Configuration.ORIENTATION_LANDSCAPE:
            {
                // Landscape at rotation 0 or 90 keeps the preview at 0 degrees. Rotation 180 or
                // 270 turns it 180 degrees and requests reverse landscape.
                if(vRotation ==Surface.ROTATION_0 || vRotation ==Surface.ROTATION_90)
                {
                    camera.setDisplayOrientation(0);
                    vActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                else//reverse landscape
                {
                    camera.setDisplayOrientation(180);
                    vActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            } break;

            default:
                break;
        }
        //lock screen
        ((Activity)context).setRequestedOrientation(vActivityOrientation);
    }

}
