/*
 * Hosts a WebView screen that copies session and display cookies into the cookie store before a
 * page loads, then intercepts navigation to route custom schemes, external links and plain http
 * loads. Each finished page is asked for its screen marker through the "webView" JavaScript
 * interface; the reply updates currentScreenId, may set isCreditInquiry, and may request a review.
 * Two AsyncTasks hold only weak references to the activity. ScreenDataTask fetches and parses
 * screen data whenever onStart finds none, and IdSendTask checks the ID-send service before
 * sendRequest runs with pendingCode 601. Subclasses supply shouldOpenInApp and override the empty
 * hooks to react to progress, titles, errors and native actions.
 */
package jp.co.cynolia.sapp_jre.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import action.ServiceAction;
import jp.co.cynolia.idsend.framework.AppContext;
import jp.co.cynolia.idsend.impl.AppConfig;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.common.TransitionConstants;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendHelper;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendServiceType;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.struct.AccountStatus;
import jp.co.cynolia.sapp_jre.base.struct.LinkInfo;
import jp.co.cynolia.sapp_jre.base.struct.ServiceResponse;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.PlistParser2;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.service.common.NUISFESBrowser;
import jp.co.cynolia.sapp_jre.ui.service.idsend.mynum.UI0602;
import jp.co.cynolia.sapp_jre.ui.service.idsend.mynum.UI0608;
import jp.co.cynolia.sapp_jre.ui.service.security.NUIUserIDInitialize;

/**
 * Subclasses must call loadPageWithCookies with their WebView before loadUrlParam is used, because
 * the webView field is assigned only at the end of that method.
 */
public abstract class BaseWebViewActivity extends BaseServiceActivity {

    /**
     * Set to true by applyScreenTag when an excluded screen tag arrives; nothing here sets it back
     * to false.
     */
    protected boolean isCreditInquiry = false;

    /**
     * Runs checkIdSend off the UI thread for one service type. Because the activity is held
     * weakly, a collected activity turns every callback into a no-op.
     */
    private static class IdSendTask extends AsyncTask<IdSendServiceType, Void, Boolean> {

        private final WeakReference<BaseWebViewActivity> activityRef;

        /**
         * Written in doInBackground and read in onPostExecute, so it carries the failure from the
         * worker thread to the UI thread.
         */
        private Exception error;

        public IdSendTask(BaseWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BaseWebViewActivity activity = activityRef.get();
            if (activity != null) {
                activity.showProgress();
            }
        }

        @Override
        protected Boolean doInBackground(IdSendServiceType... params) {
            try {
                BaseWebViewActivity activity = activityRef.get();
                if (activity != null) {
                    // Only the first argument is read; startIdSendTask passes a single MYNUM.
                    return Boolean.valueOf(activity.checkIdSend(params[0]));
                }
            } catch (ServiceException | RetryException | IdSendException e) {
                error = e;
                return Boolean.valueOf(false);
            }
            return Boolean.valueOf(false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success, onNoIntent runs before onIdSendSucceeded sets pendingCode 601 and sends
            // the request.
            if (result.booleanValue()) {
                BaseWebViewActivity activity = activityRef.get();
                if (activity != null) {
                    activity.onNoIntent();
                    activity.onIdSendSucceeded();
                    return;
                }
                return;
            }
            // On failure, the exception stored by doInBackground goes to onError2.
            BaseWebViewActivity activity = activityRef.get();
            if (activity != null) {
                activity.onError2(error);
            }
        }
    }

    /**
     * Fetches the transition map text in the background and hands it to onScreenDataLoaded. A null
     * result, whether from a caught exception or a collected activity, goes to onError2 with
     * whatever error was stored.
     */
    protected static class ScreenDataTask extends AsyncTask<Void, Void, String> {

        private final WeakReference<BaseWebViewActivity> activityRef;

        private Exception error;

        public ScreenDataTask(BaseWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                BaseWebViewActivity activity = activityRef.get();
                if (activity != null) {
                    // An IdSendException or RetryException thrown here becomes a null result, with
                    // the exception kept.
                    return activity.fetchTransitionMap();
                }
                return null;
            } catch (IdSendException | RetryException e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // When the activity is gone nothing happens; otherwise a null result reports the
            // stored error.
            if (activityRef.get() != null) {
                if (result != null) {
                    activityRef.get().onScreenDataLoaded(result);
                    return;
                }
                activityRef.get().onError2(error);
            }
        }
    }

    /**
     * Last URL reported by onPageFinished. In smp-app mode shouldOverrideUrlLoading sends it as
     * the Referer header.
     */
    private String currentUrl;

    /**
     * Reset to empty for every intercepted URL and set from the dest parameter of rbapp-external
     * links. dismissProgress copies it into the DST field of the external-transition telegram.
     */
    protected String destination = "";

    /**
     * Extra query pairs, each prefixed with &, built by handleNativeUri or getDestParam;
     * buildIntent appends them to the external-browser URL.
     */
    private String extraQuery = "";

    /**
     * Cleared when a page starts and set when the client reports an error, so it describes only
     * the latest load.
     */
    protected boolean hasPageError = false;

    private IdSendTask idSendTask;

    /**
     * Switches the cookie source, extra request headers, native JavaScript dialogs and
     * keep-session requests throughout the WebView setup.
     */
    protected boolean isSmpApp = false;

