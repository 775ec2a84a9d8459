/*
 * Calls the LINE Notify HTTPS endpoints and keeps shared results in SharedPrefsUtil statics.
 * getLineAccessToken exchanges an authorization code for a token. uploadAllData checks a token and
 * scrapes a display name into LINE_NAME. lineMessage picks an alert text from the SharedPrefsUtil
 * flags and posts it. It uses MATPreviousMsg to avoid resending the same alert. Every method
 * blocks on network I/O, so sendLineMsg runs lineMessage on a background thread.
 */
package evvavik.com.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import evvavik.com.gson.CardInfoRes;
import evvavik.com.gson.UploadAllDataRes;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class Ks4310_LineSever {

    /**
     * Sends a GET with the token as a Bearer header. On HTTP 200 it parses only the first response
     * line as JSON, maps it to CardInfoRes and sets SharedPrefsUtil.LINE_NAME. Any other status,
     * an I/O error or malformed JSON returns null and leaves LINE_NAME unchanged.
     */
    public static  CardInfoRes uploadAllData(String tokenAddr) {
        int status = 0;
        HttpURLConnection conn;
        URL url;
        String serverAddress = CloudHost.url("https://notify-api.line.me/api/status");
        JSONObject jsonpack = null;
        try {
            url = new URL(serverAddress);
            conn = (HttpsURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Authorization","Bearer "+tokenAddr);

            status = conn.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                jsonpack = new JSONObject(rd.readLine());

                CardInfoRes cardInfoRes = CardInfoRes.fromJSON(jsonpack.toString());
                Log.i("","jsonpack:"+jsonpack.toString());

                // Collect the characters following the "target" key as the LINE name
                String name_str = "";
                Boolean isName = false;
                // Scans from index 20 up to, but not including, the last two characters. Once a
                // 't' and a quote sit four and three places back, the flag stays set and every
                // later character is appended. For text ending in "target":"Home"}, the match
                // fires at H, giving Home; the length-2 bound drops the closing quote and brace.
                for (int i = 20; i < jsonpack.toString().length()-2; i++){
                    if(jsonpack.toString().charAt(i-4) == 't' && jsonpack.toString().charAt(i-3) == '"'){
                        isName = true;
                    }
                    if(isName){
                        name_str = name_str + jsonpack.toString().charAt(i);
                    }
                }

                SharedPrefsUtil.LINE_NAME = name_str;
                return cardInfoRes;
            }
            else {
                Log.i("","status:"+status);
            }

        }
        catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts a form-encoded authorization_code grant. Returns null for an empty code, a non-200
     * status or an I/O or JSON failure. On success the access_token value is stored in
     * SharedPrefsUtil.lineToken and also returned. optString makes both an empty string if the key
     * is absent.
     */
    public static String getLineAccessToken(String code) {
        int status;
        String msg;
        HttpURLConnection conn;
        URL url;
        BufferedReader rd;
        String line;
        String serverAddress = CloudHost.url("https://notify-bot.line.me/oauth/token");
        final String redirectUrl = "http://www.vendor.example";
        JSONObject json = null;
        try {
            if ("".equals(code))
                return null;
            url = new URL(serverAddress);
            conn = (HttpsURLConnection)url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            conn.setRequestMethod("POST");

            msg = String.format("grant_type=%s&code=%s&redirect_uri=%s" +
                            "&client_id=%s&client_secret=%s",
                    "authorization_code", code, redirectUrl,
                    "",
                    "");

            // The body must be written and the writer closed before getResponseCode, which sends
            // the request and waits for the reply.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(msg);
            wr.close();

            status = conn.getResponseCode();
            Log.i("", "GB message:" + conn.getResponseMessage());
            Log.i("", "status = " + status);
            if (status == HttpURLConnection.HTTP_OK) {
                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // Lines are joined with carriage returns, which JSONObject skips as whitespace, so
                // a multi-line body still parses.
                while ((line = rd.readLine()) != null) {
                    sb.append(line).append('\r');
                }
                rd.close();
                json = new JSONObject(sb.toString());
                SharedPrefsUtil.lineToken = json.optString("access_token");
                return json.optString("access_token");
            } else {
                return null;
            }

        } catch(IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts one alert and returns the parsed reply. It returns null when the token is empty, no
     * new alert is due, the status is not 200, or I/O or JSON fails. With resetReminder true the
     * fixed renew text is sent. Otherwise the text comes from the alert flags, and MATPreviousMsg
     * slot 2 holds the last alert so it is not posted twice in a row.
     */
    public static UploadAllDataRes lineMessage(String tokenAddr, boolean resetReminder) {
        int status;
        String msg = "";
        HttpURLConnection conn;
        URL url;
        String serverAddress = CloudHost.url("https://notify-api.line.me/api/notify");
        JSONObject jsonpack = null;
        boolean renew = resetReminder;
        try {
            if ("".equals(tokenAddr))
                return null;
            url = new URL(serverAddress);
            conn = (HttpsURLConnection)url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            conn.setRequestProperty("Authorization","Bearer "+tokenAddr);
            conn.setRequestMethod("POST");


            // With AFH_ON set and slot 4 not yet holding the renew text, a nested call posts that
            // reminder first and stores it in slot 4. The reminder is therefore sent once until
            // slot 4 changes. This call then continues with its own alert.
            if (SharedPrefsUtil.AFH_ON && !SharedPrefsUtil.MATPreviousMsg[4].equals("You should renew the diaper.") && !renew)
                lineMessage(tokenAddr, true);

            if (renew)
                SharedPrefsUtil.MATPreviousMsg[4] = "You should renew the diaper.";
            else {
                // Later checks take priority: temperature > movement > battery > bluetooth
                String MATMsg = "";
                // Each check skips an alert equal to slot 2. Example: LOWBAT and AFM_ON set, slot
                // 2 holding Movement is too small. The movement check is skipped and Low Battery
                // is sent.
                if (SharedPrefsUtil.BLE_RECONNECTING_FAILED && !SharedPrefsUtil.MATPreviousMsg[2].equals("Bluetooth reconnecting failed"))
                    MATMsg = "Bluetooth reconnecting failed";
                if (SharedPrefsUtil.LOWBAT && !SharedPrefsUtil.MATPreviousMsg[2].equals("Low Battery"))
                    MATMsg = "Low Battery";
                if (SharedPrefsUtil.AFM_ON && !SharedPrefsUtil.MATPreviousMsg[2].equals("Movement is too small."))
                    MATMsg = "Movement is too small.";
                // Skipped if either temperature text was the last alert, so a change from high to
                // low waits until another alert replaces slot 2. High wins when both AFT_H_ON and
                // AFT_L_ON are set.
                if (SharedPrefsUtil.AFT_ON && !SharedPrefsUtil.MATPreviousMsg[2].equals("Temperature is too high") && !SharedPrefsUtil.MATPreviousMsg[2].equals("Temperature is too low")) {
                    if (SharedPrefsUtil.AFT_H_ON)
                        MATMsg = "Temperature is too high";
                    else if (SharedPrefsUtil.AFT_L_ON)
                        MATMsg = "Temperature is too low";
                }
                // No new alert: nothing is posted and the alert sent last stays stored.
                if (MATMsg.equals(""))
                    return null;
                // Slot 2 is updated before the request is written, so it records the alert even if
                // the post then fails.
                SharedPrefsUtil.MATPreviousMsg[2] = MATMsg;
                msg = MATMsg;
            }

            msg = String.format("message=%s", renew ? "You should renew the diaper." : msg);

            Log.d("", "msg: " + msg);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(msg);
            wr.close();

            status = conn.getResponseCode();
            Log.i("","GB message:"+conn.getResponseMessage());
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                jsonpack = new JSONObject(rd.readLine());
                UploadAllDataRes uploadAllDataRes = UploadAllDataRes.fromJSON(jsonpack.toString());
                Log.i("","jsonpack:"+jsonpack.toString());
                return uploadAllDataRes;
            }
            else {
                Log.i("","status:"+status);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Loads the token stored under LINE_ID plus ProductRef.pos in the LINE preferences and calls
     * lineMessage with renew false. An empty stored token makes lineMessage return at once.
     * Exceptions are only logged, and the Bitmap result is always null.
     */
    public static class sendLineMsg extends AsyncTask<Context,Integer,Bitmap> {

        @Override
        protected Bitmap doInBackground(Context... ctx) {
            try {
                SharedPreferences lineid = ctx[0].getSharedPreferences("LINE", 0);
                String lineId = lineid.getString("LINE_ID" + ProductRef.pos, "");
                lineMessage(lineId, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }
}
