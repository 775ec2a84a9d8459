package evvavik.com.gson;

import com.google.gson.Gson;

/**
 * The LINE Notify reply to a message (Ks4310_LineSever.lineMessage): status code and message.
 */
public class UploadAllDataRes {
    private int status;
    private String message;

    /**
     * Field names must match the reply's JSON keys; a missing key leaves status 0 and message
     * null.
     */
    public static UploadAllDataRes fromJSON(String json) {
        return new Gson().fromJson(json, UploadAllDataRes.class);
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
