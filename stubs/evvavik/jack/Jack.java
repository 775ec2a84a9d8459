package evvavik.jack;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a device on the earphone jack (a KP meter or KI thermometer), not the device's own
 * code. It answers the app's command tones with the frames a file gives for that command, sent as
 * the 16-bit mono signal at 44.1 kHz that the app's symbol decoder reads: each symbol a burst of
 * slow half waves (43 samples each), as many as the symbol's value, the symbols parted by fast
 * cycles (two half waves of 19 samples; the decoder counts each half one sample longer); a frame
 * is the start mark 5, the type + 6, the three digits of the value + 6 each and the end mark 6.
 *
 * The file, a line per command: the command's name (evvavik.COMMAND) and its answer frames as
 * type:value (the DTYPE ordinal and 0..999); # starts a comment. The jack answers each command
 * task once (its repeats are the same command), with nothing for a command the file lacks.
 */
public class Jack {
    public static final int SLOW = 43, FAST = 19, LEVEL = 8000;
    private final Map<String, short[]> answers = new HashMap<>();
    private short[] pending = new short[0];
    private int at = 0;
    private Object lastTask;
    private final List<String> heard = new ArrayList<>();
    /** The file's commands, in its order. */
    public final List<String> commands = new ArrayList<>();
    /** The app has read on after the last answer's end. */
    private boolean listened = true;

    public Jack(String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get(path))) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            List<Short> samples = new ArrayList<>();
            for (int i = 1; i < words.length; i++) {
                String[] tv = words[i].split(":");
                for (short s : frame(Integer.parseInt(tv[0]), Integer.parseInt(tv[1]))) {
                    samples.add(s);
                }
            }
            short[] all = new short[samples.size()];
            for (int i = 0; i < all.length; i++) {
                all[i] = samples.get(i);
            }
            answers.put(words[0], all);
            commands.add(words[0]);
        }
    }

    /** The signal of one frame: start mark, type, hundreds, tens, ones, end mark. */
    public static short[] frame(int type, int value) {
        int[] symbols = {5, type + 6, value / 100 % 10 + 6, value / 10 % 10 + 6, value % 10 + 6, 6};
        List<Short> out = new ArrayList<>();
        boolean high = true;
        high = halves(out, high, 4, FAST);
        for (int symbol : symbols) {
            high = halves(out, high, symbol, SLOW);
            high = halves(out, high, 4, FAST);
        }
        short[] s = new short[out.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = out.get(i);
        }
        return s;
    }

    private static boolean halves(List<Short> out, boolean high, int count, int length) {
        for (int h = 0; h < count; h++, high = !high) {
            for (int i = 0; i < length; i++) {
                out.add((short) (high ? LEVEL : -LEVEL));
            }
        }
        return high;
    }

    /** The app played a command (task: the track it played on); the jack answers it once. */
    public synchronized void heard(String command, Object task) {
        if (task == lastTask) {
            return;
        }
        lastTask = task;
        heard.add(command);
        short[] answer = answers.get(command);
        if (answer != null) {
            short[] rest = new short[pending.length - at + answer.length];
            System.arraycopy(pending, at, rest, 0, pending.length - at);
            System.arraycopy(answer, 0, rest, pending.length - at, answer.length);
            pending = rest;
            at = 0;
            listened = false;
        }
    }

    /** Whether the device has answered the command and the app has read on past the answer. */
    public synchronized boolean answered(String command) {
        return heard.contains(command) && listened;
    }

    /** The commands heard so far, in order. */
    public synchronized List<String> heard() {
        return new ArrayList<>(heard);
    }

    /** The microphone's next n samples (silence when the device says nothing), in real time. */
    public int read(short[] buf, int off, int n) {
        synchronized (this) {
            listened |= at >= pending.length;
            for (int i = 0; i < n; i++) {
                buf[off + i] = at < pending.length ? pending[at++] : 0;
            }
        }
        try {
            Thread.sleep(Math.max(1, n * 1000L / 44100));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return n;
    }
}
