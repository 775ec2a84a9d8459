/*
 * Checks the layouts behind three paths under Robolectric. A blood-pressure upload is posted to an
 * in-process CloudServer and its JSON body inspected. JSON replies are parsed into PushPair and
 * CardInfoRes by field name. Rows appended by CSVUtils are read back from a CSV file on external
 * storage. The tests share no state beyond the static EvvaVikActivity.fileNameStr, which the CSV
 * test sets before writing.
 */
package evvavik.com.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import evvavik.com.excel.CSVUtils;
import evvavik.com.gson.CardInfoRes;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.momisure.PushPair;
import evvavik.standin.CloudServer;

/** The JSON and CSV layouts the cloud and export paths rest on. */
@RunWith(RobolectricTestRunner.class)
public class CloudLayoutTest {

    /** A KP upload: the user's info and one object per record, its values named in order. */
    @Test
    public void bpmUploadLayout() throws Exception {
        // The "evvavik.cloud" property is read as host:port, and only the digits after its last
        // colon are parsed; when it is unset, the default ":0" parses to port 0.
        String at = System.getProperty("evvavik.cloud", ":0");
        CloudServer server = new CloudServer();
        server.start(Integer.parseInt(at.substring(at.lastIndexOf(':') + 1)));
        HistoryData data = new HistoryData(5);
        // The values keep their leading spaces, and the expected record below holds them verbatim;
        // the five entries fill slots 0 to 4 of HistoryData(5).
        String[] values = {"120", " 80", " 70", "1", "2024-05-17 09:00"};
        for (byte i = 0; i < 5; i++) {
            data.setValue(i, values[i]);
        }
        ArrayList<HistoryData> datas = new ArrayList<>();
        datas.add(data);
        HashMap<String, String> user = new HashMap<>();
        user.put("name", "Amy");
        try {
            assertTrue(ConnectServer.uploadBpmData(datas, user));
        } finally {
            server.stop();
        }
        // The first body posted to the uploads/bpm path is the single upload made above.
        JsonObject body = (JsonObject) server.posted("uploads/bpm").get(0);
        assertEquals("Amy", body.getAsJsonObject("user").get("name").getAsString());
        // Each record names its slot values in slot order: systolic, diastolic, pulse, ipd, then
        // time.
        assertEquals("{\"systolic\":\"120\",\"diastolic\":\" 80\",\"pulse\":\" 70\",\"ipd\":\"1\",\"time\":\"2024-05-17 09:00\"}",
                body.getAsJsonArray("records").get(0).toString());
    }

    /** The replies map by field name: a pair's data with its joined device, LINE's status. */
    @Test
    public void repliesByFieldName() {
        // Nested "source" fields reach getSource(), and "code" stays a string, so its leading zero
        // survives.
        PushPair pair = PushPair.fromJSON("{\"id\":\"7\",\"secret\":\"s\",\"code\":\"012345\","
                + "\"source\":{\"model\":\"KS-4310\",\"name\":\"Amy\"},\"platform\":1}");
        assertEquals("012345", pair.getCode());
        assertEquals("Amy", pair.getSource().getName());
        CardInfoRes status = CardInfoRes.fromJSON("{\"status\":200,\"message\":\"ok\",\"targetType\":\"USER\",\"target\":\"Amy\"}");
        assertEquals(200, status.getStatus());
        assertEquals("Amy", status.getTarget());
    }

    /** The sensor CSV: date, time, five figures and the source, each record after a line break. */
    @Test
    public void sensorCsvLayout() throws Exception {
        // The file name gives MomiSure/fft.csv under external storage as the file the rows go to.
        EvvaVikActivity.fileNameStr = "fft";
        CSVUtils.csvFile(1, 2, 3, 4, 5, "BLE");
        CSVUtils.csvFile(6, 7, 8, 9, 10, "BLE");
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "MomiSure/fft.csv").toPath());
        // An empty first line shows that each record begins with a line break rather than ending
        // with one.
        assertEquals("", lines.get(0));
        String last = lines.get(lines.size() - 1);
        // A limit of -1 keeps trailing empty fields, so 8 counts date, time, five figures and
        // source.
        assertEquals(8, last.split(",", -1).length);
        assertTrue(last.endsWith(",6,7,8,9,10,BLE"));
        // Date and time precede the figures on every row, so no line starts with the bare figures.
        assertFalse(lines.contains(",6,7,8,9,10,BLE"));
    }
}
