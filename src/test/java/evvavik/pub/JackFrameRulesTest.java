package evvavik.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import evvavik.CMD_STATUS;
import evvavik.DTYPE;
import evvavik.PID;
import evvavik.com.mainpage.ProductRef;
import evvavik.kg.KgFunc;

/**
 * Rules of the jack's frames. AudioRecTaskGrad's decoder, on the microphone's samples: the halves of a bit by the length of
 * their runs, a pair of halves a bit (high-low 0, low-high 1), eight bits a byte (MSB first); the
 * first byte of a frame gives its length and each byte sends the frame so far. KgFunc's device
 * frame counts only with its checksum.
 */
@RunWith(RobolectricTestRunner.class)
public class JackFrameRulesTest {

    @After
    public void stop() {
        // Resets the shared static flag and the shadow's sample source, so the next test starts
        // without either.
        ProductRef.m_keep_running = false;
        ShadowAudioRecord.clearSource();
    }

    /** The bytes as halves of 6 samples, a last half of the other sign closing the last run. */
    private static short[] signal(int... bytes) {
        StringBuilder halves = new StringBuilder();
        for (int b : bytes) {
            for (int i = 7; i >= 0; i--) {
                // A 1 bit is a low half then a high half, and a 0 bit is high then low, most
                // significant bit first.
                halves.append(((b >> i) & 1) == 1 ? "01" : "10");
            }
        }
        // A run's length is known only once the sign changes, so one more half of the other sign
        // ends the last bit's run.
        halves.append(halves.charAt(halves.length() - 1) == '1' ? '0' : '1');
        // There are 50 silent samples before the signal and 50 after it. One byte gives 16 halves
        // plus the closing one, so 100 + 6 * 17 = 202 samples.
        short[] s = new short[100 + 6 * halves.length()];
        for (int i = 0; i < halves.length(); i++) {
            Arrays.fill(s, 50 + 6 * i, 56 + 6 * i, (short) (halves.charAt(i) == '1' ? 8000 : -8000));
        }
        return s;
    }

    /** The frames the decoder sends for the signal of the bytes (a KD thermometer chosen). */
    private static List<int[]> decode(int... bytes) throws InterruptedException {
        short[] signal = signal(bytes);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int at;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Past the end of the signal the task reads zeros, which is silence, rather
                    // than running out of samples.
                    data[offset + i] = at < signal.length ? signal[at++] : 0;
                }
                // Every read reports the full size it asked for.
                return size;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ProductRef.select_type = PID.KD.ordinal();
        List<int[]> frames = new ArrayList<>();
        // The frames arrive on the main looper, so the list is touched only by this thread while
        // it idles that looper.
        Messenger activity = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            frames.add(msg.getData().getIntArray(AudioRecTaskKI.GRAD_REC_DATA));
            return true;
        }));
        // The task runs on a pool thread, so this thread stays free to deliver its messages.
        new AudioRecTaskGrad(RuntimeEnvironment.getApplication(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // This polls 100 times at 20 ms, about two seconds, idling the main looper each time so
        // the task's messages are handled.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return frames;
    }

    @Test
    public void halvesMakeBitsAndBytesTheFirstByteTheFramesLength() throws InterruptedException {
        List<int[]> frames = decode(0x52, 0x6D, 0x01, 0x00);
        // Four bytes give four frames, because each byte sends the frame so far.
        assertEquals(4, frames.size());
        // The last frame holds all four bytes, padded with zeros to nine.
        assertArrayEquals(new int[]{0x52, 0x6D, 0x01, 0x00, 0, 0, 0, 0, 0}, frames.get(3));
    }

    @Test
    public void bytesBeforeAFramesFirstByteAreDropped() throws InterruptedException {
        List<int[]> frames = decode(0x00, 0x51, 0x07);
        // The leading 0x00 is no frame's first byte, so the last frame starts at 0x51.
        assertArrayEquals(new int[]{0x51, 0x07, 0, 0, 0, 0, 0, 0, 0}, frames.get(frames.size() - 1));
    }

    @Test
    public void aKgDeviceFrameCountsOnlyWithItsChecksum() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ProductRef.curPID = PID.NULL;
        ProductRef.cmd_status = CMD_STATUS.GET_DEVICE_CODE;
        int[][] frame = {{DTYPE.DATA_1.ordinal(), 128}, {DTYPE.DATA_3.ordinal(), 2}, {DTYPE.DATA_2.ordinal(), 0},
                {DTYPE.ERROR.ordinal(), 0}, {DTYPE.CHECKSUM.ordinal(), 125}, {DTYPE.CHECKSUM.ordinal(), 126}};
        for (int i = 0; i < frame.length; i++) {
            KgFunc.DCodeFunc(activity, Message.obtain(null, 0, frame[i][0], frame[i][1]));
            // After the first checksum, 125, nothing is linked yet. Only the frame closed by 126
            // sets KG.
            if (i == 4) {
                assertEquals(PID.NULL, ProductRef.curPID);
            }
        }
        assertEquals(PID.KG, ProductRef.curPID);
        assertEquals(928, KgFunc.code);
    }
}
