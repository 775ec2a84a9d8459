/*
 * Turns a list of history records into one JSON POST to the app's server and reports whether the
 * server answered 200. Each of the two public methods picks an endpoint path and a list of field
 * names, then hands off to upload. upload keys each record's positional values by those names,
 * puts the records beside the user's info, and sends the result. The call blocks on the network,
 * so it belongs off the UI thread; any IOException is logged and gives false.
 */
package evvavik.com.cloud;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads checked history records (DataToCloudTask) to the app's server, on the service of
 * ConnectServerN and DDCToCloudTask: one POST of the user's info and the records, each record an
 * object of its named values. Blocks on the network; a failure is logged and the call returns
 * false.
 */
public class ConnectServer {
    private static final String TAG = "ConnectServer";
    private static final String API_URL = CloudHost.url("https://push.vendor.example/");
    /**
     * names[i] keys values[i], so this order must match the order in which the record's values
     * were set; extra values are left out.
     */
    private static final String[] BPM = {"systolic", "diastolic", "pulse", "ipd", "time"};
    private static final String[] THERMOMETER = {"temperature", "time"};

    public static boolean uploadBpmData(ArrayList<HistoryData> datas, HashMap<String, String> userInfo) {
        return upload("uploads/bpm", BPM, datas, userInfo);
    }

    public static boolean uploadThermometerData(ArrayList<HistoryData> datas, HashMap<String, String> userInfo) {
        return upload("uploads/thermometer", THERMOMETER, datas, userInfo);
    }

    private static boolean upload(String path, String[] names, List<HistoryData> datas, Map<String, String> userInfo) {
        List<Map<String, String>> records = new ArrayList<>();
        for (HistoryData data : datas) {
            Map<String, String> record = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                // Example: values {"120","80","70","0","t"} give
                // {"systolic":"120","diastolic":"80","pulse":"70","ipd":"0","time":"t"}.
                // LinkedHashMap keeps that order in the JSON.
                record.put(names[i], data.values[i]);
            }
            records.add(record);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("user", userInfo);
        body.put("records", records);
        try {
            // API_URL ends in "/", so the paths are given without a leading slash.
            HttpURLConnection conn = (HttpURLConnection) new URL(API_URL + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            wr.write(new Gson().toJson(body));
            wr.close();
            int status = conn.getResponseCode();
            conn.disconnect();
            Log.i(TAG, path + " status:" + status + ", " + records.size() + " records");
            // Only 200 counts as success here, so a 201 or 204 returns false; DDCToCloudTask
            // accepts any 2xx.
            return status == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            Log.i(TAG, path + " upload failed: " + e);
            return false;
        }
    }
}
