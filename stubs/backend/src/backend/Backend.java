// Stand-in for the app's backend (not the real server): a small HTTP server on 127.0.0.1 that
// answers the app's API calls (multipart, urlencoded or query-string forms, JSON replies), serves
// the images it knows under Admin/, and answers the payment pages as an unpaid payment service.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {

    /** One endpoint: reads the request, answers a JSON object. */
    interface Handler {
        JsonObject run(Req q) throws Exception;
    }

    /** A request as the handlers see it: text fields, uploaded files, and the base URL for full image links. */
    static final class Req {
        final Map<String, String> form;
        final Map<String, File> files;
        final String base;

        Req(Map<String, String> form, Map<String, File> files, String base) {
            this.form = form;
            this.files = files;
            this.base = base;
        }

        String s(String k) {
            String v = form.get(k);
            return v == null ? "" : v.trim();
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static Backend shared;

    private final HttpServer server;
    private final Store store = new Store();
    private final Map<String, Handler> api = new HashMap<>();
    private final File uploadDir;

    private Backend(int port) throws IOException {
        CustomerApi.register(api, store);
        VendorApi.register(api, store);
        RiderApi.register(api, store);
        uploadDir = Files.createTempDirectory("backend-uploads").toFile();
        uploadDir.deleteOnExit();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The one stand-in of this class loader, started on a free port on first use; sets zenrito.base.url. */
    public static synchronized Backend shared() {
        if (shared == null) {
            shared = start(0);
            System.setProperty("zenrito.base.url", shared.baseUrl());
        }
        return shared;
    }

    /** Starts a stand-in on the port (0 = a free port). */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/Food/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Back to the seed state. */
    public void reset() {
        synchronized (store) {
            store.reset();
        }
    }

    /** The code of the last OTP text the stand-in sent to this number (country code and number), as the phone shows it; null when none. */
    public String sms(String mobile) {
        synchronized (store) {
            Store.Row otp = store.find("otps", "Mobile_No", mobile);
            return otp == null ? null : otp.s("OTP");
        }
    }

    /** Runs the handler of baseUrl()+path (e.g. "API/Login.php") with these fields and returns the reply text. */
    public String call(String path, Map<String, String> form) {
        return answer(path, form == null ? new HashMap<String, String>() : new LinkedHashMap<>(form),
                new HashMap<String, File>(), baseUrl());
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.setProperty("zenrito.base.url", b.baseUrl());
        System.out.println(b.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/Food/")) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String rest = path.substring("/Food/".length());
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> form = new LinkedHashMap<>();
            Map<String, File> files = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), form);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                parseMultipart(body, type, form, files, uploadDir);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), form);
            }
            if (rest.startsWith("API/")) {
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = host == null ? baseUrl() : "http://" + host + "/Food/";
                byte[] out = answer(rest, form, files, base).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", out);
            } else if (rest.startsWith("Admin/")) {
                serveImage(ex, rest.substring("Admin/".length()));
            } else if (rest.startsWith("Pay_V1/") || rest.startsWith("SPENN/") || rest.startsWith("Nigeria_Payment/")
                    || rest.startsWith("Flutterwave/")) {
                send(ex, 200, "text/html; charset=utf-8", paymentPage(form.get("Order_Id")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String answer(String path, Map<String, String> form, Map<String, File> files, String base) {
        String name = path.startsWith("API/") ? path.substring(4) : path;
        int q = name.indexOf('?');
        if (q >= 0) {
            parseQuery(name.substring(q + 1), form);
            name = name.substring(0, q);
        }
        Handler h = api.get(name);
        JsonObject reply;
        if (h == null) {
            reply = fail("Unknown endpoint " + name);
        } else {
            synchronized (store) {
                try {
                    reply = h.run(new Req(form, files, base));
                } catch (Exception e) {
                    reply = fail("Server error: " + e);
                }
            }
        }
        return GSON.toJson(reply);
    }

    private void serveImage(HttpExchange ex, String rest) throws IOException {
        int slash = rest.indexOf('/');
        byte[] data = null;
        String type = "image/png";
        if (slash > 0) {
            String folder = rest.substring(0, slash), file = rest.substring(slash + 1);
            synchronized (store) {
                File f = store.uploads.get(folder + "/" + file);
                if (f != null && f.isFile()) {
                    data = Files.readAllBytes(f.toPath());
                    String n = file.toLowerCase(Locale.ROOT);
                    type = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : n.endsWith(".webp") ? "image/webp" : "image/jpeg";
                } else if (store.knownImage(folder, file)) {
                    data = PIXEL;
                }
            }
        }
        if (data == null || !"GET".equalsIgnoreCase(ex.getRequestMethod()) && !"HEAD".equalsIgnoreCase(ex.getRequestMethod()))
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, data);
    }

    /** Card, SPENN, Nigeria and Flutterwave pages: a payment service that never takes the money. */
    private static String paymentPage(String orderId) {
        String id = orderId == null ? "" : orderId.replaceAll("[^0-9A-Za-z_-]", "");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>"
                + "<h3>Payment not made</h3>"
                + "<p>This payment service is a stand-in: no money was taken" + (id.isEmpty() ? "" : " and order #" + id + " stays unpaid") + ".</p>"
                + "<p><a href=\"Fail.php?Order_Id=" + id + "\">Back to the app</a></p>"
                + "</body></html>";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : data.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> form) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** multipart/form-data: text parts into form, parts with a filename saved to temp files. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> form, Map<String, File> files,
                                       File dir) throws IOException {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).trim();
                if (boundary.length() > 1 && boundary.startsWith("\"") && boundary.endsWith("\""))
                    boundary = boundary.substring(1, boundary.length() - 1);
            }
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break;
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headEnd < 0) break;
            String headers = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            int start = headEnd + 4;
            int end = indexOf(body, next, start);
            if (end < 0) end = body.length;
            String name = null, filename = null;
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
                name = param(line, "name");
                filename = param(line, "filename");
            }
            if (name != null) {
                if (filename == null) {
                    form.put(name, new String(body, start, end - start, StandardCharsets.UTF_8));
                } else if (!filename.isEmpty() || end > start) {
                    String safe = filename.replaceAll("^.*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
                    if (safe.isEmpty()) safe = "upload.bin";
                    File f = File.createTempFile("part", "_" + safe, dir);
                    f.deleteOnExit();
                    Files.write(f.toPath(), java.util.Arrays.copyOfRange(body, start, end));
                    files.put(name, f);
                }
            }
            pos = end < body.length ? end + 2 : -1;
        }
    }

    private static String param(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- JSON helpers for the handlers ----

    /** An object from key/value pairs; String, Number, Boolean and JsonElement values. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.add(k, new JsonPrimitive((Number) v));
        else if (v instanceof Boolean) o.add(k, new JsonPrimitive((Boolean) v));
        else o.addProperty(k, v == null ? "" : String.valueOf(v));
    }

    /** The listed columns of a row, all as strings. */
    static JsonObject row(Store.Row r, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, r.s(k));
        return o;
    }

    static JsonObject ok(String message) {
        return obj("Status", "1", "Message", message);
    }

    static JsonObject fail(String message) {
        return obj("Status", "0", "Message", message);
    }
}
