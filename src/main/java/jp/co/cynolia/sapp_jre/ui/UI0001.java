/*
 * Runs the startup screen: each start, or the resume that stands in for a skipped start, shows the
 * version label and launches StartupTask, which writes default preferences on first launch and
 * then fetches the app version info in the background. If that info marks the app as current, it
 * calls sendRequest and starts the transition-map, review-message and referral-message fetches.
 * Otherwise it raises an error, and a failed fetch goes through showRetryDialog, which retries
 * silently and asks the user on every third failure. buildIntent picks the next screen from the
 * telegram response fields, or opens the IdSend flow, an external link or an error dialog instead.
 * Push extras from launch and new intents are routed once, guarded by pushHandled, which
 * buildIntent clears again.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.valvilio.tech.mobile.analytics.y_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cynolia.idsend.framework.AppContext;
import jp.co.cynolia.idsend.impl.AppConfig;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.linker.ServiceTarget;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendHelper;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendServiceType;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.AppUtils;
import jp.co.cynolia.sapp_jre.base.util.HttpClientHelper;
import jp.co.cynolia.sapp_jre.base.util.PlistMessageParser;
import jp.co.cynolia.sapp_jre.base.util.PlistParser2;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.base.util.TransferRateParser;
import jp.co.cynolia.sapp_jre.ui.component.common.QuickLoginUser;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0061;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 起動画面.
 */
public final class UI0001 extends BaseServiceActivity {

    /**
     * Failed startup attempts since the last refreshVersionAndStartup, which resets it to 0;
     * showRetryDialog uses it to decide between a silent retry, a retry dialog and the final
     * give-up dialog.
     */
    private int retryCount;

    /**
     * The startup task now in flight; retries replace it with a new instance, and onStop cancels
     * and drops it.
     */
    private StartupTask startupTask = null;

    /**
     * Static, so it outlives this activity instance; each onNewIntent overwrites it from the
     * DIRECT_LOGIN_DISPLAY extra, defaulting to false when the extra is absent.
     */
    public static boolean directLoginDisplay;

    /**
     * HTTP GETリクエストを送信してバージョン情報を取得する非同期処理を表します.
     *
     */
    private static class StartupTask extends AsyncTask<Void, Void, AppUpdateInfo> {


        /**
         * 本クラスを含むActivity.
         */
        private final WeakReference<UI0001> activityRef;

        /**
         * 非同期処理中に発生した例外.
         */
        private Exception error;

        /**
         * Holds the activity only weakly, so a pending task does not keep a finished activity
         * alive.
         */
        public StartupTask(UI0001 activity) {
            activityRef = new WeakReference<UI0001>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress is shown before the background work starts.
            activityRef.get().showProgress();
        }

        @Override
        protected AppUpdateInfo doInBackground(Void... params) {
            // First-launch defaults are written on the worker thread before the version fetch, so
            // the blocking commit in saveDefaultPreferences stays off the main thread.
            if (activityRef.get().isFirstTime()) {
                activityRef.get().saveDefaultPreferences();
            }

            try {
                // アプリバージョン情報を取得する.
                return activityRef.get().fetchAppVersionPlist();
            } catch (IdSendException cause) {
                // The exception is kept for onPostExecute, and null is returned, which sends
                // onPostExecute into its failure branch.
                error = cause;
            } catch (RetryException cause) {
                error = cause;
            }

            return null;
        }

