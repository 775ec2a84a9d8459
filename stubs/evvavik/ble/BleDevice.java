package evvavik.ble;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Bluetooth LE device in range (a KS-4520 bridge, a meter's BLE module, a mat or a
 * beacon), not the device's own code: it advertises the name, address and advertisement bytes a
 * file gives, offers the GATT services and characteristics the file lists, gives a read of a
 * characteristic the file's value for it, and answers each write of the app with the
 * notifications the file gives for it; a write the file has no answer for gets none.
 *
 * The file, a line each (# starts a comment, bytes in hex, UUIDs as their 16-bit numbers):
 * <pre>
 * name KS-4520                       the advertised name
 * address 00:1A:7D:DA:71:13          its address
 * advert 02 01 06 ...                the advertisement (scan record) bytes; none if absent; with
 *                                    several advert lines a beacon gives them in turn, one a
 *                                    second, over and over
 * service fff0 fff1 fff2 fff3        a service and its characteristics
 * read 2a26 56 30 2E 39              the value a read of characteristic 2a26 gives
 * on 03 0B 00 00                     a write that begins with these bytes is answered by
 * notify A1 42 0E ...                the notifications after it, in order, and
 * drop                               here the device leaves the link
 * </pre>
 */
public class BleDevice {
    public final String name;
    public final String address;
    public final byte[] advert;
    /** The advertisements of the file in turn (at least the one of advert). */
    public final List<byte[]> adverts = new ArrayList<>();
    /** Services by 16-bit UUID, each with its characteristics. */
    public final Map<String, List<String>> services = new LinkedHashMap<>();
    private final Map<String, byte[]> reads = new LinkedHashMap<>();
    private final List<byte[]> prefixes = new ArrayList<>();
    /** For each prefix its answer: notifications, null for a drop. */
    private final List<List<byte[]>> answers = new ArrayList<>();
    /** The answers given to their end. */
    private final java.util.Set<List<byte[]>> given = java.util.Collections.synchronizedSet(
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>()));

    public BleDevice(String path) throws IOException {
        String name = null, address = null;
        List<byte[]> answer = null;
        for (String line : Files.readAllLines(Paths.get(path))) {
            String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
            switch (w[0]) {
                case "":
                    break;
                case "name":
                    name = w[1];
                    break;
                case "address":
                    address = w[1].toUpperCase();
                    break;
                case "advert":
                    adverts.add(bytes(w, 1));
                    break;
                case "service":
                    List<String> chars = new ArrayList<>();
                    for (int i = 2; i < w.length; i++) {
                        chars.add(uuid(w[i]));
                    }
                    services.put(uuid(w[1]), chars);
                    break;
                case "read":
                    reads.put(uuid(w[1]), bytes(w, 2));
                    break;
                case "on":
                    prefixes.add(bytes(w, 1));
                    answer = new ArrayList<>();
                    answers.add(answer);
                    break;
                case "notify":
                case "drop":
                    if (answer == null) {
                        throw new IOException("'" + w[0] + "' before an 'on' line: " + line);
                    }
                    answer.add(w[0].equals("drop") ? null : bytes(w, 1));
                    break;
                default:
                    throw new IOException("not a device line: " + line);
            }
        }
        if (name == null || address == null) {
            throw new IOException(path + ": a device needs a name and an address");
        }
        this.name = name;
        this.address = address;
        if (adverts.isEmpty()) {
            adverts.add(new byte[0]);
        }
        this.advert = adverts.get(0);
    }

    /** The full UUID string of a 16-bit Bluetooth UUID, as getUuid().toString() gives it. */
    public static String uuid(String short16) {
        return String.format("0000%4s-0000-1000-8000-00805f9b34fb", short16.toLowerCase()).replace(' ', '0');
    }

    /** The value a read of the characteristic gives, null if the file gives none. */
    public byte[] read(String uuid) {
        return reads.get(uuid);
    }

    /** The answer to a write: the first 'on' whose bytes begin it; empty when none does. */
    public List<byte[]> answer(byte[] written) {
        for (int i = 0; i < prefixes.size(); i++) {
            byte[] p = prefixes.get(i);
            boolean match = written != null && written.length >= p.length;
            for (int j = 0; match && j < p.length; j++) {
                match = written[j] == p[j];
            }
            if (match) {
                return answers.get(i);
            }
        }
        return new ArrayList<>();
    }

    /** The answer has been given to its end (its last notification handed to the app, or the drop). */
    public void given(List<byte[]> answer) {
        given.add(answer);
    }

    /** Whether the answer of each 'on' line has been given to its end. */
    public boolean answeredThrough() {
        return answers.stream().allMatch(given::contains);
    }

    private static byte[] bytes(String[] w, int from) {
        byte[] b = new byte[Math.max(0, w.length - from)];
        for (int i = from; i < w.length; i++) {
            b[i - from] = (byte) Integer.parseInt(w[i], 16);
        }
        return b;
    }
}
