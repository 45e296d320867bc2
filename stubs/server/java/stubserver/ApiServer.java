/*
 * Stand-in for the app's own API server (Constants.API_HOST, WAP_HOST and SHARE_HOST), which
 * can't be had. A plain replacement on the JDK's HTTP server that lets the app's code run against
 * this machine: it speaks the app's protocol (POSTed "encrypt" field, AES of the JSON params with
 * the app's own class and key; {"result": AES(envelope)} replies), keeps the app's writes in
 * memory over the seed in stubs/server/seed.json, serves one placeholder image for every image
 * URL it hands out, plain HTML pages for the WAP paths, a movie header for each video
 * (/media/VID.mp4), a placeholder file for each download (/download/NAME: the games', the root
 * tool, the app update) and an RTMP handshake for the live streams. At "/" it also stands in for the
 * video upload host (UPLOAD_HOST): qiniu's form upload with the token get_chunk gave, and its
 * resumable upload (/mkblk, /bput, /mkfile) for large files; and at /2.0/open/app_url for the web
 * SDK's server (WM_API_HOST). Not part of the app.
 *
 * Start: mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.ApiServer
 */
package stubserver;

import com.ZaldaTo.common.AES;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normeren.androidapp.http.GameShowRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class ApiServer {

    static final String AES_KEY = GameShowRequest.AES_KEY;
    static final String SEED = "stubs/server/seed.json";
    static final String PLACEHOLDER = "stubs/server/placeholder.png";

    /** Key in System.getProperties() of the running server's control, shared by every class loader. */
    private static final String RUNNING = "stubserver.ApiServer.control";

    private final Function<String, String> control;

    private Store store;
    private byte[] placeholder;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private ApiServer(Function<String, String> control) {
        this.control = control;
    }

    /**
     * Starts the server on the port of api_host and returns its control ("reset", "sms PHONE",
     * "rows TABLE", "received").
     */
    private static Function<String, String> start(Properties settings) throws IOException {
        ApiServer server = new ApiServer(null);
        URI api = URI.create(settings.getProperty("api_host"));
        server.placeholder = Files.readAllBytes(Paths.get(PLACEHOLDER));
        server.store = new Store(settings, Paths.get(SEED));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", api.getPort()), 0);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        startRtmp(Integer.parseInt(settings.getProperty("rtmp_port", "1935")));
        System.out.println("[api] stand-in API server on " + api + " (seed " + SEED + ")");
        Store store = server.store;
        return command -> {
            if ("reset".equals(command)) {
                store.reset();
                return null;
            }
            if (command.startsWith("rows ")) {
                return store.table(command.substring("rows ".length()));
            }
            if ("received".equals(command)) {
                return String.valueOf(store.blockBytesReceived());
            }
            return store.smsCode(command.substring("sms ".length()));
        };
    }

    /**
     * Stand-in for the live streams' RTMP server (the rooms' rtmp://API_HOST:PORT/live/house<id>):
     * on the settings' rtmp_port (1935 when unset) it answers the RTMP handshake, then keeps the
     * connection open until the player
     * closes it. It carries no media.
     */
    private static void startRtmp(int port) throws IOException {
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = listener.accept();
                    Thread session = new Thread(() -> rtmpSession(socket), "rtmp");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "rtmp-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private static void rtmpSession(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] c0c1 = new byte[1 + 1536];
            in.readFully(c0c1);
            if (c0c1[0] != 3) {
                return;
            }
            byte[] s0s1s2 = new byte[1 + 2 * 1536];
            byte[] random = new byte[1536 - 8];
            new java.util.Random().nextBytes(random);
            s0s1s2[0] = 3;
            System.arraycopy(random, 0, s0s1s2, 9, random.length);
            System.arraycopy(c0c1, 1, s0s1s2, 1 + 1536, 1536);
            s.getOutputStream().write(s0s1s2);
            s.getOutputStream().flush();
            in.readFully(new byte[1536]);
            // No command is answered, not even connect, which an RTMP server replies to, so a
            // player is left waiting after the handshake.
            byte[] buf = new byte[4096];
            while (in.read(buf) >= 0) {
                // the player's messages are read and dropped
            }
        } catch (IOException e) {
            // the player went away
        }
    }

    /** Settings file of the app (path from -Dgameshow.settings, default the app's own). */
    static Properties settings() throws IOException {
        Properties p = new Properties();
        String path = System.getProperty("gameshow.settings", "src/main/assets/gameshow.properties");
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        return p;
    }

    /**
     * Starts the server once per JVM (also across Robolectric's class loaders) and returns a
     * handle on it; later calls return a handle on the same server.
     */
    @SuppressWarnings("unchecked")
    public static ApiServer startForTests() {
        synchronized (System.getProperties()) {
            Object control = System.getProperties().get(RUNNING);
            if (control == null) {
                try {
                    control = start(settings());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                System.getProperties().put(RUNNING, control);
            }
            return new ApiServer((Function<String, String>) control);
        }
    }

    /** Puts the data back to the seed (drops every write). */
    public void reset() {
        control.apply("reset");
    }

    /** The last SMS code sent to the phone number and not yet used, or null. */
    public String smsCode(String phone) {
        return control.apply("sms " + phone);
    }

    /** The rows of one table of the data (e.g. "reports", "users") as a JSON array. */
    public String rows(String table) {
        return control.apply("rows " + table);
    }

    /** Bytes of the resumable uploads' blocks received since the last reset. */
    public long blockBytesReceived() {
        return Long.parseLong(control.apply("received"));
    }

    public static void main(String[] args) {
        startForTests();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", placeholder);
            } else if (path.startsWith("/upload/")) {
                byte[] file = store.upload(path.substring("/upload/".length()));
                send(ex, file == null ? 404 : 200, "image/png", file == null ? new byte[0] : file);
            } else if (path.startsWith("/download/")) {
                // Every download gets the placeholder PNG bytes under the APK content type, so the
                // file is not an installable package.
                send(ex, 200, "application/vnd.android.package-archive", placeholder);
            } else if (path.startsWith("/media/")) {
                byte[] movie = store.media(path.substring("/media/".length()));
                send(ex, movie == null ? 404 : 200, "video/mp4", movie == null ? new byte[0] : movie);
            } else if (path.equals("/2.0/open/app_url")) {
                siteUrl(ex);
            } else if ("POST".equals(ex.getRequestMethod()) && "/".equals(path)) {
                receiveFile(ex);
            } else if ("POST".equals(ex.getRequestMethod()) && path.matches("/(mkblk|bput|mkfile)/.*")) {
                receiveBlock(ex, path);
            } else if ("POST".equals(ex.getRequestMethod()) && !path.startsWith("/live/") && !path.startsWith("/video/play/")) {
                api(ex, path);
            } else {
                String page = store.page(path);
                byte[] body = (page == null ? "<html><body>404</body></html>" : page).getBytes(StandardCharsets.UTF_8);
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        boolean encrypted = query != null && query.contains("ysx_api_version=2.0");
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        readBody(ex, fields, files);

        JsonObject params = new JsonObject();
        if (encrypted) {
            String plain = fields.containsKey("encrypt") ? AES.decrypt(AES_KEY, fields.get("encrypt")) : null;
            if (plain != null && !plain.isEmpty()) {
                params = JsonParser.parseString(plain).getAsJsonObject();
            }
        } else {
            for (Map.Entry<String, String> f : fields.entrySet()) {
                params.addProperty(f.getKey(), f.getValue());
            }
        }
        JsonObject envelope = store.call(path, params, files);
        if (envelope == null) {
            System.out.println("[api] " + path + ": not a path of the app's API");
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        System.out.println("[api] " + path + " " + params.toString().replaceAll("\\s+", "") + " -> " + envelope.get("result_code"));
        String json = gson.toJson(envelope);
        if (encrypted) {
            JsonObject wrapped = new JsonObject();
            wrapped.addProperty("result", AES.encrypt(AES_KEY, json));
            json = gson.toJson(wrapped);
        }
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The web SDK's server (wm_api_host, com.lannotra.sdk.WM): the address of the site for the
     * signed app id and channel, here the page /wm/site of this server.
     */
    private void siteUrl(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        boolean known = q.containsKey("appid") && q.containsKey("channel") && q.containsKey("sign");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", known ? 0 : 1);
        if (known) {
            reply.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/wm/site?channel=" + q.get("channel"));
        }
        System.out.println("[wm] app_url " + q + " -> " + reply.get("code"));
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The upload host's form upload: fields token and key, the file as part "file". */
    private void receiveFile(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        readBody(ex, fields, files);
        JsonObject reply = store.receiveFile(fields.get("token"), fields.get("key"), files.get("file"));
        System.out.println("[upload] " + fields.get("key") + (reply == null ? ": token refused" : ""));
        byte[] body = (reply == null ? "{\"error\":\"invalid token\"}" : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        send(ex, reply == null ? 401 : 200, "application/json", body);
    }

    /** The upload host's resumable upload, the token in the header "Authorization: UpToken T". */
    private void receiveBlock(HttpExchange ex, String path) throws IOException {
        String token = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^UpToken ", "");
        JsonObject reply = store.receiveBlock(token, path, readAll(ex.getRequestBody()));
        System.out.println("[upload] " + path + (reply == null ? ": refused" : ""));
        byte[] body = (reply == null ? "{\"error\":\"invalid token or context\"}" : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        send(ex, reply == null ? 401 : 200, "application/json", body);
    }

    private static void readBody(HttpExchange ex, Map<String, String> fields, Map<String, byte[]> files) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            readMultipart(body, boundary, fields, files);
        } else {
            String text = new String(body, StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    /** Splits a multipart body on its boundary: text parts go to fields, file parts to files. */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Hook for the chat server's accounts (one per user: u<uid>/pw<uid>, and guest/guest): runs
     * the command given by -Dgameshow.xmpp.register (or env GAMESHOW_XMPP_REGISTER), for instance
     * "prosodyctl --config stubs/xmpp/prosody.cfg.lua register", with USER DOMAIN PASSWORD
     * appended. Without that setting it only prints the account.
     */
    public static void registerXmppAccount(String username, String domain, String password) {
        String command = System.getProperty("gameshow.xmpp.register", System.getenv("GAMESHOW_XMPP_REGISTER"));
        if (command == null || command.trim().isEmpty()) {
            System.out.println("[xmpp] account " + username + "@" + domain + " / " + password);
            return;
        }
        java.util.List<String> args = new java.util.ArrayList<>(java.util.Arrays.asList(command.trim().split("\\s+")));
        args.add(username);
        args.add(domain);
        args.add(password);
        try {
            Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
            String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8).trim();
            int code = p.waitFor();
            System.out.println("[xmpp] register " + username + "@" + domain + ": exit " + code + (out.isEmpty() ? "" : " " + out));
        } catch (IOException | InterruptedException e) {
            System.out.println("[xmpp] register " + username + "@" + domain + " failed: " + e);
        }
    }
}
