/*
 * Shows a loan site in a WebView under an app header. onCreate builds the start URL from the
 * RequestParams intent extra plus a stored spconfirm value, records the allowed site prefix, and
 * loads the page with cookies. Pages call back through native-action URLs handled in
 * onNativeAction, which can save spconfirm for the next start, close the screen, or confirm and
 * hand a NextURL to an external browser. That hand-off happens either directly or after
 * UrlLoadTask first fetches the real target using the WebView's cookies. After each page load,
 * injected JavaScript reports whether the back button is disabled and whether closing needs a
 * logout confirmation, and the static isPhfs flag picks which site's prefixes and preference key
 * are used throughout.
 */
package jp.co.cynolia.sapp_jre.ui.service.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.struct.RequestParams;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.ui.BaseWebViewActivity;
import jp.co.cynolia.sapp_jre.base.util.HttpClientHelper;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.base.util.WebViewCompat;
import jp.co.cynolia.sapp_jre.ui.component.common.RBKeyboardDetectableLayout;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 住宅ローン外部遷移画面.
 */
@SuppressWarnings("rawtypes")
public class NUIHFSBrowser extends BaseWebViewActivity {
    @BindView(R.id.btn_back)
    LinearLayout btnBack;

    /**
     * Set from the page's appCloseType element after each load; when true and no page error is
     * flagged, closing asks for confirmation instead of leaving at once.
     */
    private boolean logoutRequested;

    WebView webView;
    private RBKeyboardDetectableLayout keyboardLayout;
    /**
     * Launch parameters from the KEY_HFS_BROWSER_PARAMS extra; may be null, which both buildUrl
     * and shouldOpenInApp allow for.
     */
    private RequestParams params;
    /** Set by NUISFESBrowser before it opens this screen: the PHFS loan site rather than HFS. */
    static boolean isPhfs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isSmpApp = true;

        setContentView(R.layout.hfs_webview_with_header);
        ButterKnife.bind(this);
        TextView titleText = findTextView(R.id.tv_header_title);
        titleText.setText(getString(R.string.title_1200));

        // インテントを取得
        Intent intent = this.getIntent();

        // 遷移先パラメータ
        params = (RequestParams) intent.getSerializableExtra("KEY_HFS_BROWSER_PARAMS");

        // Later methods all assume webView is non-null until onDestroy().
        webView = (WebView) findViewById(R.id.webview_hfs_browser);

        // 不可
        webView.getSettings().setSupportZoom(false);

        // 不可
        webView.getSettings().setBuiltInZoomControls(false);

        // キャッシュを有効化しない
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // JavaScript 設定
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebViewCompat.configureWebView(webView, 26);

