/*
 * Stand-in for the analytics SDK's endpoint (com.valvilio, meta-data
 * com.valvilio.tech.mobile.analytics.RATEndpoint), which can't be had. One small HTTP server on
 * 127.0.0.1 (or a path mounted on another stand-in's server, see mount) that does what the SDK
 * asks of its endpoint URL:
 * - GET  hands out the client's "rp" cookie (a new random id unless the request carries one);
 * - POST takes a batch, the body "cpkg_none=" followed by a JSON array of event objects, and keeps
 *   it (in memory, and appended as one line to batches.log in the data folder when one is given);
 *   a body in another form is answered 400.
 * Other paths are answered 404.
 * Start: java stubs.analytics.AnalyticsServer [port (0 = any free)] [data dir]   (endpoint path /)
 */
package stubs.analytics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AnalyticsServer {
    private static final String PREFIX = "cpkg_none=";
    private static final Pattern RP_COOKIE = Pattern.compile("(?:^|;\\s*)rp=([^;]*)");

    private final HttpServer server;
    private final String path;
    private final Path dataDir;
    private final List<String> batches = new ArrayList<>();

    /** An own server on 127.0.0.1 (port 0 takes any free port) whose endpoint path is "/"; see start. */
    public AnalyticsServer(int port, Path dataDir) throws IOException {
        this(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), "/", dataDir);
    }

    private AnalyticsServer(HttpServer server, String path, Path dataDir) {
        this.server = server;
        this.path = path;
        this.dataDir = dataDir;
        server.createContext(path, this::handle);
    }

    /** The endpoint at the given path (such as "/rat/") of a server that is already running. */
    public static AnalyticsServer mount(HttpServer server, String path, Path dataDir) {
        return new AnalyticsServer(server, path, dataDir);
    }

    public AnalyticsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The endpoint URL to set as RATEndpoint (over http; a mounted endpoint takes its server's scheme). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The JSON arrays received so far, one a batch, in the order they came. */
    public synchronized List<String> batches() {
        return new ArrayList<>(batches);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!path.equals(exchange.getRequestURI().getPath())) {
                reply(exchange, 404, "not found");
            } else if ("GET".equals(exchange.getRequestMethod())) {
                String cookies = String.join(";", exchange.getRequestHeaders().getOrDefault("Cookie", List.of()));
                Matcher m = RP_COOKIE.matcher(cookies);
                String rp = m.find() ? m.group(1) : UUID.randomUUID().toString().replace("-", "");
                exchange.getResponseHeaders().add("Set-Cookie", "rp=" + rp + "; Path=/; Max-Age=31536000");
                reply(exchange, 200, "");
            } else if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String batch = body.startsWith(PREFIX) ? body.substring(PREFIX.length()).trim() : "";
                if (!batch.startsWith("[") || !batch.endsWith("]")) {
                    reply(exchange, 400, "expected " + PREFIX + "[...]");
                    return;
                }
                keep(batch);
                reply(exchange, 200, "");
            } else {
                reply(exchange, 405, "method not allowed");
            }
        }
    }

    private synchronized void keep(String batch) throws IOException {
        batches.add(batch);
        if (dataDir != null) {
            Files.createDirectories(dataDir);
            Files.write(dataDir.resolve("batches.log"), (batch + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dir = args.length > 1 ? Paths.get(args[1]) : null;
        AnalyticsServer s = new AnalyticsServer(port, dir).start();
        System.out.println("analytics endpoint stand-in at " + s.url());
    }
}
