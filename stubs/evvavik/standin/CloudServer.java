/*
 * Keeps pairs, LINE codes and LINE tokens only in this object's maps, and one synchronized handler
 * answers each request by its first path segment, so everything is gone when the process ends,
 * whereas LINE Notify keeps an issued token until it is revoked.
 */
package evvavik.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * STAND-IN, not the real services: a small working replacement, on this machine, for the servers
 * the app calls and that can't be reached here, the app's own server (push.vendor.example:
 * pushPairs, pushPairs/{id}/source|target|status, pushNotification, uploads/bpm,
 * uploads/thermometer, ddcRecords) and LINE Notify (oauth/token, api/status, api/notify). It
 * keeps what is posted, in memory, and answers from what it holds in the JSON shapes the app
 * reads. HTTPS, as the app opens HttpsURLConnection: a certificate for 127.0.0.1 made by the JDK's
 * keytool, which start() has this JVM trust. start() also points the app at it (the system
 * property evvavik.cloud that CloudHost reads) and lets the JVM's HttpURLConnection send PATCH,
 * which Android's accepts (the run needs --add-opens java.base/java.net=ALL-UNNAMED).
 */
public class CloudServer {
    private static final Gson GSON = new Gson();
    private static final String PASS = "standin";
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;

    /** The pairs by id: id, secret, code, name, token, model, platform, source, target. */
    public final Map<String, JsonObject> pairs = new LinkedHashMap<>();
    /** What was posted to uploads/bpm, uploads/thermometer, ddcRecords, pushNotification, notify. */
    public final Map<String, List<JsonElement>> posted = new LinkedHashMap<>();
    /** LINE: authorization codes not yet used and the access tokens, each to its target's name. */
    private final Map<String, String> lineCodes = new LinkedHashMap<>();
    private final Map<String, String> lineTokens = new LinkedHashMap<>();

    /** Starts on 127.0.0.1:port (0: a free one) and points the app here; returns the port. */
    public int start(int port) throws Exception {
        SSLContext ssl = sslContext();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        allowPatch();
        int bound = server.getAddress().getPort();
        System.setProperty("evvavik.cloud", "https://127.0.0.1:" + bound);
        return bound;
    }

    public void stop() {
        server.stop(0);
    }

    /** A LINE authorization code for a target (the user or group a token then notifies). */
    public synchronized String authorize(String target) {
        String code = hex(8);
        lineCodes.put(code, target);
        return code;
    }

