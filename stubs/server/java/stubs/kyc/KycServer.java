/*
 * Stand-in for the KYC vendor's server (the SDK's sdk/http/Server.kt), which can't be had. One small
 * HTTP(S) server on 127.0.0.1 that keeps what the SDK sends and answers from it:
 * - registrations (create_account): a FIDO registration request per user id;
 * - ID checks (create_id_checks): one per user, holding the document faces (create_face; DELETE
 *   removes the ID check), their updates (update_face) and the submitted selfie (create_submit_face);
 * - evaluations (get_evaluation): each document face compared with the selfie;
 * - OCR (ocr_check / j_ocr_check): the picture's size and mean brightness.
 * Face matching and OCR are plain stand-ins, not the vendor's engines: two faces "match" when their
 * 16x16 grey thumbnails correlate at 0.5 or more, and the OCR reads no text. The OCR usage right is a
 * licence check of the vendor and always refuses (no enterpriseKeyCheck in the answer).
 * Commands are the last path segment of the URL (the SDK's R.string.*_command values).
 * It reads HTTP/1.1 itself on a (TLS) server socket instead of com.sun.net.httpserver, because the
 * SDK sends a header whose name is one of its hidden strings, which this build decodes to the empty
 * string, and com.sun.net.httpserver refuses such a request; this server skips that header line.
 * Start: java stubs.kyc.KycServer [port (0 = any free)]  (plain HTTP)
 */
