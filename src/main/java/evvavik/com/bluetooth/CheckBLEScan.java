package evvavik.com.bluetooth;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.PermissionChecker;

import com.evvavik.dev.R;

/**
 * Checks the permission needed for a Bluetooth scan on the running Android version
 */
public class CheckBLEScan {

    /**
     * Returns the text explaining the permission that permission() asks for on this Android
     * version.
     */
    public static int permissionForString() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return R.string.permission_nearby_devices;
        }else {
            return R.string.permission_location;
        }
    }

    public static boolean ability(Context context){

        return PermissionChecker.checkSelfPermission(context, permission())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean abilityDenied(Context context){

        return PermissionChecker.checkSelfPermission(context, permission())
                == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Android 12 (S) and later use BLUETOOTH_SCAN; below API 29 coarse location is enough; API 29
     * and 30 need fine location.
     */
    public static String permission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return Manifest.permission.BLUETOOTH_SCAN;
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return Manifest.permission.ACCESS_COARSE_LOCATION;
        } else {
            return Manifest.permission.ACCESS_FINE_LOCATION;
        }
    }
}
