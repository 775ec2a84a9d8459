package standin.usb;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A plain stand-in for a device on the USB serial line (the OU reader's CP210x bridge, with the
 * KP-7720 or the NFC reader behind it): it plays the device's side of the line from a text file
 * the user writes, answering each command the app sends with the bytes the file gives for it.
 * The file, a line each ("#" starts a comment, hex bytes apart or together):
 * <pre>
 * usb 10C4 EA60               the USB vendor and product id (default: these, a CP210x)
 * packet 64                   the bulk endpoints' packet size; an answer comes in pieces of it
 * gap 100                     the ms between two pieces of an answer (default 0)
 * 88 -> 2D 88 00 00 ...       a command's first bytes -> the bytes the device answers
 * 04 01 -> 2D 82 unplug       ... and after them the cable is pulled
 * </pre>
 * A command (one write) takes the line whose start matches longest; a command that no line
 * matches gets no answer.
 */
public class SerialDevice {
    public int vendorId = 0x10C4;
    public int productId = 0xEA60;
    public int packetSize = 64;
    public int gap;
    /** The commands the app sent, in order. */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
    /** The cable is pulled: no more bytes either way. */
    public volatile boolean unplugged;

    private final List<byte[]> starts = new ArrayList<>();
    private final List<byte[]> answers = new ArrayList<>();
    private final List<Boolean> unplugs = new ArrayList<>();
    /** The lines whose command has come. */
    private final List<Integer> used = new ArrayList<>();
    /** The app has read on after the last answer's end. */
    private boolean listened = true;
    private byte[] pending = new byte[0];
    /** When the pending answer's next piece may go. */
    private long due;
    private boolean unplugAfter;

    public static SerialDevice read(Path path) throws IOException {
        SerialDevice device = new SerialDevice();
        for (String line : Files.readAllLines(path)) {
            line = line.replaceAll("#.*", "").trim();
            if (line.startsWith("usb ")) {
                String[] ids = line.substring(4).trim().split("\\s+");
                device.vendorId = Integer.parseInt(ids[0], 16);
                device.productId = Integer.parseInt(ids[1], 16);
            } else if (line.startsWith("packet ")) {
                device.packetSize = Integer.parseInt(line.substring(7).trim());
            } else if (line.startsWith("gap ")) {
                device.gap = Integer.parseInt(line.substring(4).trim());
            } else if (line.contains("->")) {
                String[] sides = line.split("->");
                String answer = sides[1].trim();
                boolean unplug = answer.endsWith("unplug");
                device.starts.add(hex(sides[0]));
                device.answers.add(hex(unplug ? answer.substring(0, answer.length() - 6) : answer));
                device.unplugs.add(unplug);
            } else if (!line.isEmpty()) {
                throw new IOException("not a device line: " + line);
            }
        }
        return device;
    }

    private static byte[] hex(String text) {
        String digits = text.replaceAll("\\s+", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Whether every line has been answered and the app has read on past the last answer. */
    public synchronized boolean answeredThrough() {
        return listened && new java.util.HashSet<>(used).size() == starts.size();
    }

    /** A command from the app; false once the cable is pulled. */
    public synchronized boolean write(byte[] command) {
        if (unplugged) {
            return false;
        }
        received.add(command.clone());
        int best = -1;
        for (int i = 0; i < starts.size(); i++) {
            byte[] start = starts.get(i);
            if (start.length <= command.length && Arrays.equals(start, Arrays.copyOf(command, start.length))
                    && (best < 0 || start.length > starts.get(best).length)) {
                best = i;
            }
        }
        if (best >= 0) {
            used.add(best);
            listened = false;
            pending = answers.get(best);
            due = 0;
            unplugAfter = unplugs.get(best);
            unplugged = unplugAfter && pending.length == 0;
            notifyAll();
        }
        return true;
    }

    /** The next piece of the answer (at most max bytes and a packet), waiting at most timeout ms;
     * -1 if none comes or the cable is pulled. */
    public synchronized int read(byte[] buffer, int max, long timeout) {
        listened |= pending.length == 0;
        long end = System.currentTimeMillis() + timeout;
        while ((pending.length == 0 || System.currentTimeMillis() < due) && !unplugged && System.currentTimeMillis() < end) {
            try {
                wait(Math.max(1, (pending.length == 0 ? end : Math.min(end, due)) - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                return -1;
            }
        }
        if (pending.length == 0 || unplugged || System.currentTimeMillis() < due) {
            return -1;
        }
        due = System.currentTimeMillis() + gap;
        int n = Math.min(Math.min(max, packetSize), pending.length);
        System.arraycopy(pending, 0, buffer, 0, n);
        pending = Arrays.copyOfRange(pending, n, pending.length);
        unplugged = unplugAfter && pending.length == 0;
        return n;
    }
}
