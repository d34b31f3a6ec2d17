/*
 * Stand-in for the IC-card SDK's check-code server (ICCardServer: VerifyChkCdDL / VerifyChkCdMN),
 * which can't be had. One small HTTP(S) server on 127.0.0.1 (R.string.ic_card_server_name points
 * at port 18093) that checks the card data it is sent against the issuer's signature on the card:
 * - POST /iccard/dl/check-code: {cardFaceInfo, cardFaceInfoHonseki, cardFacePhoto, signature,
 *   serial} in Base64; the signature must be the issuer's SHA256withRSA over the three files;
 * - POST /iccard/mn/check-code: {cardFaceInfo, cardFaceInfoCert}; the certificate file carries,
 *   after its 311 bytes of key data, the issuer's SHA256withRSA over the card face data.
 * The issuer's public key is data/iccard/issuer.pub (Base64 X.509). A match is answered
 * {"result": ""} (the SDK's success marker is one of its hidden strings, which this build decodes
 * to the empty string), a mismatch {"result": "NG", "errorCode": "1"}, a body in another form 400.
 * Start: java stubs.iccard.CheckCodeServer [port (0 = any free)] [data dir] [--tls keystore.p12 password]
 */
package stubs.iccard;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CheckCodeServer {
    private final HttpServer server;
    private final PublicKey issuer;

    private CheckCodeServer(HttpServer server, Path dataDir) throws Exception {
        this.server = server;
        byte[] key = Base64.getDecoder().decode(Files.readString(dataDir.resolve("iccard/issuer.pub")).trim());
        this.issuer = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
        server.createContext("/iccard/dl/check-code", exchange -> handle(exchange, true));
        server.createContext("/iccard/mn/check-code", exchange -> handle(exchange, false));
    }

    /** Starts the server, over HTTPS when tls is given. */
    public static CheckCodeServer start(int port, Path dataDir, SSLContext tls) throws Exception {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        HttpServer server;
        if (tls == null) {
            server = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
        }
        CheckCodeServer checkCodeServer = new CheckCodeServer(server, dataDir);
        server.start();
        return checkCodeServer;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange, boolean driverLicence) throws IOException {
        Boolean verified;
        try (InputStream in = exchange.getRequestBody()) {
            JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            verified = "POST".equals(exchange.getRequestMethod()) ? verify(body, driverLicence) : null;
        } catch (RuntimeException e) {
            verified = null;
        }
        if (verified == null) {
            answer(exchange, 400, "{\"result\":\"NG\",\"errorCode\":\"2\"}");
        } else {
            answer(exchange, 200, verified ? "{\"result\":\"\"}" : "{\"result\":\"NG\",\"errorCode\":\"1\"}");
        }
    }

    /** Whether the issuer signed the card data sent; null when a field is missing. */
    Boolean verify(JsonObject body, boolean driverLicence) {
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        byte[] signature;
        if (driverLicence) {
            for (String field : new String[]{"cardFaceInfo", "cardFaceInfoHonseki", "cardFacePhoto"}) {
                byte[] data = field(body, field);
                signed.write(data, 0, data.length);
            }
            signature = field(body, "signature");
        } else {
            byte[] face = field(body, "cardFaceInfo");
            byte[] certificate = field(body, "cardFaceInfoCert");
            signed.write(face, 0, face.length);
            signature = certificate.length > 311 ? Arrays.copyOfRange(certificate, 311, certificate.length) : new byte[0];
        }
        try {
            Signature check = Signature.getInstance("SHA256withRSA");
            check.initVerify(issuer);
            check.update(signed.toByteArray());
            return check.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] field(JsonObject body, String name) {
        return Base64.getMimeDecoder().decode(body.get(name).getAsString());
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18093;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        SSLContext tls = null;
        if (args.length > 4 && args[2].equals("--tls")) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(args[3])) {
                store.load(in, args[4].toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, args[4].toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
        }
        CheckCodeServer server = start(port, dataDir, tls);
        System.out.println("check-code server on 127.0.0.1:" + server.port());
    }
}
