// Stand-in for the ad server, used for local runs and tests. It is not the real server.
package com.lorvilix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** Stand-in for the ad server used for local runs and tests: ads from ads.json, files from files/. */
public class AdServerStub {

    private static final String GZIP_HEADER = "X-Lorvilix-Gzip";
    private static final String KEY = "lorvilix";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final File filesDir;
    private final File actionLog;
    private final JsonObject data;

    private final List<String> requests = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private final List<String> actions = new ArrayList<>();
    private String nextExecution;
    private Reply nextReply;
    private int replyCount;

    /** A raw reply set by a test. */
    private static class Reply {
        final int status;
        final byte[] body;

        Reply(int status, byte[] body) {
            this.status = status;
            this.body = body == null ? new byte[0] : body;
        }
    }

    private AdServerStub(int port, File dataDir, File actionLog) throws IOException {
        this.filesDir = new File(dataDir, "files").getCanonicalFile();
        this.actionLog = actionLog;
        String json = new String(Files.readAllBytes(new File(dataDir, "ads.json").toPath()), StandardCharsets.UTF_8);
        this.data = JsonParser.parseString(json).getAsJsonObject();
        File parent = actionLog.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "ad-server-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AdServerStub start(int port, File dataDir, File actionLog) {
        try {
            return new AdServerStub(port, dataDir, actionLog);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start ad server stand-in", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    public synchronized List<String> actions() {
        return new ArrayList<>(actions);
    }

    public synchronized void setNextExecution(String executionJson) {
        nextExecution = executionJson;
    }

    public synchronized void setNextReply(int status, byte[] rawBody) {
        nextReply = new Reply(status, rawBody);
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && path.startsWith("/res/")) {
                serveFile(ex, new File(filesDir, path.substring(5)));
            } else if ("GET".equals(method) && path.startsWith("/web/")) {
                serveFile(ex, new File(new File(filesDir, "web"), path.substring(5)));
            } else if ("POST".equals(method) && path.startsWith("/api/")) {
                handlePost(ex, path);
            } else {
                send(ex, 404, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, new byte[0]);
        } finally {
            ex.close();
        }
    }

