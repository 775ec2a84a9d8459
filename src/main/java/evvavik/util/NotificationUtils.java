/*
 * Wraps a context to post the app's notifications on a single high-importance channel whose id
 * comes from matching fragments of the package name. Callers share one instance from getInstance,
 * and the NotificationManager is fetched lazily on first use. Every send path first creates the
 * channel on O and later, then posts. Clinic messages reuse one fixed id under a caller tag.
 * MomiSure messages each take a rotating id from a static counter and are then bundled under a
 * group summary posted at a fixed id.
 */
package evvavik.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evvavik.dev.R;

import evvavik.ou21010518.SharedPrefsUtil;

public class NotificationUtils extends ContextWrapper {

    /**
     * Fixed slot for the MomiSure group summary, kept above the per-message ids, which wrap at
     * 100.
     */
    public static final int MOMISURE_SUMMARY_NOTIFICATION_ID = 101;
    /**
     * Used both for the foreground-service notification and for clinic messages; a tagged notify
     * keeps a distinct entry for each tag.
     */
    public static final int CLINIC_NOTIFICATION_ID = 300;

    /**
     * The first context passed to getInstance is the one kept; contexts in later calls are
     * ignored.
     */
    private static  NotificationUtils instance;
    private NotificationManager mManager = null;
    public NotificationUtils(Context context) {
        super(context);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized NotificationUtils getInstance(Context context) {
        if(instance == null)
            instance = new NotificationUtils(context);

        return instance;
    }

    public NotificationManager getManager() {
        if(mManager == null)
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return mManager;
    }
    /**
     * The checks are case-sensitive and the first match wins, so a package containing both
     * "Momisure" and "Clinic" maps to "MomiSure"; the result is also used as the group-independent
     * channel id.
     */
    public static String getChannelId(Context context){
        String packageName = context.getPackageName();
        if(packageName.contains("MAT")) {
            return "MAT EvvaVik";
        } else
            if(packageName.contains("Momisure")) {
            return "MomiSure";
        } else
            if(packageName.contains("CBT")) {
            return "CBT EvvaVik";
        } else
            if(packageName.contains("Clinic")) {
            return "Clinic EvvaVik";
        } else {
            return "EvvaVik";
        }
    }

    public static String getChannelName(Context context){
        // For example, "MomiSure" becomes "MomiSure Service".
        return String.format("%s Service", getChannelId(context));
    }

    public void createChannel2StartService(Service service) {
        // NotificationChannel and the typed startForeground overload need newer APIs. On versions
        // below O nothing runs, and the service is never made foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(getChannelId(service), getChannelName(service), NotificationManager.IMPORTANCE_HIGH);
            getManager().createNotificationChannel(mChannel);

            // The builder sets only the channel, so the foreground notification carries no title,
            // text or icon from here.
            Notification.Builder builder = new Notification.Builder(service.getApplicationContext(), getChannelId(service));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                service.startForeground(CLINIC_NOTIFICATION_ID, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                service.startForeground(CLINIC_NOTIFICATION_ID, builder.build());
            }
        }
    }

    /**
     * On Android, creating a channel whose id already exists does not make a duplicate, so calling
     * this before each send is harmless.
     */
    public void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getChannelId(this), getChannelName(this), NotificationManager.IMPORTANCE_HIGH);
            getManager().createNotificationChannel(channel);
        }
    }

    public void sendNotification(int id, Notification notification) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        getManager().notify(id, notification);
    }

    /**
     * The tag and id together identify the notification, so posting the same pair again replaces
     * the earlier one.
     */
    public void sendNotification(String TAG, int id, Notification notification) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        getManager().notify(TAG, id, notification);
    }

    /**
     * From P on, the platform builder puts title and body in their usual slots; below P, the
     * compat builder shows the channel id as the title and moves the caller's title into the
     * subtext. The vibration pattern is a 1000 ms wait followed by 500 ms of vibration.
     */
    public void sendClinicFCMNotification(String TAG, String body, String title, Bitmap bitmap, int icon, PendingIntent pendingIntent) {
        Notification notification;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            notification = new Notification.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(body)
                    .setLargeIcon(bitmap)
                    .setSmallIcon(icon)
                    .setVibrate(new long[]{1000, 500})
                    .setLights(Color.GRAY, 1000, 1000)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setChannelId(getChannelId(this))
                    .build();
        } else {
            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(getChannelId(this))
                    .setContentText(body)
                    .setSubText(title)
                    .setLargeIcon(bitmap)
                    .setSmallIcon(icon)
                    .setVibrate(new long[]{1000, 500})
                    .setLights(Color.GRAY, 1000, 1000)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setChannelId(getChannelId(this))
                    .build();
        }

        // Because the id is fixed, a new message with the same TAG replaces the one still shown.
        sendNotification(TAG, CLINIC_NOTIFICATION_ID, notification);
    }

    /**
     * Each message is posted under a fresh id, then the summary is posted again at its fixed id;
     * only the summary carries the pendingIntent.
     */
    public void sendMomiSureFCMNotification(String title, PendingIntent pendingIntent) {
        Notification notification, momiSureSummaryNotification;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            notification = new Notification.Builder(getApplicationContext())
                    .setContentTitle("MomiSure")
                    .setContentText(title)
                    .setSmallIcon(R.drawable.icon_ks4310_green_oled)
                    .setGroup("MomiSure")
                    .setAutoCancel(true)
                    .setChannelId(getChannelId(this))
                    .build();
            momiSureSummaryNotification = new Notification.Builder(getApplicationContext())
                    .setContentText("MomiSure")
                    .setContentText(title)
                    .setSmallIcon(R.drawable.icon_ks4310_green_oled)
                    .setGroup("MomiSure")
                    .setGroupSummary(true)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setChannelId(getChannelId(this))
                    .build();
        } else {
            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle("MomiSure")
                    .setContentText(title)
                    .setSmallIcon(R.drawable.icon_ks4310_green_oled)
                    .setGroup("MomiSure")
                    .setAutoCancel(true)
                    .setChannelId(getChannelId(this))
                    .build();
            momiSureSummaryNotification = new NotificationCompat.Builder(getApplicationContext())
                    .setContentText("MomiSure")
                    .setContentText(title)
                    .setSmallIcon(R.drawable.icon_ks4310_green_oled)
                    .setGroup("MomiSure")
                    .setGroupSummary(true)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setChannelId(getChannelId(this))
                    .build();
        }

        // Post-increment posts under the current counter value and then advances it for the next
        // message.
        sendNotification(SharedPrefsUtil.notifyId++, notification);
        sendNotification(MOMISURE_SUMMARY_NOTIFICATION_ID, momiSureSummaryNotification);
        // Per-message ids cycle below the summary notification id
        if(SharedPrefsUtil.notifyId >= 100) {
            // After the wrap, the next message reuses id 0 and replaces any notification still
            // shown under that id.
            SharedPrefsUtil.notifyId = 0;
        }
    }

    /**
     * Removes only the entry matching both tag and id, for example a clinic message under its TAG
     * and CLINIC_NOTIFICATION_ID.
     */
    public void cancelNotification(String tag, int id){
        getManager().cancel(tag, id);
    }

    /**
     * Removes every notification this app has posted through the manager, including the grouped
     * MomiSure messages and their summary.
     */
    public void cancelNotification(){
        getManager().cancelAll();
    }
}
