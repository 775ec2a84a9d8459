package evvavik;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;

import com.evvavik.dev.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import evvavik.com.mainpage.ProductRef;
import evvavik.jack.Jack;
import evvavik.ou21010518.MyServiceWithBle;

import evvavik.data.fromat.KdFormat;
import evvavik.data.fromat.KgFormat;
import evvavik.data.fromat.KpFromat;
import evvavik.data.fromat.TptFormat;
import evvavik.kd.KdRef;
import evvavik.misc.SaveResult;

import evvavik.com.mainpage.EvvaVikActivity;

/**
 * Plays the Android host for EvvaVikActivity under Robolectric: starts it through its lifecycle on
 * a screen of the given size, gives it its surface, draws the surface's frames, passes touches to
 * its window and renders the window with the surface on top. Robolectric's surface gives the
 * activity's draw thread no canvas, so the host draws each frame by calling the activity's
 * doDraw, as the draw thread does on a device. Android creates the manifest's content providers
 * before the app's first activity; Robolectric doesn't, so the host does (androidx.startup's
 * InitializationProvider initialises WorkManager, which MyTask uses). It creates the app's service,
 * MyServiceWithBle, and connects the activity's binding to it; it plugs a device into the earphone
 * jack (plug: the jack stand-in answers the commands played on AudioTrack, its signal is what
 * AudioRecord reads) and pulls it out (unplug); the voice files played are kept in voices.
 * Robolectric's SystemClock.sleep only moves its clock; here a background thread's sleep also
 * takes that time, as on a device (Clock), so the service's polling loops don't spin.
 */
public class Host {
    private final ActivityController<EvvaVikActivity> controller;
    public final EvvaVikActivity activity;
    private final int width;
    private final int height;
    private final SurfaceView surfaceView;
    private Bitmap frame;
    /** The device on the jack, null while none is plugged. */
    static volatile Jack jack;
    private final ServiceController<MyServiceWithBle> service;
    /** The data sources of the voice files played, in order. */
    public final List<String> voices = Collections.synchronizedList(new ArrayList<>());

    public Host(int width, int height) {
        this.width = width;
        this.height = height;
        RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-"
                + (width > height ? "land" : "port") + "-mdpi");
        createProviders();
        // a new process: no activity bound, no recording, command or voice running, no device known
        ProductRef.isActRunning = false;
        ProductRef.m_keep_running = false;
        ProductRef.cmdTaskisAlive = false;
        ProductRef.VoiceTaskStop = true;
        ProductRef.curPID = PID.NULL;
        evvavik.com.frame.MyDialog.dialog = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                java.lang.reflect.Field name = source.getClass().getDeclaredField("dataSource");
                name.setAccessible(true);
                voices.add((String) name.get(source));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        Intent bind = new Intent(app, MyServiceWithBle.class);
        service = Robolectric.buildService(MyServiceWithBle.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyServiceWithBle.class),
                service.get().onBind(bind));
        controller = Robolectric.buildActivity(EvvaVikActivity.class).setup();
        activity = controller.get();
        surfaceView = activity.findViewById(R.id.surfaceViewMain);
        SurfaceHolder holder = surfaceView.getHolder();
        activity.surfaceCreated(holder);
        activity.surfaceChanged(holder, PixelFormat.TRANSPARENT, width, height);
        frames(1);
    }

    @SuppressWarnings("unchecked")
    private static void createProviders() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(p.name), p.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Saves the readings of a records file as the readings code saves those of a device: a line
     * a device memory or frame, the product (KP: a KP-7120's memory of 8-byte records; KD: a
     * thermometer's ear reading, 8 bytes; KG: a glucose memory record; KE: an ear thermometer's
     * frame) and its bytes in hex; # starts a comment.
     */
    public void records(String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get(path))) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            byte[] bytes = new byte[words.length - 1];
            for (int i = 1; i < words.length; i++) {
                bytes[i - 1] = (byte) Integer.parseInt(words[i], 16);
            }
            switch (words[0]) {
                case "KP":
                    new KpFromat(bytes, "KP-7120");
                    break;
                case "KD":
                    new KdFormat(bytes, true, KdRef.MODE.EAR, true);
                    break;
                case "KG":
                    new KgFormat(bytes, true, true);
                    break;
                case "KE":
                    new SaveResult(activity).Data(new TptFormat(bytes));
                    break;
                default:
                    throw new IllegalArgumentException("no such product: " + line);
            }
        }
    }

    /** Plugs the device that answers from the jack file at path (see Jack) into the earphone jack. */
    public void plug(String path) throws IOException {
        jack = new Jack(path);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Jack j = jack;
                return j == null ? 0 : j.read(data, offset, size);
            }
        });
        headset(true);
    }

    /** The commands the device on the jack has heard, in order. */
    public List<String> heard() {
        Jack j = jack;
        return j == null ? Collections.emptyList() : j.heard();
    }

    /** Pulls the device out of the jack. */
    public void unplug() {
        headset(false);
        jack = null;
    }

    private void headset(boolean in) {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(in);
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", in ? 1 : 0));
        frames(1);
    }

    /** Lets the app run, drawing its frames, until done holds or ms have passed; done's value. */
    public boolean runUntil(BooleanSupplier done, long ms) {
        long end = System.nanoTime() + ms * 1_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            frames(1);
        }
        return done.getAsBoolean();
    }

    /** AudioTrack's output goes to the device on the jack, which hears the command played. */
    @Implements(AudioTrack.class)
    public static class Track extends ShadowAudioTrack {
        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            Jack j = jack;
            if (j != null) {
                j.heard(COMMAND.values()[ProductRef.preCmd].name(), this);
            }
            return size;
        }
    }

    /** A background thread's SystemClock.sleep takes its time. */
    @Implements(android.os.SystemClock.class)
    public static class Clock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (!Looper.getMainLooper().isCurrentThread()) {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            ShadowPausedSystemClock.sleep(millis);
        }
    }

    /** Draws n frames of the surface, letting the UI thread run in between. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            Bitmap next = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            activity.doDraw(new Canvas(next));
            frame = next;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger down and up at x, y on the window, then the frames of about two seconds (the
     * wheel turns in at most 60). */
    public void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().dispatchTouchEvent(up);
        // a list's click comes once its row has shown pressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        down.recycle();
        up.recycle();
        frames(70);
    }

    /** The window with the last surface frame on top. */
    public Bitmap render() {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() != width || decor.getHeight() != height) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        decor.draw(canvas);
        int[] at = new int[2];
        surfaceView.getLocationInWindow(at);
        canvas.drawBitmap(frame, at[0], at[1], null);
        return screen;
    }

    public void savePng(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            render().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void close() {
        jack = null;
        activity.surfaceDestroyed(surfaceView.getHolder());
        controller.pause().stop().destroy();
        // unbound, the service's timer marks the activity gone on its second tick
        service.get().onUnbind(new Intent());
        runUntil(() -> !ProductRef.isActRunning, 3000);
        service.destroy();
        ShadowAudioRecord.clearSource();
    }
}
