/**
 * Stand-in for the app's backend (its real server is not available here): a small HTTP server on
 * 127.0.0.1 with in-memory state and no persistence. It takes GET query parameters, POST
 * form-urlencoded or multipart/form-data bodies and the user's token in the "token" header, and
 * answers {"code":16000|other,"message":...,"data":...}. Files it receives are served back at
 * /files/NAME. Run: java backend.BackendServer [port] (default 8765); tests call start(0).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each request through serve: paths under /files/ return a stored upload or 404, and every
 * other path is parsed by parse, which reads the query first and then the multipart, JSON or form
 * body, so body fields overwrite query fields of the same name, and takes the token header or else
 * the "token" parameter. The request then goes to Backend.handle while holding the lock on
 * backend, as smsCode and file lookups also do, across four daemon worker threads. A Refused
 * result keeps its code and becomes HTTP 404 only for NOT_FOUND, and any other exception gives
 * HTTP 500 with code 16500.
 */
public final class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        backend = new Backend("http://127.0.0.1:" + http.getAddress().getPort());
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return backend.base; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code made for this phone (any type), or null. */
    public String smsCode(String phone) {
        synchronized (backend) {
            return backend.lastSms.get(phone);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Backend listening on " + server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            if (path.startsWith("/files/")) {
                Backend.Upload up;
                synchronized (backend) {
                    up = backend.stored.get(path.substring(7));
                }
                if (up == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, up.type, up.bytes);
                }
                return;
            }
            Backend.Req req = parse(ex);
            req.path = path;
            int status = 200, code = Backend.OK;
            String message;
            Object data = null;
            try {
                synchronized (backend) {
                    Backend.Res res = backend.handle(req);
                    message = res.message;
                    data = res.data;
                }
            } catch (Backend.Refused r) {
                code = r.code;
                message = r.getMessage();
                if (code == Backend.NOT_FOUND) status = 404;
            }
            String json = GSON.toJson(Backend.map("code", code, "message", message, "data", data));
            send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            String json = GSON.toJson(Backend.map("code", 16500, "message", "服务器错误: " + e, "data", null));
            send(ex, 500, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Query string, then the body: form-urlencoded, multipart/form-data or a JSON object. */
    private static Backend.Req parse(HttpExchange ex) throws IOException {
        Backend.Req req = new Backend.Req();
        form(ex.getRequestURI().getRawQuery(), req.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase(Locale.US);
        if (body.length > 0) {
            if (lower.startsWith("multipart/")) {
                Matcher m = BOUNDARY.matcher(type);
                if (m.find()) multipart(body, m.group(1), req);
            } else if (lower.contains("json")) {
                JsonElement el = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (el.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : ((JsonObject) el).entrySet()) {
                        req.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().isJsonNull() ? "" : e.getValue().toString());
                    }
                }
            } else {
                form(new String(body, StandardCharsets.UTF_8), req.p);
            }
        }
        String token = ex.getRequestHeaders().getFirst("token");
        req.token = token != null && !token.trim().isEmpty() ? token.trim() : req.s("token");
        return req;
    }

    private static void form(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void multipart(byte[] b, String boundary, Backend.Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(b, delim, start), he = indexOf(b, headEnd, start);
            if (next < 0 || he < 0 || he > next) break;
            String head = new String(b, start, he - start, StandardCharsets.UTF_8);
            int from = he + 4, to = Math.max(from, next - 2); // content ends before the CRLF
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name != null) {
                if (fileName == null) {
                    req.p.put(name, new String(b, from, to - from, StandardCharsets.UTF_8));
                } else if (to > from) {
                    Matcher m = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
                    byte[] content = new byte[to - from];
                    System.arraycopy(b, from, content, 0, content.length);
                    req.files.put(name, new Backend.Upload(fileName, m.find() ? m.group(1) : guessType(fileName), content));
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String guessType(String fileName) {
        String f = fileName.toLowerCase(Locale.US), ext = f.substring(f.lastIndexOf('.') + 1);
        if (ext.equals("jpg")) ext = "jpeg";
        return f.contains(".") && ext.matches("png|jpeg|gif|webp") ? "image/" + ext : "application/octet-stream";
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
