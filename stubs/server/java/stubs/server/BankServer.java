/*
 * Stand-in for the bank's server, which can't be had. One small HTTP(S) server on 127.0.0.1 that
 * answers what the app sends, computed from the request and the data folder (data/bank.properties):
 * - telegrams: Shift_JIS form POSTs to /rb/mobile/app/RbS (VER, CMD, CID, TKN and the type's
 *   fields), answered with fields joined by <sep/> (see Telegrams);
 * - plist files: GET /rb/mobile/app/jreapp/Android<suffix>/<file> is served from data/plist/<file>,
 *   with {{origin}} replaced by the scheme and host the request came to (.png pictures as they are, .html as pages);
 * - ID-send picture uploads (CMD=EXE_COM_5008*: a form, then image/jpeg parts), kept in a folder;
 * - the web banking page GET /rb/mobile/app/RbS?CMD=START... showing the logged-in user's account and a menu
 *   of links into the app, the web password reissue (CID ..REISSUE..), and the home-loan page GET /rb/mobile/app/RbS/hfs.
 * Start: java stubs.server.BankServer [port (0 = any free)] [data dir] [--tls keystore.p12 password]
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BankServer {

    static final Charset SJIS = Charset.forName("Shift_JIS");
    static final String APP_PATH = "/rb/mobile/app/RbS";
    /** The API path, with the optional suffix the app inserts before its last slash. */
    private static final Pattern API_FILE = Pattern.compile("^/rb/mobile/app/jreapp/Android[^/]*/(.+)$");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path plistDir;
    private final Path workDir;
    private final Telegrams telegrams;
    private final String scheme;

    private BankServer(HttpServer http, Path dataDir, String scheme) throws IOException {
        this.http = http;
        this.scheme = scheme;
        this.plistDir = dataDir.resolve("plist").toAbsolutePath().normalize();
        this.workDir = Files.createTempDirectory("bank-stub");
        this.telegrams = new Telegrams(dataDir.resolve("bank.properties"), workDir);
        http.createContext("/", this::handle);
        stubs.analytics.AnalyticsServer.mount(http, "/rat/", workDir);  // the analytics SDK's endpoint (manifest RATEndpoint)
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a plain HTTP server; port 0 takes any free port. */
    public static BankServer start(int port, Path dataDir) throws IOException {
        return start(port, dataDir, null);
    }

    /** Starts the server, over HTTPS when tls is given. */
    public static BankServer start(int port, Path dataDir, SSLContext tls) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (tls == null) {
            return new BankServer(HttpServer.create(address, 0), dataDir, "http");
        }
        HttpsServer https = HttpsServer.create(address, 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        return new BankServer(https, dataDir, "https");
    }

    /**
     * Starts the server where the app's code looks for the bank: https on port 443 of this machine, which
     * stubs/server/hosts names for the bank's hosts, with the certificate of stubs/server/tls.p12 (see pom.xml's argLine).
     */
    public static BankServer startAtBankHosts() throws Exception {
        return start(443, Paths.get("stubs/server/data"), tls(Paths.get("stubs/server/tls.p12"), "stubpass"));
    }

    static SSLContext tls(Path keyStore, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        return tls;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Folder holding the uploaded pictures (pictures/) and the sent one-time-key mails (mail.txt). */
    public Path workDir() {
        return workDir;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs/server/data");
        SSLContext tls = args.length > 4 && args[2].equals("--tls") ? tls(Paths.get(args[3]), args[4]) : null;
        BankServer server = start(port, data, tls);
        System.out.println("bank server stand-in on " + server.scheme + "://127.0.0.1:" + server.port()
                + " (data " + data.toAbsolutePath() + ", uploads " + server.workDir() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String origin = scheme + "://" + (host != null ? host : "127.0.0.1:" + port());
            String sid = cookie(ex, "RBSID");
            Matcher file = API_FILE.matcher(path);
            if (method.equals("POST") && path.startsWith("/rb/mobile/app/")) {
                byte[] body = ex.getRequestBody().readAllBytes();
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(form(new String(body, StandardCharsets.ISO_8859_1)));
                }
                Telegrams.Reply reply = params.getOrDefault("CMD", "").startsWith("EXE_COM_5008")
                        ? telegrams.upload(params, body, type, ex.getRequestURI().getRawPath() + "?"
                                + ex.getRequestURI().getRawQuery() + ";" + ex.getRequestHeaders().getFirst("Cookie"))
                        : telegrams.answer(params, sid, origin);
                if (reply.session() != null) {
                    ex.getResponseHeaders().add("Set-Cookie", "RBSID=" + reply.session() + "; Path=/");
                }
                send(ex, 200, "text/plain; charset=Shift_JIS", reply.body().getBytes(SJIS));
            } else if ((method.equals("GET") || method.equals("HEAD")) && file.matches()) {
                Path target = plistDir.resolve(URLDecoder.decode(file.group(1), StandardCharsets.UTF_8)).normalize();
                if (!target.startsWith(plistDir) || !Files.isRegularFile(target)) {
                    notFound(ex);
                    return;
                }
                if (target.toString().endsWith(".png")) {  // the ID-send camera's button pictures
                    send(ex, 200, "image/png", Files.readAllBytes(target));
                    return;
                }
                String text = Files.readString(target, StandardCharsets.UTF_8).replace("{{origin}}", origin);
                send(ex, 200, (target.toString().endsWith(".html") ? "text/html" : "application/x-plist") + "; charset=UTF-8",
                        text.getBytes(StandardCharsets.UTF_8));  // the help pages (NUI0010) are shown by a WebView
            } else if ((method.equals("GET") || method.equals("HEAD")) && path.equals(APP_PATH + "/hfs")) {
                String page = telegrams.homeLoanPage(sid, form(ex.getRequestURI().getRawQuery()));
                send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            } else if ((method.equals("GET") || method.equals("HEAD")) && path.startsWith(APP_PATH)) {
                Map<String, String> query = form(ex.getRequestURI().getRawQuery());
                String page = ("HLP".equals(query.get("DST")) ? Files.readString(plistDir.resolve("help.html"))  // the help page
                        : telegrams.page(sid, query)).replace("{{origin}}", origin);
                send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    /** Decodes a form or query string; the app encodes its telegrams in Shift_JIS. */
    static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) {
                continue;
            }
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    /** Byte-wise, as a Shift_JIS character may be an escaped byte followed by a plain one ("%90V"). */
    private static String decode(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length()) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.write(c == '+' ? ' ' : c);
            }
        }
        return new String(bytes.toByteArray(), SJIS);
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }
}
