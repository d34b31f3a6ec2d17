/*
 * Sends the request as a UTF-8 JSON body and splits the reply by HTTP status into the success and
 * failure handling of ServerCommunicateTask. doHttpMethod serializes the request with the Gson
 * builder, opens a connection for output, writes and closes the body, and then reads the status
 * code. Success codes pass the response stream to getOkHttpResponseTaskResult; other codes pass
 * the error stream to getBadHttpResponseTaskResult.
 */
package jp.co.fenvarel.onboarding.sdk.http.task;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import jp.co.fenvarel.onboarding.sdk.http.callback.ServerCallback;
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.ServerRequest;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerCommunicateTaskResult;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerResult;

/**
 * POSTタスククラス (リクエストを JSON にして送ります)
 */
abstract class ServerPostTask<
        REQUEST extends ServerRequest,
        CALLBACK extends ServerCallback<CALLBACK_SUCCESS>,
        CALLBACK_SUCCESS,
        SERVER_RESULT extends ServerResult> extends ServerCommunicateTask<REQUEST, CALLBACK, CALLBACK_SUCCESS, SERVER_RESULT> {

    ServerPostTask(@NonNull Context context, @NonNull REQUEST request, @NonNull CALLBACK callback) {
        super(context, request, callback);
    }

    @Override
    protected String getHttpMethod() {
        return "POST";
    }

    @NonNull
    @Override
    protected ServerCommunicateTaskResult<SERVER_RESULT> doHttpMethod() throws IOException {
        // The body is serialized before the connection is opened, so a serialization failure
        // leaves no connection to clean up.
        final String bodyJson = getGsonBuilder().create().toJson(getRequest());
        final HttpURLConnection connection = createConnection(true);
        try {
            final OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
            writer.write(bodyJson);
            // Closing the writer completes the body; getResponseCode then waits for the server's
            // reply.
            writer.close();
            final int code = connection.getResponseCode();
            if (isSuccessResponse(code)) {
                return getOkHttpResponseTaskResult(new HttpResponse(code, readStream(connection.getInputStream())),
                        getServerResultClass());
            }
            // For a non-success status the body is read from the error stream, not the input
            // stream.
            return getBadHttpResponseTaskResult(new HttpResponse(code, readStream(connection.getErrorStream())));
        } finally {
            // disconnect runs on every path, including exceptions thrown while writing or reading.
            connection.disconnect();
        }
    }
}
