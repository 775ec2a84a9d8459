package evvavik.com.gson;

import com.google.gson.Gson;

/**
 * The LINE Notify status reply (Ks4310_LineSever.uploadAllData): status code, message, and the
 * type and name of the token's target.
 */
public class CardInfoRes {
    private int status;
    private String message;
    private String targetType;
    private String target;

    /**
     * Gson fills the private fields by name, so a renamed field no longer matches its JSON key; a
     * key the reply lacks leaves 0 or null.
     */
    public static CardInfoRes fromJSON(String json) {
        return new Gson().fromJson(json, CardInfoRes.class);
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTarget() {
        return target;
    }
}
