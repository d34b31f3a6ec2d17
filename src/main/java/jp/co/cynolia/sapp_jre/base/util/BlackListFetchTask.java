/*
 * Fetches a text list over HTTP on a background thread and hands it to a ResultCallback on the
 * main thread. The request URL is read from the session's extra parameters, keyed by a string
 * resource. Each run calls callback.onCancel() in onPreExecute, then callback.onSuccess(result) in
 * onPostExecute. The result is the response text, or an empty string in each handled failure: no
 * session, collected context, the session check failing, a 404, or a RetryException.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * ブラックリスト取得非同期処理
 */
public class BlackListFetchTask extends AsyncTask<Void, Void, String> {
    /**
     * Weak so that a running task does not keep an Activity or other Context from being collected.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Used without a null check in onPreExecute and onPostExecute, so a null callback throws
     * there.
     */
    private ResultCallback callback = null;

    public BlackListFetchTask(Context context, ResultCallback callback) {
        super();
        this.contextRef = new WeakReference<Context>(context);
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        // get() returns null once the Context has been collected; getBlackList handles that case.
        return getBlackList(contextRef.get());
    }



    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread after doInBackground, with the fetched text or an empty string.
        callback.onSuccess(result);
    }



    @Override protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before the background fetch, so callers always receive onCancel
        // first and onSuccess afterwards.
        callback.onCancel();
    }
    /**
     * ブラックリストを取得する
     *
     * @param context コンテキスト
     * @return 取得結果（取得できない場合は空文字）
     */
    private String getBlackList(Context context) {
        DefaultHttpClient client = HttpClientHelper.createHttpClient(AppConstants.UTF8_CHARSET);
        AppUpdateInfo session = AppContextHelper.getAppContext().getSession();
        String text = "";
        FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        // A missing session is reported to Crashlytics as a NullPointerException with custom key
        // "oi" set to "null", and no request is made.
        if (session == null){
            instance.recordException(new NullPointerException());
            instance.setCustomKey("oi", "null");
            return "";
        }
        // The context may have been collected by now; in that case an empty result is returned.
        if (context == null) {
            return "";
        }
        // The URL is looked up twice with the same key, once for this log line and once for the
        // request.
        AppLogger.logDebug("URL:", session.getExtraParam(context.getString(R.string.outer_url_FT_BlackList)));
        // When this check fails, no request is sent and text stays empty.
        if (NullCheckHelper.isValueOrRelease(session)) {
            HttpGet getMethod = new HttpGet(session.getExtraParam( context.getString(R.string.outer_url_FT_BlackList)));
            try {
                String resultStr = HttpClientHelper.get(client, getMethod);
                AppLogger.logDebug("resultStr:", resultStr);
                text = resultStr;
            } catch (IdSendException e) {

                // The status is compared as the message string "404". Other IdSendException
                // messages fall through to the final return, which yields the still-empty text.
                if (String.valueOf(404).equals(e.getMessage())) {
                    return "";
                }
            } catch (RetryException e) {

                return "";
            }
        }

        return text;
    }
}
