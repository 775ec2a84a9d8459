/*
 * Static helpers that call a push-notification web service over HTTPS, with every endpoint
 * appended to apiUrl. lineMessage POSTs to pushPairs to create a pair and gets back its id, secret
 * and code. getConnentDevics, setConnectDevice, clickOk and clickCancel read or change the source
 * and target sides of a pair, and ouChick asks for its status using Basic auth of pairID:secret.
 * The two sendMsg overloads and sendUnNetworkMsg POST alerts to pushNotification using Basic auth
 * of token:secret. Each call blocks on network I/O on the calling thread and shares state through
 * the static fields of SharedPrefsUtil and ProductRef. A failed call yields null or "error";
 * IOException and JSONException are only printed.
 */
package evvavik.com.cloud;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import evvavik.com.mainpage.ProductRef;
import evvavik.momisure.PushPair;
import evvavik.ou21010518.SharedPrefsUtil;

public class ConnectServerN {
    /**
     * Each request URL is this value with a path concatenated straight onto it, so no separator is
     * inserted between them.
     */
    private static String apiUrl = CloudHost.url("https://push.vendor.example/");

    /**
     * Reads the target side of pair pairID with a GET and builds a PushPair.Source from the
     * reply's "data" object. It returns null for a null or empty id, a status other than 200, a
     * reply without "data", or an I/O or JSON error.
     */
    public static PushPair.Source getConnentDevics(String pairID) {
        try {
            if (pairID == null || (pairID != null && pairID.equals("")))
                return null;

            URL url = new URL(String.format(apiUrl + "pushPairs/%s/target", pairID));
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("GET");


            // getResponseCode sends the request and waits for the reply; a non-200 reply is
            // handled without touching the input stream.
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();

                // readLine strips line endings, so '\r' is put back between lines; the JSON parser
                // treats it as whitespace, so the parse is unchanged.
                while ((line = br.readLine()) != null)
                    sb.append(line).append('\r');
                br.close();
                JSONObject message = new JSONObject(sb.toString());
                JSONObject data = message.optJSONObject("data");

                if (data == null) {
                    return null;
                }

                PushPair.Source source = PushPair.Source.fromJSON(data.toString());
                return source;

            } else {
                Log.i("PushLog", "status:" + status);
                // Any status other than 200 sets this flag, not only 404; for example, a 500 reply
                // sets it too.
                SharedPrefsUtil.status404 = true;
                return null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends a PATCH to pushPairs/{pairId}/source with the model and the shared
     * ProductRef.userName, then returns the PushPair parsed from the reply's "data", or null.
     */
    public static PushPair setConnectDevice(String pairId, String userId, String model) {
        try {
            URL url = new URL(String.format(apiUrl + "pushPairs/%s/source", pairId));
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // setDoOutput must be true before getOutputStream is called, and the headers and the
            // method must be set before the stream opens the connection; after that they can no
            // longer be changed.
            conn.setDoOutput(true);

            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestMethod("PATCH");

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            JSONObject data = new JSONObject();
            data.put("model", model);//model
            // The name comes from shared state, so ProductRef.userName has to be set before this
            // call; sendMsg(String, String, boolean) may overwrite it with the Bluetooth device
            // name.
            data.put("name", ProductRef.userName);//user name
            wr.write(data.toString());

            wr.close();

            int status = conn.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\r');
                }
                br.close();
                JSONObject message = new JSONObject(sb.toString());
                JSONObject data2 = message.optJSONObject("data");
                if (data2 == null) {
                    return null;
                }
                PushPair pushPair = PushPair.fromJSON(data2.toString());

                return pushPair;
            } else {
                Log.i("PushLog", "status:" + status);
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Asks for the pair's status and returns the "msg" string from "data". It returns "error" on a
     * non-200 reply, a missing "data", or an I/O or JSON error. With pairID "abc" and secret "s1",
     * the header is "Basic " followed by the Base64 of "abc:s1".
     */
    public static String ouChick(String pairID, String secret) {
        try {
            URL url = new URL(String.format(apiUrl + "pushPairs/%s/status", pairID));

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            String userIdtoken = pairID + ":" + secret;

            conn.setRequestMethod("GET");
            // NO_WRAP keeps the Base64 text on one line; a line break would make the header value
            // invalid.
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(userIdtoken.getBytes(), Base64.NO_WRAP));
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.connect();

            int status = conn.getResponseCode();
            Log.d("PairLog", "ouChick status:" + status);

            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\r');
                }
                br.close();
                JSONObject message = new JSONObject(sb.toString());
                JSONObject data = message.optJSONObject("data");
                // A 200 reply without "data" is treated as a failure.
                if (data == null) {
                    return "error";
                }
                // optString returns "" when "msg" is absent, so a caller gets an empty string, not
                // "error", for a reply whose "data" lacks it.
                String response = data.optString("msg");
                Log.d("PairLog", "ouChick response:" + sb.toString());
                return response;
            } else {
                Log.i("PushLog", "status:" + status);
                // Clears the shared READY flag, then falls through to the final return of "error".
                SharedPrefsUtil.READY = false;
            }


        } catch (IOException e) {
            Log.d("PairLog", "ouChick IOException:" + e);
            e.printStackTrace();
        } catch (JSONException e) {
            Log.d("PairLog", "ouChick JSONException:" + e);
            e.printStackTrace();
        }
        return "error";

    }

