/*
 * Hosts a WebView for reissuing the login password. onCreate reads optional SessionParams from the
 * Intent and takes their secure flag, which shouldOpenInApp returns. It then configures the
 * WebView with zoom and caching off and JavaScript on. It loads the params' "url" entry or, if
 * there is none, the reissue start page built from the base URL. A native callback reporting code
 * "0000" with action "transPage" passes its URI to handleNextId, and onDestroy tears the WebView
 * down.
 */
package jp.co.cynolia.sapp_jre.ui.service.security;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.struct.SessionParams;
import jp.co.cynolia.sapp_jre.base.ui.BaseWebViewActivity;
import jp.co.cynolia.sapp_jre.base.util.WebViewCompat;

public class NUIWebViewLoginPasswordReissue extends BaseWebViewActivity {

    /**
     * WebView
     */
    private WebView webView;
    /**
     * The constant URL_KEY.
     */
    public static final String URL_KEY = "url";

    /**
     * Build File Path.
     *
     * @return String
     */
    private String buildReissueUrl() {

        // The fixed reissue start query is appended to the base URL returned by getBaseUrl.
        String filePath = getBaseUrl();

        filePath += "?CMD=START&CID=S_LOG_PASS_REISSUE_FOR_NORMAL_LOGIN";

        return filePath;
    }

    @Override
    public Intent buildIntent(String[] values, String cachedServer) {
        return super.buildIntent(values, cachedServer);
    }

    @Override
    protected void onNativeAction(
                final String errorCode,
                final String action,
                Uri uri) {
        // 父类处理
        super.onNativeAction(errorCode, action, uri);

        // The screen moves on only for success code "0000" with the transPage action; every other
        // combination is left to the superclass call above.
        if ("0000".equals(errorCode)) {
            if ("transPage".equals(action)) {
                handleNextId(uri);
            }
        }
    }

    @Override
    protected void loadContent() {
        NavigationState navigation = NavigationHolder.state;
        // Request code 4, transition 0 and flags 7 are set on the shared navigation state for this
        // screen.
        navigation.setRequestCode(4);
        navigation.setTransition(0);
        navigation.setFlags(7);
    }

    @Override
    protected boolean shouldOpenInApp() {
        // This is false unless SessionParams were supplied and their isSecure returned true.
        return loginFlag;
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
    }

    /**
     * The Login flag.
     */
    private boolean loginFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The params are optional; without them loginFlag stays false and the fallback reissue URL
        // is loaded.
        SessionParams sessionParams = (SessionParams) getIntent().getSerializableExtra("KEY_SFES_BROWSER_PARAMS");
        if (null != sessionParams) {
            loginFlag = sessionParams.isSecure();
        }

        setContentView(R.layout.all_webview_layout);

        webView = findViewById(R.id.web_all_webview_layout);
        WebSettings setting = webView.getSettings();
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebViewCompat.configureWebView(webView, Build.VERSION_CODES.KITKAT);

        // Without browser params, fall back to the reissue page
        if (null != sessionParams && null != sessionParams.getParams().get("url")) {
            // The "url" key looked up here is the same string as URL_KEY.
            super.loadPageWithCookies(webView, (String) sessionParams.getParams().get("url"));
        } else {
            super.loadPageWithCookies(webView, buildReissueUrl());
        }
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        // Loading is stopped and the client is detached before destroy, and the field is set to
        // null afterward.
        webView.stopLoading();
        webView.setWebViewClient(null);
        unregisterForContextMenu(webView);
        webView.destroy();
        webView = null;
    }
}
