/*
 * Runs one XML POST off the UI thread and turns its outcome into a single MSG.NETWORK message.
 * doInBackground reads the address and body from params 0 and 2; params 1 is used only in the
 * failure log. It sends the body as UTF-8, then reads the whole reply into memory. onPostExecute,
 * back on the UI thread, forwards that message through the Messenger.
 */
package evvavik.pub;

import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import evvavik.MSG;

/**
 * Posts a reading as XML to one server (address, server name, XML body) and reports to the
 * activity with MSG.NETWORK: arg1 2 with the HTTP status in arg2 and the reply body as an
 * HttpEntity in obj, or arg1 3 with the address in obj when the server can't be reached.
 */
public class ServerTask extends AsyncTask<String, Void, Message> {
    private static final String TAG = "ServerTask";
    private final Messenger activityMessenger;

    public ServerTask(Messenger activityMessenger) {
        this.activityMessenger = activityMessenger;
    }

    @Override
    protected Message doInBackground(String... params) {
        // Fewer than three strings throw here, before the try, so no message is built.
        String address = params[0];
        String xml = params[2];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Replies of 400 or above carry their body on the error stream; getInputStream throws
            // for them, which would turn a server reply into the unreachable case. The error
            // stream can be null, hence the check.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            // A reply still counts as reached when it is an error: for example, a 404 gives arg1 2
            // and arg2 404, with the body possibly empty.
            return Message.obtain(null, MSG.NETWORK.ordinal(), 2, status, new ByteArrayEntity(body.toByteArray()));
        } catch (Exception e) {
            Log.w(TAG, "post to " + params[1] + " failed", e);
            return Message.obtain(null, MSG.NETWORK.ordinal(), 3, 0, address);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Message message) {
        // With no messenger, the result is dropped.
        if (activityMessenger == null) {
            return;
        }
        try {
            activityMessenger.send(message);
        } catch (RemoteException e) {
            Log.w(TAG, "activity gone", e);
        }
    }
}
