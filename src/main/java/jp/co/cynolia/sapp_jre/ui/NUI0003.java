/*
 * Shows a terms text and, once the user assents, sends a request and routes to the next screen
 * based on the reply. On start, if the terms view is empty and the network is up, ClauseLoadTask
 * downloads the text in the background through fetchClauseText and writes it into the view;
 * otherwise onError2 shows the error. Tapping the assent button with non-empty text calls
 * onPrepare and then sendRequest. dismissProgress sets the current request type to T0130, and
 * buildIntent chooses the follow-up screen from field 6 of the reply row.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.HttpClientHelper;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.service.security.NUIRandomNumberTable;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class NUI0003 extends BaseServiceActivity {
    /**
     * Kept only so that onStop can cancel it. It is null until onStart starts a download, and null
     * again after onStop.
     */
    private ClauseLoadTask clauseTask;

    /**
     * doInBackground returns null on failure and records the exception in error, so onPostExecute
     * tells success from failure by whether the result is null.
     */
    private static class ClauseLoadTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<NUI0003> activityRef;
        private Exception error;

        public ClauseLoadTask(NUI0003 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            activityRef.get().showProgress();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Runs off the main thread. Only IdSendException and RetryException are caught, so
                // any other exception escapes the task.
                return activityRef.get().fetchClauseText();
            } catch (IdSendException ex) {
                error = ex;
            } catch (RetryException ex) {
                error = ex;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                activityRef.get().onNoIntent();

                // Carriage returns are stripped so CRLF line endings show as single breaks; for
                // example "A\r\nB" becomes "A\nB".
                String text = result.replaceAll("\r", "");
                activityRef.get().findTextView(R.id.txt_ui0003_term).setText(text);
            } else {
                activityRef.get().onError2(error);
            }
        }
    }

    private String fetchClauseText() throws RetryException, IdSendException {
        // Asks the helper for a client set up for Shift_JIS text.
        DefaultHttpClient client = HttpClientHelper.createHttpClient("Shift_JIS");
        AppUpdateInfo updateInfo = applicationContext.getAppUpdateInfo();

        // The text stays empty when isSafe rejects updateInfo. That non-null empty result is shown
        // as blank, a later assent tap then reports MSG_RETRY_CLAUSE, and the next start downloads
        // again.
        String text = "";
        if (isSafe(updateInfo)) {
            // The URL is looked up in the update info's extra parameters, keyed by the
            // outer_url_QuickLoginClause string resource.
            String url = updateInfo.getExtraParam(
                    getString(R.string.outer_url_QuickLoginClause));
            HttpGet httpGet = new HttpGet(url);
            text = HttpClientHelper.get(client, httpGet);
            // A download that returns null or no text is raised as a retryable error instead of
            // being shown as blank.
            if (text == null || text.length() == 0) {
                throw new RetryException(R.string.MSG_RETRY_CLAUSE);
            }
        }

        return text;
    }

    @Override
    public void onItemSelected2(int itemId) {
        if (itemId == R.id.btn_ui0003_assent) {

            // The displayed text is the only record of whether the terms loaded, so an empty view
            // blocks the request.
            String clauseText =
                    findTextView(R.id.txt_ui0003_term).getText().toString();
            if (StringUtils.isEmpty(clauseText)) {
                onError2(new RetryException(R.string.MSG_RETRY_CLAUSE));
                AppLogger.logDebug(screenName,
                        "Clause text is empty.");
            } else {
                onPrepare();
                sendRequest();
            }
        }
    }

    @Override
    public Intent buildIntent(String[] row, String headerNum) {

        // Field 6 of the reply picks the next screen. Values 1, 3 and 4 map directly to a screen.
        // Value 2 also passes fields 7 and 8 as entry positions and field 9 as the security
        // number. Any other value returns null.
        int systemFlag = TelegramFieldParser.getInt(row, 6);

        Intent intent;

        switch (systemFlag) {
            case 1:
                intent = new Intent(this, NUI0004.class);
                break;
            case 2: {
                // Positions to enter from the random number table, followed by the security number
                String[] positions = {TelegramFieldParser.getTrimmedField(row, 7),
                        TelegramFieldParser.getTrimmedField(row, 8)};
                String certifyNo = TelegramFieldParser.getTrimmedField(row, 9);
                intent = new Intent(this, NUIRandomNumberTable.class)
                        .putExtra(getString(R.string.intent_for_security_num), certifyNo);
                intent.putExtra(getString(R.string.intent_for_enter_pos), positions);
                break;
            }
            case 3:
                intent = new Intent(this, NUI0141.class);
                break;
            case 4:
                intent = new Intent(this, NUI0143.class);
                break;
            default:
                intent = null;
                break;
        }

        return intent;
    }

    @Override
    protected void loadContent() {
        NavigationState navInfo = NavigationHolder.state;
        navInfo.setTransition(0);
        navInfo.setFlags(0);
    }

    @Override
    public void dismissProgress() {
        // currentRequest is a static field, so this type stays in place until another screen sets
        // it.
        TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0130);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0003);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The view keeps its text across stop and start, so a download happens only while it is
        // empty. Without a network the user gets MSG_RETRY_NETWORK instead.
        if (StringUtils.isEmpty(findTextView(R.id.txt_ui0003_term).getText().toString())) {
            if (AppContextHelper.isNetworkConnected()) {
                clauseTask = new ClauseLoadTask(this);
                clauseTask.execute();
            } else {
                AppLogger.logDebug(screenName,
                        "Clause text is empty.");
                onError2(new RetryException(R.string.MSG_RETRY_NETWORK));
            }
        }
        // Attached here and removed in onStop, so assent taps are ignored while the screen is
        // stopped.
        findViewById(R.id.btn_ui0003_assent).setOnClickListener(this);
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0003,
                R.string.channel_login);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (clauseTask != null) {
            // Only a running task is cancelled, with interruption allowed. A task in any other
            // state is simply dropped.
            if (clauseTask.getStatus() == AsyncTask.Status.RUNNING) {
                clauseTask.cancel(true);
            }

            clauseTask = null;
        }

        findViewById(R.id.btn_ui0003_assent).setOnClickListener(null);
        onNoIntent();
    }
}
