package evvavik.shadow;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Robolectric's clock, except that SystemClock.sleep on a thread other than the main one waits
 * that long, as it does on a device: a background task that polls a device (UsbReader's) then
 * waits between polls instead of spinning. While a host runs the app (start to stop), the clock
 * is the wall's: every sleep waits that long, and sync moves Robolectric's clock on to the wall
 * time passed since the start, so the main thread's messages come due as on a device.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleepingClock extends ShadowPausedSystemClock {
    /** The clock's and the wall's time at the start; 0 while no host runs. */
    private static long startUptime;
    private static long startNanos;

    @Implementation
    protected static void sleep(long millis) {
        // A real wait happens on any thread while a host runs, and off the main thread at all
        // times. The main thread outside a host only moves the paused clock.
        if (startNanos != 0 || Looper.myLooper() != Looper.getMainLooper()) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // While a host runs, the clock follows the wall rather than the sum of sleeps, so sleeps
        // on several threads don't add up.
        if (startNanos != 0) {
            sync();
        } else {
            ShadowPausedSystemClock.sleep(millis);
        }
    }

    /** From now on the clock keeps to the wall. */
    public static synchronized void start() {
        startUptime = SystemClock.uptimeMillis();
        startNanos = System.nanoTime();
    }

    public static synchronized void stop() {
        startNanos = 0;
    }

    /** Moves the clock on to the wall time passed since the start (never back). */
    public static synchronized void sync() {
        if (startNanos == 0) {
            return;
        }
        // For example, with a start at uptime 1000, 250 ms of wall time since, and the clock at
        // 1100, behind is 150 and the clock goes to 1250.
        long behind = startUptime + (System.nanoTime() - startNanos) / 1_000_000L - SystemClock.uptimeMillis();
        // A clock already ahead is left where it is.
        if (behind > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
        }
    }
}
