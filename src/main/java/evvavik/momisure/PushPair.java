package evvavik.momisure;

import com.google.gson.Gson;

/**
 * A pair on the push service (ConnectServerN): the id, secret and code the service gives a new
 * pair, and the device (source) that joins it with its model and user name.
 */
public class PushPair {
    private String id;
    private String secret;
    private String code;
    /**
     * Only fromJSON fills source; a pair built by the constructor has none.
     */
    private Source source;

    public PushPair(String id, String secret, String code) {
        this.id = id;
        this.secret = secret;
        this.code = code;
    }

    /** A pair from the service's JSON (its "data" object). */
    public static PushPair fromJSON(String json) {
        // Gson sets fields by name. A field the JSON lacks, source included, stays null.
        return new Gson().fromJson(json, PushPair.class);
    }

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }

    public String getCode() {
        return code;
    }

    public Source getSource() {
        return source;
    }

    /** The device side of a pair: its model and the user's name. */
    public static class Source {
        private String model;
        private String name;

        /**
         * Reads a Source from its own JSON object, outside a pair.
         */
        public static Source fromJSON(String json) {
            return new Gson().fromJson(json, Source.class);
        }

        public String getModel() {
            return model;
        }

        public String getName() {
            return name;
        }
    }
}