        // The screen is marked busy before loading starts; buildUrl runs here, before the load,
        // and as a side effect records the allowed site prefix in applicationContext.
        applicationContext.setBusy(Boolean.TRUE);
        super.loadPageWithCookies(webView, buildUrl());
    }

    @Override
    protected synchronized void onDestroy() {
        // Loading is stopped and the client removed before destroy(), so no further callbacks
        // arrive. webView is null afterwards, so nothing may use it after this.
        super.onDestroy();
        webView.stopLoading();
        webView.setWebViewClient(null);
        this.unregisterForContextMenu(webView);
        webView.destroy();
        webView = null;
        keyboardLayout = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Writes fixed request code, transition and flag values into the shared NavigationHolder state
     * rather than loading anything itself.
     */
    @Override
    protected void loadContent() {
        NavigationState state = NavigationHolder.instance;
        state.setRequestCode(3);
        state.setTransition(0);
        state.setFlags(7);
    }

    /**
     * True only when launch params were passed and report themselves secure; a missing extra gives
     * false.
     */
    @Override
    protected boolean shouldOpenInApp() {
        return params != null && params.isSecure();
    }

    /**
     * Builds actionUrl?accountInfo=…&hash=…&spconfirm=… from the params map, URL-encoding each
     * non-empty value as UTF-8 and leaving empty ones blank; for example, with accountInfo and
     * hash empty and nothing saved, the result is actionUrl?accountInfo=&hash=&spconfirm=. With no
     * params or no map it returns an empty string and records no prefix.
     */
    private String buildUrl() {
        StringBuilder urlStr = new StringBuilder();
        if (params != null) {
            @SuppressWarnings ("unchecked")
            HashMap<String, String> urlParams = (HashMap<String, String>) params.getParams();
            // The keys actionUrl, accountInfo and hash are read from this map; a missing actionUrl
            // is appended by StringBuilder as the text null.
            if (urlParams != null) {
                // URL
                urlStr.append(urlParams.get("actionUrl"));

                // パラメータ
                String accountInfo = urlParams.get("accountInfo");
                urlStr.append("?accountInfo=");
                if (StringUtils.isNotEmpty(accountInfo)) {
                    urlStr.append(StringUtils.urlEncode(accountInfo, "UTF-8"));
                }

                // hash
                String hash = urlParams.get("hash");
                urlStr.append("&hash=");
                if (StringUtils.isNotEmpty(hash)) {
                    urlStr.append(StringUtils.urlEncode(hash, "UTF-8"));
                }

                // spconfirm
                String spConfirm;
                // spconfirm comes from the app-named preferences under the PHFS or HFS key chosen
                // by isPhfs, the same key the saveParam action writes; it is empty when nothing
                // was saved.
                if (isPhfs) {
                    spConfirm = this
                            .getSharedPreferences(this.getString(R.string.app_name), Context.MODE_PRIVATE)
                            .getString(this.getString(R.string.phfsSpconfirm), "");
                } else {
                    spConfirm = this
                            .getSharedPreferences(this.getString(R.string.app_name), Context.MODE_PRIVATE)
                            .getString(this.getString(R.string.hfsSpconfirm), "");
                }
                urlStr.append("&spconfirm=");
                if (StringUtils.isNotEmpty(spConfirm)) {
                    urlStr.append(StringUtils.urlEncode(spConfirm, "UTF-8"));
                }

                // Records the matching allowed prefix for the finished URL; the URL is still
                // returned and loaded even when no prefix matches.
                this.loadAllowedUrl(urlStr.toString());
            }
        }
        AppLogger.logDebug("生成URL : ", urlStr.toString());
        return urlStr.toString();
    }

    /**
     * @param nextUrl 次画面遷移先URL
     */
    private void startExternalBrowser(final Intent nextUrl) {
        // Without any browser app, an error dialog is shown and registered with NavigationHolder,
        // and nothing is launched.
        if (!canOpenExternalBrowser()) {
            // エラーダイアログを表示する
            AlertDialog.Builder errDialogBuilder = createConfirmDialogBuilder();
            errDialogBuilder.setMessage(getString(R.string.MSG_BROWSER_NOT_INSTALLED));
            Dialog errDialog = errDialogBuilder.create();
            NavigationHolder.instance.setDialog(errDialog);
            errDialog.show();
            return;
        }

        // Launches at once when resolveBrowser() holds or the warning has been turned off;
        // otherwise the warning dialog's OK saves that choice and then launches.
        if (this.resolveBrowser() || !this.shouldShowBrowserWarning()) {
            launchBrowserComponent(nextUrl);
            return;
        }

        AlertDialog.Builder dialogBuilder = createConfirmBuilder(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // ダイアログ「今後表示しない」チェック時、フラグを設定
                NUIHFSBrowser.this.saveDontShowBrowserWarning();
                NUIHFSBrowser.this.launchBrowserComponent(nextUrl);
            }
        });

        // メッセージ
        dialogBuilder.setMessage(applicationContext.getAppUpdateInfo().getExternalBrowserWarningMessage());

        dialogBuilder.show();
    }

    /**
     * Runs on the UrlLoadTask background thread: GETs url with a Shift_JIS client, copying the
     * WebView's cookies for that URL so the request carries the same session, and returns the body
     * from HttpClientHelper.get; its two checked exceptions are captured by the task.
     */
    private final String fetchResponse(String url, String userAgent) throws IdSendException, RetryException {
        DefaultHttpClient httpclient = HttpClientHelper.createHttpClient("Shift_JIS");
        HttpGet httpget = new HttpGet(url);

        // GETにCookieを設定
        CookieManager cManager = CookieManager.getInstance();
        String cookie = cManager.getCookie(url);
        // The user-agent headers reuse the WebView's own user agent string, which the caller
        // passes in.
        httpget.setHeader("X-Rb-Smp-App", "2");
        httpget.setHeader("X-User-Agent", "Android App(" + userAgent + ")");
        httpget.setHeader("User-Agent", userAgent);
        httpget.setHeader("Cookie", cookie);

        String response = HttpClientHelper.get(httpclient, httpget);
        return response;
    }

    /**
     * @param url String
     */
    private void loadAllowedUrl(String url) {
        // 許可されたURL以外は無視する
        String allowUrlHeader = null;
        // Picks the first of three known prefixes for the current site; for example, an HFS URL
        // starting with the second HFS prefix stores exactly that prefix. A URL matching none
        // returns early and leaves any earlier pending URL unchanged.
        if (isPhfs) {
            if (url.startsWith("http://203.0.113.1:1080/")) {
                allowUrlHeader = "http://203.0.113.1:1080/";
            } else if (url.startsWith("https://phfs.stg.loan-service.example/")) {
                allowUrlHeader = "https://phfs.stg.loan-service.example/";
            } else if (url.startsWith("https://phfs.loan-service.example/")) {
                allowUrlHeader = "https://phfs.loan-service.example/";
            } else {
                return;
            }
        } else {
            if (url.startsWith("http://203.0.113.2:8001/")) {
                allowUrlHeader = "http://203.0.113.2:8001/";
            } else if (url.startsWith("https://hfs.stg.loan-service.example/")) {
                allowUrlHeader = "https://hfs.stg.loan-service.example/";
            } else if (url.startsWith("https://hfs.loan-service.example/")) {
                allowUrlHeader = "https://hfs.loan-service.example/";
            } else {
                return;
            }
        }
        applicationContext.setPendingUrl(allowUrlHeader);
    }

    /**
     * URL取得タスク
     */
    class UrlLoadTask extends AsyncTask<Void, Void, String> {
        private final String url;
        private String userAgent;
        private Exception error;

        public UrlLoadTask(String url, String userAgent) {
            this.url = url;
            this.userAgent = userAgent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            error = null;
            NUIHFSBrowser.this.showProgress();
        }

        @Override
        protected String doInBackground(final Void... voids) {
            // Both checked exceptions are stored in error and null is returned, so onPostExecute
            // chooses the message; other runtime exceptions are not caught here.
            try {
                return fetchResponse(url, userAgent);
            } catch (IdSendException e) {
                error = e;
            } catch (RetryException e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            // An empty or null body means failure: a RetryException from the fetch is shown as is,
            // and anything else, including an IdSendException, becomes a generic IdSendException.
            if (StringUtils.isEmpty(result)) {
                if (error instanceof RetryException) {
                    NUIHFSBrowser.this.onError2(error);
                    return;
                }
                NUIHFSBrowser.this.onError2(new IdSendException(R.string.MSG_ERROR_RB));
                return;
            } else if ("HFSERROR".equals(result) || "PHFSERROR".equals(result)) {
                // エラー
                NUIHFSBrowser.this.onError2(new RetryException(R.string.MSG_ERR_NETWORK));
                return;
            } else if (result.startsWith("http")) {
                // 外部遷移
                final Intent nextUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
                nextUrl.putExtra("CLEAR_SID", true);
                NUIHFSBrowser.this.openExternalLink(nextUrl);
                try {
                    // The main thread then sleeps for one second after handing off the link; any
                    // exception from the sleep is ignored.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            } else {
                // その他,メンテナンス画面へ遷移
                DialogInterface.OnClickListener onClickListener = new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NUIHFSBrowser.this.openServiceMainScreen();
                        NUIHFSBrowser.this.finish();
                    }
                };
                // Any other non-empty body is treated as maintenance: the dialog's OK, set up
                // above, opens the service main screen and finishes this activity.
                NUIHFSBrowser.this.showTwoButtonDialog(onClickListener, "", getString(R.string.MSG_LOAN_MAINTENANCE),
                        getString(R.string.BUTTON_OK));
            }
            return;
        }
    }

    /**
     * OK handler for externalTransitionWithSession. It fetches nextUrl through UrlLoadTask right
     * away, or, when resolveBrowser() fails and the warning is still enabled, first shows the
     * browser warning whose OK continues in SessionConfirmListener. The activity is passed in
     * explicitly as browser, and SessionConfirmListener reaches it through its listener field.
     */
    class NextUrlClickListener implements android.content.DialogInterface.OnClickListener {

        final NUIHFSBrowser browser;
        final String nextUrl;

        NextUrlClickListener(NUIHFSBrowser browser, String nextUrl) {
            this.browser = browser;
            this.nextUrl = nextUrl;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // The resolved-browser and warning-off branches start the same fetch with the
            // WebView's current user agent.
            if(browser.resolveBrowser()) {
                browser.new UrlLoadTask(nextUrl, browser.webView.getSettings().getUserAgentString()).execute();
            } else if (browser.shouldShowBrowserWarning()) {
                AlertDialog.Builder alertDialog = browser.createConfirmBuilder(new SessionConfirmListener(this));
                alertDialog.setMessage(browser.applicationContext.getAppUpdateInfo().getExternalBrowserWarningMessage());
                alertDialog.show();
            } else {
                browser.new UrlLoadTask(nextUrl, browser.webView.getSettings().getUserAgentString()).execute();
            }
        }
    }

    /**
     * OK handler of the browser warning shown by NextUrlClickListener; it reaches the activity and
     * the URL through that listener.
     */
    class SessionConfirmListener implements DialogInterface.OnClickListener {

        final NextUrlClickListener listener;

        SessionConfirmListener(NextUrlClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // ダイアログ「今後表示しない」チェック時、フラグを設定
            listener.browser.saveDontShowBrowserWarning();
            // The user agent is read from webView at click time, so the view must not be
            // destroyed yet.
            listener.browser.new UrlLoadTask(listener.nextUrl, listener.browser.webView.getSettings().getUserAgentString()).execute();
        }
    }

    @Override
    protected void onHistoryUpdated(String url, boolean isReload) {
        super.onHistoryUpdated(url, isReload);
        this.updateBackButton();
    }

    /**
     * INVISIBLE rather than GONE keeps the header layout in place; onBackClicked also checks this
     * visibility, so a hidden button blocks back navigation.
     */
    protected void updateBackButton() {
        if (webView.canGoBack()) {
            btnBack.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onNativeAction(final String prefix, final String path, final Uri url) {
        super.onNativeAction(prefix, path, url);

        // Only HFS and PHFS actions are handled here; other prefixes are left to the base class,
        // which has already run.
        if ("HFS".equals(prefix) || "PHFS".equals(prefix)) {

            DialogInterface.OnClickListener callback = null;
            // externalTransition confirms first, then opens NextURL via startExternalBrowser,
            // which may still add the no-browser error or the browser warning.
            if ("externalTransition".equals(path)) {
                // ダイアログ「OK」クリック時、ブラウザを起動
                final String nextUrl = url.getQueryParameter("NextURL");
                callback = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        final Intent iNextUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(nextUrl));
                        iNextUrl.putExtra("CLEAR_SID", true);
                        NUIHFSBrowser.this.startExternalBrowser(iNextUrl);
                    }
                };

            } else if ("externalTransitionWithSession"
                    .equals(path)) {
                // ダイアログ「OK」クリック時、ブラウザを起動
                final String nextUrl = url.getQueryParameter("NextURL");
                // For the session variant the browser check comes before the first dialog, so with
                // no browser only the error dialog appears.
                if(!canOpenExternalBrowser()) {
                    AlertDialog.Builder errDialogBuilder = createConfirmDialogBuilder();
                    errDialogBuilder.setMessage(getString(R.string.MSG_BROWSER_NOT_INSTALLED));
                    Dialog errDialog = errDialogBuilder.create();
                    NavigationHolder.instance.setDialog(errDialog);
                    errDialog.show();
                    return;
                }
                callback = new NextUrlClickListener(this, nextUrl);

            } else if ("saveParam".equals(path)) {
                // spconfirmを保存する
                final String spconfirm = url
                        .getQueryParameter("spconfirm");
                // An empty spconfirm is ignored; otherwise it is committed synchronously under the
                // PHFS or HFS key that buildUrl reads on the next start.
                if (StringUtils.isNotEmpty(spconfirm)) {
                    SharedPreferences.Editor spEditor;
                    if (isPhfs) {
                        spEditor = getPrefs().edit();
                        spEditor.putString(this.getString(R.string.phfsSpconfirm),
                                spconfirm);
                    } else {
                        spEditor = getPrefs().edit();
                        spEditor.putString(this.getString(R.string.hfsSpconfirm),
                                spconfirm);
                    }
                    spEditor.commit();
                }
            } else if ("closePage".equals(path)) {
                // closePage goes through the same 500 ms click guard and logout check as the close
                // button.
                onCloseClicked();
            }
            // Only the two transition paths set callback, so only they show the outbound
            // confirmation dialog.
            if (null != callback) {
                AlertDialog.Builder dialogBuilder = createConfirmDialogWithListener(callback);
                dialogBuilder.setMessage(getString(R.string.MSG_CONFIRM_MBL_OUTER));
                dialogBuilder.show();
            }
        }
        return;
    }

    /**
     * Injects script that reads data-stringvalue from the appBackType element and passes it to
     * getBackButtonTypeForCustomTag through the page's webView object, or passes an empty string
     * when the element is absent; the reply arrives later and asynchronously.
     */
    protected void queryBackButtonType() {
        webView.loadUrl("javascript:var typeElement=document.getElementById('appBackType');"
                + "if(typeElement){window.webView.getBackButtonTypeForCustomTag(typeElement.getAttribute('data-stringvalue'))}"
                + "else{window.webView.getBackButtonTypeForCustomTag('')};");
    }

    /**
     * Same pattern for the appCloseType element, reporting to getAppCloseTypeForCustomTag.
     */
    protected void queryAppCloseType() {
        webView.loadUrl("javascript:var typeElement=document.getElementById('appCloseType');"
                + "if(typeElement){window.webView.getAppCloseTypeForCustomTag(typeElement.getAttribute('data-stringvalue'))}"
                + "else{window.webView.getAppCloseTypeForCustomTag('')};");
    }

    /**
     * Called from page script off the main thread, so the view change is posted to the main
     * looper. Only disable hides the button; empty or other values keep the visibility that
     * updateBackButton chose.
     */
    @JavascriptInterface
    public void getBackButtonTypeForCustomTag(final String type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(type)) {
                    return;
                }
                if ("disable".equals(type)) {
                    btnBack.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Posted to the main looper like the back type. Empty clears logoutRequested, logout sets it,
     * and any other value keeps the previous setting; for example, a page reporting logout
     * followed by a page with no element leaves it false.
     */
    @JavascriptInterface
    public void getAppCloseTypeForCustomTag(final String type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(type)) {
                    logoutRequested = false;
                    return;
                }
                if (!"logout".equals(type)) {
                    return;
                }
                logoutRequested = true;
            }
        });
    }

    /**
     * updateBackButton runs before the queries so that a later disable reply can override the
     * history-based visibility.
     */
    @Override
    protected void onPageLoaded(String id) {
        super.onPageLoaded(id);
        this.updateBackButton();
        this.queryBackButtonType();
        this.queryAppCloseType();
    }

    /**
     * Goes back only when there is history and the button is visible, so a page that reported
     * disable also blocks the hardware back key routed here.
     */
    @OnClick({ R.id.btn_back })
    protected void onBackClicked() {
        // ダブルクリック抑止
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }

        if (webView.canGoBack() && btnBack.getVisibility() == View.VISIBLE) {
            webView.goBack();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key-down is swallowed while this activity or the navigation holder is finishing;
        // back key-downs always go to onBackClicked and are consumed, so the back key never closes
        // the activity by itself.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (NavigationHolder.instance.getFinishing() || this.isFinishing()) {
                return true;
            }
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                this.onBackClicked();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @OnClick({ R.id.btn_close })
    protected void onCloseClicked() {
        // ダブルクリック抑止
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }

        // Leaves at once when the page had an error or no logout was requested; only a logout page
        // without an error asks first.
        if (hasPageError || !logoutRequested) {
            openServiceMainScreen();
            finish();
        } else {
            showCloseConfirmDialog();
        }
    }

    /**
     * The Cancel label sits on the positive button and OK on the negative one; OK calls
     * resumeOrRestart, and the dialog is registered with NavigationHolder before it is shown.
     */
    protected void showCloseConfirmDialog() {
        AlertDialog.Builder dialogBuilder = createDialogBuilder(false);
        dialogBuilder.setMessage(getString(R.string.str_close_dialog_message_for_hfs_webview));

        // キャンセルボタン
        dialogBuilder.setPositiveButton(getString(R.string.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        // OKボタン
        dialogBuilder.setNegativeButton(getString(R.string.BUTTON_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                resumeOrRestart();
            }
        });
        Dialog dialog = dialogBuilder.create();
        NavigationHolder.instance.setDialog(dialog);
        dialog.show();
    }

}
