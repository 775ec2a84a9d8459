package evvavik;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.AsyncTask;
import android.os.Bundle;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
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
import evvavik.com.mainpage.Evvavik;
import evvavik.ou21010518.SurfaceDrawActivity;
import evvavik.shadow.ShadowSleepingClock;
import evvavik.shadow.ShadowTagTechnology;
import standin.nfc.NfcTag;
import evvavik.com.usb.UsbReader;
import evvavik.shadow.ShadowSerialConnection;
import standin.usb.SerialDevice;

/**
 * Plays the Android host for EvvaVikActivity under Robolectric: starts it through its lifecycle on
 * a screen of the given size, gives it its surface, passes touches to its window and renders the
 * window with the surface on top. Robolectric's surface gives the activity's draw thread no canvas,
 * so the host gives it a surface of its own (Screen) that it draws on at its own pace; the last
 * frame it posts is the surface's picture. The app runs on one clock, the wall's: the main
 * thread's messages come due as wall time passes (ShadowSleepingClock.sync), as the service's
 * tick, the tasks' sleeps and the device stand-ins run; the host waits on the app's own state
 * (settle: the screen reached and drawn, the wheel still, the read tasks ended), a time limit only
 * bounding the wait. Android creates the manifest's content providers
 * before the app's first activity; Robolectric doesn't, so the host does (androidx.startup's
 * InitializationProvider initialises WorkManager, which MyTask uses). It creates the app's service,
 * MyServiceWithBle, and connects the activity's binding to it; it plugs a device into the earphone
 * jack (plug: the jack stand-in answers the commands played on AudioTrack, its signal is what
 * AudioRecord reads) and pulls it out (unplug); the voice files played are kept in voices.
 * Robolectric's SystemClock.sleep only moves its clock; here a sleep takes that time, as on a
 * device (ShadowSleepingClock), so the service's polling loops don't spin.
 */
public class Host {
    private final ActivityController<EvvaVikActivity> controller;
    public final EvvaVikActivity activity;
    private final int width;
    private final int height;
    private final SurfaceView surfaceView;
    private final Screen screen;
    private UsbDevice usbDevice;
    /** The device on the jack, null while none is plugged. */
    static volatile Jack jack;
    private final ServiceController<MyServiceWithBle> service;
    /** The data sources of the voice files played, in order. */
    public final List<String> voices = Collections.synchronizedList(new ArrayList<>());

    public Host(int width, int height) {
        this(width, height, null);
    }

