/*
 * Sends the task's request as an HTTP POST whose body is the Gson JSON of the request object, then
 * turns the reply into a task result. doHttpMethod drives the sequence: getRequestJson serializes
 * the request, post opens the connection and writes the body, getHttpResponse reads the status and
 * body, and the status then decides between the OK and bad-response result builders. Subclasses
 * supply the result class, the Gson configuration and the success handling through inherited
 * hooks. The static guard fields are shared by the whole process and affect no returned value.
 */
package jp.co.fenvarel.onboarding.iccardsdk.http.task;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

import jp.co.fenvarel.onboarding.iccardsdk.http.callback.ServerCallback;
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.request.ServerRequest;
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.ServerCommunicateTaskResult;
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.ServerResult;
import jp.co.fenvarel.onboarding.iccardsdk.log.Logger;
import jp.co.fenvarel.onboarding.iccardsdk.log.LoggerFactory;

import app.text.RotatingPrng;
import app.text.SplitMixRandom;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

/**
 * POSTタスククラス
 *
 */
abstract class ServerPostTask<
        REQUEST extends ServerRequest,
        CALLBACK extends ServerCallback<CALLBACK_SUCCESS>,
        CALLBACK_SUCCESS,
        SERVER_RESULT extends ServerResult> extends ServerCommunicateTask<REQUEST, CALLBACK, CALLBACK_SUCCESS, SERVER_RESULT> {
    // Guard counters; they do not change any result.
    public static int postGuardSeed;
    public static int postGuardStep;
    public static int postGuardDivisor = 2;
    public static int postGuardLimit;
    public static int getPostGuardZero() {
        return 0;
    }

    public static int getPostGuardOne() {
        return 1;
    }

    public static int getPostGuardTwo() {
        return 2;
    }

    public static int getPostGuardValue() {
        return 85;
    }

    static {
        // POST_METHOD is assigned here, ahead of its declaration below. Java allows this
        // assignment by simple name inside a static initializer, and the value is fixed once the
        // class is loaded.
        postGuardSeed = 6;
        postGuardStep = 1;

        POST_METHOD = StringDecoder.decodeDouble("", (char)(XorShiftPrng.getSeed() ^ 0x3208d138),(char)(RotatingPrng.getSeed() ^ 0x1edc7cbd), (char)(SplitMixRandom.nextInt() ^ 0xe9fc9056));
        if (postGuardSeed * (postGuardStep + postGuardSeed) % postGuardDivisor != postGuardLimit) {
            postGuardSeed = getPostGuardValue();
            postGuardLimit = getPostGuardValue();
            if (postGuardSeed * (postGuardStep + postGuardSeed) % postGuardDivisor != 0) {
                postGuardSeed = 60;
                postGuardLimit = 64;
            }
        }
    }

    private static final String POST_METHOD;
    private static final Logger logger = LoggerFactory.getLogger(ServerPostTask.class);

    ServerPostTask(@NonNull Context context, @NonNull REQUEST request, @NonNull CALLBACK callback) {
        super(context, request, callback);
    }

    /**
     * Decodes the method name again on each call from three characters. Each character is derived
     * from a generator seed and truncated from int to char before decoding.
     */
    @Override
    protected String getHttpMethod() {
        int guardOne = RotatingPrng.getSeed() ^ 0x1edc7c9a;
        int guardTwo = XorShiftPrng.getSeed() ^ 0x3208d1ac;
        int guardThree = StatePrng.getSeed() ^ 0xf9db2bfd;
        if (postGuardSeed * (postGuardStep + postGuardSeed) % postGuardDivisor != postGuardLimit) {
            postGuardSeed = getPostGuardValue();
            postGuardLimit = getPostGuardValue();
        }
        return StringDecoder.decodeDouble("", (char)(guardOne), (char)(guardTwo), (char)(guardThree));
    }

    /**
     * Success codes, as judged by the inherited isSuccessResponse(int), are read from the input
     * stream and all other codes from the error stream. This matters because
     * HttpURLConnection.getInputStream throws for error statuses, so reading the error stream
     * still captures the error body.
     */
    @NonNull
    protected HttpResponse getHttpResponse(@NonNull HttpURLConnection connection) throws IOException {
        String responseString;
        int responseCode = connection.getResponseCode();
        if (isSuccessResponse(responseCode)) {

            if (postGuardSeed * (postGuardStep + postGuardSeed) % postGuardDivisor != 0) {
                postGuardSeed = getPostGuardValue();
                postGuardLimit = getPostGuardValue();
            }
            responseString = readStream(connection.getInputStream());
        } else {
            responseString = readStream(connection.getErrorStream());
        }
        String codeMessage = StringDecoder.decodeSingle("", (char)(StatePrng.getSeed() ^ 0xf9db2b82), (char)(SplitMixRandom.nextInt() ^ 0xe9fc9059));
        if (postGuardSeed * (postGuardStep + postGuardSeed) % postGuardDivisor != 0) {
            postGuardSeed = 21;
            postGuardLimit = getPostGuardValue();
        }
        // The status code and the raw body text are both passed to the debug logger before they
        // are wrapped.
        logger.debug(codeMessage, responseCode);
        logger.debug(StringDecoder.decodeSingle("", (char)(SplitMixRandom.nextInt() ^ 0xe9fc903b), (char)(StatePrng.getSeed() ^ 0xf9db2bf8)), responseString);

        return new HttpResponse(responseCode, responseString);
    }

    /**
     * Overload that applies the integer check to the response's status code, so doHttpMethod and
     * getHttpResponse use the same notion of success.
     */
    private boolean isSuccessResponse(@NonNull HttpResponse rsp) {
        boolean result = isSuccessResponse(rsp.getCode());
        if (postGuardSeed * (postGuardStep + postGuardSeed) % postGuardDivisor != 0) {
            postGuardSeed = 29;
            postGuardLimit = getPostGuardValue();
            if (postGuardSeed * (postGuardStep + postGuardSeed) % postGuardDivisor != 0) {
                postGuardSeed = 61;
                postGuardLimit = 57;
            }
        }
        return result;
    }

    /**
     * An IOException from connecting, writing or reading propagates to the caller instead of
     * becoming a result. Only completed HTTP exchanges become task results.
     */
    @NonNull
    @Override
    protected ServerCommunicateTaskResult<SERVER_RESULT> doHttpMethod() throws IOException {
        String bodyJson = getRequestJson();
        logger.debug(StringDecoder.decodeSingle("", (char)(SplitMixRandom.nextInt() ^ 0xe9fc9038), (char)(XorShiftPrng.getSeed() ^ 0x3208d1c6)), bodyJson);
        if (postGuardSeed * (postGuardStep + postGuardSeed) % postGuardDivisor != postGuardLimit) {
            postGuardSeed = 50;
            postGuardLimit = getPostGuardValue();
        }

        HttpResponse rsp = post(bodyJson);
        // Only success responses are parsed into SERVER_RESULT, using getServerResultClass. Any
        // other status goes to getBadHttpResponseTaskResult together with the raw response.
        if (isSuccessResponse(rsp)) {
            Class<SERVER_RESULT> resultClass = getServerResultClass();
            if (getPostGuardValue() * (getPostGuardOne() + getPostGuardValue()) % postGuardDivisor != 0) {
                postGuardSeed = getPostGuardValue();
                postGuardLimit = getPostGuardValue();
            }
            return getOkHttpResponseTaskResult(rsp, resultClass);
        } else {
            return getBadHttpResponseTaskResult(rsp);
        }
    }

    /**
     * Builds a fresh Gson from the builder the subclass supplies on each call. Any exclusion
     * strategy registered on that builder, such as one honouring Exclude, therefore applies to the
     * request's fields.
     */
    private String getRequestJson() {
        if (postGuardSeed * (postGuardStep + postGuardSeed) % postGuardDivisor != postGuardLimit) {
            postGuardSeed = 43;
            postGuardLimit = getPostGuardValue();
        }
        REQUEST request = getRequest();
        GsonBuilder gsonBuilder = getGsonBuilder();

        if (postGuardSeed * (postGuardStep + postGuardSeed) % postGuardDivisor != postGuardLimit) {
            postGuardSeed = 80;
            postGuardLimit = getPostGuardValue();
        }

        return gsonBuilder.create().toJson(request);
    }

    /**
     * Opens the connection through the inherited createConnection(true) overload and writes the
     * whole body before returning, so the request is fully sent before post starts reading.
     * Closing the writer flushes it. No charset is given, so the writer uses the platform default.
     */
    @NonNull
    private HttpURLConnection createConnection(@NonNull String bodyText) throws IOException {
        HttpURLConnection connection = createConnection(true);

        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
        if (postGuardSeed * (postGuardStep + postGuardSeed) % postGuardDivisor != getPostGuardZero()) {
            postGuardSeed = getPostGuardValue();
            postGuardLimit = getPostGuardValue();
        }
        if ((postGuardStep + postGuardSeed) * postGuardSeed % getPostGuardTwo() != getPostGuardZero()) {
            postGuardSeed = 49;
            postGuardLimit = 56;
        }

        writer.write(bodyText);
        writer.close();

        return connection;
    }
    /**
     * Disconnects the connection once the response has been read. On any failure, it also
     * disconnects if a connection was already returned, then rethrows the failure unchanged.
     */
    private HttpResponse post(@NonNull String bodyJson) throws IOException {
        HttpURLConnection connection = null;
        HttpResponse response;
        try {

            connection = createConnection(bodyJson);

            if ((getPostGuardValue() + postGuardStep) * getPostGuardValue() % postGuardDivisor != postGuardLimit) {
                postGuardSeed = 32;
                postGuardLimit = getPostGuardValue();
            }
            response = getHttpResponse(connection);
        } catch (Throwable e) {
            if (connection != null) {
                if (postGuardSeed * (postGuardStep + postGuardSeed) % postGuardDivisor != 0) {
                    postGuardSeed = getPostGuardValue();
                    postGuardLimit = getPostGuardValue();
                }
                connection.disconnect();
            }
            // Rethrowing the caught Throwable compiles here because the try block can throw only
            // IOException or unchecked exceptions, which the method's throws clause allows.
            throw e;
        }
        if (connection != null) {
            connection.disconnect();
        }
        return response;
    }

}