    /**
     * Picks at most one alert text from the SharedPrefsUtil flags and POSTs it as a notification.
     * The order of priority is: diaper, Bluetooth reconnect failure, small movement, low battery,
     * then temperature variation. The connection is opened before the choice is made, and when no
     * alert applies the method returns without writing a body. Only IOException and JSONException
     * are caught; any other exception reaches the caller.
     */
    public static void sendMsg(String token, String secret, boolean btdisNet) {
        {
            String msg = null;
            Log.d("FirebaseMSG", "=========================================================");
            Log.d("FirebaseMSG", "send message:" + token);
            try {

                // Local copies of the alert flags, used for logging; the branch tests below read
                // SharedPrefsUtil directly.
                boolean BLE_RECONNECTING_FAILED = SharedPrefsUtil.BLE_RECONNECTING_FAILED;
                boolean AFH_ON = SharedPrefsUtil.AFH_ON;
                boolean LOWBAT = SharedPrefsUtil.LOWBAT;
                boolean AFT_H_ON = SharedPrefsUtil.AFT_H_ON;
                boolean AFT_L_ON = SharedPrefsUtil.AFT_L_ON;
                boolean AFT_ON = SharedPrefsUtil.AFT_ON;
                boolean AFM_ON = SharedPrefsUtil.AFM_ON;

                URL url = new URL(apiUrl + "pushNotification");

                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                conn.setDoOutput(true);
                String userIdtoken = token + ":" + secret;

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(userIdtoken.getBytes(), Base64.NO_WRAP));
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.connect();

                final java.util.Date utilDate = new java.util.Date();
                // Send time as local wall-clock time to the second, with a 24-hour clock.
                String tempHumidTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(utilDate);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                SharedPrefsUtil.BLE_RECONNECTING_FAILED = BLE_RECONNECTING_FAILED;
                SharedPrefsUtil.AFH_ON = AFH_ON;
                SharedPrefsUtil.LOWBAT = LOWBAT;
                SharedPrefsUtil.AFT_H_ON = AFT_H_ON;
                SharedPrefsUtil.AFT_L_ON = AFT_L_ON;
                SharedPrefsUtil.AFT_ON = AFT_ON;
                SharedPrefsUtil.AFM_ON = AFM_ON;
                Log.d("MATPreviousMsg", "SharedPrefsUtil.AFT_ON: " + SharedPrefsUtil.AFT_ON);
                Log.d("MATPreviousMsg", "SharedPrefsUtil.AFH_ON: " + SharedPrefsUtil.AFH_ON);

                Log.d("FirebaseMSG", "BLE_RECONNECTING_FAILED:" + BLE_RECONNECTING_FAILED);
                Log.d("FirebaseMSG", "AFH_ON:" + AFH_ON);
                Log.d("FirebaseMSG", "LOWBAT:" + LOWBAT);
                Log.d("FirebaseMSG", "AFT_H_ON:" + AFT_H_ON);
                Log.d("FirebaseMSG", "AFT_L_ON:" + AFT_L_ON);
                Log.d("FirebaseMSG", "AFT_ON:" + AFT_ON);
                Log.d("FirebaseMSG", "AFM_ON:" + AFM_ON);

                Log.d("FirebaseMSG", "BLE_RECONNECTING_FAILED:" + SharedPrefsUtil.BLE_RECONNECTING_FAILED);
                Log.d("FirebaseMSG", "SharedPrefsUtil.MATPreviousMsg[1]:" + SharedPrefsUtil.MATPreviousMsg[1]);
                // MATPreviousMsg[3] must not be null here. The nested call passes true for
                // btdisNet, so it cannot nest again; it opens its own connection and runs the same
                // selection before this call goes on.
                if (SharedPrefsUtil.AFH_ON && !SharedPrefsUtil.MATPreviousMsg[3].equals("You should renew the diaper.") && !btdisNet) {
                    sendMsg(token, secret, true);
                    Log.d("FirebaseMSG", "sendMsg 0");
                }
                // This branch has no previous-message check, so each call repeats it while AFH_ON
                // is set and AFT_ON is clear; it records its text in MATPreviousMsg[3].
                if (SharedPrefsUtil.AFH_ON && !SharedPrefsUtil.AFT_ON) {
                    msg = "You should renew the diaper.";
                    SharedPrefsUtil.MATPreviousMsg[3] = msg;
                    Log.d("FirebaseMSG", "sendMsg 1");
                } else if (SharedPrefsUtil.BLE_RECONNECTING_FAILED && !SharedPrefsUtil.MATPreviousMsg[1].equals("Bluetooth reconnecting failed")) {
                    msg = "Bluetooth reconnecting failed";
                    Log.d("FirebaseMSG", "sendMsg 2");
                } else if (SharedPrefsUtil.AFM_ON && !SharedPrefsUtil.MATPreviousMsg[1].equals("Movement is too small.")) {
                    msg = "Movement is too small.";
                    Log.d("FirebaseMSG", "sendMsg 3");
                } else if (SharedPrefsUtil.LOWBAT && !SharedPrefsUtil.MATPreviousMsg[1].equals("Low Battery")) {
                    msg = "Low Battery";
                    Log.d("FirebaseMSG", "sendMsg 4");
                } else if (SharedPrefsUtil.AFT_ON && (!SharedPrefsUtil.MATPreviousMsg[1].equals("Temperature is too high") && !SharedPrefsUtil.MATPreviousMsg[1].equals("Temperature is too low"))) {
                    // If AFT_ON is set but neither AFT_H_ON nor AFT_L_ON is, msg stays null and
                    // the method returns below.
                    if (SharedPrefsUtil.AFT_H_ON) {
                        Log.d("FirebaseMSG", "sendMsg 5");
                        msg = "Temperature variation is too high";
                    } else if (SharedPrefsUtil.AFT_L_ON) {
                        Log.d("FirebaseMSG", "sendMsg 6");
                        msg = "Temperature variation is too low";
                    }
                }
                if (msg == null) {
                    return;
                }
                try {
                    // This overwrites the shared ProductRef.userName with the Bluetooth device
                    // name. If the call throws, for example when bleDevice is null, the exception
                    // is logged and the old name is kept.
                    ProductRef.userName = ProductRef.bleDevice.getName();
                    Log.d("FcmMsg", "userName: " + ProductRef.userName);
                    Log.d("FcmMsg", "getName: " + ProductRef.bleDevice.getName());

                } catch (Exception e) {
                    Log.d("FcmMsg", "Exception: " + e);
                }
                JSONObject data = new JSONObject();
                // The title and "From" both carry the name, "body" the alert text and "Time" the
                // local timestamp.
                data.put("title", ProductRef.userName);
                data.put("body", msg);
                data.put("From", ProductRef.userName);
                data.put("Time", tempHumidTime);

                wr.write(data.toString());

                wr.close();
                Log.d("FcmMsg", "msg: " + data.toString());
                int status = conn.getResponseCode();

                // On 200 the reply is read to its end and closed, and its content is discarded.
                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    StringBuilder sb = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        sb.append(line).append('\r');
                    }
                    br.close();
                }
                return;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a caught exception, because both the normal path and the no-alert
        // path return earlier.
        Log.d("FirebaseMSG", "=========================================================");
    }

    /**
     * Sends the given text as a notification using the Bluetooth device name, falling back to a
     * fixed default name when getName throws. A null msg returns after the connection and its
     * output stream are opened, with no body written.
     */
    public static void sendMsg(String token, String secret, String msg) {
        {
            Log.d("FirebaseMSG", "=========================================================");
            Log.d("FirebaseMSG", "send message:" + token);
            try {
                URL url = new URL(apiUrl + "pushNotification");

                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                conn.setDoOutput(true);
                String userIdtoken = token + ":" + secret;

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(userIdtoken.getBytes(), Base64.NO_WRAP));
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.connect();

                final java.util.Date utilDate = new java.util.Date();
                String tempHumidTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(utilDate);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                if (msg == null) {
                    return;
                }
                String deviceName = "MomiSure";
                try {
                    deviceName = ProductRef.bleDevice.getName();
                    Log.d("FcmMsgTest", "deviceName: " + deviceName);
                } catch (Exception e) {
                    Log.d("FcmMsgTest", "Exception: " + e);
                }
                JSONObject data = new JSONObject();
                // If getName returns null, JSONObject.put removes the key, so "title" and "From"
                // are left out of the body.
                data.put("title", deviceName);
                data.put("body", msg);
                data.put("From", deviceName);
                data.put("Time", tempHumidTime);
                wr.write(data.toString());
                wr.close();
                Log.d("FcmMsg", "msg: " + data.toString());
                Log.d("FcmMsgTest", "msg: " + data.toString());
                int status = conn.getResponseCode();

                if (status == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    StringBuilder sb = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        sb.append(line).append('\r');
                    }
                    br.close();
                }
                return;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("FirebaseMSG", "=========================================================");
    }

    /**
     * Sends msg with a caller-supplied time string in place of the current time and a fixed title.
     * The JSON is built by String.format without escaping, so msg, the user name and the time must
     * hold no double quote or backslash for the body to stay valid JSON. A null user name is
     * written as the text "null".
     */
    public static void sendUnNetworkMsg(String token, String secret, String msg, String unNetworkTime) {

        try {
            URL url = new URL(apiUrl + "pushNotification");

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setDoOutput(true);
            String userIdtoken = token + ":" + secret;

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(userIdtoken.getBytes(), Base64.NO_WRAP));
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.connect();
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            String data = String.format("{\"title\":\"%s\",\"body\":\"%s\", \"From\":\"%s\", \"Time\":\"%s\"}", "KS-4310", msg, ProductRef.userName, unNetworkTime);
            wr.write(data);
            wr.close();

            int status = conn.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\r');
                }
                br.close();
                JSONObject message = new JSONObject(sb.toString());
                // The parsed object is not used; a 200 reply that is not a JSON object only leads
                // to a printed JSONException.
                JSONObject data2 = message.optJSONObject("data");
            } else {
                Log.i("PushLog", "status:" + status);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a PATCH to the target side of the pair with token and secret, and returns
     * "data"."msg". It returns null on a non-200 reply, a missing "data" or an error. clickCancel
     * sends the same body with DELETE.
     */
    public static String clickOk(String pairID, String userID, String secret) {
        try {
            URL url = new URL(String.format(apiUrl + "pushPairs/%s/target", pairID));
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestMethod("PATCH");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            JSONObject data = new JSONObject();
            data.put("token", userID);
            data.put("secret", secret);
            wr.write(data.toString());
            wr.close();

            int status = conn.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\r');
                }
                br.close();
                JSONObject message = new JSONObject(sb.toString());
                JSONObject data2 = message.optJSONObject("data");

                if (data2 == null) {
                    return null;
                }
                String response = data2.optString("msg");

                return response;
            } else {
                Log.i("PushLog", "status:" + status);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends the same token and secret body as clickOk, but with DELETE, and returns "data"."msg"
     * or null.
     */
    public static String clickCancel(String pairID, String userID, String secret) {
        try {
            URL url = new URL(String.format(apiUrl + "pushPairs/%s/target", pairID));
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

            conn.setRequestMethod("DELETE");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            JSONObject data = new JSONObject();
            data.put("token", userID);
            data.put("secret", secret);
            wr.write(data.toString());
            wr.close();

            int status = conn.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\r');
                }
                br.close();
                JSONObject message = new JSONObject(sb.toString());
                JSONObject data2 = message.optJSONObject("data");

                if (data2 == null)
                    return null;

                String response = data2.optString("msg");

                return response;
            } else {
                Log.i("PushLog", "status:" + status);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Creates a pair by POSTing the name, token and model to pushPairs. On 200 it returns a
     * PushPair built from "data"'s id, secret and code, and in every other case null.
     */
    public static PushPair lineMessage(String token, String userName, String model, int platform) {

        try {
            Log.d("PairLog", "lineMessage");
            Log.d("PairLog", "name:" + userName);
            Log.d("PairLog", "token:" + token);
            Log.d("PairLog", "model:" + model);

            URL url = new URL(apiUrl + "pushPairs");
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestMethod("POST");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            JSONObject data = new JSONObject();
            data.put("name", userName);
            data.put("token", token);
            data.put("model", model);
            data.put("platform", 1);
            wr.write(data.toString());
            wr.close();

            int status = conn.getResponseCode();
            // getResponseMessage logs the reason phrase of the status line, such as "OK" for 200.
            Log.i("PushLog", "GB message:" + conn.getResponseMessage());

            Log.d("PairLog", "status:" + status);

            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\r');
                }
                br.close();

                Log.d("PairLog", "response: " + sb.toString());
                JSONObject message = new JSONObject(sb.toString());
                JSONObject data2 = message.optJSONObject("data");

                if (data2 == null) {
                    return null;
                }

                // getString throws JSONException when any of the three keys is missing; the catch
                // below turns that into a null result.
                PushPair result = new PushPair(data2.getString("id"), data2.getString("secret"), data2.getString("code"));
                return result;
            } else {
                Log.i("PushLog", "status:" + status);
                Log.d("PairLog", "null");
                return null;
            }

        } catch (IOException e) {
            Log.d("PairLog", "IOException: " + e);
            e.printStackTrace();
        } catch (JSONException e) {
            Log.d("PairLog", "JSONException: " + e);
            e.printStackTrace();
        }

        return null;
    }
}
