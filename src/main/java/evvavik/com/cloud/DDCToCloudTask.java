package evvavik.com.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;

import evvavik.com.sqlite.DdcRecord;

/**
 * Uploads hospital (DCC) records to the cloud, one POST of the record's JSON each. A null entry
 * (a record that was not found) is skipped; a failed upload is logged and the rest still go.
 */
public class DDCToCloudTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = "DDCToCloudTask";
    /** The cloud's record endpoint, on the same service as ConnectServerN. */
    private static final String API_URL = CloudHost.url("https://push.vendor.example/ddcRecords");

    private final List<DdcRecord> records;

    /** context: the screen that started the upload (the task needs nothing from it). */
    public DDCToCloudTask(Context context, List<DdcRecord> records) {
        this.records = records;
    }

    /** Returns how many records the cloud accepted. */
    @Override
    protected Integer doInBackground(Void... params) {
        // Only 2xx answers are counted; skipped nulls, failures and other statuses are not.
        int sent = 0;
        // records itself must not be null; null entries are allowed.
        for (DdcRecord record : records) {
            if (record == null) {
                continue;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(API_URL).openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                // If toJSON throws, that record is logged and the loop goes on with the next one.
                wr.write(record.toJSON().toString());
                wr.close();
                int status = conn.getResponseCode();
                conn.disconnect();
                // Any 2xx code counts here, where ConnectServer accepts only 200.
                if (status / 100 == 2) {
                    sent++;
                } else {
                    Log.i(TAG, "status:" + status + " for " + record);
                }
            } catch (IOException | JSONException e) {
                Log.i(TAG, "upload failed: " + e);
            }
        }
        return sent;
    }

    @Override
    protected void onPostExecute(Integer sent) {
        // Runs on the main thread. records.size() includes null entries, so the two counts can
        // differ without any failure.
        Log.i(TAG, sent + " of " + records.size() + " records uploaded");
    }
}
