// Stands in for the game's web service (the https://<host>/webservice/<script>.php addresses the app
// calls, the plain-http speed-test file and the contribute page), which can't be reached here.
// A small HTTPS server on 127.0.0.1:443 with plain HTTP on :80, built on the JDK's
// com.sun.net.httpserver; it answers by script name (the last path segment) whatever the host,
// takes GET and POST (query, urlencoded and multipart fields merged) and computes every answer
// from the state it keeps in memory (State), seeded from seed.json. Scripts holds the scripts;
// Relay, under /relay/, the game server's rooms and the pushes for every start on the machine.
// Runs alone (main) or in process (start/stop/reset).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebServiceStandIn {
    private static HttpsServer https;
    private static HttpServer http;
    private static ExecutorService pool;
    static volatile State state;

    /** Delivers a push to a device of the stand-in's own process, if one there holds the token. */
    public interface PushSink { boolean push(String deviceToken, String message, String customData); }
    /** In process, {@code pushSink = PushManager::deliverPush}; a push it does not deliver goes through Relay. */
    public static volatile PushSink pushSink;

    private WebServiceStandIn() {}

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[stand-in] web service on https :" + httpsPort() + " and http :" + httpPort());
    }

    /** Starts both listeners (no-op when running) with a fresh state. */
    public static synchronized void start() throws Exception {
        if (https != null) return;
        reset();
        String host = System.getProperty("kmk.server.host", "127.0.0.1");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        https = HttpsServer.create(new InetSocketAddress(host, Integer.getInteger("kmk.server.https.port", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http = HttpServer.create(new InetSocketAddress(host, Integer.getInteger("kmk.server.http.port", 80)), 50);
        for (HttpServer s : new HttpServer[] {https, http}) {
            s.createContext("/", WebServiceStandIn::handle);
            s.createContext("/relay/", Relay::handle);
            s.setExecutor(pool);
            s.start();
        }
    }

    public static synchronized void stop() {
        if (https == null) return;
        https.stop(0);
        http.stop(0);
        pool.shutdownNow();
        https = null;
        http = null;
    }

    /** Forgets every user, game and purchase and reloads the seed; the finale clock restarts now. */
    public static synchronized void reset() throws IOException {
        state = new State(State.loadSeed(), Long.getLong("kmk.finale.startSeconds", 120),
                Long.getLong("kmk.finale.lengthSeconds", 300));
        State.clockShift = 0;
        Relay.reset();
    }

    /** Sets the service's clock this many milliseconds from real time (negative: in the past); reset() sets it back. */
    public static void shiftClock(long millis) { State.clockShift = millis; }

    public static int httpsPort() { return https.getAddress().getPort(); }
    public static int httpPort() { return http.getAddress().getPort(); }

    /** The OTP last made for this mobile (registration, resend or email), or null. */
    public static String lastOtp(String mobile) {
        synchronized (state) {
            State.User u = state.byMobile.get(mobile);
            return u == null ? null : u.otp;
        }
    }

    /** The id of the player with this mobile, or 0. */
    public static int userId(String mobile) {
        synchronized (state) {
            State.User u = state.byMobile.get(mobile);
            return u == null ? 0 : u.id;
        }
    }

    /** The state of the challenge to this player in this game ("pending", "accepted", "rejected"), or null. */
    public static String challengeState(int game, String mobile) {
        synchronized (state) {
            for (State.Challenge c : state.challenges)
                if (c.game == game && c.to == userId(mobile)) return c.state;
            return null;
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] pw = System.getProperty("kmk.server.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");   // reads PKCS12 files as well (keystore.type.compat)
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("kmk.server.keystore", "target/stand-in.jks")))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** One request: its script name, its fields (query, form and multipart merged) and uploaded files. */
    static final class Req {
        final String script, method;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, List<byte[]>> files = new LinkedHashMap<>();
        final List<String> fileNames = new ArrayList<>();

        Req(String script, String method) { this.script = script; this.method = method; }

        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        boolean has(String k) { return !s(k).isEmpty(); }
        int i(String k) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        Map<String, Object> json(String k) { return Json.object(s(k)); }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String script = path.substring(path.lastIndexOf('/') + 1);
            Req r = new Req(script, ex.getRequestMethod());
            fields(r, ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) multipart(r, body, type);
            else if (body.length > 0) fields(r, new String(body, StandardCharsets.UTF_8));
            Object out;
            String ctype = "application/json; charset=utf-8";
            synchronized (state) {
                if (Boolean.getBoolean("kmk.server.verbose")) System.out.println("[stand-in] " + r.method + " " + script + " " + r.p);
                byte[] file = state.files.get(script);
                if (file != null) {
                    send(ex, 200, script.endsWith(".html") ? "text/html; charset=utf-8" : "image/jpeg", file);
                    return;
                }
                out = Scripts.run(state, r);
            }
            if (out == null) {
                send(ex, 404, "text/plain", ("no script " + script).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (out instanceof byte[]) {
                send(ex, 200, "application/pdf", (byte[]) out);
                return;
            }
            if (out instanceof String) ctype = ((String) out).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
            String text = out instanceof String ? (String) out : Json.write(out);
            send(ex, 200, ctype, text.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** name=value&... pairs; a bare word (trackEvents.php?12) is kept under its own name and "_". */
    private static void fields(Req r, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            r.p.put(k, v);
            if (eq < 0) r.p.put("_", k);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** multipart/form-data: text parts become fields, parts with a filename become files. */
    private static void multipart(Req r, byte[] body, String type) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;                                            // CRLF after the boundary
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2;                                // CRLF before the next boundary
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.matches("(?is).*filename=\".*")) {
                r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(data);
                r.fileNames.add(head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1"));
            } else r.p.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