    public synchronized List<JsonElement> posted(String route) {
        return posted.computeIfAbsent(route, k -> new ArrayList<>());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String[] path = ex.getRequestURI().getPath().substring(1).split("/");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Object reply;
        int status = 200;
        String route = path[0];
        if (route.equals("pushPairs")) {
            JsonObject pair = path.length > 1 ? pairs.get(path[1]) : null;
            if (path.length == 1 && method.equals("POST")) {
                pair = GSON.fromJson(body, JsonObject.class);
                pair.addProperty("id", String.valueOf(pairs.size() + 1));
                pair.addProperty("secret", hex(16));
                pair.addProperty("code", String.format("%06d", random.nextInt(1000000)));
                pairs.put(pair.get("id").getAsString(), pair);
                reply = data(pair);
            } else if (pair == null || path.length < 3) {
                status = 404;
                reply = message("no such pair");
            } else if (path[2].equals("source") && method.equals("PATCH")) {
                pair.add("source", GSON.fromJson(body, JsonObject.class));
                reply = data(pair);
            } else if (path[2].equals("target") && method.equals("GET")) {
                status = pair.has("source") ? 200 : 404;
                reply = pair.has("source") ? data(pair.get("source")) : message("no device joined");
            } else if (path[2].equals("target")) {
                JsonObject target = GSON.fromJson(body, JsonObject.class);
                if (!pair.get("secret").equals(target.get("secret"))) {
                    status = 403;
                    reply = message("wrong secret");
                } else if (method.equals("DELETE")) {
                    pair.remove("target");
                    reply = data(msg("cancelled"));
                } else {
                    pair.add("target", target);
                    reply = data(msg("paired"));
                }
            } else if (path[2].equals("status") && basic(pair.get("id").getAsString(), pair, auth)) {
                reply = data(msg(pair.has("target") ? "paired" : pair.has("source") ? "joined" : "waiting"));
            } else {
                status = 401;
                reply = message("unauthorized");
            }
        } else if (route.equals("pushNotification")) {
            JsonObject pair = null;
            for (JsonObject p : pairs.values()) {
                String token = p.has("target") ? p.getAsJsonObject("target").get("token").getAsString() : "";
                if (basic(token, p, auth) || basic(p.get("token").getAsString(), p, auth)) {
                    pair = p;
                }
            }
            if (pair == null) {
                status = 401;
                reply = message("unauthorized");
            } else {
                // the body may hold several JSON objects one after another
                for (JsonStreamParser parser = new JsonStreamParser(body); parser.hasNext(); ) {
                    JsonObject note = parser.next().getAsJsonObject();
                    note.addProperty("pair", pair.get("id").getAsString());
                    posted(route).add(note);
                }
                reply = data(msg("sent"));
            }
        } else if (route.equals("uploads") || route.equals("ddcRecords")) {
            String key = String.join("/", path);
            posted(key).add(GSON.fromJson(body, JsonElement.class));
            reply = data(msg(posted(key).size() + " held"));
        } else if (route.equals("oauth")) {
            // Only the code is read from the form; grant_type, redirect_uri, client_id and
            // client_secret, which LINE Notify's oauth/token checks, are ignored here.
            String target = lineCodes.remove(form(body).getOrDefault("code", ""));
            if (target == null) {
                status = 400;
                reply = line(400, "invalid authorization code");
            } else {
                String token = hex(16);
                lineTokens.put(token, target);
                JsonObject o = line(200, "access_token is issued");
                o.addProperty("access_token", token);
                reply = o;
            }
        } else if (route.equals("api")) {
            String token = auth == null ? "" : auth.replaceFirst("^Bearer ", "");
            String target = lineTokens.get(token);
            if (target == null) {
                status = 401;
                reply = line(401, "Invalid access token");
            } else if (path[1].equals("status")) {
                JsonObject o = line(200, "ok");
                // targetType is always USER here, while LINE Notify answers GROUP for a token
                // issued to a group.
                o.addProperty("targetType", "USER");
                o.addProperty("target", target);
                reply = o;
            } else {
                JsonObject note = new JsonObject();
                note.addProperty("target", target);
                // Only message is kept, and a body without it is still stored and answered 200,
                // where LINE Notify answers 400; the image, sticker and notificationDisabled
                // fields LINE Notify accepts are dropped.
                note.addProperty("message", form(body).get("message"));
                posted("notify").add(note);
                reply = line(200, "ok");
            }
        } else {
            status = 404;
            reply = message("no such route");
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        // Only Content-Type is set; LINE Notify's api replies also carry X-RateLimit headers,
        // which these replies lack.
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean basic(String user, JsonObject pair, String auth) {
        String pass = user + ":" + pair.get("secret").getAsString();
        return ("Basic " + Base64.getEncoder().encodeToString(pass.getBytes(StandardCharsets.UTF_8))).equals(auth);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : body.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return m;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static JsonObject msg(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", text);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject line(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A key and certificate for 127.0.0.1 by keytool; the same store serves as trust store. */
    private static SSLContext sslContext() throws Exception {
        File store = new File(Files.createTempDirectory("cloud-standin").toFile(), "cloud.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "cloud", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", PASS, "-keypass", PASS)
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    /** The JVM's HttpURLConnection takes TRACE but not PATCH; Android's takes both. */
    private static void allowPatch() throws Exception {
        Field f = java.net.HttpURLConnection.class.getDeclaredField("methods");
        f.setAccessible(true);
        String[] methods = (String[]) f.get(null);
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].equals("TRACE")) {
                methods[i] = "PATCH";
            }
        }
    }
}
