/*
 * Shows a web page in a WebView for one of several help, news and guide entry points, choosing the
 * URL and header title from an int type extra in the launching intent. In onStart the header and
 * analytics page name are set from that type, navigation is reset, and loadPageFromIntent runs
 * unless onNewIntent has already loaded the page since the last onStop. A successful load arms
 * clearHistoryOnFinish, and the WebViewClient uses it to wipe back history once that page
 * finishes. The shared NavigationHolder.state decides whether the back key goes to onReturn and
 * which options menu is inflated.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.base.util.WebViewCompat;

/**
 * UI0010 Help (WebView)
 */
public final class NUI0010 extends BaseActivity {

    /**
     * Flag indicating the page was loaded by onNewIntent
     */
    private boolean newIntentPending;

    /**
     * Extra keys read by the default branch of loadPageFromIntent (title and URL) and by onReturn
     * (transition type); the launching intent must use the same strings.
     */
    public static String titleExtraKey = "TITLE_BROWER";
    public static String urlExtraKey = "TITLE_URL";
    public static String transitionTypeExtraKey = "TRANSITION_TYPE";

    /**
     * Set after each successful loadUrl in loadPageFromIntent and consumed by the next
     * onPageFinished, so only one page finish clears history per load.
     */
    private boolean clearHistoryOnFinish;

    /** WebView */
    private WebView webView;

