/*
 * Fetches card-holder details for each given user from the cloud by the user's UID, then fills
 * them into the user and saves it. Each user gets one GET: the response body is read as a JSON
 * object, copied with setCardInfo and saved with the context given to the constructor. A non-2xx
 * status skips that user. An I/O or JSON error is logged, and the loop moves on to the next user.
 */
package evvavik.com.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import evvavik.pub.User;

/**
 * Fetches a card holder's details (names, gender, height) from the cloud, for a user whose card
 * brought only the ID, and saves them with the user. A failed fetch is logged, as the uploads are.
 */
public class GetCardInfoTask extends AsyncTask<User, Void, Void> {
    private static final String TAG = "GetCardInfoTask";
    /** On the same service as ConnectServerN. */
    private static final String API_URL = "https://push.vendor.example/cardInfo/";

    private final Context context;

    public GetCardInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(User... users) {
        for (User user : users) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(API_URL
                        + URLEncoder.encode(user.getUid(), "UTF-8")).openConnection();
                int status = conn.getResponseCode();
                // Example: a 404 gives 4 and the user is skipped. A 204 gives 2 and goes on, but
                // its empty body makes JSONObject throw, and that exception is logged.
                if (status / 100 != 2) {
                    Log.i(TAG, "status:" + status + " for " + user.getUid());
                    conn.disconnect();
                    continue;
                }
                StringBuilder body = new StringBuilder();
                try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        body.append(line);
                    }
                }
                conn.disconnect();
                JSONObject info = new JSONObject(body.toString());
                // Missing fields fall back to defaults: names become "", gender becomes 0 and
                // height becomes -1.
                user.setCardInfo(info.optString("firstName"), info.optString("lastName"),
                        info.optInt("gender"), (float) info.optDouble("height", -1.0));
                user.save(context);
            } catch (IOException | org.json.JSONException e) {
                Log.i(TAG, "fetch failed: " + e);
            }
        }
        return null;
    }
}