    /** The app started with the readings of a records file saved before (records). */
    public Host(int width, int height, String records) {
        // Started first, so every sleep from here on takes real time, the service's and the
        // activity's included.
        ShadowSleepingClock.start();
        this.width = width;
        this.height = height;
        // With mdpi one dp is one pixel, so the screen is width by height pixels. A square screen
        // counts as portrait.
        RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-"
                + (width > height ? "land" : "port") + "-mdpi");
        // Created before any activity, as Android does; WorkManager must be initialised before
        // MyTask uses it.
        createProviders();
        // a new process: no activity bound, no recording, command or voice running, no device known
        ProductRef.isActRunning = false;
        ProductRef.m_keep_running = false;
        ProductRef.cmdTaskisAlive = false;
        ProductRef.VoiceTaskStop = true;
        ProductRef.curPID = PID.NULL;
        ProductRef.restTime = 0;
        evvavik.com.frame.MyDialog.dialog = null;
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, as if the user had allowed the prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every clip lasts 200 ms with no preparation delay. The source is recorded by reading
        // MediaPlayer's dataSource field reflectively.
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
        // Created before the activity, so its binder exists when the activity binds.
        service = Robolectric.buildService(MyServiceWithBle.class, bind).create();
        controller = Robolectric.buildActivity(EvvaVikActivity.class).create();
        activity = controller.get();
        // Records are saved after the activity's create and before it starts.
        if (records != null) {
            try {
                records(records);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // the activity binds the service as it starts, which starts the service's tick
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyServiceWithBle.class),
                service.get().onBind(bind));
        controller.start().postCreate(null).resume().visible();
        surfaceView = activity.findViewById(R.id.surfaceViewMain);
        screen = new Screen(width, height);
        // Screen is handed to the activity as its holder, so frames land in a bitmap the host can
        // read.
        activity.surfaceCreated(screen);
        activity.surfaceChanged(screen, PixelFormat.TRANSPARENT, width, height);
        settle();
    }

    /**
     * The activity's surface: its draw thread locks a canvas on a new picture of the screen's size,
     * draws the frame and posts it. Drawing holds the holder's lock (SurfaceDrawThread).
     */
    private static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        private final int width;
        private final int height;
        private Bitmap drawing;
        volatile Bitmap frame;
        /** The frames posted. */
        volatile long frames;

        Screen(int width, int height) {
            this.width = width;
            this.height = height;
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockCanvas() {
            // A new bitmap for each frame, so frame always holds a finished picture while the next
            // one is drawn.
            drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // frame is set before frames is counted; settle counts frames to know that a later
            // frame was drawn.
            frame = drawing;
            frames++;
        }
    }

    @SuppressWarnings("unchecked")
    private static void createProviders() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                // Each provider of the manifest is set up by its class name and authority.
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(p.name), p.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Saves the readings of a records file as the readings code saves those of a device: a line
     * a device memory or frame, the product (KP: a KP-7120's memory of 8-byte records; KD: a
     * thermometer's ear reading, 8 bytes, kept with CBT's; KG: a glucose memory record; KE: an ear thermometer's
     * frame) and its bytes in hex; # starts a comment.
     */
    public void records(String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get(path))) {
            // Everything from # on is dropped before splitting. A blank or comment-only line gives
            // one empty word and is skipped.
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            // A product word with no bytes after it gives an empty array.
            byte[] bytes = new byte[words.length - 1];
            for (int i = 1; i < words.length; i++) {
                // Each word is one hex byte. Words above 7F become negative bytes, only the low
                // byte of a word above FF is kept, and a non-hex word throws
                // NumberFormatException.
                bytes[i - 1] = (byte) Integer.parseInt(words[i], 16);
            }
            switch (words[0]) {
                case "KP":
                    // The constructor does the saving; the object itself is not kept.
                    new KpFromat(bytes, "KP-7120");
                    break;
                case "KD":
                    // kept with the readings of its mode, as NdefAfterRead chooses the product
                    KdRef.setProduct(KdRef.getProduct(KdRef.MODE.EAR));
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

    /**
     * Holds the tag of a tag file (standin.nfc.NfcTag) to the phone: the Tag of its technologies
     * reaches EvvaVikActivity as the NFC service delivers it (NDEF_DISCOVERED with the NDEF message,
     * else TECH_DISCOVERED), then the read tasks run until they end (at most 20 s) and the app
     * settles. The tag stays at the phone until another is held.
     */
    public void hold(String path) throws IOException {
        NfcTag image = NfcTag.read(Paths.get(path));
        // The order matters: a name's index plus NFC_A gives its technology constant. An unlisted
        // name gives -1 + NFC_A.
        String[] names = {"NfcA", "NfcB", "IsoDep", "NfcF", "NfcV", "Ndef"};
        int[] techs = new int[image.techs.size()];
        Bundle[] extras = new Bundle[techs.length];
        for (int i = 0; i < techs.length; i++) {
            techs[i] = java.util.Arrays.asList(names).indexOf(image.techs.get(i)) + TagTechnology.NFC_A;
            extras[i] = new Bundle();
        }
        Tag tag = Tag.createMockTag(image.id, techs, extras, 1L);
        // Set before the intent goes out, so the technologies the activity opens find this tag.
        ShadowTagTechnology.heldTag = tag;
        ShadowTagTechnology.held = image;
        // NDEF_DISCOVERED only when the file has a message and also lists Ndef; otherwise it is
        // TECH_DISCOVERED.
        boolean ndef = image.ndef != null && image.techs.contains("Ndef");
        Intent intent = new Intent(ndef ? NfcAdapter.ACTION_NDEF_DISCOVERED : NfcAdapter.ACTION_TECH_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
        intent.putExtra(NfcAdapter.EXTRA_ID, image.id);
        if (ndef) {
            try {
                // NdefMessage parses the bytes, and malformed bytes end as IOException.
                intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(image.ndef)});
            } catch (android.nfc.FormatException e) {
                throw new IOException(e);
            }
        }
        // The running activity gets the intent as a new intent; it is not started again.
        controller.newIntent(intent);
        settle();
    }

    /**
     * Plugs the USB device of a device file (standin.usb.SerialDevice) into the phone: the USB
     * service lists it, grants it to the app (as the attach filter's prompt, answered yes) and
     * sends USB_DEVICE_ATTACHED. The line then runs until the device has answered every line of its
     * file and the app has taken the last answer, or the cable is pulled where the file says (at
     * most 20 s), and the app settles.
     */
    public SerialDevice plug(String path) throws IOException {
        SerialDevice device = SerialDevice.read(Paths.get(path));
        // One vendor-class interface with a bulk IN endpoint (0x81) and a bulk OUT endpoint
        // (0x01), both of the file's packet size.
        UsbInterface uart = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        uart.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, device.packetSize, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, device.packetSize, 0)});
        UsbConfiguration config = new UsbConfiguration(1, null, 0x80, 50);
        config.setInterfaces(new Parcelable[]{uart});
        usbDevice = new UsbDevice.Builder("/dev/bus/usb/001/002", device.vendorId, device.productId,
                0, 0, 0, "", "", "1.00", new UsbConfiguration[]{config}, "",
                false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
        // Registered under the device name before the app hears of the device.
        ShadowSerialConnection.devices.put(usbDevice.getDeviceName(), device);
        // true grants the device to the app, so no permission prompt holds it up.
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usbDevice, true);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usbDevice));
        // A file that pulls the cable midway ends the wait early, and unplug then sends the
        // detach.
        must(runUntil(() -> device.unplugged || device.answeredThrough(), 20000), "the USB device's file answered through");
        if (device.unplugged) {
            unplug();
        }
        settle();
        return device;
    }

    /** Pulls the cable of the plugged-in device: USB_DEVICE_DETACHED, then the app's reader task
     * ends (at most 5 s). */
    public void unplug() {
        // Needs a device plugged in: with usbDevice null this throws NullPointerException.
        ShadowSerialConnection.devices.get(usbDevice.getDeviceName()).unplugged = true;
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).removeUsbDevice(usbDevice);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, usbDevice));
        // Cleared so close() doesn't unplug a second time.
        usbDevice = null;
        must(runUntil(() -> UsbReader.getInstance() == null, 5000), "the USB reader's task ended");
    }

    /** Plugs the device that answers from the jack file at path (see Jack) into the earphone jack. */
    public void plugJack(String path) throws IOException {
        jack = new Jack(path);
        // The source reads jack anew on each call, so once the device is pulled a read gives 0
        // samples.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Local copy: jack is volatile and may turn null between the check and the use.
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
    public void unplugJack() {
        headset(false);
        // Cleared only after the unplug has settled, so the app's reads until then still get
        // samples.
        jack = null;
    }

    private void headset(boolean in) {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(in);
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", in ? 1 : 0));
        settle();
    }

    /**
     * Lets the app run until done holds or ms have passed; done's value. The main thread runs the
     * messages that have come due on the clock, as the app's draw thread draws its frames.
     */
    public boolean runUntil(BooleanSupplier done, long ms) {
        // Real elapsed time bounds the wait, whatever the app's clock does.
        long end = System.nanoTime() + ms * 1_000_000L;
        while (true) {
            // The clock is brought up to the wall first, so idle() runs the messages that have
            // come due.
            ShadowSleepingClock.sync();
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after the idle, so done sees the state that the due messages left.
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                // A short real pause lets the app's threads move on between checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whether the activity's page is still to be made for the screen and product in use. */
    private boolean pageStale() {
        try {
            // The method is private, so renaming it in the activity breaks this with
            // IllegalStateException.
            java.lang.reflect.Method stale = EvvaVikActivity.class.getDeclaredMethod("pageStale");
            stale.setAccessible(true);
            return (boolean) stale.invoke(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether code of the class runs on some thread: a task of it hasn't ended. */
    public static boolean running(Class<?> task) {
        // A snapshot of all threads. The prefix also matches nested and anonymous classes (Foo$1)
        // and any class whose name starts with the same text.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(task.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Fails with what was waited for when a wait ran out. */
    public static void must(boolean reached, String what) {
        if (!reached) {
            throw new AssertionError("not reached in time: " + what);
        }
    }

    /**
     * Lets the app run until it has settled (at most 20 s): the read and write tasks have ended,
     * the wheel doesn't turn, the page of the screen and product in use has been built and drawn
     * (a frame begun after they were last seen to change, the UI work it asked for done), and the
     * worker thread has handled the messages it had by then, leaving them as they were.
     */
    public void settle() {
        // Kept across polls: the screen and product last seen, the frame count marked then, and
        // the pending worker check.
        int[] seen = {-1, -1};
        long[] mark = {0};
        AtomicBoolean[] worker = {null};
        must(runUntil(() -> {
            // Locked on the holder, as drawing is, so the frame count and screen state are read
            // between frames.
            synchronized (screen) {
                boolean busy = pageStale() || serialTasksRunning()
                        || (ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal() && Evvavik.count <= Evvavik.piDiv);
                // Any change restarts the wait: the frame count is marked again and the worker
                // check is dropped.
                if (busy || seen[0] != ProductRef.screen_type || seen[1] != ProductRef.select_type) {
                    seen[0] = ProductRef.screen_type;
                    seen[1] = ProductRef.select_type;
                    mark[0] = screen.frames;
                    worker[0] = null;
                    return false;
                }
                // Two frames past the mark: the frame in progress at the mark may have begun
                // before the change, but the next one surely began after it.
                if (screen.frames < mark[0] + 2) {
                    return false;
                }
            }
            if (worker[0] == null) {
                AtomicBoolean done = new AtomicBoolean();
                worker[0] = done;
                // A message posted now runs after everything the worker had queued before it.
                Handler handler = SurfaceDrawActivity.mWorkerHandler;
                // No worker thread, or a post the handler refuses, counts as done.
                if (handler == null || !handler.post(() -> done.set(true))) {
                    done.set(true);
                }
                return false;
            }
            return worker[0].get();
        }, 20000), "the app settled");
    }

    /** AudioTrack's output goes to the device on the jack, which hears the command played. */
    @Implements(AudioTrack.class)
    public static class Track extends ShadowAudioTrack {
        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            Jack j = jack;
            if (j != null) {
                // The command is named from preCmd, the last command the app set; it is not read
                // from the samples.
                j.heard(COMMAND.values()[ProductRef.preCmd].name(), this);
            }
            // Reports every sample as written, so the app never waits on a full buffer.
            return size;
        }
    }


    /** MediaPlayer.isPlaying read anew on each call, as a device's: VoiceTask polls it in a loop on
     * its own thread while the clip's end comes on the main thread, and Robolectric's state field
     * isn't volatile, so the compiled loop could keep the playing state and never see the end. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        protected boolean isPlaying() {
            // The fence forces a fresh read of the playing state on each call.
            VarHandle.fullFence();
            return super.isPlaying();
        }
    }

    /**
     * Whether tasks started with AsyncTask.execute (the read and write tasks; the service's own
     * run on the thread pool directly) are running or waiting: SERIAL_EXECUTOR's active and queued
     * tasks.
     */
    private static boolean serialTasksRunning() {
        try {
            Object serial = AsyncTask.SERIAL_EXECUTOR;
            // Private fields of AsyncTask's serial executor, reached by name.
            Field active = serial.getClass().getDeclaredField("mActive");
            Field queued = serial.getClass().getDeclaredField("mTasks");
            active.setAccessible(true);
            queued.setAccessible(true);
            // Its own methods synchronize on the executor, so the active task and the queue are
            // read together.
            synchronized (serial) {
                return active.get(serial) != null || !((Collection<?>) queued.get(serial)).isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts the app on a screen of a product as the readings code does (productSwitch), on the
     * worker thread, which handles the service's tick (and so the wheel's own switch to KP's
     * page) one message at a time; then the app settles.
     */
    public void show(PID product, SCREEN_TYPE type) {
        AtomicBoolean shown = new AtomicBoolean();
        // The change is posted to the worker so that it can't interleave with a tick the worker is
        // handling. It throws NullPointerException if no worker handler exists yet.
        SurfaceDrawActivity.mWorkerHandler.post(() -> {
            ProductRef.select_type = product.ordinal();
            ProductRef.setScreenType(type);
            shown.set(true);
        });
        must(runUntil(shown::get, 5000), "the screen shown");
        settle();
    }

    /** A finger down and up at x, y on the window, then the app settles. */
    public void tap(int x, int y) {
        touch(x, y);
        settle();
    }

    /** A finger down and up at x, y on the window, and the click that follows it. */
    public void touch(int x, int y) {
        layout();
        // Both events carry the same time, so the touch has no duration.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(down);
        // Messages that the down event posted run before the up, as they would between two real
        // events.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // a list's click comes once its row has shown pressed
        long click = SystemClock.uptimeMillis() + ViewConfiguration.getPressedStateDuration();
        // The result is ignored: running out of time here never fails the touch.
        runUntil(() -> SystemClock.uptimeMillis() > click, 5000);
    }

    /** The window laid out on the screen, as the next traversal lays out what changed. */
    private View layout() {
        View decor = activity.getWindow().getDecorView();
        // EXACTLY at the screen size, so the window fills the screen whatever size it asks for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        return decor;
    }

    /** The window with the last surface frame on top. */
    public Bitmap render() {
        View decor = layout();
        Bitmap window = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(window);
        decor.draw(canvas);
        int[] at = new int[2];
        // The frame is drawn at the surface view's place in the window, over whatever the window
        // drew there.
        surfaceView.getLocationInWindow(at);
        canvas.drawBitmap(screen.frame, at[0], at[1], null);
        return window;
    }

    /** The window (render) and a dialog showing over it, its own window, dimmed behind and centred. */
    public void savePng(String path) throws IOException {
        Bitmap window = render();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View pop = dialog.getWindow().getDecorView();
            // AT_MOST lets the dialog size itself to its content, up to the screen's size.
            pop.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            pop.layout(0, 0, pop.getMeasuredWidth(), pop.getMeasuredHeight());
            Canvas canvas = new Canvas(window);
            // Black at alpha 0x99 (153 of 255, 60%) dims the window behind.
            canvas.drawColor(0x99000000);
            // Centred: for example, a 300-pixel-wide dialog on a 480-pixel screen starts at x =
            // 90.
            canvas.translate((width - pop.getMeasuredWidth()) / 2f, (height - pop.getMeasuredHeight()) / 2f);
            pop.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            window.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void close() {
        // Unplugged first, so the reader task ends while the activity is still alive.
        if (usbDevice != null) {
            unplug();
        }
        // Dropped before the teardown, so the recording source gives 0 samples from here on.
        jack = null;
        activity.surfaceDestroyed(screen);
        controller.pause().stop().destroy();
        // unbound, the service's timer marks the activity gone on its second tick
        service.get().onUnbind(new Intent());
        // The result is ignored: close goes on after 3 s either way.
        runUntil(() -> !ProductRef.isActRunning, 3000);
        service.destroy();
        ShadowAudioRecord.clearSource();
        // Stopped last, so all of the teardown above still runs on the sleeping clock.
        ShadowSleepingClock.stop();
    }
}
