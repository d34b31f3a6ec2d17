/*
 * Runs one HTTPS request to the server off the main thread and delivers the outcome to a callback
 * on the main thread. doInBackground first checks that the weakly held Context still exists, then
 * calls the subclass's doHttpMethod, which can use the package helpers createConnection,
 * readStream, isSuccessResponse and the two HttpResponse-to-result methods. A lost Context becomes
 * error -901 and an IOException becomes -902. onPostExecute passes a successful result through
 * createCallbackResult to onSuccess, or hands its ServerErrorResult to onError. The static guard
 * counters are shared by all instances and threads; the checks in these methods rewrite them, but
 * the counters do not decide any value those methods return.
 */
package jp.co.fenvarel.onboarding.sdk.http.task;

import protection.StringDecoder;
import protection.KeyProviderI;
import protection.KeyProviderJ;
import protection.KeyProviderU;
import protection.KeyProviderV;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import jp.co.fenvarel.onboarding.sdk.R;
import jp.co.fenvarel.onboarding.sdk.http.ExcludeWithAnotateStrategy;
import jp.co.fenvarel.onboarding.sdk.http.callback.ServerCallback;
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.ServerRequest;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerCommunicateTaskResult;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerErrorResult;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerResult;
import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;

abstract class ServerCommunicateTask<REQUEST extends ServerRequest, CALLBACK extends ServerCallback<CALLBACK_SUCCESS>, CALLBACK_SUCCESS, SERVER_RESULT extends ServerResult>
        extends AsyncTask<Void, Void, ServerCommunicateTaskResult<SERVER_RESULT>> {

    /**
     * Holds an HTTP status code and the response body text, which getBadHttpResponseTaskResult and
     * getOkHttpResponseTaskResult consume. Its static guard fields are shared by all instances.
     */
    static class HttpResponse {
        public static int guardFactor = 1;
        public static int guardModulus = 2;
        public static int guardExpect;
        public static int guardCounter = 29;

        public static int getHttpGuardSeed() {
            return 56;
        }

        private final int code;
        @Nullable
        private final String payload;

        HttpResponse(final int code, @Nullable final String payload) {
            this.code = code;
            this.payload = payload;
        }

        /**
         * With the starting values guardCounter 29 and guardFactor 1, 29 * 30 = 870 is even, so
         * the modulus-2 test is false and nothing is reassigned; in every branch the returned
         * value is this.code.
         */
        int getCode() {
            final int counter = guardCounter;
            if (counter * (guardFactor + counter) % guardModulus != 0) {
                guardCounter = getHttpGuardSeed();
                final int factor = guardFactor = getHttpGuardSeed();
                final int counterAgain = guardCounter;
                if ((factor + counterAgain) * counterAgain % guardModulus != guardExpect) {
                    guardCounter = 19;
                    guardExpect = getHttpGuardSeed();
                }
            }
            return this.code;
        }

        @Nullable
        String getPayload() {
            final int counter = guardCounter;
            final int factor = guardFactor;
            final int modulus = guardModulus;
            if ((counter + factor) * counter % modulus != 0) {
                if (counter * (factor + counter) % modulus != 0) {
                    guardCounter = getHttpGuardSeed();
                    guardExpect = getHttpGuardSeed();
                }
                guardCounter = 74;
                guardExpect = getHttpGuardSeed();
            }
            return this.payload;
        }
    }

    /**
     * Milliseconds allowed for connecting; a host that does not answer in time raises
     * SocketTimeoutException, an IOException, which doInBackground turns into error -902.
     */
    private static final int CONNECTION_TIMEOUT = 10000;

    /**
     * Milliseconds allowed to wait for data while reading; running out also surfaces as an
     * IOException and so as error -902.
     */
    private static final int READ_TIMEOUT = 10000;

    private static final String CONTENT_TYPE_HEADER;

    private static final String CONTENT_TYPE;

    /**
     * Shared, mutable guard counters read and rewritten by the checks in many methods below; being
     * static, they are common to every task instance and to both the worker and the main thread.
     */
    public static int moduloDivisor = 2;
    public static int guardStep = 1;
    public static int guardState = 91;
    public static int guardTarget;

    private static final String SCHEME;

    private static final String PATH;

    private static final String DATE_FORMAT;

    private static final Logger logger = LoggerFactory.getLogger(ServerCommunicateTask.class);

    static {
        // Each constant is produced once at class load by handing StringDecoder an empty prefix
        // and characters made from the key providers' keys XORed with fixed masks, so those
        // providers must work before this class is first used.
        CONTENT_TYPE_HEADER = StringDecoder.decodeExtended("", (char) (KeyProviderV.getKey() ^ 0x1edc7c8e),
                (char) (KeyProviderU.getKey() ^ 0xf9db2bef), (char) (KeyProviderU.getKey() ^ 0xf9db2bfc));
        CONTENT_TYPE = StringDecoder.decodeExtended("", (char) (KeyProviderU.getKey() ^ 0xf9db2b47),
                (char) (KeyProviderI.getKey() ^ 0x3208d1e1), (char) (KeyProviderI.getKey() ^ 0x3208d1c5));
        // With the starting values guardStep 1, guardState 91, moduloDivisor 2 and guardTarget 0,
        // (1 + 91) * 91 = 8372 leaves remainder 0, equal to the target, so neither reassignment
        // runs; the same holds for the second check below.
        final int state = guardState;
        if ((guardStep + state) * state % moduloDivisor != guardTarget) {
            guardState = 30;
            guardTarget = 22;
        }
        final int schemeKey = KeyProviderU.getKey() ^ 0xf9db2b2f;
        final int stateAgain = guardState;
        if ((guardStep + stateAgain) * stateAgain % moduloDivisor != guardTarget) {
            guardState = getGuardSeed();
            guardTarget = 34;
        }
        SCHEME = StringDecoder.decode("", (char) schemeKey, (char) (KeyProviderI.getKey() ^ 0x3208d1c4));
        PATH = StringDecoder.decode("", (char) (KeyProviderV.getKey() ^ 0x1edc7c19),
                (char) (KeyProviderI.getKey() ^ 0x3208d1c3));
        DATE_FORMAT = StringDecoder.decode("", (char) (KeyProviderI.getKey() ^ 0x3208d19c),
                (char) (KeyProviderI.getKey() ^ 0x3208d1c2));
    }

    /**
     * Held weakly so a queued or running task does not keep a Context from being collected; once
     * the reference is cleared, getContext returns null and doInBackground ends with error -901.
     */
    @NonNull
    private final WeakReference<Context> contextReference;

    @NonNull
    private final REQUEST request;

    @NonNull
    private final CALLBACK callback;

    @NonNull
    private final GsonBuilder builder;

    /**
     * createGsonBuilder is overridable and runs here, before any subclass constructor body, so an
     * override must not depend on fields the subclass sets itself.
     */
    ServerCommunicateTask(@NonNull final Context context, @NonNull final REQUEST request, @NonNull final CALLBACK callback) {
        this.contextReference = new WeakReference<>(context);
        this.request = request;
        this.callback = callback;
        this.builder = createGsonBuilder();
    }

    @Override
    protected ServerCommunicateTaskResult<SERVER_RESULT> doInBackground(Void... params) {
        // Checked before any network work, because building the URL needs a Context for both
        // getServerName and getCommand.
        if (getContext() == null) {
            final ServerCommunicateTaskResult<SERVER_RESULT> noContextResult = getNoContextServerResult();
            final int state = guardState;
            if ((guardStep + state) * state % moduloDivisor != guardTarget) {
                guardState = 16;
                guardTarget = 59;
            }
            return noContextResult;
        }

        // Only IOException is turned into a result here; unchecked exceptions from doHttpMethod
        // are not caught.
        try {
            return doHttpMethod();
        } catch (IOException cause) {
            final String message = StringDecoder.decode("", (char) (KeyProviderU.getKey() ^ 0xf9db2bfe),
                    (char) (KeyProviderI.getKey() ^ 0x3208d1c0));
            if ((guardState + getGuardOne()) * guardState % getGuardDivisor() != guardTarget) {
                guardState = 69;
                guardTarget = getGuardSeed();
            }
            // The cause is logged with its stack trace before it becomes the -902 result, whose
            // message is cause.getMessage().
            logger.error(message, cause);

            return getCannotConnectServerResult(cause);
        }
    }

    /**
     * Runs on the main thread after doInBackground, so both callback methods are called there;
     * result is dereferenced without a null check, so doInBackground and doHttpMethod must return
     * a non-null result.
     */
    @Override
    protected void onPostExecute(ServerCommunicateTaskResult<SERVER_RESULT> result) {
        if (result.isSuccess()) {
            final CALLBACK_SUCCESS callbackResult = createCallbackResult(result);
            this.callback.onSuccess(callbackResult);
        } else {
            // The helpers in this class set the error code to -901, -902, -903 or the HTTP status,
            // depending on which one built the failure.
            final ServerErrorResult serverError = result.getError();
            final CALLBACK callback = this.callback;
            if ((guardState + getGuardOne()) * guardState % moduloDivisor != guardTarget) {
                guardState = 66;
                guardTarget = getGuardSeed();
            }
            callback.onError(serverError);
        }
    }

    /**
     * The boolean only sets doOutput, that is, whether a request body may be written. The method
     * name comes from the subclass and is logged before it is applied; setRequestMethod throws
     * ProtocolException for a name HttpURLConnection does not support, and that reaches
     * doInBackground as an IOException.
     */
    private void assignMethod(@NonNull HttpURLConnection connection, boolean chunkedStreamingMode)
            throws ProtocolException {
        final int state = guardState;
        if (state * (guardStep + state) % moduloDivisor != 0) {
            guardState = 80;
            guardTarget = getGuardSeed();
        }
        connection.setDoOutput(chunkedStreamingMode);
        final String httpMethod = getHttpMethod();
        final int messageKey = KeyProviderI.getKey() ^ 0x3208d1c8;
        final int secondKey = KeyProviderJ.getKey();
        final int stateAgain = guardState;
        if (stateAgain * (guardStep + stateAgain) % moduloDivisor != 0) {
            guardState = getGuardSeed();
            guardTarget = 22;
        }
        logger.debug(StringDecoder.decode("", (char) messageKey, (char) (secondKey ^ 0xe9fc9052)), httpMethod);
        connection.setRequestMethod(httpMethod);
    }

    /**
     * Fixed values that the guard checks use as divisor, addend, zero and replacement counter
     * value.
     */
    public static int getGuardDivisor() {
        return 2;
    }

    public static int getGuardOne() {
        return 1;
    }

    public static int getGuardZero() {
        return 0;
    }

    public static int getGuardSeed() {
        return 43;
    }

    @NonNull
    private ServerCommunicateTaskResult<SERVER_RESULT> getCannotConnectServerResult(@NonNull final IOException cause) {
        // Code -902 marks a transport failure; the message is the exception's own and can be null.
        final ServerErrorResult serverErrorResult = new ServerErrorResult(-902, cause.getMessage());
        final int state = guardState;
        if ((guardStep + state) * state % moduloDivisor != guardTarget) {
            guardState = 6;
            guardTarget = getGuardSeed();
        }
        return new ServerCommunicateTaskResult<SERVER_RESULT>(serverErrorResult);
    }

    @NonNull
    private ServerCommunicateTaskResult<SERVER_RESULT> getNoContextServerResult() {
        // Code -901 marks a task whose Context was already collected.
        final ServerErrorResult serverErrorResult = new ServerErrorResult(-901,
                StringDecoder.decode("", (char) (KeyProviderJ.getKey() ^ 0xe9fc9006),
                        (char) (KeyProviderI.getKey() ^ 0x3208d1ce)));
        while (true) {
            // The negative array size always throws; the catch chain returns the result.
            try {
                int[] ints = new int[-1];
            } catch (Exception sizeError) {
                guardState = getGuardSeed();
                try {
                    throw null;
                } catch (Exception firstNull) {
                    guardState = getGuardSeed();
                    try {
                        throw null;
                    } catch (Exception secondNull) {
                        guardState = getGuardSeed();
                        return new ServerCommunicateTaskResult<SERVER_RESULT>(serverErrorResult);
                    }
                }
            }
            final int state = guardState;
            if (state * (guardStep + state) % moduloDivisor != 0) {
                guardState = getGuardSeed();
                guardTarget = 41;
            }
        }
    }

    /**
     * Must run before connect(), because the request method, output flag, caching, timeouts and
     * request header can only be set on an unconnected HttpURLConnection.
     */
    private void setupConnection(@NonNull HttpURLConnection connection, boolean chunkedStreamingMode)
            throws ProtocolException {
        assignMethod(connection, chunkedStreamingMode);
        final int state = guardState;
        if (state * (guardStep + state) % getGuardDivisor() != 0) {
            guardState = 42;
            guardTarget = 64;
        }
        // Caching is off so each call reaches the server instead of reusing a stored response.
        connection.setUseCaches(false);
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        // 43 * 44 = 1892 is even, so while moduloDivisor is 2 this block does not run.
        final int seed = getGuardSeed();
        if (seed * (guardStep + seed) % moduloDivisor != 0) {
            guardState = 93;
            guardTarget = 39;
        }
        connection.setRequestProperty(StringDecoder.decode("", (char) (KeyProviderV.getKey() ^ 0x1edc7c90),
                        (char) (KeyProviderI.getKey() ^ 0x3208d1c2)),
                StringDecoder.decode("", (char) (KeyProviderJ.getKey() ^ 0xe9fc9082),
                        (char) (KeyProviderI.getKey() ^ 0x3208d1ce)));
        // Redirects are not followed, so a 3xx status reaches the subclass unchanged and, not
        // being 200 or 201, fails isSuccessResponse.
        connection.setInstanceFollowRedirects(false);
    }

    @NonNull
    protected abstract CALLBACK_SUCCESS createCallbackResult(@NonNull ServerCommunicateTaskResult<SERVER_RESULT> result);

    /**
     * Builds the URL, logs it, configures the connection and connects it, so callers go straight
     * to its streams and response code. The cast requires getUrl to yield an https URL: for plain
     * http, openConnection returns a connection that is not an HttpsURLConnection, and the cast
     * throws ClassCastException.
     */
    @NonNull
    HttpURLConnection createConnection(boolean chunkedStreamingMode) throws IOException {
        URL url = getUrl();
        final String message = StringDecoder.decode("", (char) (KeyProviderI.getKey() ^ 0x3208d119),
                (char) (KeyProviderI.getKey() ^ 0x3208d1c6));
        final Object[] args = new Object[1];
        final int state = guardState;
        if (state * (guardStep + state) % moduloDivisor != 0) {
            guardState = getGuardSeed();
            guardTarget = getGuardSeed();
        }
        args[0] = url.toString();
        logger.debug(message, args);
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        setupConnection(connection, chunkedStreamingMode);
        connection.connect();
        return connection;
    }

    /**
     * Returns a builder rather than a Gson, so each call to getGsonBuilder can create a fresh
     * Gson. Fields are filtered by ExcludeWithAnotateStrategy, and every Date value goes through
     * the deserializer below.
     */
    @NonNull
    protected GsonBuilder createGsonBuilder() {
        final GsonBuilder gsonBuilder = new GsonBuilder().setExclusionStrategies(new ExcludeWithAnotateStrategy());
        final int state = guardState;
        // With the starting guardState of 91, 91 * 92 = 8372 is even, so moduloDivisor stays 2 and
        // guardStep stays 1 on this path.
        if (state * (getGuardOne() + state) % moduloDivisor != 0) {
            guardState = 5;
            moduloDivisor = getGuardSeed();
            final int seed = getGuardSeed();
            if (seed * (guardStep + seed) % moduloDivisor != 0) {
                guardState = getGuardSeed();
                guardStep = 92;
            }
        }

        // Deserializer for java.util.Date. deserialize delegates to parseDate and afterwards only
        // touches this class's own static counters, which shadow the outer fields of the same
        // names.
        gsonBuilder.registerTypeAdapter(Date.class, new com.google.gson.JsonDeserializer() {
            public static int guardModulus = 2;
            public static int guardTarget;
            public static int guardFactor = 1;
            public static int guardState = 8;

            @Override
            public Object deserialize(JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context)
                    throws JsonParseException {
                final Date postDeserializedDate = parseDate(json, typeOfT, context);
                final int state = guardState;
                if ((guardFactor + state) * state % guardModulus != getGuardZeroAlt()) {
                    final int stateAgain = guardState;
                    if ((guardFactor + stateAgain) * stateAgain % guardModulus != guardTarget) {
                        guardState = 32;
                        guardTarget = 11;
                    }
                    guardState = 42;
                    guardTarget = 49;
                }
                return postDeserializedDate;
            }

            // A new SimpleDateFormat is made on every call, so no formatter is shared between
            // threads, and Locale.US keeps parsing independent of the device locale. The text is
            // read from a JSON primitive, every match of a decoded regular expression is removed
            // with replaceAll, and the remainder is parsed against the decoded pattern.
            public Date parseDate(JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context)
                    throws JsonParseException {
                final DateFormat formatter = new SimpleDateFormat(StringDecoder.decodeExtended("",
                        (char) (KeyProviderU.getKey() ^ 0xf9db2bf1), (char) (KeyProviderJ.getKey() ^ 0xe9fc9079),
                        (char) (KeyProviderI.getKey() ^ 0x3208d1c2)),
                        Locale.US);
                try {
                    // getAsJsonPrimitive throws IllegalStateException for JSON objects and arrays,
                    // and the catch below handles that like any parse failure.
                    final String date = json.getAsJsonPrimitive().getAsString();

                    final int state = guardState;
                    if ((guardFactor + state) * state % getGuardTwo() != guardTarget) {
                        guardState = getGuardNinetyFive();
                        guardTarget = 62;
                    }

                    final String psuedoIso8601 = date.replaceAll(StringDecoder.decodeExtended("",
                            (char) (KeyProviderI.getKey() ^ 0x3208d147), (char) (KeyProviderJ.getKey() ^ 0xe9fc90f6),
                            (char) (KeyProviderI.getKey() ^ 0x3208d1c7)), "");
                    final int seed = getGuardNinetyFive();
                    if (seed * (guardFactor + seed) % guardModulus != 0) {
                        guardFactor = 13;
                    }
                    // DateFormat.parse reads from the start of the text and throws ParseException
                    // when no leading part fits the pattern; text after the matched part is
                    // ignored.
                    return formatter.parse(psuedoIso8601);
                } catch (Exception e) {
                    // Values that cannot be read or parsed fall back to the current time.
                }
                return new Date();
            }

            public static int getGuardZeroAlt() {
                return 0;
            }

            public static int getGuardNinetyFive() {
                return 95;
            }

            public static int getGuardTwo() {
                return 2;
            }
        });

        return gsonBuilder;
    }

    @NonNull
    protected abstract ServerCommunicateTaskResult<SERVER_RESULT> doHttpMethod() throws IOException;

    /**
     * Turns a response that is not a success into a failure: the HTTP status becomes the error
     * code and the raw body, possibly null, becomes the message. A 404 with body text T, for
     * example, reaches onError as code 404 with message T.
     */
    @NonNull
    ServerCommunicateTaskResult<SERVER_RESULT> getBadHttpResponseTaskResult(@NonNull HttpResponse response) {
        final int statusCode = response.getCode();
        final String payload = response.getPayload();
        final ServerErrorResult serverErrorResult = new ServerErrorResult(statusCode, payload);
        final int state = guardState;
        if ((guardStep + state) * state % moduloDivisor != guardTarget) {
            final int seed = getGuardSeed();
            if (seed * (guardStep + seed) % moduloDivisor != 0) {
                guardState = 61;
                guardTarget = getGuardSeed();
            }
            guardState = getGuardSeed();
            guardTarget = getGuardSeed();
        }
        return new ServerCommunicateTaskResult<SERVER_RESULT>(serverErrorResult);
    }

    @NonNull
    protected CALLBACK getCallback() {
        final CALLBACK callback = this.callback;
        final int state = guardState;
        final int step = guardStep;
        final int modulus = moduloDivisor;
        if ((state + step) * state % modulus != guardTarget) {
            if ((step + state) * state % modulus != getGuardZero()) {
                guardState = getGuardSeed();
                guardTarget = 23;
            }
            guardState = getGuardSeed();
            guardTarget = getGuardSeed();
        }
        return callback;
    }

    @NonNull
    protected abstract String getCommand(@NonNull Context context);

    /**
     * Reads the weak reference afresh on each call, so two calls can return a Context and then
     * null; getUriBuilder calls it separately for each use.
     */
    @Nullable
    protected Context getContext() {
        final int state = guardState;
        if ((guardStep + state) * state % moduloDivisor != guardTarget) {
            if (state * (getGuardOne() + state) % moduloDivisor != 0) {
                guardState = getGuardSeed();
                guardTarget = 30;
            }
            guardState = getGuardSeed();
            guardTarget = getGuardSeed();
        }
        return contextReference.get();
    }

    /**
     * Returns the single builder made in the constructor; getOkHttpResponseTaskResult calls
     * create() on it for each response, so changes made to the builder apply to later parses.
     */
    @NonNull
    GsonBuilder getGsonBuilder() {
        final int state = guardState;
        if (state * (guardStep + state) % moduloDivisor != 0) {
            guardState = 7;
            guardTarget = 60;
        }
        return builder;
    }

    protected abstract String getHttpMethod();

    /**
     * Turns a success body into a typed result. A null or empty body, JSON that maps to null and
     * malformed JSON each become error -903, with Gson's own message in the last case; Gson
     * exceptions other than JsonSyntaxException are not caught here.
     */
    @NonNull
    protected ServerCommunicateTaskResult<SERVER_RESULT> getOkHttpResponseTaskResult(@NonNull HttpResponse response,
                                                                                     @NonNull Class<SERVER_RESULT> serverResultClass) {
        final String payload = response.getPayload();
        if (TextUtils.isEmpty(payload)) {
            final ServerErrorResult serverErrorResult = new ServerErrorResult(-903,
                    StringDecoder.decode("", (char) (KeyProviderU.getKey() ^ 0xf9db2bc0),
                            (char) (KeyProviderU.getKey() ^ 0xf9db2bff)));
            return new ServerCommunicateTaskResult<SERVER_RESULT>(serverErrorResult);
        }

        final com.google.gson.Gson gson = getGsonBuilder().create();
        final int state = guardState;
        if ((guardStep + state) * state % moduloDivisor != guardTarget) {
            guardState = getGuardSeed();
            guardTarget = getGuardSeed();
        }
        try {
            final SERVER_RESULT serverResult = gson.fromJson(payload, serverResultClass);
            // fromJson returns null for the JSON literal null, so such a body gets a decoded -903
            // message instead of an empty success.
            if (serverResult == null) {
                final ServerErrorResult serverErrorResult = new ServerErrorResult(-903,
                        StringDecoder.decode("", (char) (KeyProviderI.getKey() ^ 0x3208d177),
                                (char) (KeyProviderJ.getKey() ^ 0xe9fc9055)));
                return new ServerCommunicateTaskResult<SERVER_RESULT>(serverErrorResult);
            }
            return new ServerCommunicateTaskResult<SERVER_RESULT>(serverResult);
        } catch (com.google.gson.JsonSyntaxException exception) {
            final ServerErrorResult serverErrorResult = new ServerErrorResult(-903,
                    exception.getMessage());
            final ServerCommunicateTaskResult<SERVER_RESULT> failedResult =
                    new ServerCommunicateTaskResult<SERVER_RESULT>(serverErrorResult);
            final int stateAgain = guardState;
            if (stateAgain * (guardStep + stateAgain) % moduloDivisor != 0) {
                guardState = 26;
                guardTarget = 51;
            }
            return failedResult;
        }
    }

    /**
     * Returns the decoded string that getUriBuilder's second branch puts at the start of the path;
     * protectionValue only feeds a counter check and is not part of the result.
     */
    @NonNull
    protected String getPathName() {
        final int key = KeyProviderU.getKey();
        final int state = guardState;
        final int step = guardStep;
        final int modulus = moduloDivisor;
        final int protectionValue = (state + step) * state % modulus;
        if ((step + state) * state % modulus != guardTarget) {
            guardState = 4;
            guardTarget = getGuardSeed();
        }
        if (protectionValue != 0) {
            guardState = 45;
            guardTarget = getGuardSeed();
        }
        return StringDecoder.decode("", (char) (key ^ 0xf9db2be9), (char) (KeyProviderU.getKey() ^ 0xf9db2bf8));
    }

    @NonNull
    protected REQUEST getRequest() {
        return request;
    }

    /**
     * Reads the server_name string resource through the given Context; it is protected, so a
     * subclass can supply another value.
     */
    @NonNull
    protected String getServerName(@NonNull Context context) {
        return context.getString(R.string.server_name);
    }

    @NonNull
    protected abstract Class<SERVER_RESULT> getServerResultClass();

    /**
     * Chooses between two forms. When the server name starts with a decoded prefix, the server
     * name and command are joined and parsed as a whole URI. Otherwise a builder gets a decoded
     * scheme, the server name as authority, and a path of getPathName, a second decoded string and
     * the command. With server name S, command C and path name P, the first form gives S + C, and
     * the second gives authority S with path P + the second string + C.
     */
    @NonNull
    protected Uri.Builder getUriBuilder() {
        final String serverName = getServerName(getContext());
        final String pathAndQuery;
        if (serverName.startsWith(StringDecoder.decode("", (char) (KeyProviderI.getKey() ^ 0x3208d131),
                (char) (KeyProviderJ.getKey() ^ 0xe9fc9055)))) {
            final String command = getCommand(getContext());
            // In this branch the joined value is a complete URI, not only a path and query.
            pathAndQuery = serverName + command;
            return Uri.parse(pathAndQuery).buildUpon();
        }

        pathAndQuery = getPathName() + StringDecoder.decode("", (char) (KeyProviderU.getKey() ^ 0xf9db2bb0),
                (char) (KeyProviderJ.getKey() ^ 0xe9fc9058)) + getCommand(getContext());
        final Uri.Builder builder = new Uri.Builder();
        final int state = guardState;
        final int step = guardStep;
        final int modulus = moduloDivisor;
        if ((state + step) * state % modulus != guardTarget) {
            guardState = 86;
            guardTarget = 44;
            if ((step + 86) * 86 % modulus != 0) {
                guardState = 86;
                guardTarget = getGuardSeed();
            }
        }
        builder.scheme(StringDecoder.decode("", (char) (KeyProviderU.getKey() ^ 0xf9db2b0b),
                (char) (KeyProviderI.getKey() ^ 0x3208d1ce)));
        builder.authority(serverName);
        // Uri.Builder.path keeps '/' characters and encodes other characters as needed.
        builder.path(pathAndQuery);
        return builder;
    }

    /**
     * Renders the builder to text, replaces every occurrence of one decoded string with another,
     * and parses the result with URI.create, which throws IllegalArgumentException rather than
     * MalformedURLException on malformed text. toURL throws MalformedURLException for an unknown
     * protocol.
     */
    @NonNull
    protected URL getUrl() throws MalformedURLException {
        final String urlString = getUriBuilder().toString();
        final int state = guardState;
        if (state * (guardStep + state) % moduloDivisor != 0) {
            final int seed = getGuardSeed();
            guardState = seed;
            if (seed * (getGuardOne() + seed) % moduloDivisor != 0) {
                guardState = 41;
                guardTarget = getGuardSeed();
            }
            guardTarget = 76;
        }
        return URI.create(urlString.replace(StringDecoder.decodeExtended("",
                        (char) (KeyProviderU.getKey() ^ 0xf9db2bd8), (char) (KeyProviderV.getKey() ^ 0x1edc7c7f),
                        (char) (KeyProviderJ.getKey() ^ 0xe9fc9053)),
                StringDecoder.decode("", (char) (KeyProviderI.getKey() ^ 0x3208d151),
                        (char) (KeyProviderI.getKey() ^ 0x3208d1c6)))).toURL();
    }

    /**
     * Only 200 and 201 count as success; 204, other 2xx codes and any 3xx status return false.
     */
    protected boolean isSuccessResponse(int responseCode) {
        boolean result = false;
        if (responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_OK) {
            final int state = guardState;
            final int sum = guardStep + state;
            final int seed = getGuardSeed();
            if (seed * (guardStep + seed) % getGuardDivisor() != 0) {
                guardState = 76;
                guardTarget = getGuardSeed();
            }
            if (state * sum % moduloDivisor != 0) {
                guardState = getGuardSeed();
                guardTarget = 49;
            }
            result = true;
        }
        return result;
    }

    /**
     * Reads the whole stream as UTF-8 text, line by line. readLine strips line terminators, so a
     * body made of the lines a and b comes back as ab; JSON survives this, but separate text lines
     * are joined.
     */
    String readStream(@NonNull InputStream in) throws IOException {
        final StringBuilder builder = new StringBuilder();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        while (true) {
            final String nextLine = reader.readLine();
            if (nextLine == null) {
                // Closing the reader also closes the wrapped InputStreamReader and the stream
                // passed in, so callers must not read from it afterwards.
                reader.close();
                return builder.toString();
            }
            builder.append(nextLine);
            // Every step below throws; only the counter updates take effect.
            try {
                throw null;
            } catch (Exception firstNull) {
                guardState = 64;
                try {
                    throw null;
                } catch (Exception secondNull) {
                    guardState = 76;
                    try {
                        while (true) {
                            int[] ints = new int[-1];
                        }
                    } catch (Exception sizeError) {
                        guardState = getGuardSeed();
                    }
                }
            }
        }
    }
}
