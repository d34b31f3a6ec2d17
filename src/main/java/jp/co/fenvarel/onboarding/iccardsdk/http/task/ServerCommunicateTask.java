/*
 * An abstract AsyncTask base that sends one HTTPS request to a server named by an Android string
 * resource, turns the reply into a typed result and hands it to a callback. The constructor stores
 * a weakly held context, the request, the callback and a Gson builder. doInBackground checks the
 * context and calls the subclass's doHttpMethod, which can use createConnection (URL from
 * getUriBuilder and getUrl, method from getHttpMethod, fixed timeouts) and then
 * getOkHttpResponseTaskResult or getBadHttpResponseTaskResult. onPostExecute then calls onSuccess
 * with createCallbackResult or onError. Many methods also read and rewrite public static int
 * fields shared by every instance and subclass, and these writes never change any returned value.
 */
package jp.co.fenvarel.onboarding.iccardsdk.http.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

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

import jp.co.fenvarel.onboarding.iccardsdk.R;
import jp.co.fenvarel.onboarding.iccardsdk.http.ExcludeWithAnotateStrategy;
import jp.co.fenvarel.onboarding.iccardsdk.http.callback.ServerCallback;
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.request.ServerRequest;
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.ServerCommunicateTaskResult;
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.ServerErrorResult;
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.ServerResult;
import jp.co.fenvarel.onboarding.iccardsdk.log.Logger;
import jp.co.fenvarel.onboarding.iccardsdk.log.LoggerFactory;

import app.text.StringDecoder;
import app.text.StatePrng;
import app.text.RotatingPrng;
import app.text.XorShiftPrng;
import app.text.SplitMixRandom;

/**
 * サーバー通信タスクを表します。
 *
 * @param <REQUEST>          {@link ServerRequest} の実装クラス
 * @param <CALLBACK>         {@link ServerCallback <CALLBACK_SUCCESS>} の実装クラス
 * @param <CALLBACK_SUCCESS> 通信成功時の結果データ型
 * @param <SERVER_RESULT>    HTTP通信結果データ型（サーバー側から送られてくるデータの型）
 */
@SuppressWarnings({"Convert2Diamond", "WeakerAccess"})
abstract class ServerCommunicateTask<REQUEST extends ServerRequest, CALLBACK extends ServerCallback<CALLBACK_SUCCESS>, CALLBACK_SUCCESS, SERVER_RESULT extends ServerResult> extends AsyncTask<Void, Void, ServerCommunicateTaskResult<SERVER_RESULT>> {

    /**
     * 制御フロー用の状態値
     */
    public static int obfuscationModulus = 2;
    public static int obfuscationStepOne = 1;

    private static final String CONTENT_TYPE_HEADER;

    private static final String CONTENT_TYPE;

    private static final String SCHEME;

    // Starts at 47 and is read and reassigned by many instance methods; being static, it is shared
    // by all task instances, so concurrent tasks interleave their writes without changing any
    // task's result.
    public static int obfuscationState = 47;
    // Has no initializer, so it starts at 0.
    public static int obfuscationExpected;

    /**
     * タイムアウト時間（ミリ秒）
     */
    private static final int CONNECTION_TIMEOUT = 10_000;

    /**
     * データ読み込みタイムアウト時間（ミリ秒）
     */
    private static final int READ_TIMEOUT = 10_000;

    /**
     * ログ
     */
    private static final Logger logger = LoggerFactory.getLogger(ServerCommunicateTask.class);

