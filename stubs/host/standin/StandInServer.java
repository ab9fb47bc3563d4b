/*
 * Stand-in for the three servers the app calls (update check, video feed, category listing) and
 * for the video and thumbnail files their replies name. It answers from stubs/standin-data.json
 * on 127.0.0.1, HTTP on port 80 and HTTPS on port 443, the update and listing APIs over HTTPS
 * only, since their replies and requests carry the key pair; the build's hosts file
 * (-Djdk.net.hosts.file=stubs/hosts) points the app's host names here, and the build makes the
 * certificate and the trust store that the JVM uses for it.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Loads the JSON data once in start(), then sends every request on both listeners to handle(),
 * which merges query and form-body parameters and chooses a reply by path. The update reply copies
 * the app's entry from the data and replaces version_code with the value from setVersionCode when
 * one is set. Feed requests must carry the api_key and param_key of some app in the data, and the
 * reply lists the matching videos in pages of page_size. A /files/ path returns generated bytes
 * only for video ids that exist in the data.
 */
public class StandInServer {
    private static JsonObject data;
    private static String versionCode;
    private static boolean started;

    /** Starts both servers once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        try (FileReader reader = new FileReader(System.getProperty("standin.data"))) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        started = true;
    }

    /** The version code the update check publishes; null goes back to the data file's. */
    public static void setVersionCode(String code) {
        versionCode = code;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "stand-in".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            params.putAll(parse(body));
            String path = exchange.getRequestURI().getPath();
            String id = fileId(path);
            boolean secure = exchange instanceof HttpsExchange;
            if (secure && path.equals("/app_update")) {
                send(exchange, 200, "application/json", update(params.get("package_name")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (secure && (path.equals("/admin/api/feed_api.php") || path.equals("/admin_panel/api/deenew_api.php"))) {
                if (!knownKeys(params.get("key"), params.get("param_key"))) {
                    send(exchange, 403, "application/json", "{\"success\":\"0\",\"message\":\"invalid key\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", page(params).toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (id != null && video(id) != null) {
                if (path.endsWith(".png")) {
                    send(exchange, 200, "image/png", thumbnail(Integer.parseInt(id)));
                } else {
                    send(exchange, 200, "video/mp4", videoBytes(Integer.parseInt(id)));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject update(String packageName) {
        JsonObject reply = new JsonObject();
        JsonObject app = packageName == null ? null : data.getAsJsonObject("apps").getAsJsonObject(packageName);
        reply.addProperty("flag", app != null);
        if (app != null) {
            JsonObject appData = app.deepCopy();
            if (versionCode != null) {
                appData.addProperty("version_code", versionCode);
            }
            reply.add("data", appData);
        }
        return reply;
    }

    private static boolean knownKeys(String key, String paramKey) {
        for (Map.Entry<String, com.google.gson.JsonElement> app : data.getAsJsonObject("apps").entrySet()) {
            JsonObject keys = app.getValue().getAsJsonObject();
            if (keys.get("api_key").getAsString().equals(key) && keys.get("param_key").getAsString().equals(paramKey)) {
                return true;
            }
        }
        return false;
    }

    /** One page of the videos whose artist_id or category_id (whichever is asked) matches. */
    private static JsonObject page(Map<String, String> params) {
        String field = params.containsKey("artist_id") ? "artist_id" : "category_id";
        String wanted = params.get(field);
        int size = data.get("page_size").getAsInt();
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        JsonArray matches = new JsonArray();
        for (com.google.gson.JsonElement element : data.getAsJsonArray("videos")) {
            if (element.getAsJsonObject().get(field).getAsString().equals(wanted)) {
                matches.add(element);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < matches.size() && i < page * size; i++) {
            JsonObject source = matches.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            String id = source.get("id").getAsString();
            item.addProperty("id", id);
            item.addProperty("name", source.get("name").getAsString());
            item.addProperty("imgurl", "http://videostatus.example/files/" + id + ".png");
            item.addProperty("videourl", "http://videostatus.example/files/" + id + ".mp4");
            item.addProperty("view", source.get("view").getAsString());
            items.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("page", page);
        reply.addProperty("total_rec", String.valueOf(matches.size()));
        reply.addProperty("limit", size);
        reply.addProperty("success", "1");
        reply.add("data", items);
        return reply;
    }

    /** The video id that a /files/ID.png or /files/ID.mp4 path names, or null. */
    private static String fileId(String path) {
        return path.startsWith("/files/") && path.lastIndexOf('.') > 7 ? path.substring(7, path.lastIndexOf('.')) : null;
    }

    private static JsonObject video(String id) {
        for (com.google.gson.JsonElement element : data.getAsJsonArray("videos")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The video file: 64 KiB whose bytes follow from the id, so each video's file differs. */
    private static byte[] videoBytes(int id) {
        byte[] bytes = new byte[64 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + id);
        }
        return bytes;
    }

    /** The thumbnail: a solid PNG whose colour follows from the id. */
    private static byte[] thumbnail(int id) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((id * 0.13f) % 1f, 0.6f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
