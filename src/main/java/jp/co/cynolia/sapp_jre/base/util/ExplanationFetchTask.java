/*
 * Fetches an explanation text over HTTP on a background thread and hands it to a ResultCallback on
 * the main thread. doInBackground runs fetchExplanation and turns an IdSendException or
 * RetryException into a null result, keeping the exception in error. onPostExecute then calls
 * onSuccess with carriage returns removed, or onFailure with the stored exception. The listener's
 * onCancel is called from onPreExecute, before any fetching starts.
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

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ExplanationFetchTask extends AsyncTask<Void, Void, String> {

    private final WeakReference<Context> contextRef;

    private ResultCallback listener = null;

    /**
     * Set on the background thread when a fetch exception is caught, and read in onPostExecute,
     * which AsyncTask runs after doInBackground has returned.
     */
    private Exception error;

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return this.fetchExplanation(contextRef.get());
        } catch (IdSendException e) {
            this.error = e;
            return null;
        } catch (RetryException e) {
            this.error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String responseBody) {
        super.onPostExecute(responseBody);
        // A null body means one of the two caught exceptions occurred; any non-null body, even an
        // empty one, goes to onSuccess.
        if (responseBody != null) {
            // 生体認証の説明文表示には"\r"は不要なので削除
            String filteredMessage = responseBody.replaceAll("\r", "");
            this.listener.onSuccess(filteredMessage);
        } else {
            this.listener.onFailure(this.error);
        }
    }

    public ExplanationFetchTask(Context context, ResultCallback taskListener) {
        this.contextRef = new WeakReference<>(context);
        this.listener = taskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.listener.onCancel();
    }

    private String fetchExplanation(Context context) throws RetryException, IdSendException {
        String fingerprintText = "";
        DefaultHttpClient httpClient = HttpClientHelper.createHttpClient("Shift_JIS");
        // When isValueOrRelease rejects the update info, nothing is fetched and the initial empty
        // string is returned, which onPostExecute then passes to onSuccess.
        AppUpdateInfo appUpdateInfo = AppContextHelper
                .getAppContext().getAppUpdateInfo();
        // 生体認証の説明文（外部URL）取得
        if (NullCheckHelper.isValueOrRelease(appUpdateInfo) == true) {
            // The URL is the update info's extra parameter whose name is the
            // R.string.outer_url_FT_Explanation string.
            String url = appUpdateInfo.getExtraParam(context.getString(R.string.outer_url_FT_Explanation));
            HttpGet encryptGet = new HttpGet(url);
            // 指定したURLにGETで通信する
            fingerprintText = HttpClientHelper.get(httpClient, encryptGet);
            // 説明文の取得に失敗した際RetryExceptionを投げる
            if (fingerprintText == null || fingerprintText.length() == 0) {
                throw new RetryException(R.string.MSG_RETRY_FINGERRTOUCH_EXPLANATION);
            }
        }
        return fingerprintText;
    }
}