    static {
        // Runs once at class load, after the field initializers above it in textual order, so the
        // state field already holds 47 and its expected field 0 when the check below runs.
        CONTENT_TYPE_HEADER = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c58), (char) (SplitMixRandom.nextInt() ^ 0xe9fc909d), (char) (RotatingPrng.getSeed() ^ 0x1edc7c21));
        CONTENT_TYPE = StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2bdb), (char) (RotatingPrng.getSeed() ^ 0x1edc7c24));
        SCHEME = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9066), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c6));
        int seed = XorShiftPrng.getSeed();
        // At class load (47 + 1) * 47 = 2256, which is even, so the remainder mod 2 is 0 and
        // matches the expected value 0, leaving both fields unchanged.
        if (((obfuscationState + getOneConstant()) * obfuscationState) % getTwoConstant() != obfuscationExpected) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = getSixtyThreeConstant();
        }
        // PATH and DATE_FORMAT are blank finals declared at the end of the class; Java lets a
        // static initializer assign them before their declarations as long as it does not read
        // them first.
        PATH = StringDecoder.decodeSingle("", (char) (seed ^ 0x3208d155), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c5));
        DATE_FORMAT = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d110), (char) (RotatingPrng.getSeed() ^ 0x1edc7c22));
    }

    /**
     * Androidアプリケーションコンテキストを取得します。
     *
     * @return Androidアプリケーションコンテキスト
     */
    @Nullable
    protected Context getContext() {
        // WeakReference.get returns null once the context has been garbage-collected, which is why
        // this getter is Nullable and doInBackground checks its result before any network work.
        Context context = contextReference.get();
        // Only the shared static fields can change in this block; the context returned was fixed
        // by the read above.
        if (((obfuscationState + getOneConstant()) * obfuscationState) % getTwoConstant() != obfuscationExpected) {
            int state = obfuscationState;
            if ((state * (obfuscationStepOne + state)) % obfuscationModulus != 0) {
                obfuscationState = getSixtyThreeConstant();
                obfuscationExpected = 81;
            }
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = getSixtyThreeConstant();
        }
        return context;
    }

    /**
     * Androidアプリケーションコンテキストの弱参照
     */
    @NonNull
    private final WeakReference<Context> contextReference;

    /**
     * サーバーへのリクエストを取得します。
     *
     * @return サーバーへのリクエスト
     */
    @NonNull
    protected REQUEST getRequest() {
        int state = obfuscationState;
        // With the step field at 1 and modulus at 2, state * (1 + state) is a product of
        // consecutive integers and so even, giving remainder 0; the request returned is the final
        // field either way.
        if ((state * (obfuscationStepOne + state)) % obfuscationModulus != 0) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = getSixtyThreeConstant();
        }
        return request;
    }

    /**
     * サーバーへのリクエスト
     */
    @NonNull
    private final REQUEST request;

    /**
     * サーバーからのHTTP応答結果時に呼ばれるコールバックを取得します。
     *
     * @return サーバーからのHTTP応答結果時に呼ばれるコールバック
     */
    @NonNull
    protected CALLBACK getCallback() {
        CALLBACK callback = this.callback;
        int state = obfuscationState;
        // (63 + 1) * 63 = 4032, which is even, so with modulus 2 the remainder is 0 and equals
        // getZeroConstant().
        if (((getSixtyThreeConstant() + obfuscationStepOne) * getSixtyThreeConstant()) % obfuscationModulus != getZeroConstant()) {
            obfuscationState = 55;
            obfuscationExpected = getSixtyThreeConstant();
        }
        if ((state * (obfuscationStepOne + state)) % getTwoConstant() != 0) {
            obfuscationState = 47;
            obfuscationExpected = 98;
        }
        return callback;
    }

    /**
     * サーバーからのHTTP応答結果時に呼ばれるコールバック
     */
    @NonNull
    private final CALLBACK callback;

    /**
     * Gsonビルダーを取得します。
     *
     * @return Gsonビルダー
     */
    @NonNull
    GsonBuilder getGsonBuilder() {
        // Returns the same builder each time, so any configuration a caller adds carries into
        // every later create() call, including the one in getOkHttpResponseTaskResult.
        return builder;
    }

    /**
     * Gsonビルダー
     */
    @NonNull
    private final GsonBuilder builder;

    /**
     * サーバーからのレスポンスデータのクラスを取得します。
     *
     * @return サーバーからのレスポンスデータのクラス
     */
    @NonNull
    protected abstract Class<SERVER_RESULT> getServerResultClass();

    /**
     * サーバーからのHTTPレスポンス結果
     */
    static class HttpResponse {
        /**
         * These static fields belong to HttpResponse, are shared by all its instances, and are
         * rewritten by its getters without changing the code or payload they return.
         */
        public static int responseModulus = 2;
        public static int responseExpected;

        public static int responseStepOne = 1;

        public static int responseState = 39;

        public static int getOneConstant() {
            return 1;
        }

        public static int getSeventyThreeConstant() {
            return 73;
        }

        /**
         * コンストラクタ
         *
         * @param code    コード
         * @param payload ペイロード
         */
        HttpResponse(int code, @Nullable String payload) {
            // Both fields are final, so a response cannot change once built; payload may be null.
            this.code = code;
            this.payload = payload;
        }

        /**
         * コードを取得します。
         *
         * @return コード
         */
        int getCode() {
            int sum = responseState + getOneConstant();
            int state = responseState;
            int modulus = responseModulus;
            // On a first call with the initial values, (39 + 1) * 39 = 1560 is even and the
            // expected field is 0, so this block is skipped.
            if ((sum * state) % modulus != responseExpected) {
                if ((state * (responseStepOne + state)) % modulus != 0) {
                    responseState = getSeventyThreeConstant();
                    responseExpected = getSeventyThreeConstant();
                }
                responseState = 54;
                responseExpected = 87;
            }
            return code;
        }

        /**
         * コード
         */
        private final int code;

        /**
         * ペイロードを取得します。
         *
         * @return ペイロード
         */
        @Nullable
        String getPayload() {
            // Only HttpResponse's own static fields are touched here; the payload returned is the
            // final field read below.
            if(((getSeventyThreeConstant() + responseStepOne) * getSeventyThreeConstant()) % responseModulus != responseExpected) {
                responseState = 54;
                responseExpected = 88;
            }
            String payload = this.payload;
            int state = responseState;
            if(((responseStepOne + state) * state) % responseModulus != responseExpected) {
                responseState = getSeventyThreeConstant();
                responseExpected = 94;
            }
            return payload;
        }

        /**
         * ペイロード
         */
        @Nullable
        private final String payload;
    }

    /**
     * コンストラクタ
     *
     * @param context  Androidアプリケーションコンテキスト
     * @param request  サーバーへのリクエスト
     * @param callback サーバーからのHTTP応答結果時に呼ばれるコールバック
     */
    ServerCommunicateTask(@NonNull Context context, @NonNull REQUEST request, @NonNull CALLBACK callback) {
        // Holding the context weakly lets it be collected while the task is still running, and
        // getContext then yields null.
        contextReference = new WeakReference<>(context);
        this.request = request;
        this.callback = callback;
        // This calls an overridable method from the constructor, so a subclass override runs
        // before that subclass's own fields are initialized and must not depend on them.
        builder = createGsonBuilder();
    }

    @Override
    protected ServerCommunicateTaskResult<SERVER_RESULT> doInBackground(Void... params) {
        // Runs on a worker thread; a collected context short-circuits to the -901 result before
        // any connection is opened.
        Context context = getContext();
        if (context == null) {
            return getNoContextServerResult();
        }
        // Only IOException and its subclasses, such as MalformedURLException and ProtocolException
        // from the helpers below, become the -902 result; unchecked exceptions are not caught
        // here.
        try {
            return doHttpMethod();
        } catch (IOException e) {
            logger.error(StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c61), (char) (StatePrng.getSeed() ^ 0xf9db2bfb)), e);
            return getCannotConnectServerResult(e);
        }
    }

    /**
     * HTTPメソッドを実行します。
     *
     * @return サーバー処理結果
     * @throws IOException IO処理でエラー時にスローされます。
     */
    @NonNull
    protected abstract ServerCommunicateTaskResult<SERVER_RESULT> doHttpMethod() throws IOException;

    /**
     * 通信できなかった場合のエラーを返します。
     *
     * @param e IOエラー
     * @return 通信できなかった場合のエラー
     */
    @NonNull
    private ServerCommunicateTaskResult<SERVER_RESULT> getCannotConnectServerResult(@NonNull IOException e) {
        // -902 marks a failed connection; the message is the exception's own and is null when the
        // exception carries none.
        ServerErrorResult errorResult = new ServerErrorResult(-902, e.getMessage());
        ServerCommunicateTaskResult<SERVER_RESULT> taskResult = new ServerCommunicateTaskResult<SERVER_RESULT>(errorResult);
        int state = obfuscationState;
        if ((state * (getOneConstant() + state)) % obfuscationModulus != 0) {
            int currentState = obfuscationState;
            if (((obfuscationStepOne + currentState) * currentState) % obfuscationModulus != obfuscationExpected) {
                obfuscationState = 32;
                obfuscationExpected = getSixtyThreeConstant();
            }
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = getSixtyThreeConstant();
        }
        return taskResult;
    }

    /**
     * アプリケーションコンテキストのないエラーを返します。
     *
     * @return アプリケーションコンテキストのないエラー
     */
    @NonNull
    private ServerCommunicateTaskResult<SERVER_RESULT> getNoContextServerResult() {
        // The empty try means the finally block always runs, and its return supplies the method's
        // result.
        try {
        } finally {
            int temp = getSixtyThreeConstant();
            int state = obfuscationState;
            if ((state * (getOneConstant() + state)) % getTwoConstant() != 0) {
                obfuscationState = 11;
                obfuscationExpected = getSixtyThreeConstant();
            }
            obfuscationState = temp;
            String message = StringDecoder.decodeDouble("", (char) (StatePrng.getSeed() ^ 0xf9db2b60), (char) (XorShiftPrng.getSeed() ^ 0x3208d1a4), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9052));
            // -901 marks the missing-context case; unlike -902, its message is a fixed decoded
            // text rather than exception detail.
            ServerErrorResult errorResult = new ServerErrorResult(-901, message);
            return new ServerCommunicateTaskResult<SERVER_RESULT>(errorResult);
        }
    }

    /**
     * サーバー処理結果からコールバック結果を作成します。
     *
     * @param result サーバー処理結果
     * @return コールバック結果
     */
    @NonNull
    protected abstract CALLBACK_SUCCESS createCallbackResult(@NonNull ServerCommunicateTaskResult<SERVER_RESULT> result);

    @Override
    protected void onPostExecute(ServerCommunicateTaskResult<SERVER_RESULT> result) {
        // AsyncTask calls this on the main thread with the value doInBackground returned, but not
        // if the task was cancelled; the if/else makes exactly one of onSuccess or onError fire
        // per call.
        boolean success = result.isSuccess();
        int state = obfuscationState;
        int stepOne = obfuscationStepOne;
        if (((state + stepOne) * state) % obfuscationModulus != obfuscationExpected) {
            obfuscationState = 43;
            obfuscationExpected = 53;
        }
        if (success) {
            int currentState = obfuscationState;
            if (((stepOne + currentState) * currentState) % getTwoConstant() != obfuscationExpected) {
                obfuscationState = 85;
                obfuscationExpected = 17;
            }
            // createCallbackResult is reached only when isSuccess() returned true, so a subclass
            // may build its success value from that result.
            CALLBACK_SUCCESS callbackResult = createCallbackResult(result);
            callback.onSuccess(callbackResult);
        } else {
            // The error is read only on the failure branch, where isSuccess() returned false.
            ServerErrorResult errorResult = result.getError();
            callback.onError(errorResult);
        }
    }

    /**
     * GsonBuilderを作成します。
     *
     * @return GsonBuilder
     */
    @NonNull
    protected GsonBuilder createGsonBuilder() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        ExcludeWithAnotateStrategy strategy = new ExcludeWithAnotateStrategy();
        int state = obfuscationState;
        if (((obfuscationStepOne + state) * state) % obfuscationModulus != obfuscationExpected) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = 44;
        }
        // setExclusionStrategies applies ExcludeWithAnotateStrategy to both serialization and
        // deserialization for every Gson built from this builder.
        GsonBuilder configuredBuilder = gsonBuilder.setExclusionStrategies(strategy);
        // The Date deserializer registered here is used by every Gson later created from this
        // builder, including in getOkHttpResponseTaskResult.
        configuredBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext deserializationContext) throws JsonParseException {
                // A new SimpleDateFormat is built on each call because SimpleDateFormat is not
                // thread-safe; Locale.US keeps parsing of names independent of the device locale.
                DateFormat format = new SimpleDateFormat(StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1ae), (char) (StatePrng.getSeed() ^ 0xf9db2bf5)), Locale.US);
                try {
                    // getAsJsonPrimitive throws for objects and arrays; that failure, a bad
                    // pattern or a parse failure all land in the catch below.
                    String s = json.getAsJsonPrimitive().getAsString();
                    // replaceAll treats the decoded first argument as a regular expression and
                    // deletes every match before the text is parsed.
                    s = s.replaceAll(StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2b67), (char) (RotatingPrng.getSeed() ^ 0x1edc7c27)), "");
                    return format.parse(s);
                } catch (Exception e) {
                    // Any failure yields the current time instead of an exception, so a malformed
                    // date never aborts deserialization of the object around it.
                    return new Date();
                }
            }
        });
        int currentState = obfuscationState;
        if ((currentState * (obfuscationStepOne + currentState)) % getTwoConstant() != 0) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = 35;
        }
        return configuredBuilder;
    }

    /**
     * コネクションを設定します。
     *
     * @param connection コネクション
     * @param hasBodys   ボディデータを持つ場合は true
     * @throws ProtocolException プロトコルエラー
     */
    private void setupConnection(@NonNull HttpURLConnection connection, boolean hasBodys) throws ProtocolException {
        // The method and output flag are set first because HttpURLConnection rejects
        // setRequestMethod once connected, and createConnection calls connect only after this
        // whole setup has run.
        assignMethod(connection, hasBodys);
        // With caches off, each request goes to the server rather than being answered by a cached
        // response.
        connection.setUseCaches(false);
        // Both timeouts are 10_000 ms, that is 10 seconds; exceeding either throws
        // SocketTimeoutException, an IOException that doInBackground turns into -902.
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        obfuscationState = getSixtyThreeConstant();
        int state = obfuscationState;
        if ((state * (obfuscationStepOne + state)) % obfuscationModulus != 0) {
            obfuscationState = 13;
            obfuscationExpected = 31;
        }
        // Adds one request header whose name and value are decoded at runtime; setRequestProperty
        // replaces any earlier value set for the same name.
        connection.setRequestProperty(StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc90cc), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9096), (char) (StatePrng.getSeed() ^ 0xf9db2bf8)),
                StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7cb7), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9053)));
        // With redirects off, a 3xx reply comes back as is, and since isSuccessResponse accepts
        // only 200 and 201, it counts as a failure wherever that check is used.
        connection.setInstanceFollowRedirects(false);
    }

    /**
     * メソッドに応じてコネクションのプロパティを設定します。
     *
     * @param connection コネクション
     * @param hasBodys   ボディデータを持つ場合は true
     * @throws ProtocolException プロトコルエラー
     */
    private void assignMethod(@NonNull HttpURLConnection connection, boolean hasBodys) throws ProtocolException {
        int state = obfuscationState;
        if (((obfuscationStepOne + state) * state) % obfuscationModulus != obfuscationExpected) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = getSixtyThreeConstant();
        }
        // setDoOutput(true) is required before getOutputStream can send a body; with false the
        // connection only reads.
        connection.setDoOutput(hasBodys);
        String httpMethod = getHttpMethod();
        int currentState = obfuscationState;
        if ((currentState * (obfuscationStepOne + currentState)) % obfuscationModulus != 0) {
            obfuscationState = 84;
            obfuscationExpected = getSixtyThreeConstant();
        }
        logger.debug(StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc90b1), (char) (RotatingPrng.getSeed() ^ 0x1edc7c21)), httpMethod);
        // setRequestMethod throws ProtocolException for a method name HttpURLConnection does not
        // support; it is an IOException and so reaches doInBackground's -902 handling.
        connection.setRequestMethod(httpMethod);
    }

    /**
     * HTTPメソッドを取得します。
     *
     * @return HTTPメソッド
     */
    protected abstract String getHttpMethod();

    /**
     * サーバーのUriを作成するビルダーを取得します。
     *
     * @return サーバーのUriを作成するビルダー
     */
    @NonNull
    protected Uri.Builder getUriBuilder() {
        try {
        } finally {
            obfuscationState = getSixtyThreeConstant();
            // The server name comes from a string resource; if it starts with the decoded prefix
            // it is used as a full URI, otherwise as a bare authority.
            String serverName = getServerName(getContext());
            if (serverName.startsWith(StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7cb7), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9051)))) {
                if (((obfuscationStepOne + obfuscationState) * obfuscationState) % obfuscationModulus != getZeroConstant()) {
                    obfuscationState = getSixtyThreeConstant();
                    obfuscationExpected = getSixtyThreeConstant();
                }
                // Full-URI branch: the resource text and the command are parsed as one string, so
                // the scheme, host and path in the resource are kept and getPathName is not used.
                return Uri.parse(serverName + getCommand(getContext())).buildUpon();
            }
            // Bare-authority branch: the path is the path name, a decoded separator and the
            // command, joined in that order.
            String path = getPathName() + StringDecoder.decodeSingle("", (char) (StatePrng.getSeed() ^ 0xf9db2b42), (char) (StatePrng.getSeed() ^ 0xf9db2bfc)) + getCommand(getContext());
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc90e7), (char) (StatePrng.getSeed() ^ 0xf9db2bfe)));
            builder.authority(serverName);
            // Uri.Builder.path leaves '/' characters as they are and encodes other characters as
            // needed when the URI is built.
            builder.path(path);
            return builder;
        }
    }

    /**
     * サーバーの名前を取得します。
     *
     * @param context アプリケーションコンテキスト
     * @return サーバーの名前
     */
    @NonNull
    protected String getServerName(@NonNull Context context) {
        // The resource is read on every call; the arithmetic below updates only the shared static
        // fields, and the resource text is returned unchanged.
        String serverName = context.getString(R.string.server_name);
        int sixtyThree = getSixtyThreeConstant();
        int stepOne = obfuscationStepOne;
        int check = (sixtyThree * (sixtyThree + stepOne)) % obfuscationModulus;
        int state = obfuscationState;
        if (((stepOne + state) * state) % getTwoConstant() != obfuscationExpected) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = 2;
        }
        if (check != 0) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = 9;
        }
        return serverName;
    }

    /**
     * パス名を取得します。
     *
     * @return パス名
     */
    @NonNull
    protected String getPathName() {
        // The path name is decoded from three characters on every call, with the generator values
        // read in the order shown.
        int firstKey = XorShiftPrng.getSeed();
        int state = obfuscationState;
        if (((obfuscationStepOne + state) * state) % obfuscationModulus != obfuscationExpected) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = getSixtyThreeConstant();
        }
        int firstChar = firstKey ^ 0x3208d18d;
        int secondKey = StatePrng.getSeed();
        int currentState = obfuscationState;
        if ((currentState * (obfuscationStepOne + currentState)) % obfuscationModulus != 0) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = getSixtyThreeConstant();
        }
        return StringDecoder.decodeDouble("", (char) firstChar, (char) (secondKey ^ 0xf9db2bcf), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9052));
    }

    /**
     * コマンドを取得します。
     *
     * @param context アプリケーションコンテキスト
     * @return コマンド
     */
    @NonNull
    protected abstract String getCommand(@NonNull Context context);

    /**
     * URLを取得します。
     *
     * @return URL
     * @throws MalformedURLException URLの書式が誤っている場合にスローされます。
     */
    @NonNull
    protected URL getUrl() throws MalformedURLException {
        // The URL is built in three steps: the Uri.Builder is turned into a string, one decoded
        // text in it is swapped for another, and the result is parsed again through java.net.URI.
        String uriString = getUriBuilder().toString();
        int firstChar = RotatingPrng.getSeed() ^ 0x1edc7c52;
        int secondChar = SplitMixRandom.nextInt() ^ 0xe9fc9042;
        int thirdKey = StatePrng.getSeed();
        int state = obfuscationState;
        if (((obfuscationStepOne + state) * state) % obfuscationModulus != obfuscationExpected) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = getSixtyThreeConstant();
        }
        String target = StringDecoder.decodeDouble("", (char) firstChar, (char) secondChar, (char) (thirdKey ^ 0xf9db2bfe));
        int currentState = obfuscationState;
        if ((currentState * (obfuscationStepOne + currentState)) % getTwoConstant() != 0) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = getSixtyThreeConstant();
        }
        String replacement = StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc902e), (char) (XorShiftPrng.getSeed() ^ 0x3208d1e7), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9051));
        // String.replace substitutes every literal occurrence of the target, not just the first,
        // and treats neither argument as a pattern.
        String url = uriString.replace(target, replacement);
        // URI.create throws an unchecked IllegalArgumentException for invalid syntax, not
        // MalformedURLException; toURL throws MalformedURLException when no handler exists for the
        // scheme.
        URI uri = URI.create(url);
        return uri.toURL();
    }

    /**
     * HttpURLConnectionを作成します。
     *
     * @param hasBodys コンテントを持つ場合は true
     * @return HttpURLConnection
     * @throws IOException IO処理でエラー時にスローされます。
     */
    @NonNull
    HttpURLConnection createConnection(boolean hasBodys) throws IOException {
        URL url = getUrl();
        int state = obfuscationState;
        int stepOne = obfuscationStepOne;
        if (((state + stepOne) * state) % obfuscationModulus != obfuscationExpected) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = getSixtyThreeConstant();
        }
        if (((state + stepOne) * obfuscationState) % obfuscationModulus != obfuscationExpected) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = getSixtyThreeConstant();
        }
        // The full URL is logged at debug level before the connection is opened.
        logger.debug(StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9089), (char) (StatePrng.getSeed() ^ 0xf9db2bff)), url.toString());
        // The cast requires the URL to open an HTTPS connection; a URL whose scheme yields any
        // other connection type makes this line throw ClassCastException.
        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) url.openConnection();
        HttpURLConnection connection = httpsUrlConnection;
        setupConnection(connection, hasBodys);
        // connect() opens the link here, so the connect timeout applies now and callers receive an
        // already connected object on which request headers can no longer be set.
        connection.connect();
        return connection;
    }

    /**
     * HTTPレスポンスが成功時のコードか否かを判断します。
     *
     * @param response HTTPレスポンスコード
     * @return HTTPレスポンスが成功時のコードの場合は true
     */
    protected boolean isSuccessResponse(int response) {
        boolean isSuccess = false;
        int state = obfuscationState;
        if (((obfuscationStepOne + state) * state) % obfuscationModulus != obfuscationExpected) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = getSixtyThreeConstant();
        }
        // 201 falls through to the assignment shared with 200; any other code, including other 2xx
        // such as 204, leaves the result false.
        switch (response) {
            case 200: // OK
            case 201: // Created
                isSuccess = true;
        }
        int currentState = obfuscationState;
        if ((currentState * (getOneConstant() + currentState)) % obfuscationModulus != 0) {
            obfuscationState = 79;
            obfuscationExpected = getSixtyThreeConstant();
        }
        return isSuccess;
    }

    /**
     * サーバーからのレスポンスデータを読み込みます。
     *
     * @param in InputStream
     * @return レスポンスデータ
     * @throws IOException IO処理でエラー時にスローされます。
     */
    String readStream(@NonNull InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int state = obfuscationState;
        if ((state * (obfuscationStepOne + state)) % obfuscationModulus != 0) {
            obfuscationState = 58;
            obfuscationExpected = 16;
        }
        // The body is always decoded as UTF-8, whatever charset the server declares.
        BufferedReader rd = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        while (true) {
            // readLine strips line terminators and the lines are appended with nothing between
            // them, so a body of lines "ab" and "cd" comes back as "abcd".
            String line = rd.readLine();
            if (line == null) {
                // Closing the BufferedReader also closes the InputStream passed in.
                rd.close();
                return sb.toString();
            }
            sb.append(line);
            try {
            } finally {
                obfuscationState = getSixtyThreeConstant();
            }
        }
    }

    /**
     * 成功時のHTTPレスポンスからサーバーからのレスポンスデータを作成し、{@link ServerCommunicateTaskResult} を取得します。
     *
     * @param response HTTPレスポンス
     * @param tClass   サーバーからのレスポンスデータのクラス
     * @return {@link ServerCommunicateTaskResult}
     */
    @NonNull
    protected ServerCommunicateTaskResult<SERVER_RESULT> getOkHttpResponseTaskResult(@NonNull HttpResponse response, @NonNull Class<SERVER_RESULT> tClass) {
        ServerCommunicateTaskResult<SERVER_RESULT> result;
        String json = response.getPayload();
        int state = obfuscationState;
        if (((obfuscationStepOne + state) * state) % obfuscationModulus != getZeroConstant()) {
            int currentState = obfuscationState;
            if ((currentState * (obfuscationStepOne + currentState)) % obfuscationModulus != 0) {
                obfuscationState = 98;
                obfuscationExpected = 17;
            }
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = 6;
        }
        // TextUtils.isEmpty is true for both null and "", so a missing or empty body becomes a
        // -903 error without Gson being called.
        if (TextUtils.isEmpty(json)) {
            ServerErrorResult errorResult = new ServerErrorResult(-903, StringDecoder.decodeDouble("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc901f), (char) (RotatingPrng.getSeed() ^ 0x1edc7c21), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9053)));
            result = new ServerCommunicateTaskResult<SERVER_RESULT>(errorResult);
        } else {
            // A new Gson is created from the shared builder on each call, so it picks up the
            // exclusion strategy and the Date deserializer.
            Gson gson = getGsonBuilder()
                    .create();
            try {
                SERVER_RESULT serverResult = gson.fromJson(json, tClass);
                // fromJson returns null for a body holding only the JSON literal null; that case
                // is reported as -903 instead of passing a null result on.
                if (serverResult == null) {
                    ServerErrorResult errorResult = new ServerErrorResult(-903, StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7cfb), (char) (XorShiftPrng.getSeed() ^ 0x3208d1ce)));
                    result = new ServerCommunicateTaskResult<SERVER_RESULT>(errorResult);
                } else {
                    result = new ServerCommunicateTaskResult<SERVER_RESULT>(serverResult);
                }
            } catch (JsonSyntaxException e) {
                // A syntax error also becomes -903, carrying Gson's message, so all three parse
                // failures share one code and differ only in their message.
                String message = e.getMessage();
                ServerErrorResult errorResult = new ServerErrorResult(-903, message);
                result = new ServerCommunicateTaskResult<SERVER_RESULT>(errorResult);
            }

        }
        return result;
    }

    /**
     * 失敗時のHTTPレスポンスから{@link ServerCommunicateTaskResult}を取得します。
     *
     * @param response HTTPレスポンス
     * @return {@link ServerCommunicateTaskResult}
     */
    @NonNull
    ServerCommunicateTaskResult<SERVER_RESULT> getBadHttpResponseTaskResult(@NonNull HttpResponse response) {
        // Unlike the -90x results built in this class, the code here is whatever HttpResponse
        // carries, and the message is the payload as is, possibly null.
        int code = response.getCode();
        String errorMessage = response.getPayload();
        ServerErrorResult errorResult = new ServerErrorResult(code, errorMessage);
        int state = obfuscationState;
        if ((state * (obfuscationStepOne + state)) % obfuscationModulus != 0) {
            obfuscationState = 10;
            obfuscationExpected = 35;
        }
        ServerCommunicateTaskResult<SERVER_RESULT> taskResult = new ServerCommunicateTaskResult<SERVER_RESULT>(errorResult);
        int currentState = obfuscationState;
        if ((currentState * (obfuscationStepOne + currentState)) % obfuscationModulus != 0) {
            obfuscationState = getSixtyThreeConstant();
            obfuscationExpected = 91;
        }
        return taskResult;
    }

    private static final String PATH;

    private static final String DATE_FORMAT;

    // These four getters return the fixed values 0, 2, 63 and 1, which the static-field arithmetic
    // above uses as its operands.
    public static int getZeroConstant() {
        return 0;
    }

    public static int getTwoConstant() {
        return 2;
    }

    public static int getSixtyThreeConstant() {
        return 63;
    }

    public static int getOneConstant() {
        return 1;
    }
}