        @Override
        protected void onPostExecute(AppUpdateInfo info) {
            super.onPostExecute(info);
            // A non-null result means the fetch succeeded; the info is stored globally first,
            // because the latest-version check below reads it back from the app context.
            if (info != null) {
                AppContextHelper.setAppUpdateInfo(info);
                if (AppContextHelper.getAppContext().getAppUpdateInfo().isLatestVersion()) {
                    // Only for the current version does startup go on: the reset time is cleared,
                    // sendRequest is called, and the transition map, review message and referral
                    // message are fetched in that order.
                    activityRef.get().onNoIntent();
                    AppContextHelper.clearResetTime();
                    activityRef.get().sendRequest();
                    activityRef.get().startTransitionMapping();

                    activityRef.get().startReviewTask();
                    activityRef.get().startReferralTask();
                } else {
                    // a. 当アプリが最新バージョンでないとき
                    activityRef.get().onError2(new ServiceException(
                            AppContextHelper.getContext().getString(R.string.error_code_ae_internal),
                            AppContextHelper.getAppContext().getAppUpdateInfo().getErrorMessage()));
                }
            } else {
                //----------------------------------------------------------------------
                // アプリバージョンのチェック
                // App-version-check
                //----------------------------------------------------------------------
                // a. アプリバージョンチェックのHTTPリクエストが失敗した場合
                // a. When app-version-check failed

                // UI0001_リトライダイアログ
                // UI0001_Retry_Dialog
                activityRef.get().onNoIntent();
                // Maps the failure to a code and message for the retry dialog. An IdSendException
                // with a code other than MSG_ERR_NETWORK uses its own message and code string. A
                // network error whose message is an update-required code gets MSG_ERR_UPDATE_APP,
                // and any other network error becomes AE7011. A RetryException becomes AE7012 on
                // timeout and AE7014 for anything else.
                if (error instanceof IdSendException) {
                    //エラーダイアログ表示
                    if (R.string.MSG_ERR_NETWORK != ((IdSendException) error).getErrorCode()) {
                        activityRef.get().showRetryDialog(error.getMessage(), activityRef.get().getString(((IdSendException) error).getErrorCode()));
                        return;
                    }
                    // Here the exception message carries a server error code such as "AE7003",
                    // which is checked against the update-required list.
                    if (isUpdateRequiredError(error.getMessage())) {
                        activityRef.get().showRetryDialog(error.getMessage(), activityRef.get().getString(R.string.MSG_ERR_UPDATE_APP));
                        return;
                    }
                    activityRef.get().showRetryDialog("AE7011", activityRef.get().getString(R.string.MSG_ERR_NETWORK_RETRY));
                } else if (R.string.MSG_CONNECTION_TIMEOUT == ((RetryException) error).getErrorCode()) {
                    activityRef.get().showRetryDialog("AE7012", activityRef.get().getString(R.string.MSG_CONNECTION_TIMEOUT));
                } else {
                    activityRef.get().showRetryDialog("AE7014", activityRef.get().getString(R.string.MSG_ERR_NETWORK_RETRY));
                }
            }
        }
    }

    /**
     * Fetches the screen-transition map in the background and stores it, parsed, in the app
     * context; unlike the other tasks it holds the activity by a strong reference.
     */
    protected static class TransitionMappingTask extends AsyncTask<Void, Void, String> {

        /**
         * 本クラスを含むActivity.
         */
        private final UI0001 activity;

        /**
         * 非同期処理中に発生した例外.
         */
        private Exception error;

        /**
         * TransitionMappingTask.
         * @param activity this
         */
        public TransitionMappingTask(UI0001 activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (activity != null) {
                    // The fetched text is XML that onPostExecute parses on the main thread.
                    return activity.fetchTransitionMap();
                }
            } catch (IdSendException cause) {
                error = cause;
            } catch (RetryException cause) {
                error = cause;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strXml) {
            super.onPostExecute(strXml);
            if (activity != null) {
                if (strXml != null) {
                    try {
                        // Parsing happens on the main thread, and a parse failure is sent to
                        // onError2 instead of storing a partial map.
                        HashMap<String, Object> transitionMap = PlistParser2.parse(strXml);
                        AppContextHelper.getAppContext().setTransitionMap(transitionMap);
                    } catch (IdSendException cause) {
                        activity.onError2(cause);

                    }
                } else {
                    // A null result means the fetch threw, so the exception kept in doInBackground
                    // is reported.
                    activity.onError2(error);
                }
            }
        }
    }