    /**
     * Created in onStart while no screen data is loaded and cleared in onDestroy. buildIntent
     * reads its campaign number and other id.
     */
    protected LinkInfo linkInfo;

    protected boolean isLoading = false;

    /**
     * Stays null until onScreenDataLoaded parses data successfully; onStart starts a fetch
     * whenever it is null.
     */
    protected Map<String, Object> screenData;

    /**
     * data-screen value reported by the page, or empty when the page has no marker element.
     * isExcludedScreen and the http branch of shouldOverrideUrlLoading read it.
     */
    protected String currentScreenId = "";

    /**
     * Cancelled with interruption in onDestroy.
     */
    private ScreenDataTask screenDataTask;

    protected abstract boolean shouldOpenInApp();

    /**
     * Assigned only at the end of loadPageWithCookies; loadUrlParam depends on it being set.
     */
    private WebView webView;

    /**
     * Set from the NextID parameter in handleNextId. buildIntent reads it later to choose between
     * the 0608 and 0602 branches.
     */
    private String nextPageId;

    /**
     * Profile taken from IdSendSessionManager in buildIntent and filled from telegram fields
     * before it is attached to the next screen.
     */
    private ServiceResponse myNumberData;

    /**
     * Collects every query parameter except TransitionKey, PageID and Action into extraQuery. It
     * calls onNativeAction only when both PageID and Action are non-empty. For
     * PageID=P&Action=A&k=v, extraQuery becomes "&k=v". The method returns true even when no
     * action runs, so the WebView never loads the native URI itself.
     */
    private boolean handleNativeUri(Uri uri) {
        String paramPageId = uri.getQueryParameter("PageID");
        String paramAction = uri.getQueryParameter("Action");
        // Reset first so that pairs from an earlier link do not carry over.
        extraQuery = "";
        for (String name : uri.getQueryParameterNames()) {
            if (!("TransitionKey".equals(name) || "PageID".equals(name) || "Action".equals(name))) {
                // Name and value are both percent-encoded. Names come back as a set, so a repeated
                // parameter appears once, with only its first value.
                extraQuery += "&" + Uri.encode(name) + "=" + Uri.encode(uri.getQueryParameter(name));
            }
        }
        if (StringUtils.isNotEmpty(paramPageId) && StringUtils.isNotEmpty(paramAction)) {
            onNativeAction(paramPageId, paramAction, uri);
        }
        return true;
    }

    /**
     * Prepares the ID-send framework, loads the start-up settings for the service type, and turns
     * each blocking setting into an exception. An enabled notice throws a ServiceException
     * carrying that notice before the active and shown checks run. The method returns true only
     * when the notice is off and the service is both active and shown.
     */
    private boolean checkIdSend(IdSendServiceType serviceType) throws ServiceException, RetryException, IdSendException {
        if (!IdSendHelper.isAllowed()) {
            throw new RetryException(R.string.MSG_IDSEND_NOT_AVAILABLE);
        }
        try {
            // The framework's context is set, and its preference for the versioned file name is
            // removed, before the base URL is passed in. A framework IdSendException in this block
            // maps to the restart message.
            AppConfig.setContext(AppContextHelper.getContext());
            AppContext framework = IdSendHelper.getFramework();
            framework.removePreference(IdSendHelper.getVersionForFileName());
            framework.setMessage(IdSendHelper.getBaseUrl());
        } catch (jp.co.cynolia.idsend.framework.IdSendException exception) {
            throw new IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART);
        }
        // Loads the settings that the three checks below read.
        IdSendHelper.loadAppStartNotification(serviceType);
        if (serviceType.getSettings().isEnabled()) {
            IdSendServiceType.AppStartNotification errorInfo = serviceType.getSettings().getNotification();
            throw new ServiceException(errorInfo);
        } else if (!serviceType.getSettings().isActive()) {
            throw new RetryException(R.string.MSG_IDSEND_NOT_AVAILABLE);
        } else if (!serviceType.getSettings().isShown()) {
            throw new RetryException(R.string.MSG_IDSEND_NOT_AVAILABLE);
        } else {
            return true;
        }
    }

    /**
     * Rebuilds extraQuery from every parameter except dest and returns the dest value, or null
     * when it is absent. For ?dest=X&a=1 it returns X and leaves extraQuery as "&a=1".
     */
    private String getDestParam(Uri uri) {
        extraQuery = "";
        for (String name : uri.getQueryParameterNames()) {
            if (!"dest".equals(name)) {
                extraQuery += "&" + Uri.encode(name) + "=" + Uri.encode(uri.getQueryParameter(name));
            }
        }
        return uri.getQueryParameter("dest");
    }

    /**
     * Returns true for the three fixed screen ids. It also returns true for MyAccount, but only
     * when the recorded screen is CreditDebitInquiry. applyScreenTag calls it before overwriting
     * currentScreenId, so this check sees the previous screen.
     */
    private boolean isExcludedScreen(String str) {
        if (!StringUtils.isEmpty(currentScreenId)
                && currentScreenId.equals("CreditDebitInquiry") && str.equals("MyAccount")) {
            return true;
        }
        if (str.equals("SCRRMR-S-02")) {
            return true;
        }
        if (str.equals("RSRSRI-S-02")) {
            return true;
        }
        if (str.equals("HPIQHM-S-01")) {
            return true;
        }
        return false;
    }

