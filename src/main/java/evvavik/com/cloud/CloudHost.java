package evvavik.com.cloud;

/**
 * The address of a cloud service (the app's push server, LINE Notify): the URL the code names, or,
 * when the system property evvavik.cloud is set (e.g. https://127.0.0.1:8443, the server
 * stand-in in stubs/), the same path on that host.
 */
public final class CloudHost {
    private CloudHost() {
    }

    public static String url(String url) {
        String host = System.getProperty("evvavik.cloud", "");
        return host.isEmpty() ? url : url.replaceFirst("^https?://[^/]+", host);
    }
}