    /**
     * リトライダイアログを表示します.
     * @param errorTxt エラーテキスト
     * @param errorMsg エラーメッセージ
     */
    private void showRetryDialog(String errorTxt, String errorMsg) {
        // RAT計測
        try {
            Map<String, Object> ratEventMapss2 = new HashMap<String, Object>();
            ratEventMapss2.put("pgn", "bank_baas_jre_app_top");
            ratEventMapss2.put("ssc", "bank_baas_jre_app_top");
            ratEventMapss2.put("cp", new JSONObject().put("target", errorTxt));
            y_2.f("async", ratEventMapss2).d();
        } catch (JSONException ratEx) {
        }

        // Every call counts one failure. For counts 1 and 2 the task restarts silently; at 3, 6
        // and 9 a retry/shut dialog appears; at 12 only the recommendation message with a confirm
        // button that closes the app is shown. For example, the 12th failure skips the retry
        // branch because retryCount < 12 is false.
        retryCount++;
        if (retryCount % 3 == 0) {

            AlertDialog.Builder builder = super.createAlertDialogBuilder();

            // Update-required codes always get the shut/update pair instead, on whichever third
            // failure they arrive.
            if (isUpdateRequiredError(errorTxt)) {
                builder.setMessage(errorMsg + "\n" + "<" + errorTxt + ">\n\n");
                builder.setPositiveButton(getString(R.string.BUTTON_SHUT),
                                          (dialog, which) -> onShutClicked(dialog, which));
                builder.setNegativeButton(getString(R.string.BUTTON_UPDATE_SERVER),
                                          (dialog, which) -> openStore(dialog, which));
            } else if (retryCount % 3 == 0 && retryCount < 12) { // 3回に一度アラートダイアログ表示で合計12回
                builder.setMessage(errorMsg + "\n" + "<" + errorTxt + ">\n\n");

                // 「再試行」
                builder.setPositiveButton(getString(R.string.BUTTON_TRY_AGAIN), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        dismissDialog(dialog);
                        // A manual retry builds a fresh task, because an AsyncTask instance can
                        // run only once; retryCount is not reset, so the count carries on toward
                        // 12.
                        startupTask = new StartupTask(UI0001.this);
                        startupTask.execute();
                    }
                });

                builder.setNegativeButton(getString(R.string.BUTTON_SHUT), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        dismissDialog(dialog);
                        // アプリ終了
                        killApp();
                    }
                });
            } else {
                builder.setMessage(getString(R.string.MSG_ERR_NETWORK_RETRY_RECOMMEND));
                builder.setNeutralButton(getString(R.string.BUTTON_CONFIRM), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        dismissDialog(dialog);
                        // アプリ終了
                        killApp();
                    }
                });
            }

            if (null != builder) {
                final AlertDialog dialog = builder.show();
                // The dialog is registered with the navigation state so it can be dismissed from
                // elsewhere, as onStop does through dismissDialogOnDestroy.
                NavigationHolder.current.setDialog(dialog);
            }
        } else {
            // Failures that are not a multiple of three retry immediately with no user prompt.
            startupTask = new StartupTask(UI0001.this);
            startupTask.execute();
        }
    }

    /**
     * Sets fixed navigation values for this screen: request code 1, transition 0 and flags 0x07.
     */
    @Override
    protected void loadContent() {
        NavigationState nav = NavigationHolder.current;
        nav.setRequestCode(1);
        nav.setTransition(0);
        nav.setFlags(0x07);
    }

    /**
     * Instead of hiding a progress view, this override fills the shared pending telegram values:
     * the request type is set to T0001v2, TMID gets the cached data, and VFLG and MAFLG are both
     * "0".
     */
    @Override
    public void dismissProgress() {
        TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0001v2);
        HashMap<String, String> param = TelegramCallback2.pendingValues;
        param.put(TelegramField.TMID.getCode(), readCachedData());
        param.put(TelegramField.VFLG.getCode(), "0");
        param.put(TelegramField.MAFLG.getCode(), "0");
    }

    @Override
    public void onError2(Exception e) {
        super.onError2(e);
    }

    /**
     * Left empty, so a default-screen request does nothing on this screen.
     */
    @Override
    public void openDefaultScreen(int code) {
    }

    /**
     * Telegramのレスポンスから遷移先のIntentを生成します.
     *
     * @param fields Telegramのレスポンス配列
     * @param tlgCode Telegramのレスポンスコード
     * @return 遷移先のIntent. 遷移しない場合はnull
     */
    @Override
    public Intent buildIntent(String[] fields, final String tlgCode) {
        // An IdSend push has priority over everything else: if IdSend was requested and its target
        // is enabled, the pending link is cleared and the IdSend open task starts; otherwise an
        // error dialog is built from the update info's "11" fields. Either way null is returned,
        // so no screen transition happens here.
        if (applicationContext.getGcmInfo() != null && applicationContext.getGcmInfo().getServiceName().equals("IdSend")) {

            if (applicationContext.isIdSendRequested()
                && ((ServiceTarget) applicationContext.getGcmInfo().getTarget()).isEnabled()) {

                applicationContext.clearPendingLink();

                startIdSendOpen();
                return null;

            } else {
                ServiceException e = new ServiceException(
                    getString(R.string.error_code_ae_warning),
                    applicationContext.getAppUpdateInfo().getErrorMessage11(),
                    applicationContext.getAppUpdateInfo().getUpdateButtonName11(),
                    applicationContext.getAppUpdateInfo().getAppUpdateUrl11());
                showErrorDialog(e);
                return null;
            }

        } else if (applicationContext.isSpeedOpenLogin()) {

            // The flag is cleared first, so the speed-open link is attempted at most once per
            // request.
            applicationContext.setSpeedOpenLogin(false);

            String url = applicationContext.getAppUpdateInfo()
                    .getExtraParam(getString(R.string.outer_url_SpeedOpenLoginURL));
            // The login parameter is URL-encoded as UTF-8 and appended as PARAM1; if the
            // configured URL is empty, no link opens and the normal screen choice below runs.
            String httpUrl = url + "&PARAM1=" + StringUtils.urlEncode(applicationContext.getSpeedOpenLoginParam(),
                                                              "UTF-8");

            if (!StringUtils.isEmpty(url)) {
                Intent intentPayPay = new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl));
                openExternalLink(intentPayPay);
                return null;
            }
        }

        Intent intent;
        // With the flag at field 6 set, the response carries a quick-login user list and the next
        // screen is NUI0008; otherwise cached data and startup state are cleared and the next
        // screen is NUI0007.
        if (TelegramFieldParser.isAltFlagAt6(fields)) {
            applicationContext.getContextState().setQuickLogin(true);

            int offset = 9;
            // The user count is read from field 7. Each user then takes three fields starting at
            // 8: type, code and name. For example, user 0 reads fields 8, 9 and 10 and leaves
            // offset at 12, and user 1 reads 11, 12 and 13.
            int count = TelegramFieldParser.getInt(fields, offset - 2);
            List<QuickLoginUser> qlUserList = new ArrayList<QuickLoginUser>();
            for (int i = 0; i < count; i++) {
                QuickLoginUser u = new QuickLoginUser();
                u.setPartnerBranchType(TelegramFieldParser.getTrimmedField(fields, offset - 1));
                u.setBranchCode(TelegramFieldParser.getTrimmedField(fields, offset++));
                u.setBranchName(TelegramFieldParser.getTrimmedField(fields, offset++));
                qlUserList.add(u);
                offset++;
            }
            applicationContext.setQuickLoginUsers(qlUserList);
            intent = new Intent(UI0001.this, NUI0008.class);

        } else {
            if (hasCachedData()) {
                clearCachedData();
            }

            applicationContext.resetStartupState();

            if (applicationContext.getGcmInfo() != null) {
                applicationContext.clearPendingLink();

            }
            applicationContext.getContextState().setQuickLogin(false);

            intent = new Intent(UI0001.this, NUI0007.class);
        }

        String from = TelegramFieldParser.getFieldAt0(fields);
        // Field 0 of the response is passed to the next screen under the intent_from_0001 key.
        intent.putExtra(getString(R.string.intent_from_0001), from);

        // Clearing this flag lets handleIntentExtras route the extras of the next intent that
        // arrives.
        pushHandled = false;

        return intent;
    }

    /** PUSH通知から1回目の呼び出しかどうかのフラグ. */
    private boolean pushHandled;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The notification channel is created ahead of super.onCreate, so it exists before the
        // base class's setup runs.
        createNotificationChannel();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actv_0001);
        // Cached data is copied into the app context before anything below reads it.
        applicationContext.setCachedData(readCachedData());

        // If the launcher starts this activity while the task already has other activities, it
        // closes at once and leaves the existing task in front, so no second startup runs.
        if (!isTaskRoot()
                && getIntent().hasCategory("android.intent.category.LAUNCHER")
                && getIntent().getAction() != null && getIntent().getAction().equals("android.intent.action.MAIN")) {
            finish();
            return;
        }

        // An ImageLoader is created with the app context and then the image cache is cleared, so
        // images are loaded fresh for this session.
        new ImageLoader(applicationContext);
        ImageLoader.clearCache();

        handleIntentExtras(getIntent());

        // RAT計測
        Map<String, Object> ratEventMapss2 = new HashMap<String, Object>();
        ratEventMapss2.put("pgn", "bank_baas_jre_app_top");
        ratEventMapss2.put("ssc", "bank_baas_jre_app_top");
        // The customer id sent with the page-view event is the environment prefix followed by the
        // stored mdasid preference, or the prefix alone when none is stored.
        ratEventMapss2.put("customerid", AppUtils.getEnvPrefix() + getPrefs().getString(getString(R.string.mdasid), ""));
        y_2.f("pv", ratEventMapss2).d();
    }

    /**
     * Only API 26 and later have notification channels; creating a channel with an id that already
     * exists does not create a second one, so repeated launches are harmless.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Default notification load.
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel =  new NotificationChannel(getString(R.string.notification_channel_id_default),
                    getString(R.string.notification_channel_name_default), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * The KILL_APP extra finishes the activity, but the extras below are still processed and
     * directLoginDisplay is still updated for that intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("KILL_APP", false)) {
            finish();
        }
        handleIntentExtras(intent);
        directLoginDisplay = intent.getBooleanExtra("DIRECT_LOGIN_DISPLAY", false);
    }

    /**
     * An intent without extras clears the pending link and startup state, whatever the state of
     * pushHandled. With extras, only the first intent is routed until buildIntent resets the flag.
     * "AnyPushCodeToSFES" goes to handlePushCode with all the page parameters, "ApplyLogin"
     * without a session token is dropped, and any other code, null included, goes to handlePush.
     */
    private void handleIntentExtras(Intent intent) {
        if (intent.getExtras() == null) {
            applicationContext.clearPendingLink();
            applicationContext.resetStartupState();
        } else if (!pushHandled) {
            pushHandled = true;

            final String resumeId = intent.getExtras().getString("rid");
            String dlCode = intent.getExtras().getString("dlcode");
            String sfesPageId = intent.getExtras().getString("sfespageid");
            String sfesBrowsingType = intent.getExtras().getString("sfesbrowsingtype");
            String cpn = intent.getExtras().getString("cpn");
            Bundle additionalParam = (Bundle) intent.getExtras().get("additionalParam");

            if ("AnyPushCodeToSFES".equals(dlCode)) {
                applicationContext.handlePushCode(resumeId, dlCode, sfesPageId, sfesBrowsingType, cpn, additionalParam);
            } else if ("ApplyLogin".equals(dlCode)
                    && (null == applicationContext.getContextState() || null == applicationContext.getContextState().getSessionToken())) {
                applicationContext.clearPendingLink();
            } else {
                applicationContext.handlePush(resumeId, dlCode);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStart already runs refreshVersionAndStartup and sets refreshedOnStart, so the onResume that
        // directly follows it skips a second startup. A resume without a preceding onStart, or
        // after the flagged onStart below, still triggers the refresh.
        if (!refreshedOnStart) {
            refreshVersionAndStartup();
        }

        refreshedOnStart = false;
    }

    private boolean refreshedOnStart = false;
    private TransitionMappingTask transitionTask;
    private ReviewTask reviewTask;
    private ReferralTask referralTask;

    /**
     * Starts the version check and startup on each visible start, except the one start skipped
     * through the flag described below.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared here, so only one onStart is skipped. refreshedOnStart stays false in that
        // case, so the following onResume performs the refresh instead.
        if (BaseActivity.wasNexus7Flagged()) {
            BaseActivity.nexus7Flagged = false;
            return;
        }

        refreshVersionAndStartup();
        refreshedOnStart = true;
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0001, R.string.channel_login);
    }

    /**
     * Any open dialog is dismissed and a running startup task is interrupted and dropped, so its
     * callbacks cannot run against a stopped screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismissDialogOnDestroy();

        if (null != startupTask) {
            if (startupTask.getStatus() == AsyncTask.Status.RUNNING) {
                startupTask.cancel(true);
            }
            startupTask = null;
        }
        onNoIntent();
    }

    /**
     * Updates the version label, then starts a fresh startup task with retryCount back at 0, so
     * each refresh gets the full retry budget; it is skipped while navigation is finishing, and
     * without a network it reports MSG_ERR_NETWORK at once.
     */
    private void refreshVersionAndStartup() {
        String txtVersion = getAppVersionName();
        String txt = StringUtils.format(R.string.str_ui0001_version, txtVersion);
        findTextView(R.id.txt_ui0001_version).setText(txt);

        if (AppContextHelper.isNetworkConnected()) {
            if (!NavigationHolder.current.getFinishing()) {
                retryCount = 0;
                startupTask = new StartupTask(UI0001.this);
                startupTask.execute();
            }
        } else {
            // 回線無し
            onError2(new RetryException(R.string.MSG_ERR_NETWORK));
        }
    }

    /**
     * Returns true only for the seven listed codes; null yields false. For these codes the dialogs
     * offer an update button instead of a retry.
     */
    private static boolean isUpdateRequiredError(final String errorCode) {
        if (errorCode == null) {
            return false;
        }
        return errorCode.equals("AE7001") || errorCode.equals("AE7002") || errorCode.equals("AE7003")
            || errorCode.equals("AE7004") || errorCode.equals("AE7005") || errorCode.equals("AE7009")
            || errorCode.equals("AE7010");
    }

    /**
     * Both dialog paths that close the app dismiss the dialog first, then kill the app.
     */
    private void onShutClicked(final DialogInterface dialog, final int whichButton) {
        dismissDialog(dialog);
        // アプリ終了
        killApp();
    }

    /**
     * First tries the store app's market scheme for this package; if no activity can handle it, it
     * opens the store's web page for the same package.
     */
    private void openStore(final DialogInterface dialog, final int whichButton) {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id=jp.co.cynolia.sapp_jre")));
        } catch (ActivityNotFoundException cause) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=jp.co.cynolia.sapp_jre")));
        }
    }

    /**
     * Starts the transition-map fetch only with a network; otherwise MSG_RETRY_NETWORK is reported
     * through onError2.
     */
    private void startTransitionMapping() {
        if (AppContextHelper.isNetworkConnected()) {
            transitionTask = new TransitionMappingTask(UI0001.this);
            transitionTask.execute();
        } else {
            onError2(new RetryException(R.string.MSG_RETRY_NETWORK));
        }
    }

    /**
     * エラーダイアログを表示します.
     * @param exception 例外
     */
    private void showErrorDialog(final Exception exception) {

        // Callers must pass a ServiceException, because both the button title and the click
        // handler cast to it. A null exception shows nothing.
        if (exception == null) {
            return;
        }

        final Dialog.OnClickListener reCheckListener = new Dialog.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                // The detail is the link to open. An empty detail closes the app instead, and
                // clicks are ignored while navigation is not allowed.
                final String failover = ((ServiceException) exception).getDetail();

                if (isAllowedToNavigate()) {
                    if (!"".equals(failover)) {
                        if (failover.contains(getString(R.string.google_play_app))) {
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(failover));
                                startActivity(browserIntent);
                            } catch (final ActivityNotFoundException e) {
                                // When the store app is missing, the google_play_app prefix is
                                // removed and google_play_web is put in front. For example,
                                // google_play_app + "details?id=x" becomes google_play_web +
                                // "details?id=x", opened in a browser.
                                String newBrowserUrl = failover.replace(getString(R.string.google_play_app), "");
                                newBrowserUrl = getString(R.string.google_play_web) + newBrowserUrl;
                                Intent intent = buildBrowserIntent(newBrowserUrl);
                                openExternalLink(intent);
                            }
                        } else {
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(failover));
                                startActivity(browserIntent);
                            } catch (final ActivityNotFoundException e) {
                                Intent intent = buildBrowserIntent(failover);
                                openExternalLink(intent);
                            }
                        }
                    } else {
                        killApp(); // アプリ終了
                    }
                    dismissDialog(dialog);
                }
            }
        };

        final AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.TITLE_ERROR))
            .setMessage(exception.getMessage())
            .setNegativeButton(((ServiceException) exception).getTitle(), reCheckListener)
            .setPositiveButton(getString(R.string.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    dismissDialogOnDestroy();
                    onBackPressed();
                }
            })
            .create();

        // Registered before show so the navigation state can dismiss it later.
        NavigationHolder.current.setDialog(dialog);
        dialog.show();
    }

    /**
     * Opens the IdSend flow in the background; on success it moves to UI0061, and on failure the
     * kept exception goes to onError2.
     */
    private static class IdSendOpenTask extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<UI0001> activityRef;

        private Exception error;

        public IdSendOpenTask(UI0001 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UI0001 act = activityRef.get();
            if (act != null) {
                act.showProgress();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                UI0001 act = activityRef.get();
                if (act != null) {
                    // The handler is set to OPEN before the framework is initialised, so UI0061
                    // starts in open mode.
                    UI0061.setHandler(IdSendServiceType.OPEN);
                    return act.openIdSend();
                }

            } catch (RetryException | IdSendException cause) {
                error = cause;
                // Any failure yields false, and the kept exception reaches onError2 on the main
                // thread.
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            UI0001 act = activityRef.get();
            if (act != null) {
                if (success) {
                    act.onNoIntent();
                    act.openScreen(UI0061.class);
                } else {
                    act.onError2(error);
                }
            }
        }
    }

    /**
     * Needs a network; without one, MSG_ERR_NETWORK is reported and no task starts.
     */
    private void startIdSendOpen() {
        if (AppContextHelper.isNetworkConnected()) {
            new IdSendOpenTask(UI0001.this).execute();
        } else {
            onError2(new RetryException(R.string.MSG_ERR_NETWORK));
        }
    }

    /**
     * IdSendを開く.
     * @return success
     * @throws RetryException RetryException
     * @throws IdSendException IdSendException
     */
    private boolean openIdSend() throws RetryException, IdSendException {
        // Not allowed fails at once with a RetryException; otherwise the IdSend framework gets the
        // current context, its stored version preference is removed and its base URL is set before
        // the initial load.
        if (!IdSendHelper.isAllowed()) {
            throw new RetryException(R.string.MSG_IDSEND_NOT_AVAILABLE);
        }

        try {
            // update appContext.
            AppConfig.setContext(AppContextHelper.getContext());

            // コンフィグ更新
            final AppContext context = IdSendHelper.getFramework();
            context.removePreference(IdSendHelper.getVersionForFileName());
            context.setMessage(IdSendHelper.getBaseUrl());
        } catch (jp.co.cynolia.idsend.framework.IdSendException cause) {
            // Framework errors are turned into the app's own IdSendException with a restart
            // message, so callers only need to handle the app's exception types.
            throw new IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART);
        }

        // イニシャルロード.
        IdSendHelper.loadAppStartNotification(IdSendServiceType.OPEN);

        return true;
    }

    /**
     * アプリレビューのメッセージを取得する.
     */
    private void startReviewTask() {
        // Runs at most once per activity instance, and only while no review message is stored yet;
        // any exception while starting is ignored.
        if (AppContextHelper.isNetworkConnected()) {
            try {
                if (reviewTask == null && applicationContext.getReviewMessage() == null) {
                    reviewTask = new ReviewTask(UI0001.this);
                    reviewTask.execute();
                }
            } catch (Exception ex) {
                // Do nothing.
            }
        }
    }

    /**
     * Parses the response with TransferRateParser; if parsing fails, the message stays unset.
     */
    private void storeReviewMessage(String response) {
        try {
            applicationContext.setReviewMessage(TransferRateParser.parseTransferRates(response));
        } catch (IdSendException e) {
            // Do nothing.
        }
    }

    private String fetchReviewText() throws RetryException, IdSendException {

        // A 404, reported as an IdSendException whose message is "404", is swallowed and leaves
        // the response empty, so it ends as MSG_ERROR_RB just like an empty body. Other
        // IdSendExceptions and any RetryException are passed to the caller.
        String response = "";
        DefaultHttpClient httpClient = HttpClientHelper.createHttpClient(HTTP.UTF_8);

        String url = applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string.outer_url_AppReview));
        HttpGet request = new HttpGet(url);

        try {
            response = HttpClientHelper.get(httpClient, request);
        } catch (RetryException e) {
            throw e;
        } catch (IdSendException e) {
            if (String.valueOf(HttpStatus.SC_NOT_FOUND).equals(e.getMessage())) {
                // 404error handling.
            } else {
                throw e;
            }
        }

        if (StringUtils.isEmpty(response)) {
            throw new IdSendException(R.string.MSG_ERROR_RB);
        }

        return response;
    }

    /**
     * Fetches the review text in the background with progress shown; only a non-null result is
     * stored, followed by onNoIntent, and on failure nothing further is done.
     */
    protected static class ReviewTask extends AsyncTask<Void, Void, String> {

        /** 本クラスを含むActivity. */
        private final WeakReference<UI0001> activityRef;

        /** 非同期処理中に発生した例外. */
        private Exception error;

        public ReviewTask(UI0001 activity) {
            activityRef = new WeakReference<UI0001>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activityRef.get().showProgress();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // fetchReviewText never returns an empty string; it throws instead, so output here
                // is either text or null.
                return activityRef.get().fetchReviewText();
            } catch (IdSendException cause) {
                error = cause;
            } catch (RetryException cause) {
                error = cause;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            UI0001 act = activityRef.get();
            if (act != null && null != output) {
                act.storeReviewMessage(output);
                act.onNoIntent();
            }
        }
    }

    /**
     * 紹介コードのメッセージを取得する.
     */
    private void startReferralTask() {
        // Same guard as the review fetch: at most one task per activity, only while the context
        // state has no referral message, and exceptions while starting are ignored.
        if (AppContextHelper.isNetworkConnected()) {
            try {
                if (referralTask == null && applicationContext.getContextState().getReferralMessage() == null) {
                    referralTask = new ReferralTask(UI0001.this);
                    referralTask.execute();
                }
            } catch (Exception ex) {
                // Do nothing.
            }
        }
    }

    /**
     * Takes the message out of the plist response; if parsing fails, the referral message stays
     * unset.
     */
    private void storeReferralMessage(String response) {
        try {
            applicationContext.getContextState().setReferralMessage(PlistMessageParser.getMessage(response));
        } catch (IdSendException e) {
            // Do nothing.
        }
    }

    /**
     * Returns "" without any request when no update info exists, and also on a 404; other
     * IdSendExceptions and any RetryException from the request go to the caller.
     */
    public String fetchReferralCode() throws RetryException, IdSendException {

        String response = "";
        DefaultHttpClient httpClient = HttpClientHelper.createHttpClient(HTTP.UTF_8);
        AppUpdateInfo updateInfo = applicationContext.getAppUpdateInfo();

        if (updateInfo != null) {
            String url = applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string
                    .outer_url_referral_code_message));
            HttpGet request = new HttpGet(url);
            try {
                response = HttpClientHelper.get(httpClient, request);
            } catch (IdSendException e) {
                if (String.valueOf(HttpStatus.SC_NOT_FOUND).equals(e.getMessage())) {
                    // 404error handling.
                } else {
                    throw e;
                }
            }
        }

        return response;
    }

    /**
     * Fetches the referral message without showing progress; only a non-empty result is stored, so
     * a 404 or missing update info leaves the message unset.
     */
    private static class ReferralTask extends AsyncTask<Void, Void, String> {

        /** 本クラスを含むActivity. */
        private final WeakReference<UI0001> activityRef;

        /** 非同期処理中に発生した例外. */
        private Exception error;

        public ReferralTask(UI0001 activity) {
            activityRef = new WeakReference<UI0001>(activity);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (activityRef.get() == null) {
                    return null;
                }
                return activityRef.get().fetchReferralCode();
            } catch (IdSendException | RetryException cause) {
                error = cause;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            UI0001 act = activityRef.get();
            if (act != null && StringUtils.isNotEmpty(output)) {
                act.storeReferralMessage(output);
            }
        }
    }

    /**
     * デフォルト情報の保存を行う. 本アプリの起動が初回か否かを判定するためのフラグとなる
     */
    private void saveDefaultPreferences() {
        // The commit is synchronous, so the values, including the first-launch flag, are saved
        // before the version fetch begins.
        SharedPreferences.Editor prefEditor = getPrefs().edit();

        // 積み立て目標金額を0円に設定するため
        prefEditor.putString(getString(R.string.goalDeposit), "0");
        // 引落達成率保存用の設定
        prefEditor.putInt(getString(R.string.percentForGoal), 0);
        // 目標金額設定時の口座表示用変数の初期設定
        prefEditor.putInt(getString(R.string.typeOfBankBook), 0);
        // 初回起動済みフラグ
        prefEditor.putBoolean(getString(R.string.isNotFirstTime), true);
        prefEditor.commit();
    }

    /**
     * 当アプリが初回起動か否かを返す.
     *
     * @return 初回起動の場合は、trueを返す。 / 初回起動でない場合はfalseを返す。
     */
    private boolean isFirstTime() {
        // A missing isNotFirstTime preference reads as false, so any install that has not yet run
        // saveDefaultPreferences counts as a first launch.
        SharedPreferences pre = getPrefs();
        return !pre.getBoolean(getString(R.string.isNotFirstTime), false);
    }
}
