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

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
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
import evvavik.shadow.ShadowTagTechnology;
import standin.nfc.NfcTag;
import evvavik.com.usb.UsbReader;
import evvavik.shadow.ShadowSerialConnection;
import standin.usb.SerialDevice;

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
    private UsbDevice usbDevice;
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

    /**
     * Holds the tag of a tag file (standin.nfc.NfcTag) to the phone: the Tag of its technologies
     * reaches EvvaVikActivity as the NFC service delivers it (NDEF_DISCOVERED with the NDEF message,
     * else TECH_DISCOVERED), then the read tasks run until they end (at most 20 s) and the frames
     * of about two seconds are drawn. The tag stays at the phone until another is held.
     */
    public void hold(String path) throws IOException {
        NfcTag image = NfcTag.read(Paths.get(path));
        String[] names = {"NfcA", "NfcB", "IsoDep", "NfcF", "NfcV", "Ndef"};
        int[] techs = new int[image.techs.size()];
        Bundle[] extras = new Bundle[techs.length];
        for (int i = 0; i < techs.length; i++) {
            techs[i] = java.util.Arrays.asList(names).indexOf(image.techs.get(i)) + TagTechnology.NFC_A;
            extras[i] = new Bundle();
        }
        Tag tag = Tag.createMockTag(image.id, techs, extras, 1L);
        ShadowTagTechnology.heldTag = tag;
        ShadowTagTechnology.held = image;
        boolean ndef = image.ndef != null && image.techs.contains("Ndef");
        Intent intent = new Intent(ndef ? NfcAdapter.ACTION_NDEF_DISCOVERED : NfcAdapter.ACTION_TECH_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
        intent.putExtra(NfcAdapter.EXTRA_ID, image.id);
        if (ndef) {
            try {
                intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(image.ndef)});
            } catch (android.nfc.FormatException e) {
                throw new IOException(e);
            }
        }
        controller.newIntent(intent);
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = serialTasksRunning() ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        frames(70);
    }

    /**
     * Plugs the USB device of a device file (standin.usb.SerialDevice) into the phone: the USB
     * service lists it, grants it to the app (as the attach filter's prompt, answered yes) and
     * sends USB_DEVICE_ATTACHED. The line then runs until quiet for half a second (at most 20 s),
     * the cable is pulled where the file says, and the frames of about two seconds are drawn.
     */
    public SerialDevice plug(String path) throws IOException {
        SerialDevice device = SerialDevice.read(Paths.get(path));
        UsbInterface uart = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        uart.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, device.packetSize, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, device.packetSize, 0)});
        UsbConfiguration config = new UsbConfiguration(1, null, 0x80, 50);
        config.setInterfaces(new Parcelable[]{uart});
        usbDevice = new UsbDevice.Builder("/dev/bus/usb/001/002", device.vendorId, device.productId,
                0, 0, 0, "", "", "1.00", new UsbConfiguration[]{config}, "",
                false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
        ShadowSerialConnection.devices.put(usbDevice.getDeviceName(), device);
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usbDevice, true);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usbDevice));
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && usbDevice != null
                && System.currentTimeMillis() - device.lastActivity < 500) {
            idle(10);
            if (device.unplugged) {
                unplug();
            }
        }
        frames(70);
        return device;
    }

    /** Pulls the cable of the plugged-in device: USB_DEVICE_DETACHED, then the app's reader task
     * ends (at most 5 s). */
    public void unplug() {
        ShadowSerialConnection.devices.get(usbDevice.getDeviceName()).unplugged = true;
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).removeUsbDevice(usbDevice);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, usbDevice));
        usbDevice = null;
        long end = System.currentTimeMillis() + 5000;
        while (UsbReader.getInstance() != null && System.currentTimeMillis() < end) {
            idle(10);
        }
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plugs the device that answers from the jack file at path (see Jack) into the earphone jack. */
    public void plugJack(String path) throws IOException {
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
    public void unplugJack() {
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


    /**
     * Whether tasks started with AsyncTask.execute (the read and write tasks; the service's own
     * run on the thread pool directly) are running or waiting: SERIAL_EXECUTOR's active and queued
     * tasks.
     */
    private static boolean serialTasksRunning() {
        try {
            Object serial = AsyncTask.SERIAL_EXECUTOR;
            Field active = serial.getClass().getDeclaredField("mActive");
            Field queued = serial.getClass().getDeclaredField("mTasks");
            active.setAccessible(true);
            queued.setAccessible(true);
            synchronized (serial) {
                return active.get(serial) != null || !((Collection<?>) queued.get(serial)).isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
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
        layout();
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

    /** The window laid out on the screen, as the next traversal lays out what changed. */
    private View layout() {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        return decor;
    }

    /** The window with the last surface frame on top. */
    public Bitmap render() {
        View decor = layout();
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
        if (usbDevice != null) {
            unplug();
        }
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