    /**
     * Initialize WebView
     */
    private void initWebView() {
        // Runs after setContentView in onCreate, because the view is looked up in the inflated
        // layout.
        webView = (WebView) findViewById(R.id.web_0010);

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs that isValidString rejects go to another app through an ACTION_VIEW intent
                // and the WebView load is stopped; accepted URLs are loaded into this same
                // WebView.
                if (!isValidString(url)) {
                    openExternalLink(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    view.stopLoading();

                    return true;
                } else {
                    view.loadUrl(url);
                }

                // Both branches return true, so the WebView never navigates on its own; the
                // explicit loadUrl above does it instead.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(final WebView view, final String title) {
                super.onPageFinished(view, title);

                // The second argument is the finished page's URL, as WebViewClient passes it.
                // Clearing history once the page has finished makes that page the first history
                // entry, so back navigation inside the WebView cannot reach a page from an earlier
                // intent.
                if (clearHistoryOnFinish) {
                    clearHistoryOnFinish = false;
                            
                    view.clearHistory();
                }
            }

        });

        // Apply compatibility fix
        WebViewCompat.configureWebView(webView, Build.VERSION_CODES.KITKAT);
    }

    /**
     * Loads web page from intent.
     */
    private void loadPageFromIntent() {
        String pageTitle = "";
        String pageUrl = "";

        // session
        AppUpdateInfo info = applicationContext.getAppUpdateInfo();

        // type
        int typeId = getIntent().getExtras().getInt(getString(R.string.intent_for_webview));

        // The intent must carry extras that include the type. Most cases read the URL from the
        // update info under a resource-named key and use a fixed title. check_identification takes
        // its URL from an intent extra, and unknown types use the titleExtraKey and urlExtraKey
        // extras.
        switch (typeId) {
            case R.id.btn_info: // btn_info
            case R.id.menu_info: // menu_info
                // url from session
                pageUrl = applicationContext.getAppUpdateInfo().getExtraParam(
                        getString(R.string.outer_url_News));
                // label
                pageTitle = getString(R.string.title_ui0011);
                break;

            case R.id.btn_help: // btn_help
            case R.id.menu_help: // menu_help
                // If isSafe(info) fails, pageUrl stays "" and the check below shows the
                // invalid-URL dialog instead of loading.
                if (isSafe(info)) {
                    pageUrl = info.getExtraParam(getString(R.string.outer_url_Help));
                }

                // label
                pageTitle = getString(R.string.title_ui0010);
                break;

            case R.id.txt_ui0002_login_firsttime: // txt_ui0002_login_firsttime
                if (isSafe(info)) {
                    pageUrl = info.getExtraParam(getString(R.string.outer_url_FirstLoginGuide));
                }
                // label
                pageTitle = getString(R.string.title_ui0031);
                break;

            case R.id.check_identification: // check_identification
                // url from intent
                pageUrl = getIntent().getExtras().getString(
                        getString(R.string.intent_for_otherurl));
                // label
                pageTitle = getString(R.string.title_ui0089);
                break;

            case R.id.layout_0071_help_userid_init: // layout_0071_help_userid_init
                if (isSafe(info)) {
                    pageUrl = info.getExtraParam(getString(R.string.outer_url_Tutorial_ResetUserId));
                }
                // label
                pageTitle = getString(R.string.str_0071_help_userid_init);
                break;

            case R.id.layout_ui0004_mail_miss: // layout_ui0004_mail_miss
                if (isSafe(info)) {
                    pageUrl = info.getExtraParam(getString(R.string.outer_url_OneTimeKeyHelp));
                }
                // label
                pageTitle = getString(R.string.title_ui0142);
                break;

            default: // other pattern
                // label
                pageTitle = getIntent().getExtras().getString(titleExtraKey);
                // A missing title extra becomes an empty header. A missing URL extra leaves
                // pageUrl as "", which the check below rejects.
                if (pageTitle == null) {
                    pageTitle = "";
                }
                // URL
                String url = getIntent().getExtras().getString(urlExtraKey);
                if (url != null) {
                    pageUrl = url;
                }
                break;
        }

        // valid URL?
        if (StringUtils.isEmpty(pageUrl) ||
                !isValidString(pageUrl)) {
            // Example: for btn_help with isSafe(info) false, pageUrl is "", so error 40200 is
            // shown and the header, WebView and navigation are left unchanged.
            showErrorDialog(40200, R.string.MSG_INVALID_URL);
        } else {
            // set page title
            TextView txtPageTitle = findTextView(R.id.page_header);
            txtPageTitle.setText(pageTitle);

            // load URL to WebView
            webView.loadUrl(pageUrl);

            clearHistoryOnFinish = true;

            resetNavigation();
        }
    }

    /**
     * Reset navigation states
     */
    private void resetNavigation() {
        // type
        int typeId = getIntent().getExtras().getInt(getString(R.string.intent_for_webview));

        // Only a default branch exists, so the transition is reset to 0 for every type.
        switch (typeId) {
            default:
                NavigationHolder.state.setTransition(0);
                break;
        }
    }

    @Override
    protected void loadContent() {
        // set navigation
        NavigationState state = NavigationHolder.state;
        // Flags become 4 only when the application context and its store exist and the store token
        // is empty. Any other case, including a null context or store, gives 0, and only 0 lets
        // dispatchKeyEvent route the back key to onReturn.
        state.setRequestCode(4);
        state.setFlags(applicationContext == null ||
                applicationContext.getStore() == null ||
                !StringUtils.isEmpty(applicationContext.getStore().getToken())
                ? 0 : 4);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Only key-up events are intercepted; key-down events always reach super. While the
        // navigation state or this activity is finishing, every key-up is swallowed.
        if (KeyEvent.ACTION_UP == event.getAction()) {
            // get navigation state
            NavigationState state = NavigationHolder.state;

            if (state.getFinishing() || isFinishing()) {
                return true;
            } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode() &&
                0 == state.getFlags()) {
                // Return
                onReturn();

                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // initWebView needs the layout that setContentView inflates, and ButterKnife.bind
        // afterwards wires the return button to onReturn.
        super.onCreate(savedInstanceState);

        // set content view
        setContentView(R.layout.actv_0010);

        // init WebView
        initWebView();

        // bind view
        ButterKnife.bind(this);
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();

        // Loading is stopped and the client is detached before destroy. Because the field is
        // nulled afterwards, webView must not be used after onDestroy.
        webView.stopLoading();
        webView.setWebViewClient(null);

        unregisterForContextMenu(webView);

        webView.destroy();
        webView = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that loadPageFromIntent, onStart and onReturn all read the new
        // extras. If the activity was stopped, onStart runs after this method, and
        // newIntentPending keeps it from loading the page a second time.
        super.onNewIntent(intent);

        // Reset intent
        setIntent(intent);

        loadPageFromIntent();
        newIntentPending = true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        NavigationState navigationState = NavigationHolder.state;

        // The menu is rebuilt only while the transition is flagged as set: transition 4 shows the
        // help menu, 5 shows the info menu, and any other value keeps the current menu. The flag
        // is then cleared, so later calls leave the menu alone.
        if (navigationState.getTransitionSet()) {
            MenuInflater inflater = getMenuInflater();

            switch (navigationState.getTransition()) {
                case 4:
                    menu.clear();
                    // set options menu
                    inflater.inflate(R.menu.menu_help, menu);
                    menu.getItem(0).setOnMenuItemClickListener(this);

                    break;
                case 5:
                    menu.clear();
                    // set options menu
                    inflater.inflate(R.menu.menu_info, menu);
                    menu.getItem(0).setOnMenuItemClickListener(this);

                    break;
                default:
                    break;
            }
            navigationState.setTransitionSet(false);
        }

        return true;
    }

    /**
     * Return to previous screen
     */
    @OnClick(R.id.btn_ui0010_return)
    protected void onReturn() {
        // Returns without doing anything when isClickAllowed(500L) refuses. This also applies to
        // back key-ups that dispatchKeyEvent routes here.
        if (!isClickAllowed(500L)) {
            return;
        }
        // set visible flag
        NavigationHolder.state.setVisible(true);
        // get intent extras
        Bundle bundle = getIntent().getExtras();

        // Each known type finishes with its paired transition; for example, 48 finishes with 64. A
        // missing extra reads as 0 and takes a plain finish().
        switch (bundle.getInt(transitionTypeExtraKey)) {
            case 16:
                finishWithTransition(32);
                break;
            case 48:
                finishWithTransition(64);
                break;
            case 80:
                finishWithTransition(96);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // set title and track page
        TextView pageTitle = null;
        int pageNameId = R.string.page_0010;
        String pageTitleString = "";

        // get intent extras
        Bundle bundle = getIntent().getExtras();

        // Only the header text and analytics page name are chosen here. btn_help and unknown types
        // fall to default, which leaves the header untouched and the page name as page_0010.
        switch (bundle.getInt(getString(R.string.intent_for_webview))) {
            case R.id.menu_help: // menu_help
                pageTitle = findTextView(R.id.page_header);
                pageTitleString = getString(R.string.title_ui0010);
                pageNameId = R.string.page_0010;

                break;
            case R.id.btn_info: // btn_info
            case R.id.menu_info: // menu_info
                pageTitle = findTextView(R.id.page_header);
                pageTitleString = getString(R.string.title_ui0011);
                pageNameId = R.string.page_0011;

                break;
            case R.id.txt_ui0002_login_firsttime: // txt_ui0002_login_firsttime
                pageTitle = findTextView(R.id.page_header);
                pageTitleString = getString(R.string.title_ui0031);
                pageNameId = R.string.page_0031;

                break;
            case R.id.check_identification: // check_identification
                pageTitle = findTextView(R.id.page_header);
                pageTitleString = getString(R.string.title_ui0089);
                pageNameId = R.string.page_0010;

                break;
            case R.id.layout_0071_help_userid_init: // layout_0071_help_userid_init
                pageTitle = findTextView(R.id.page_header);
                pageTitleString = getString(R.string.str_0071_help_userid_init);
                pageNameId = R.string.page_0071;

                break;
            case R.id.layout_ui0004_mail_miss: // layout_ui0004_mail_miss
                pageTitle = findTextView(R.id.page_header);
                pageTitleString = getString(R.string.title_ui0142);
                pageNameId = R.string.page_0142;

                break;
            default:
                break;
        }

        // set page title
        if (pageTitle != null) {
            pageTitle.setText(pageTitleString);
        }

        // reset navigation
        resetNavigation();

        // load page from intent
        if (!newIntentPending) {
            // Skipped when onNewIntent has already loaded the page since the last onStop.
            loadPageFromIntent();
        }

        // track page unless the action code is 0012
        if (!"0012".equals(getIntent().getExtras().getString("actionCode"))) {
            // Opens whose actionCode extra is "0012" are not tracked; a missing actionCode is
            // still tracked.
            AnalyticsTracker.trackPageByResIdOnly(pageNameId, R.string.channel_help);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        // Cleared so the next onStart reloads from the intent, unless another onNewIntent comes
        // first.
        newIntentPending = false;
        
        clearPageHeaderBackground();
    }

}