package stubs.kyc;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public final class KycServer {

    /** A user's ID check: the faces of the documents and the selfie. */
    public static final class IdCheck {
        public final String id;
        public final String userId;
        /** subtype (DOCUMENT_FACE1/2) to face id, and face id to picture */
        public final Map<String, String> faceIds = new LinkedHashMap<>();
        public final Map<String, byte[]> faces = new ConcurrentHashMap<>();
        public byte[] selfie;

        IdCheck(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final AtomicInteger sequence = new AtomicInteger();
    /** user id (registration id) to FIDO transaction id */
    public final Map<String, String> registrations = new ConcurrentHashMap<>();
    /** ID check id to ID check */
    public final Map<String, IdCheck> idChecks = new ConcurrentHashMap<>();
    /** OCR requests received (ocr type of each) */
    public final Map<Integer, String> ocrRequests = new ConcurrentHashMap<>();

    private KycServer(ServerSocket socket) {
        this.socket = socket;
        pool.execute(this::accept);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port; tls null serves plain HTTP. */
    public static KycServer start(int port, SSLContext tls) throws IOException {
        final ServerSocket socket = tls == null ? new ServerSocket() : tls.getServerSocketFactory().createServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        return new KycServer(socket);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One request per connection: request line, headers (lines without a name are skipped), body. */
    private void serve(Socket client) {
        try (Socket c = client) {
            final InputStream in = new BufferedInputStream(c.getInputStream());
            final String[] requestLine = readLine(in).split(" ");
            int length = 0;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                final int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.ROOT).equals("content-length")) {
                    length = Integer.parseInt(line.substring(colon + 1).trim());
                }
            }
            final byte[] body = in.readNBytes(length);
            final String path = new java.net.URI(requestLine[1]).getPath();
            JsonObject answer;
            try {
                final String command = path.substring(path.lastIndexOf('/') + 1);
                final JsonObject json = parse(body);
                answer = "DELETE".equals(requestLine[0]) ? deleteIdCheck(json) : answer(command, json);
            } catch (RuntimeException e) {
                answer = error("400");
            }
            final byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            final OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
        } catch (IOException | java.net.URISyntaxException | RuntimeException e) {
            // the client went away or sent no HTTP
        }
    }

    private static String readLine(InputStream in) throws IOException {
        final ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private JsonObject answer(String command, JsonObject body) {
        switch (command) {
            case "create_account":
                return createAccount(body);
            case "create_id_checks":
                return createIdCheck(body);
            case "create_face":
                return addFace(body);
            case "update_face":
                return updateFace(body);
            case "create_submit_face":
                return submitFace(body);
            case "get_evaluation":
                return evaluate(body);
            case "ocr_check":
            case "j_ocr_check":
                return ocr(body);
            default:
                return error("404");
        }
    }

    private JsonObject createAccount(JsonObject body) {
        final String userId = body.get("registrationID").getAsString();
        final String transactionId = "TX-" + sequence.incrementAndGet();
        registrations.put(userId, transactionId);
        final JsonObject challenge = new JsonObject();
        challenge.addProperty("id", userId);
        challenge.addProperty("fidoRegistrationRequest", Base64.getEncoder().encodeToString(
                ("{\"policy\":\"" + body.get("policyID").getAsString() + "\",\"challenge\":\"" + transactionId + "\"}")
                        .getBytes(StandardCharsets.UTF_8)));
        final JsonObject answer = success();
        answer.addProperty("transactionID", transactionId);
        answer.add("registrationChallenge", challenge);
        return answer;
    }

    private JsonObject createIdCheck(JsonObject body) {
        final String userId = body.get("transactionID").getAsString();
        if (!registrations.containsKey(userId)) {
            return error("401");
        }
        final String id = "IDC-" + sequence.incrementAndGet();
        idChecks.put(id, new IdCheck(id, userId));
        final JsonObject answer = success();
        answer.addProperty("idcheckID", id);
        return answer;
    }

    private JsonObject addFace(JsonObject body) {
        final IdCheck check = idChecks.get(body.get("idcheckID").getAsString());
        if (check == null) {
            return error("404");
        }
        final String faceId = "FACE-" + sequence.incrementAndGet();
        final byte[] image = Base64.getDecoder().decode(body.get("image").getAsString());
        check.faceIds.put(body.get("subtype").getAsString(), faceId);
        check.faces.put(faceId, image);
        final JsonObject answer = success();
        answer.addProperty("faceID", faceId);
        return answer;
    }

    private JsonObject updateFace(JsonObject body) {
        final IdCheck check = idChecks.get(body.get("idcheckID").getAsString());
        final String faceId = body.get("faceID").getAsString();
        if (check == null || !check.faces.containsKey(faceId)) {
            return error("404");
        }
        check.faces.put(faceId, Base64.getDecoder().decode(body.get("image").getAsString()));
        final JsonObject answer = success();
        answer.addProperty("faceID", faceId);
        return answer;
    }

    private JsonObject submitFace(JsonObject body) {
        final IdCheck check = idChecks.get(body.get("transactionID").getAsString());
        if (check == null) {
            return error("404");
        }
        check.selfie = Base64.getDecoder().decode(body.get("sensitiveData").getAsString());
        final JsonObject evaluation = new JsonObject();
        final BufferedImage selfie = read(check.selfie);
        evaluation.addProperty("resultCode", selfie == null ? 748 : 0);
        final JsonArray evaluations = new JsonArray();
        evaluations.add(evaluation);
        final JsonObject item = new JsonObject();
        item.add("evaluations", evaluations);
        final JsonArray items = new JsonArray();
        items.add(item);
        final JsonObject answer = success();
        answer.addProperty("submitFaceID", "SUBMIT-" + sequence.incrementAndGet());
        answer.add("items", items);
        return answer;
    }

    private JsonObject evaluate(JsonObject body) {
        final IdCheck check = idChecks.get(body.get("idcheckID").getAsString());
        if (check == null || check.selfie == null) {
            return error("404");
        }
        final JsonArray items = new JsonArray();
        for (Map.Entry<String, String> face : check.faceIds.entrySet()) {
            final double score = similarity(check.selfie, check.faces.get(face.getValue()));
            final JsonObject claim = new JsonObject();
            claim.addProperty("subtype", face.getKey());
            final JsonObject item = new JsonObject();
            item.add("claimFace", claim);
            item.addProperty("result", score >= 0.5 ? "MATCH" : "UNMATCH");
            item.addProperty("score", score);
            items.add(item);
        }
        final JsonObject results = new JsonObject();
        results.add("items", items);
        final JsonObject response = new JsonObject();
        response.add("results", results);
        final JsonObject answer = success();
        answer.add("evaluationResponse", response);
        return answer;
    }

    private JsonObject deleteIdCheck(JsonObject body) {
        final JsonObject answer = success();
        if (body.has("idcheckID") && !body.get("idcheckID").isJsonNull()) {
            idChecks.remove(body.get("idcheckID").getAsString());
        }
        return answer;
    }

    private JsonObject ocr(JsonObject body) {
        ocrRequests.put(sequence.incrementAndGet(), body.get("type").getAsString());
        final BufferedImage image = read(Base64.getDecoder().decode(body.get("image").getAsString()));
        if (image == null) {
            return error("422");
        }
        final JsonObject fields = new JsonObject();
        fields.addProperty("width", String.valueOf(image.getWidth()));
        fields.addProperty("height", String.valueOf(image.getHeight()));
        fields.addProperty("brightness", String.valueOf(Math.round(mean(thumbnail(image)))));
        final JsonObject answer = success();
        answer.add("ocrResult", fields);
        answer.addProperty("ocrType", body.get("type").getAsString());
        answer.addProperty("misreading", "0");
        return answer;
    }

    /** Correlation of the two pictures' 16x16 grey thumbnails, from 0 (unlike or unreadable) to 1. */
    static double similarity(byte[] a, byte[] b) {
        final BufferedImage first = read(a);
        final BufferedImage second = read(b);
        if (first == null || second == null) {
            return 0;
        }
        final double[] x = thumbnail(first);
        final double[] y = thumbnail(second);
        final double mx = mean(x);
        final double my = mean(y);
        double sxy = 0;
        double sxx = 0;
        double syy = 0;
        for (int i = 0; i < x.length; i++) {
            sxy += (x[i] - mx) * (y[i] - my);
            sxx += (x[i] - mx) * (x[i] - mx);
            syy += (y[i] - my) * (y[i] - my);
        }
        if (sxx == 0 || syy == 0) {
            return sxx == syy && Math.abs(mx - my) < 8 ? 1 : 0;
        }
        return Math.max(0, sxy / Math.sqrt(sxx * syy));
    }

    private static double[] thumbnail(BufferedImage image) {
        final double[] grey = new double[16 * 16];
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                final int rgb = image.getRGB(j * image.getWidth() / 16, i * image.getHeight() / 16);
                grey[i * 16 + j] = 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
            }
        }
        return grey;
    }

    private static double mean(double[] values) {
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        return sum / values.length;
    }

    private static BufferedImage read(byte[] bytes) {
        try {
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    private static JsonObject parse(byte[] body) {
        final String text = new String(body, StandardCharsets.UTF_8);
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject success() {
        final JsonObject answer = new JsonObject();
        answer.addProperty("result", "success");
        return answer;
    }

    private static JsonObject error(String code) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("result", "error");
        answer.addProperty("errorCode", code);
        return answer;
    }

    public static void main(String[] args) throws Exception {
        final KycServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, null);
        System.out.println("KYC vendor server stand-in on http://127.0.0.1:" + server.port() + "/");
    }
}