    // Detects MIUI devices by looking for any installed package from the MIUI namespace
    private boolean hasMiuiPackage() {
        boolean result = false;
        // Walks the installed-package list on each call, and loadPageWithCookies calls it on every
        // load; the loop stops at the first match.
        for (PackageInfo info : applicationContext.getPackageManager().getInstalledPackages(131072)) {
            if (info.packageName.contains(".miui.")) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Maps a received telegram to the next screen. For the T0024 code it launches the browser
     * itself and returns null. For T0123b it fills the profile and returns an intent chosen by
     * nextPageId and the result code. Any other code yields null.
     */
    @Override
    public Intent buildIntent(String[] strings, String typeCode) {
        Intent intent;
        boolean isExternal = typeCode.equals(TelegramType.T0024.getCode());
        Intent intent1 = null;
        if (isExternal) {
            String url;
            if (StringUtils.isNotEmpty(linkInfo.getCampaignNumber())) {
                url = StringUtils.nullToEmpty(TelegramFieldParser.getTrimmedField(strings, 6)) + "&CPN=" + linkInfo.getCampaignNumber();
            } else {
                url = StringUtils.nullToEmpty(TelegramFieldParser.getTrimmedField(strings, 6));
            }
            if (StringUtils.isNotEmpty(linkInfo.getOtherId())) {
                url += "&OtherID=" + linkInfo.getOtherId();
            }
            // An empty or invalid URL shows error 40200 and opens nothing; null is still returned.
            if (!StringUtils.isNotEmpty(url) || !isValidString(url)) {
                showErrorDialog(40200, R.string.MSG_INVALID_URL);
            } else {
                // Pairs saved from the last intercepted custom link are added last.
                if (!StringUtils.isEmpty(extraQuery)) {
                    url = url + extraQuery;
                }
                Intent intent2 = buildBrowserIntent(url);
                // CLEAR_SID is set to true on the browser intent before launch.
                intent2.putExtra("CLEAR_SID", true);
                launchBrowserComponent(intent2);
                // The calling thread pauses about one second after the launch; an interrupt simply
                // ends the wait early.
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
            return null;
        } else if (typeCode.equals(TelegramType.T0123b.getCode())) {
            this.myNumberData = IdSendSessionManager.getInstance().getUserProfile();
            if ("0608".equals(this.nextPageId)) {
                this.myNumberData.resultCode = TelegramFieldParser.getTrimmedField(strings, 6);
                // Result code "0" copies fields 7 to 12 and opens UI0608 with the profile attached
                // under its class name. Any other code builds the "71" service intent and calls
                // finishWithTransition(48).
                if ("0".equals(this.myNumberData.resultCode)) {
                    this.myNumberData.setTitle(TelegramFieldParser.getTrimmedField(strings, 7));
                    this.myNumberData.message = TelegramFieldParser.getTrimmedField(strings, 8);
                    this.myNumberData.detail = TelegramFieldParser.getTrimmedField(strings, 9);
                    this.myNumberData.note = TelegramFieldParser.getTrimmedField(strings, 10);
                    this.myNumberData.dateText = StringUtils.normalize(TelegramFieldParser.getTrimmedField(strings, 11));
                    this.myNumberData.remark = TelegramFieldParser.getTrimmedField(strings, 12);
                    intent = new Intent(this, UI0608.class);
                    intent.putExtra("INTENT_KEY_MYNUMBER", true);
                    intent.putExtra(this.myNumberData.getClass().getName(), this.myNumberData);

                } else {
                    intent = createServiceIntent("71");
                    finishWithTransition(48);
                }
            } else {
                // Outside the 0608 case only the title from field 7 is copied, and UI0602 opens
                // without the profile extra.
                this.myNumberData.setTitle(TelegramFieldParser.getTrimmedField(strings, 7));
                intent = new Intent(this, UI0602.class);
                intent.putExtra("INTENT_KEY_MYNUMBER", true);

            }
            return intent;
        } else {
            return intent1;
        }
    }

    /**
     * Does nothing when src is null. Otherwise it writes session cookies and each saved preference
     * cookie into the CookieManager, then loads src with headers that depend on the app mode. It
     * then installs the JavaScript dialog and navigation clients and finally stores the view in
     * the webView field.
     */
    protected void loadPageWithCookies(WebView webView, String src) {
        if (src != null) {
            CookieManager cookieManager1 = CookieManager.getInstance();
            // Normal mode clears all cookies and writes each ;-separated pair of the stored header
            // on the base URL with path=/. When the header is empty, the existing cookies are left
            // alone.
            if (!this.isSmpApp) {
                String cookies = applicationContext.getStore().getCookieHeader();
                if (StringUtils.isNotEmpty(cookies)) {
                    cookieManager1.setAcceptCookie(true);
                    cookieManager1.removeAllCookie();
                    showProgress();
                    SystemClock.sleep(500);
                    for (String cookie : cookies.split(";")) {
                        cookieManager1.setCookie(this.getBaseUrl(), cookie + ";path=/");
                    }
                    CookieSyncManager.getInstance().sync();
                }
            } else {
                // Smp-app mode keeps existing cookies and adds the stored smp cookies against
                // their own URL rather than the base URL.
                cookieManager1.setAcceptCookie(true);
                String cookie = applicationContext.getSmpAppCookies();
                String url = applicationContext.getSmpAppCookieUrl();
                if (cookie != null && !"".equals(cookie)) {
                    for (String cookieTmp : cookie.split(";")) {
                        cookieManager1.setCookie(url, cookieTmp + ";path=/");
                    }
                    CookieSyncManager.getInstance().sync();
                }
            }
            // Each saved preference below is written back as its cookie on the base URL only when
            // it is non-empty. Because this follows removeAllCookie, values saved by
            // onPageFinished or restoreCookiePrefs survive the clearing.
            if (StringUtils.isNotEmpty(getPrefs().getString(getString(R.string.cookieValueIDS), null))) {
                cookieManager1.setAcceptCookie(true);
                cookieManager1.setCookie(this.getBaseUrl(), "fes_cst_ids=" + getPrefs().getString(getString(R.string.cookieValueIDS), null) + ";path=/");
                CookieSyncManager.getInstance().sync();
            }
            if (StringUtils.isNotEmpty(getPrefs().getString(getString(R.string.cookieValueMtdDetailDisplay), null))) {
                cookieManager1.setAcceptCookie(true);
                cookieManager1.setCookie(this.getBaseUrl(), "@sfes_mtd_detail_display=" + getPrefs().getString(getString(R.string.cookieValueMtdDetailDisplay), null) + ";path=/");
                CookieSyncManager.getInstance().sync();
            }
            if (StringUtils.isNotEmpty(getPrefs().getString(getString(R.string.cookieValueMtdProductDisplay), null))) {
                cookieManager1.setAcceptCookie(true);
                cookieManager1.setCookie(this.getBaseUrl(), "@sfes_mtd_product_display=" + getPrefs().getString(getString(R.string.cookieValueMtdProductDisplay), null) + ";path=/");
                CookieSyncManager.getInstance().sync();
            }
            if (StringUtils.isNotEmpty(getPrefs().getString(getString(R.string.cookieValueFtdFeatureDisplay), null))) {
                cookieManager1.setAcceptCookie(true);
                cookieManager1.setCookie(this.getBaseUrl(), "@sfes_ftd_feature_display=" + getPrefs().getString(getString(R.string.cookieValueFtdFeatureDisplay), null) + ";path=/");
                CookieSyncManager.getInstance().sync();
            }
            if (StringUtils.isNotEmpty(getPrefs().getString(getString(R.string.cookieValueMyAccountDisplay), null))) {
                cookieManager1.setAcceptCookie(true);
                cookieManager1.setCookie(this.getBaseUrl(), "@fes_myaccount_displayflg=" + getPrefs().getString(getString(R.string.cookieValueMyAccountDisplay), null) + ";path=/");
                CookieSyncManager.getInstance().sync();
            }
            if (StringUtils.isNotEmpty(getPrefs().getString(getString(R.string.cookieValueMyAccountJreNotesDisplay), null))) {
                cookieManager1.setAcceptCookie(true);
                cookieManager1.setCookie(this.getBaseUrl(), "@sfes_myaccount_jre_notes_display=" + getPrefs().getString(getString(R.string.cookieValueMyAccountJreNotesDisplay), null) + ";path=/");
                CookieSyncManager.getInstance().sync();
            }
            if (StringUtils.isNotEmpty(getPrefs().getString(getString(R.string.cookieValueMyAccountJrePointRecommendDisplay), null))) {
                cookieManager1.setAcceptCookie(true);
                cookieManager1.setCookie(this.getBaseUrl(), "@sfes_myaccount_jrepoint_recommend_display=" + getPrefs().getString(getString(R.string.cookieValueMyAccountJrePointRecommendDisplay), null) + ";path=/");
                CookieSyncManager.getInstance().sync();
            }
            if (StringUtils.isNotEmpty(getPrefs().getString(getString(R.string.cookieValueFesCstJreids), null))) {
                cookieManager1.setAcceptCookie(true);
                cookieManager1.setCookie(this.getBaseUrl(), "fes_cst_jreids=" + getPrefs().getString(getString(R.string.cookieValueFesCstJreids), null) + ";path=/");
                CookieSyncManager.getInstance().sync();
            }
            if (StringUtils.isNotEmpty(getPrefs().getString(getString(R.string.cookieValueIsAcceptShowPasswordSetting), null))) {
                cookieManager1.setAcceptCookie(true);
                cookieManager1.setCookie(this.getBaseUrl(), "@isAcceptShowPasswordSetting=" + getPrefs().getString(getString(R.string.cookieValueIsAcceptShowPasswordSetting), null) + ";path=/");
                CookieSyncManager.getInstance().sync();
            }
            if (StringUtils.isNotEmpty(getPrefs().getString(getString(R.string.cookieValueIsAcceptShowPasswordChange), null))) {
                cookieManager1.setAcceptCookie(true);
                cookieManager1.setCookie(this.getBaseUrl(), "@isAcceptShowPasswordChange=" + getPrefs().getString(getString(R.string.cookieValueIsAcceptShowPasswordChange), null) + ";path=/");
                CookieSyncManager.getInstance().sync();
            }
            // Smp-app mode adds the two app headers. App version -2 sends the stored cookie header
            // explicitly. Otherwise a plain load relies on the cookie store.
            if (this.isSmpApp) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("X-Rb-Smp-App", "2");
                extraHeaders.put("X-User-Agent", "Android App(" + webView.getSettings().getUserAgentString() + ")");
                webView.loadUrl(src, extraHeaders);
            } else if (AppContextHelper.getAppContext().getAppVersion() != -2) {
                webView.loadUrl(src);
            } else {
                Map<String, String> extraHeadersx = new HashMap<>();
                extraHeadersx.put("Cookie", AppContextHelper.getAppContext().getStore().getCookieHeader());
                webView.loadUrl(src, extraHeadersx);
            }
            // Registered here only on devices with a MIUI package; onPageStarted registers it
            // again for every page.
            if (hasMiuiPackage()) {
                webView.addJavascriptInterface(this, "webView");
            }
            // JavaScript dialogs are drawn natively only in smp-app mode. Returning false in
            // normal mode leaves them to the WebView's default handling.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    if (!isSmpApp) {
                        return false;
                    }
                    AlertDialog.Builder builder = createDialogBuilder(false);
                    builder.setTitle("");
                    builder.setMessage(message);
                    builder.setPositiveButton(getString(R.string.BUTTON_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });

                    // The dialog is handed to NavigationHolder before it is shown.
                    Dialog dialog = builder.create();
                    NavigationHolder.instance.setDialog(dialog);
                    dialog.show();
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    if (!isSmpApp) {
                        return false;
                    }
                    AlertDialog.Builder builder = createDialogBuilder(false);
                    builder.setTitle("");
                    builder.setMessage(message);
                    // The positive button carries the Cancel label and cancels the result; the
                    // negative button carries OK and confirms it.
                    builder.setPositiveButton(getString(R.string.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.BUTTON_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).create();

                    Dialog dialog = builder.create();
                    NavigationHolder.instance.setDialog(dialog);
                    dialog.show();
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress and title values are forwarded to the overridable hooks.
                    onLoadProgress(newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    onTitleChanged(title);
                }
            });
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                    super.doUpdateVisitedHistory(view, url, isReload);
                    onHistoryUpdated(url, isReload);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Order here: hook, URL record, cookie save, screen-tag script, then
                    // onPageLoaded and onNoIntent.
                    super.onPageFinished(view, url);
                    onPageFinishedHook();
                    currentUrl = url;
                    if (StringUtils.isNotEmpty(CookieManager.getInstance().getCookie(url))) {

                        // The full cookie string is saved once per pending save request. The flag
                        // is cleared first, so later pages do not overwrite the saved string.
                        if (applicationContext.isCookieSaveRequired()) {
                            applicationContext.setCookieSaveRequired(Boolean.FALSE);
                            applicationContext.setSavedCookies(CookieManager.getInstance().getCookie(url));
                        }

                        // Only fes_cst_ids is persisted here; other names leave cookiestr empty
                        // and are skipped. Splitting at the first = keeps values that contain =,
                        // so "fes_cst_ids=a=b" stores "a=b".
                        String[] cookies = CookieManager.getInstance().getCookie(url).split(";");
                        for (String cookie : cookies) {
                            String[] split = cookie.trim().split("=", 2);
                            if (split.length == 2) {
                                String keyProp = "";
                                String cookiestr = "";
                                if ("fes_cst_ids".equals(split[0])) {
                                    cookiestr = split[1];
                                    keyProp = getString(R.string.cookieValueIDS);
                                }
                                if (StringUtils.isNotEmpty(cookiestr)) {
                                    SharedPreferences.Editor editor = getPrefs().edit();
                                    editor.putString(keyProp, cookiestr);
                                    editor.commit();
                                }
                            }
                        }
                    }
                    // Reports the page's data-screen tag back through the "webView" JavaScript interface
                    view.loadUrl("javascript:var screenElement=document.getElementById('InternalBrowserReadId');if(screenElement){window.webView.getDataScreenTag(screenElement.getAttribute('data-screen'))}else{window.webView.getDataScreenTag('')};");
                    onPageLoaded(url);
                    onNoIntent();
                }

                @Override
                public void onPageStarted(WebView view, String str, Bitmap bitmap) {
                    // Clears the error flag for the new load and registers the JavaScript
                    // interface again. Progress is skipped only when the class is exactly
                    // NUISFESBrowser, not a subclass of it.
                    super.onPageStarted(view, str, bitmap);
                    hasPageError = false;
                    view.addJavascriptInterface(BaseWebViewActivity.this, "webView");
                    if (BaseWebViewActivity.this.getClass() != NUISFESBrowser.class) {
                        showProgress();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // onNoIntent runs before the flag is set and the hook receives the error
                    // details.
                    onNoIntent();
                    hasPageError = true;
                    onLoadError(errorCode, description, failingUrl);
                }

                // Returns true when the URL was handled here and false to let the WebView load it.
                // rbapp-native and rbapp-external links are handled natively, http(s) links may go
                // to an external app, and in smp-app mode any remaining URL is reloaded with app
                // headers.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Outside smp-app mode, when isClickAllowed(1000L) rejects the tap, the URL
                    // goes straight back to the WebView and skips all routing below.
                    if (!isSmpApp && !BaseActivity.isClickAllowed(1000L)) {
                        return false;
                    }
                    if (isSmpApp) {
                        // In smp-app mode every intercepted navigation first sends the
                        // keep-session request.
                        BaseWebViewActivity.this.sendRequestWithCode(R.id.id_keep_session);
                    }
                    destination = "";
                    AppLogger.logDebug(BaseWebViewActivity.this.screenName, "取得URL: " + url);
                    Uri uri = Uri.parse(url);
                    if ("rbapp-native".equals(uri.getScheme())) {
                        AppLogger.logDebug(BaseWebViewActivity.this.screenName, "scheme:rbapp-native");

                        return handleNativeUri(uri);
                    } else if ("rbapp-external".equals(uri.getScheme())) {
                        AppLogger.logDebug(BaseWebViewActivity.this.screenName, "scheme:rbapp-external");
                        destination = getDestParam(uri);

                        // A missing dest falls back to STATUS_CODE_00.
                        if (!StringUtils.isNotEmpty(destination)) {
                            destination = TransitionConstants.STATUS_CODE_00;
                        }
                        // Confirming the first dialog sends the external-transition request
                        // directly when resolveBrowser is true or the warning should not be shown.
                        // Otherwise a second dialog shows the update info's warning. Confirming it
                        // records that the warning should not appear again, then sends the
                        // request.
                        if (canOpenExternalBrowser()) {
                            AlertDialog.Builder builder =
                                    createConfirmDialogWithListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                                            if (resolveBrowser() || !shouldShowBrowserWarning()) {
                                                sendRequestWithCode(R.id.id_external_transition);
                                            } else if (applicationContext.getAppUpdateInfo() == null) {
                                                crashlytics.recordException(new NullPointerException());
                                                crashlytics.setCustomKey("appCtx.getOuterInfo()", "null");
                                                NavigationHolder.instance.setResumed(false);
                                                resumeOrRestart();
                                            } else {
                                                AlertDialog.Builder scriptBuilder = createConfirmBuilder(new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        saveDontShowBrowserWarning();
                                                        sendRequestWithCode(R.id.id_external_transition);
                                                    }
                                                });
                                                scriptBuilder.setMessage(applicationContext.getAppUpdateInfo().getExternalBrowserWarningMessage());
                                                scriptBuilder.show();
                                            }
                                        }
                                    });

                            builder.setMessage(getString(R.string.MSG_CONFIRM_MBL));
                            builder.show();
                        } else {
                            AlertDialog.Builder builder = createConfirmDialogBuilder();
                            builder.setMessage(getString(R.string.MSG_BROWSER_NOT_INSTALLED));
                            Dialog dialog = builder.create();
                            NavigationHolder.instance.setDialog(dialog);
                            dialog.show();
                        }
                        // The rbapp-external URL itself is never loaded.
                        return true;
                    } else if (StringUtils.isNotEmpty(uri.getScheme()) && uri.getScheme().startsWith("http")) {
                        AppLogger.logDebug(BaseWebViewActivity.this.screenName, "scheme:http or https");
                        String host = uri.getHost();

                        // On the InternalError screen, a link to the fixed smartphone page leads
                        // to the landing screen instead.
                        if (!StringUtils.isEmpty(BaseWebViewActivity.this.currentScreenId)) {
                            if ((BaseWebViewActivity.this.currentScreenId.equals("InternalError")
                                    && url.startsWith("https://www.bank.example/rd/sfes/smartphone.html"))) {
                                BaseWebViewActivity.this.navigateToLanding();
                                return true;
                            }
                        }
                        // Screens opened with the intent_from_0030 extra send only image and text
                        // link taps outside; their other navigations fall through below.
                        if (BaseWebViewActivity.this.getIntent().getBooleanExtra(BaseWebViewActivity.this.getString(R.string.intent_from_0030), false)) {
                            WebView.HitTestResult hr = view.getHitTestResult();
                            // 8: image link, 7: text link
                            if (hr.getType() == 8 || hr.getType() == 7) {
                                openExternalLink(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                                return true;
                            }
                        } else if (StringUtils.isNotEmpty(host) && host.startsWith("www.")) {
                            return openExternalUrl(view, url);
                        }
                    } else if (StringUtils.isNotEmpty(uri.getScheme()) && uri.getScheme().startsWith("tel") && isSmpApp) {
                        AppLogger.logDebug(BaseWebViewActivity.this.screenName, "scheme:tel");
                        return true;
                    }

                    // Smp-app mode reloads any unhandled URL with the app headers and the last
                    // finished URL as Referer. Normal mode returns false so the WebView loads it.
                    if (BaseWebViewActivity.this.isSmpApp) {
                        final Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("X-Rb-Smp-App", "2");
                        extraHeaders.put("X-User-Agent", "Android App(" + webView.getSettings().getUserAgentString() + ")");
                        extraHeaders.put("Referer", currentUrl);
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                    return false;
                }
            });
            webView.requestFocus(View.FOCUS_DOWN);
            // Set only after both clients are installed.
            this.webView = webView;
        }
    }

    protected void onHistoryUpdated(String url, boolean isReload) {

    }

    /**
     * handleNativeUri calls it only when PageID and Action are both non-empty; by default native
     * actions are ignored.
     */
    protected void onNativeAction(String pageId, String action, Uri uri) {
    }

    /**
     * Called near the end of onPageFinished, after the screen-tag script has been injected.
     */
    protected void onPageLoaded(String url) {

    }

    /**
     * Receives the WebChromeClient progress value, which ranges from 0 to 100.
     */
    public void onLoadProgress(int newProgress) {

    }

    // Selects the telegram to send for the pending request code
    @Override
    public void dismissProgress() {
        // pendingCode 601, set by onIdSendSucceeded, is checked before the switch and selects
        // T0123b with the SEND_IN_A_ROW suffix.
        if (pendingCode == 601) {
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0123b.withSuffix("SEND_IN_A_ROW"));
            return;
        }
        switch (pendingCode) {
            case R.id.id_external_transition:
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0024);
                // The DST field takes destination, so destination must be set before the
                // external-transition request is sent.
                TelegramCallback2.pendingValues.put(TelegramField.DST.getCode(), this.destination);
                return;
            case R.id.id_keep_session:
                // Keep-session uses the NO_ERROR_PROCESS variant in smp-app mode and plain T0180
                // otherwise.
                if (this.isSmpApp) {
                    TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0180.withSuffix("NO_ERROR_PROCESS"));
                    return;
                } else {
                    TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0180);
                    return;
                }
            default:
                // Other codes leave the current request unchanged.
                return;
        }
    }

    /**
     * Called from onReceivedError after hasPageError has been set.
     */
    public void onLoadError(int errorCode, String description, String failingUrl) {

    }


    /**
     * Receives each page title reported by the chrome client.
     */
    protected void onTitleChanged(String title) {

    }

    /**
     * Runs on the UI thread after applyScreenTag has stored the tag and made any review request.
     */
    protected void onScreenTagApplied() {
    }

    /**
     * Marks credit inquiry for excluded screens, stores the tag, and requests a review on three
     * screens when the account status targets the user. The first two screens use the transfer
     * check and the third uses the other check. For "TREOEO-S-06", c becomes 2, so requestReview
     * runs only if isReviewTargetForOther is true. An empty tag still clears currentScreenId and
     * calls onScreenTagApplied.
     */
    private void applyScreenTag(String screenTag) {
        if (!StringUtils.isEmpty(screenTag) && isExcludedScreen(screenTag)) {
            isCreditInquiry = true;
        }
        this.currentScreenId = screenTag;
        if (!StringUtils.isEmpty(screenTag)) {
            AccountStatus status = this.applicationContext.getReviewMessage();
            String currentScreenId = this.currentScreenId;
            // The string switch only sets an index; -1 means no review check applies.
            int c = -1;
            switch (currentScreenId) {
                case "TRBABR-S-04":
                    c = 0;
                    break;
                case "TRBABS-S-04":
                    c = 1;
                    break;
                case "TREOEO-S-06":
                    c = 2;
                    break;
            }
            switch (c) {
                case 0:
                case 1:
                    if (status.isReviewTargetForTransfer()) {
                        requestReview();
                        break;
                    }
                    break;
                case 2:
                    if (status.isReviewTargetForOther()) {
                        requestReview();
                        break;
                    }
                    break;
            }
        }
        onScreenTagApplied();
    }

    @JavascriptInterface
    public void getDataScreenTag(String screenTag) {
        // JavaScript interface calls arrive on a background thread, so the work is posted to the
        // UI thread.
        runOnUiThread(() -> applyScreenTag(screenTag));
    }

    public void onScreenDataLoaded(String data) {
        try {
            // A parse failure goes to onError2 and leaves screenData null, so the next onStart
            // fetches again.
            this.screenData = PlistParser2.parse(data);
        } catch (IdSendException e) {
            onError2(e);
        }

    }

    /**
     * Returning false lets the WebView load the URL; returning true means an external view intent
     * was started instead.
     */
    protected boolean openExternalUrl(WebView view, String url) {
        if (shouldOpenInApp()) {
            return false;
        }
        openExternalLink(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        return true;
    }

    /**
     * Only for app version -2 is every occurrence of sappreqdispatch replaced by
     * sappwebtransition; other versions return the URL unchanged.
     */
    protected String replaceDispatchUrl(String newURL) {
        if (AppContextHelper.getAppContext().getAppVersion() != -2) {
            return newURL;
        }
        return newURL.replace("sappreqdispatch", "sappwebtransition");
    }

    protected void onPageFinishedHook() {
    }

    protected void restoreCookiePrefs() {
        String url = getBaseUrl();
        if (StringUtils.isNotEmpty(CookieManager.getInstance().getCookie(url))) {
            for (String cookie : CookieManager.getInstance().getCookie(url).split(";")) {

                String[] split = cookie.trim().split("=", 2);
                if (split.length == 2) {
                    int keyStr = 0;
                    String keyProp = "";
                    String cookiestr = "";
                    if ("@sfes_mtd_detail_display".equals(split[0])) {
                        cookiestr = split[1];
                        keyStr = R.string.cookieValueMtdDetailDisplay;
                    } else if ("@sfes_mtd_product_display".equals(split[0])) {
                        cookiestr = split[1];
                        keyStr = R.string.cookieValueMtdProductDisplay;
                    } else if ("@sfes_ftd_feature_display".equals(split[0])) {
                        cookiestr = split[1];
                        keyStr = R.string.cookieValueFtdFeatureDisplay;
                    } else if ("@fes_myaccount_displayflg".equals(split[0])) {
                        cookiestr = split[1];
                        keyStr = R.string.cookieValueMyAccountDisplay;
                    } else if ("@sfes_myaccount_jre_notes_display".equals(split[0])) {
                        cookiestr = split[1];
                        keyStr = R.string.cookieValueMyAccountJreNotesDisplay;
                    } else if ("@sfes_myaccount_jrepoint_recommend_display".equals(split[0])) {
                        cookiestr = split[1];
                        keyStr = R.string.cookieValueMyAccountJrePointRecommendDisplay;
                    } else if ("fes_cst_jreids".equals(split[0])) {
                        cookiestr = split[1];
                        keyStr = R.string.cookieValueFesCstJreids;
                    } else if ("@isAcceptShowPasswordSetting".equals(split[0])) {
                        cookiestr = split[1];
                        keyStr = R.string.cookieValueIsAcceptShowPasswordSetting;
                    } else if ("@isAcceptShowPasswordChange".equals(split[0])) {
                        cookiestr = split[1];
                        keyStr = R.string.cookieValueIsAcceptShowPasswordChange;
                    }

                    // keyStr stays 0 when no known name matched; cookiestr is then empty as well,
                    // so nothing is written.
                    if (keyStr != 0) {
                        keyProp = getString(keyStr);
                    }
                    // Empty values are not stored, so an emptied cookie leaves the earlier saved
                    // value in place.
                    if (StringUtils.isNotEmpty(cookiestr)) {
                        SharedPreferences.Editor editor = getPrefs().edit();
                        editor.putString(keyProp, cookiestr);
                        editor.commit();
                    }
                }
            }
        }
    }

    /**
     * Loads the url query parameter as given, without adding cookies or extra headers.
     */
    protected void loadUrlParam(Uri uri) {
        String targetUrl = uri.getQueryParameter("url");
        if (StringUtils.isNotEmpty(targetUrl)) {
            webView.loadUrl(targetUrl);
        }
    }

    /**
     * Routes by the NextID parameter and keeps it in nextPageId for buildIntent. 0070 and 0002
     * start a screen. 0602 and 0608 start the ID-send check when update info allows it. 0082 opens
     * ID-send selection and 0012 the service main screen. An empty or unknown id does nothing.
     */
    protected void handleNextId(Uri uri) {

        this.nextPageId = uri.getQueryParameter("NextID");
        if (StringUtils.isNotEmpty(this.nextPageId)) {
            Intent intent;
            if ("0070".equals(this.nextPageId)) {
                intent = new Intent(this, NUIUserIDInitialize.class);

            } else if ("0002".equals(this.nextPageId)) {
                intent = createLoginIntent();
            } else if ("0602".equals(this.nextPageId) || "0608".equals(this.nextPageId)) {

                AppUpdateInfo ui = applicationContext.getAppUpdateInfo();
                if (ui == null) {
                    NavigationHolder.instance.setResumed(false);
                    resumeOrRestart();
                } else if (ui.isEnabled9()) {
                    startIdSendTask();
                } else {
                    onError2(new ServiceException(getString(R.string.error_code_ae_warning), ui.getErrorMessage9(), ui.getUpdateButtonName9(), ui.getAppUpdateUrl9()));
                }
                return;
            } else if ("0082".equals(this.nextPageId)) {

                // Both flags are set before the IdSendSelect action is opened.
                applicationContext.setIdSendSelectMode(true);
                applicationContext.setIdSendRequested(true);
                openTargetScreen(new ServiceAction("Native", "IdSendSelect", null, null));

                return;
            } else if ("0012".equals(this.nextPageId)) {
                openServiceMainScreen();
                return;
            } else {
                return;
            }
            // Only the 0070 and 0002 branches reach this line with an intent.
            startScreen(intent);
        }
    }

    private void startIdSendTask() {
        // Without a network the retry error is shown and no task starts.
        if (!AppContextHelper.isNetworkConnected()) {
            onError2(new RetryException(R.string.MSG_ERR_NETWORK));
            return;
        }
        this.idSendTask = new IdSendTask(this);
        this.idSendTask.execute(new IdSendServiceType[]{IdSendServiceType.MYNUM});
    }

    private void onIdSendSucceeded() {
        // Set before sendRequest so that dismissProgress, which checks 601 first, picks T0123b
        // with SEND_IN_A_ROW.
        BaseServiceActivity.pendingCode = 601;
        sendRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CookieSyncManager must be created here before getInstance is called in onResume, onPause
        // and loadPageWithCookies.
        CookieSyncManager.createInstance(this.applicationContext);
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        // Cancels a running screen-data fetch with interruption, then drops the parsed data and
        // link info.
        if (screenDataTask != null) {
            screenDataTask.cancel(true);
        }
        screenDataTask = null;
        linkInfo = null;
        screenData = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cookie syncing runs only between onResume and onPause.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start fetches again while no data is parsed; without a network the retry error is
        // shown instead. In both cases linkInfo is replaced, discarding any campaign number or
        // other id set earlier.
        if (this.screenData == null) {
            if (!AppContextHelper.isNetworkConnected()) {
                onError2(new RetryException(R.string.MSG_RETRY_NETWORK));
            } else {
                this.screenDataTask = new ScreenDataTask(this);
                this.screenDataTask.execute(new Void[0]);
            }
            this.linkInfo = new LinkInfo();
        }
    }
}