    private void handlePost(HttpExchange ex, String path) throws Exception {
        String[] parts = path.substring(1).split("/");
        Integer pathType = null;
        if (parts.length == 3) {
            try {
                pathType = Integer.valueOf(parts[2]);
            } catch (NumberFormatException ignored) {
                // leaves pathType null, answered with 404 below
            }
        }
        String kind = parts.length == 3 ? parts[1] : "";
        if (pathType == null || !(kind.equals("ad") || kind.equals("action")
                || kind.equals("update") || kind.equals("device"))) {
            send(ex, 404, new byte[0]);
            return;
        }

        byte[] body = readAll(ex.getRequestBody());
        if (ex.getRequestHeaders().getFirst(GZIP_HEADER) != null) {
            body = gunzip(body);
        }
        String json = new String(des(Cipher.DECRYPT_MODE, body), StandardCharsets.UTF_8);
        JsonElement parsed = JsonParser.parseString(json);
        JsonObject request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();

        JsonObject reply = null;
        Reply raw;
        synchronized (this) {
            requests.add(json);
            paths.add(path);
            raw = nextReply;
            nextReply = null;
            if (raw == null) {
                reply = buildReply(request, kind, pathType);
            }
        }
        if (raw != null) {
            send(ex, raw.status, raw.body);
            return;
        }

        byte[] out = des(Cipher.ENCRYPT_MODE, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        if (out.length > 500) {
            out = gzip(out);
            ex.getResponseHeaders().set(GZIP_HEADER, "1");
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        send(ex, 200, out);
    }

    /** Builds the JSON reply; called with the lock held. */
    private JsonObject buildReply(JsonObject request, String kind, int pathType) throws IOException {
        JsonObject reply = new JsonObject();
        if (kind.equals("ad") || kind.equals("update")) {
            reply.add("ad", adNode(request, pathType));
        } else if (kind.equals("action")) {
            recordActions(request, pathType);
        }
        reply.add("setting", settingNode());
        if (nextExecution != null) {
            reply.add("execution", JsonParser.parseString(nextExecution));
            nextExecution = null;
        }
        replyCount++;
        JsonObject append = new JsonObject();
        append.addProperty("data", "a" + replyCount);
        reply.add("append", append);
        return reply;
    }

    private JsonObject adNode(JsonObject request, int pathType) {
        JsonObject ad = request.has("ad") && request.get("ad").isJsonObject()
                ? request.getAsJsonObject("ad") : new JsonObject();
        Integer adType = intOf(ad, "adType");
        if (adType == null) {
            adType = pathType;
        }
        Integer lastAdId = intOf(ad, "lastAdId");
        Integer category = intOf(ad, "category");
        Integer showStyle = intOf(ad, "showStyle");

        List<JsonObject> ads = new ArrayList<>();
        JsonObject all = data.getAsJsonObject("ads");
        if (all.has(String.valueOf(adType))) {
            for (JsonElement e : all.getAsJsonArray(String.valueOf(adType))) {
                JsonObject o = e.getAsJsonObject();
                if (showStyle == null || showStyle.equals(intOf(o, "showStyle"))) {
                    ads.add(o);
                }
            }
        }
        int from = 0;
        if (lastAdId != null && lastAdId != 0) {
            for (int i = 0; i < ads.size(); i++) {
                if (lastAdId.equals(intOf(ads.get(i), "adId"))) {
                    from = i + 1;
                    break;
                }
            }
        }
        int to = ads.size();
        if (adType == 5 && category != null && category != 1) {
            to = Math.min(ads.size(), from + 4);
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(ads.get(i));
        }

        JsonObject node = new JsonObject();
        node.addProperty("adType", adType);
        node.addProperty("lastAdId", lastAdId);
        node.addProperty("category", category);
        node.addProperty("showStyle", showStyle);
        node.addProperty("isEnd", to >= ads.size() ? 1 : 0);
        node.add("adList", page);
        return node;
    }

    private void recordActions(JsonObject request, int adType) throws IOException {
        if (!request.has("action") || !request.get("action").isJsonObject()) {
            return;
        }
        JsonElement list = request.getAsJsonObject("action").get("actions");
        if (list == null || !list.isJsonArray()) {
            return;
        }
        StringBuilder lines = new StringBuilder();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            String line = adType + "," + intOf(a, "adId") + "," + intOf(a, "action");
            actions.add(line);
            lines.append(line).append('\n');
        }
        Files.write(actionLog.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private JsonObject settingNode() {
        JsonObject setting = data.getAsJsonObject("setting").deepCopy();
        setting.addProperty("serviceDate", LocalDate.now().toString());
        return setting;
    }

    private static Integer intOf(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    // ---- files ----

    private void serveFile(HttpExchange ex, File file) throws IOException {
        file = file.getCanonicalFile();
        if (!file.toPath().startsWith(filesDir.toPath()) || !file.isFile()) {
            send(ex, 404, new byte[0]);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            int start = Integer.parseInt(range.substring(6, range.length() - 1));
            if (start >= bytes.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                send(ex, 416, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
            byte[] rest = new byte[bytes.length - start];
            System.arraycopy(bytes, start, rest, 0, rest.length);
            send(ex, 206, rest);
        } else {
            send(ex, 200, bytes);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    // ---- bytes ----

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static byte[] des(int mode, byte[] input) throws Exception {
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes()));
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(mode, key);
        return cipher.doFinal(input);
    }

    private static byte[] gzip(byte[] input) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gos = new GZIPOutputStream(bos)) {
            gos.write(input);
        }
        return bos.toByteArray();
    }

    private static byte[] gunzip(byte[] input) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(input)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        File log = new File(args.length > 1 ? args[1] : "target/stub-actions.log");
        File dataDir = new File(System.getProperty("stub.dir", "stubs"));
        AdServerStub stub = start(port, dataDir, log);
        System.out.println("ad server stand-in listening on " + stub.url());
        Thread.currentThread().join();
    }
}
