/*
 * Shows portal web pages in a WebView and keeps a native header in step with each page: its title,
 * the back and forward buttons, and a separate MyAccount layout with a logout entry. Page scripts
 * call back through the @JavascriptInterface methods as window.webView, and each callback posts
 * its work to the main thread, where the title is resolved or the close-confirmation checks
 * continue. onNativeAction turns custom URIs from the page into screen launches, page loads, share
 * sheets or update prompts. Server requests go through sendRequestWithCode: dismissProgress fills
 * the request for the current pendingCode, and buildIntent acts on the reply by telegram type. On
 * MyAccount a chain runs in order: token request, then pending push flag, then handleFirstLaunch,
 * then GPS consent, then the push setting prompt, with progress kept in SharedPreferences.
 */
package jp.co.cynolia.sapp_jre.ui.service.common;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import gcm.GcmInfo;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.background.GpsTrackingService;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.context.ContextState;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.linker.ServiceTarget;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.common.TransitionConstants;
import jp.co.cynolia.sapp_jre.base.struct.RequestParams;
import jp.co.cynolia.sapp_jre.base.struct.AccountStatus;
import jp.co.cynolia.sapp_jre.base.struct.SessionParams;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramRequest;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramRequestInfo;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramResponseMapper;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.ui.BaseWebViewActivity;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AppUtils;
import jp.co.cynolia.sapp_jre.base.util.AtmUtils;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.RegistrationTokenTask;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.base.util.WebViewCompat;
import jp.co.cynolia.sapp_jre.ui.NUI0012;
import jp.co.cynolia.sapp_jre.ui.NUI1301;
import jp.co.cynolia.sapp_jre.ui.NUI1301A;
import jp.co.cynolia.sapp_jre.ui.component.common.RBTextView;
import jp.co.cynolia.sapp_jre.ui.component.common.LocationHelper;
import jp.co.cynolia.sapp_jre.ui.service.atm.NUI0910;
import jp.co.cynolia.sapp_jre.ui.service.menu.NUI0022;
import jp.co.cynolia.sapp_jre.ui.service.pfm.PFMSWebViewStart;

public class NUISFESBrowser extends BaseWebViewActivity {

    public static final String URL_KEY = "url";
    /**
     * Intent extra read by onCreate and onNewIntent into showErrorDialog; the dialog it asks for
     * is shown at most once, the next time MyAccount is applied.
     */
    public static final String NEEDS_SHOW_ERROR_DIALOG_KEY = "NeedsShowErrorDialog";
    /**
     * Intent extra read only by onNewIntent; when true, the screen sends a keep-session request
     * instead of reloading the page from buildUrl.
     */
    public static final String NEEDS_SESSION_CHECK_KEY = "NeedsSessionCheck";
    /**
     * Used as a pending request code through sendRequestWithCode and matched in dismissProgress,
     * alongside R.id values. It is separate from the permission request codes 0 and 1 used in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_LOCATION_CODE = 7100;

    @BindView(R.id.header_title)
    RBTextView titleView;
    @BindView(R.id.header_logo)
    ImageView headerLogo;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.btn_forward)
    ImageView btnForward;
    @BindView(R.id.logout_layout)
    RelativeLayout logoutLayout;
    @BindView(R.id.my_account_header_logo)
    ImageView myAccountHeaderLogo;
    @BindView(R.id.webview_progress)
    ProgressBar progressBar;
    @BindView(R.id.layer_0012_push_setting_dialog)
    protected RelativeLayout pushSettingDialog;

    /**
     * Comes from the KEY_SFES_BROWSER_PARAMS extra and is replaced on every new intent. buildUrl
     * returns an empty string when it is null, and onCreate reads its "url" entry first.
     */
    private SessionParams browserParams;
    /**
     * Starts true in onCreate and is recomputed by updateSFESActive after every page load. It
     * becomes false when the page HTML contains one of three error or logout messages, and
     * handleBackOrClose then goes to the landing screen instead of running a session check.
     */
    private boolean pageActive;
    private WebView webView;
    /**
     * Holds only the most recent background request; each send replaces it.
     */
    private RequestTask requestTask;
    /**
     * Mirrors the isShowedGuideRoutePage preference as read at the end of handleFirstLaunch.
     */
    private boolean guideRouteShown;
    /**
     * Filled by requestLocation and copied into the ATM search request in dismissProgress. A
     * position of exactly 0,0 counts as no fix.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * One-shot flag: onScreenTagApplied clears it as soon as it shows the transition error dialog.
     */
    private boolean showErrorDialog = false;
    /**
     * Both the ATM search and the GPS consent flow request location permission with code 0. This
     * flag tells onRequestPermissionsResult which flow the result belongs to, and the handler
     * resets it there.
     */
    private boolean locationPermissionRequested = false;


    /**
     * Shows a dialog with an empty title whose button listener does nothing, so pressing it starts
     * no follow-up action.
     */
    private void showAlertDialog(final String message, final String buttonText) {
        showTwoButtonDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, "", message, buttonText);
    }

    /**
     * Confirming this dialog leads to showPushSettingDialog, so the push prompt still follows when
     * GPS is switched off.
     */
    private void showLocationSettingsDialog(final String message) {
        showTwoButtonDialog(this::onLocationDialogConfirmed, "", message, getString(R.string.BUTTON_CONFIRM));
    }

    /**
     * GPS追跡の利用規約ダイアログの表示、または位置情報の利用準備を行う
     */
    private void checkGpsLicenseDialog() {
        // Without update info the method returns with neither the GPS consent layer nor the push
        // prompt shown.
        AppUpdateInfo appInfo = applicationContext.getAppUpdateInfo();
        if (appInfo == null) {
            return;
        }
        ConstraintLayout gpsLicenseLayout = (ConstraintLayout) findViewById(R.id.layer_0012_gps_license_dialog);
        // When feature 14 is disabled, the consent layer is hidden and the flow goes straight to
        // the push prompt.
        if (!appInfo.isEnabled14()) {
            gpsLicenseLayout.setVisibility(View.GONE);
            showPushSettingDialog();
            return;
        }

        // 利用規約同意をしているかチェック
        String str = getPrefs().getString(getString(R.string.gpsTrackingAgreed), "");
        // The preference holds "1" after agree and "0" after disagree (see onGpsAgreeClicked and
        // onGpsDisagreeClicked); an empty value means the user has not answered yet.
        if (StringUtils.isEmpty(str)) {
            // 規約の同意ポップを表示する
            gpsLicenseLayout.setVisibility(View.VISIBLE);

            Button yesBtn = (Button) findViewById(R.id.btn_ui0012_agree_button);
            Button noBtn = (Button) findViewById(R.id.btn_ui0012_disagree_button);
            View linkBtn = findViewById(R.id.layer_0008_gps_trackingprivacy_policy_button);
            // Each listener captures the layout so the handler can hide it; the privacy link also
            // captures appInfo for its URL.
            yesBtn.setOnClickListener(v -> onGpsAgreeClicked(gpsLicenseLayout, v));
            noBtn.setOnClickListener(v -> onGpsDisagreeClicked(gpsLicenseLayout, v));
            linkBtn.setOnClickListener(v -> onPrivacyPolicyClicked(appInfo, v));

        } else {
            // Any stored value other than "1" counts as declined and goes directly to the push
            // prompt.
            boolean isAgreed = "1".equals(str);
            gpsLicenseLayout.setVisibility(View.GONE);
            if (isAgreed) {
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // GPS off shows the settings message; its confirm button continues to the push
                // prompt.
                if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showLocationSettingsDialog(getResources().getString(R.string.str_ui0012_gps_tracking_license_dialog_mess_text5));
                    return;
                }
                if (!AppUtils.hasLocationPermission()) {
                    // The result arrives in onRequestPermissionsResult with code 0. Because
                    // locationPermissionRequested is false on this path, a grant sends the
                    // agree-button request and a denial shows the push prompt.
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            0);
                    return;
                }
                // mdasidを取得する
                String mdasid = getPrefs().getString(getString(R.string.mdasid), "");
                // With no stored mdasid, the agree-button code makes dismissProgress send a T0220
                // request. buildIntent then stores field 6 as mdasid, starts GpsTrackingService
                // when permitted, and shows the push prompt. When mdasid is already stored, only
                // the push prompt follows here.
                if (StringUtils.isEmpty(mdasid)) {
                    sendRequestWithCode(R.id.btn_ui0012_agree_button);
                    return;
                }
            }
            showPushSettingDialog();
        }
    }

    private void showPushSettingDialog() {

        // Set only by pushGotoSettingButtonClicked in this class, so the prompt keeps appearing
        // until the user presses its settings button.
        boolean isPushSettingDisplayed = getPrefs().getBoolean(getString(R.string.pushSettingDisplayed), false);

        // プッシュ通知フラグの取得
        boolean storedPushFlag = getPrefs().getBoolean(getString(R.string.pushFlag), false);
        boolean deviceNotificationsEnabled = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();

        // OSの通知許可とプッシュ通知フラグの両方が有効な場合のみ許可済みとする
        boolean allowDeviceNotification = deviceNotificationsEnabled && storedPushFlag;
        boolean showPushSettingDialog = !allowDeviceNotification && !isPushSettingDisplayed && this.applicationContext.getAppUpdateInfo().isEnabled4();
        if (showPushSettingDialog) {
            pushSettingDialog.setVisibility(View.VISIBLE);
            AnalyticsTracker.trackElementByResId(R.string.page_0012, R.string.channel_myaccount, 12, getString(R.string.str_ui0012_modal_push));
        }
    }

    /**
     * Runs after the push registration reply in RequestTask and decides whether a guide screen
     * opens now or the GPS and push prompts continue.
     */
    private void handleFirstLaunch() {

        AppUpdateInfo appUpdateInfo = applicationContext.getAppUpdateInfo();
        if (appUpdateInfo == null) {
            return;
        }

        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();

        // A missing key counts as a first login.
        boolean isFirstLogin = prefs.getBoolean(getString(R.string.firstLogin), true);
        String address = applicationContext.getContextState().getAddress();
        boolean isServiceGuideShown = prefs.getBoolean(getString(R.string.isServiceGuideShown), false);
        String lastCheckedVersion = prefs.getString(getString(R.string.oldVersion), "");
        String currentVersion = getAppVersionName();
        boolean isServiceGuideEnabled = appUpdateInfo.isEnabledShowServiceGuide();
        boolean isUpdateGuideEnabled = appUpdateInfo.isEnabledShowUpdateGuide();
        boolean isHowtoUseGuideEnabled = appUpdateInfo.isEnabledShowHowtoUseGuideTutorial();

        boolean shouldShowInitialGuide = false;
        boolean shouldShowUpdateGuide = false;
        // firstLogin and oldVersion are overwritten before the decision below, but the decision
        // uses the values read on 213 and 216, so it sees the state from before this launch.
        editor.putBoolean(getString(R.string.firstLogin), false);
        editor.putString(getString(R.string.oldVersion), currentVersion);
        editor.apply();

        // Example: guide never shown and an empty address gives the initial guide, while a
        // non-empty address gives the update guide. Once the guide was shown, the update guide
        // appears only on a later login whose version differs from the stored one; if firstLogin
        // is still true, neither appears.
        if (!isServiceGuideShown) {
            shouldShowInitialGuide = StringUtils.isEmpty(address);
            shouldShowUpdateGuide = StringUtils.isNotEmpty(address);
        } else if (!isFirstLogin) {
            if (!lastCheckedVersion.equals(currentVersion)) {
                shouldShowUpdateGuide = true;
            }
        }


        if (shouldShowInitialGuide) {
            // The shown flag is saved before the guide starts, so a failed launch still counts as
            // shown.
            editor.putBoolean(getString(R.string.isServiceGuideShown), true).apply();
            if (isServiceGuideEnabled) {
                Intent intent = new Intent(this, NUI1301.class);
                intent.putExtra(getString(R.string.intent_for_1301_is_service_guide), true);
                // The early return keeps the GPS and push prompts from appearing on top of the
                // guide; request code 112 is shared by all guide launches.
                startScreenForResult(intent, 112);
                return;
            }
            // The how-to tutorial is the fallback when the service guide is disabled. If both are
            // disabled, the flow continues below.
            if (isHowtoUseGuideEnabled) {
                Intent intent = new Intent(this, NUI1301A.class);
                startScreenForResult(intent, 112);
                return;
            }
        }

        if (shouldShowUpdateGuide) {
            editor.putBoolean(getString(R.string.isServiceGuideShown), true).apply();
            if (isUpdateGuideEnabled) {
                Intent intent = new Intent(this, NUI1301.class);
                intent.putExtra(getString(R.string.intent_for_1301_is_service_guide), false);
                startScreenForResult(intent, 112);
                return;
            }
            if (isHowtoUseGuideEnabled) {
                Intent intent = new Intent(this, NUI1301A.class);
                startScreenForResult(intent, 112);
                return;
            }
        }

        if ((!isServiceGuideEnabled || !isUpdateGuideEnabled) && !isHowtoUseGuideEnabled) {
            editor.putBoolean(getString(R.string.isShowedGuideRoutePage), true);
            editor.commit();
        }

        boolean isShowed = prefs.getBoolean(getString(R.string.isShowedGuideRoutePage), false);
        this.guideRouteShown = isShowed;
        // The GPS consent and push prompt chain starts only once the guide route page counts as
        // shown.
        if (isShowed) {
            checkGpsLicenseDialog();
        }
    }


    /**
     * Builds the first page URL from browserParams. The result is empty when browserParams is
     * null.
     */
    private String buildUrl() {
        final StringBuilder strBuf = new StringBuilder();
        if (browserParams != null) {
            // The cast requires getParams to return a HashMap.
            final HashMap<String, String> paramsMap = (HashMap<String, String>) browserParams.getParams();
            if (paramsMap != null) {
                final String actionCode = paramsMap
                        .get("actionCode");

                // Example: actionCode "123" becomes the dispatch base followed by
                // ?CMD=START&CID=SMARTPHONE_WEBVIEW&DST=123. An actionCode that starts with "http"
                // is used as the whole URL.
                if (!StringUtils.isNotEmpty(actionCode)
                        || !actionCode.startsWith("http")) {
                    strBuf.append(replaceDispatchUrl(getBaseUrl()));
                    strBuf.append("?CMD=START&CID=SMARTPHONE_WEBVIEW&DST=");
                }
                strBuf.append(actionCode);

                String variableParams = paramsMap.get("KEY_SFES_BROWSER_VALIABLE_PARAMS");
                // Variable params are appended as-is right after the destination, with no
                // separator added.
                if (StringUtils.isNotEmpty(variableParams)) {
                    strBuf.append(variableParams);
                }
            } else {
                strBuf.append(replaceDispatchUrl(getBaseUrl()));
                strBuf.append("?CMD=START&CID=SMARTPHONE_WEBVIEW&DST=");

                // buildDefaultUrlParams contributes an empty string, so this URL ends at DST=.
                final String defaultUrl = buildDefaultUrlParams();
                strBuf.append(defaultUrl);
            }
        }

        AppLogger.logDebug("生成URL : ", strBuf.toString());

        return strBuf.toString();
    }

    private String buildDefaultUrlParams() {
        if (browserParams != null) {
            HashMap<String, String> paramsMap = (HashMap<String, String>) browserParams.getParams();
        }
        // Any nonzero screen id on the app context aborts with an AssertionError instead of
        // producing a URL.
        if (AppContextHelper.getAppContext().getScreenId() != 0) {
            throw new AssertionError("Invalid screenID or buttonID!!");
        }
        return "";
    }

    /**
     * HFS画面へ遷移する。
     *
     * @param nextURL     HFS画面URL
     * @param accountInfo アカウント情報（汎用文字列）
     * @param hash        ハッシュ値
     * @param phfs        PHFS判定
     */
    private void openHfsBrowser(String nextURL, String accountInfo, String hash, boolean phfs) {
        // The three values are passed on under the keys "actionUrl", "accountInfo" and "hash";
        // query parameters missing from the URI are stored as null.
        HashMap<String, String> params = new HashMap<>();
        params.put("actionUrl", nextURL);
        params.put("accountInfo", accountInfo);
        params.put("hash", hash);

        // PHFS判定フラグ
        NUIHFSBrowser.isPhfs = phfs;

        // NUIHFSBrowser のインテントを作成
        Context context = AppContextHelper.getContext();
        Intent intent = new Intent(context, NUIHFSBrowser.class);

        RequestParams requestParams = new RequestParams("0012", params);
        requestParams.setSecure(false);
        requestParams.setEnabled(false);
        requestParams.setCached(true);
        intent.putExtra("KEY_HFS_BROWSER_PARAMS", requestParams);

        // finish right after the launch means this browser does not stay behind the HFS screen.
        startScreen(intent);
        // 現在の画面をfinish
        finish();
    }

    // 戻る操作を受け付けないページか判定する
    private boolean isBlockedUrl(String url) {
        // Matching is by substring, so any URL containing either fragment disables the back button
        // handling and freezes the back and forward button visibility.
        return url != null && (url.contains("DST=175")
                || url.contains("/Credit/CreditProcess/"));
    }

    /**
     * Last step of the close check for pages whose name says nothing about input. A page with
     * visible form fields asks the page for its name again, while a page without fields closes at
     * once.
     */
    private void onCheckInputTagResult(boolean hasInput) {
        if (hasInput) {
            // Passes the page name when the page defines one, otherwise an empty string. The
            // answer arrives in closeCheckPageName.
            webView.loadUrl("javascript:if (typeof r !== 'undefined' && r.pageName){window.webView.closeCheckPageName(r.pageName)} else {window.webView.closeCheckPageName('')};");
        } else {
            handleBackOrClose();
        }
    }

    /**
     * Example: a name ending in "Inquiry" closes without asking, and any other name gets the
     * discard confirmation.
     */
    private void handleCheckPageName(String pageName) {
        if (pageName.contains("Inquiry")) {
            handleBackOrClose();
        } else {
            showCloseConfirmDialog();
        }
    }

    private void handleCheckInputTag(String pageName) {
        // First step of the close check after the page reports its name: names containing
        // "Confirm" or "Input" always ask for confirmation.
        if (pageName.contains("Confirm") || pageName.contains("Input")) {
            showCloseConfirmDialog();
        } else {
            // The selector ignores hidden, submit and button inputs but counts textarea and select
            // elements. The boolean result comes back through closeCheckInputTag.
            webView.loadUrl("javascript:if (document.querySelector(\"input:not([type='hidden']):not([type='submit']):not([type='button']),textarea,select\") != null){window.webView.closeCheckInputTag(true)} else {window.webView.closeCheckInputTag(false)};");
        }
    }

    /**
     * Dismisses the dialog stored in NavigationHolder rather than the dialog argument;
     * onScreenTagApplied stores the transition error dialog there before showing it.
     */
    private static void dismissTransitionDialog(DialogInterface dialog, int which) {
        // エラーダイアログを閉じる
        NavigationHolder.current.getDialog().dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The negative ("discontinue") button of the close confirmation leaves the page.
     */
    private void onCloseDialogNegative(DialogInterface dialog, int which) {
        handleBackOrClose();
    }

    /**
     * Confirming the GPS settings message continues the chain to the push prompt.
     */
    private void onLocationDialogConfirmed(DialogInterface dialog, int which) {
        this.showPushSettingDialog();
    }

    private void onGpsAgreeClicked(ConstraintLayout layout, View view) {
        // Clicks within the 500 ms window checked by isClickAllowed are ignored; the same check
        // guards the other dialog buttons.
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }
        // ダイアログを非表示
        layout.setVisibility(View.GONE);

        // yesNoの保存処理
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        // The stored "1" is what checkGpsLicenseDialog later treats as agreed.
        editor.putString(getString(R.string.gpsTrackingAgreed), "1");
        editor.apply();
        // Request code 0 is answered in onRequestPermissionsResult; a grant there sends the
        // agree-button request that fetches mdasid.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0012_modal_gps_yes, R.string.channel_mainmenu);
    }

    private void onGpsDisagreeClicked(ConstraintLayout layout, View view) {
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }
        // ダイアログを非表示
        layout.setVisibility(View.GONE);

        // yesNoの保存処理
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        // "0" marks the user as declined, so later runs skip GPS and go straight to the push
        // prompt.
        editor.putString(getString(R.string.gpsTrackingAgreed), "0");
        editor.apply();
        showPushSettingDialog();
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0012_modal_gps_no, R.string.channel_mainmenu);
    }

    private void onPrivacyPolicyClicked(AppUpdateInfo info, View view) {
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }
        String notificationTitle = getString(R.string.str_ui0012_notification);
        // The policy URL comes from the outer_GpsTrackingprivacyPolicy extra parameter of the
        // update info.
        openWebView(notificationTitle, info.getExtraParam(getString(R.string.outer_GpsTrackingprivacyPolicy)));
    }

    /**
     * Title resolution starts here with the custom tag value. Empty on an SFES page, it tries the
     * page header; empty elsewhere, it uses the title tag; otherwise the value is used directly.
     */
    private void handleCustomTitle(String appHeaderString) {
        if (StringUtils.isEmpty(appHeaderString)) {
            if (isSfesPage()) {
                // Tries three header layouts in one selector and reports the text, or an empty
                // string, to updateTitleForSFESHeader1.
                webView.loadUrl("javascript:var titleElement=document.querySelector(\"div[class$='rf-global-header'] div.rf-title-area h1, .pageHeader h1.pageTitle, header h1#title\");if(titleElement){window.webView.updateTitleForSFESHeader1(titleElement.textContent)}else{window.webView.updateTitleForSFESHeader1('')};");
            } else {
                loadTitleFromTitleTag();
            }
        } else {
            setTitleText(appHeaderString);
        }
    }

    private void handleHeader1Title(String fixTitle) {
        if (StringUtils.isEmpty(fixTitle)) {
            // With no header text, the page's center element is tried next through
            // updateTitleForSFESHeader2.
            webView.loadUrl("javascript:var titleElement=document.querySelector(\"center\");if(titleElement){window.webView.updateTitleForSFESHeader2(titleElement.textContent)}else{window.webView.updateTitleForSFESHeader2('')};");
        } else {
            setTitleText(fixTitle);
        }
    }

    private void handleHeader2Title(String fixTitle) {
        // Only two exact welcome strings survive. Anything else becomes empty, which on an SFES
        // page shows the logo instead of text.
        setTitleText(("ACME PAYへようこそ".equals(fixTitle) || "ACME PAY".equals(fixTitle)) ? fixTitle : "");
    }

    private void handleTitleTag(String title) {
        setTitleText(normalizeTitle(title));
    }

    /**
     * POST_NOTIFICATIONS権限をリクエスト
     */
    private void requestNotificationPermission() {
        // Request code 1 is handled in onRequestPermissionsResult, which sends push on or off
        // depending on the outcome. When the permission is already granted, the push settings
        // screen opens directly.
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        } else {
            openScreen(NUI0022.class);
        }
    }

    private void sendPendingPushFlag() {
        // A missing extra counts as false. The extra is removed after one send, so the
        // registration goes out once per set flag. When it is false no registration is sent, and
        // the RequestTask path to handleFirstLaunch is not taken.
        boolean needSendFlag = applicationContext.hasExtra("IS_NEED_TO_SEND_PNP_FLAG")
                ? (Boolean) applicationContext.getExtra("IS_NEED_TO_SEND_PNP_FLAG")
                : false;

        if (needSendFlag) {
            this.sendPushRegistration();
            applicationContext.removeExtra("IS_NEED_TO_SEND_PNP_FLAG");
        }
    }

    /**
     * Starts an ATM search near the current position: a valid fix leads through dismissProgress to
     * a T7100 request, whose reply buildIntent turns into the NUI0910 screen.
     */
    public void requestLocation() {
        LocationHelper helper = new LocationHelper(this);

        final String noLocationMessage = getString(R.string.MSG_NO_USE_LOCATION);

        if (!helper.hasLocation()) {
            showAlertDialog(noLocationMessage, getString(R.string.str_common_ok));
            return;
        }

        // The position is read right after starting updates, so it reflects whatever the helper
        // already holds.
        helper.startLocationUpdates();
        latitude = helper.getLatitude();
        longitude = helper.getLongitude();

        // Example: an uninitialised reading of 0,0 shows the same no-location alert as having no
        // location at all.
        if (longitude == 0 && latitude == 0) {
            showAlertDialog(noLocationMessage, getString(R.string.str_common_ok));
            return;
        }

        sendRequestWithCode(REQUEST_LOCATION_CODE);
    }

    protected void loadTitleFromCustomTag() {
        // Reads the data-stringvalue attribute of the appHeaderString element, or an empty string,
        // and hands it to updateTitleForCustomTag.
        webView.loadUrl("javascript:var titleElement=document.getElementById('appHeaderString');if(titleElement){window.webView.updateTitleForCustomTag(titleElement.getAttribute('data-stringvalue'))}else{window.webView.updateTitleForCustomTag('')};");
    }

    protected void loadTitleFromTitleTag() {
        webView.loadUrl("javascript:var titleElement=document.getElementsByTagName('title')[0];if(titleElement){window.webView.updateTitleForTitleTag(titleElement.textContent)}else{window.webView.updateTitleForTitleTag('')};");
    }

    protected String normalizeTitle(String text) {
        return text.replaceAll("[\\n]+", " ").replaceFirst("^[\\s　]+", "").replaceFirst("[\\s　]+$", "");
    }

    protected void setTitleText(String fixTitle) {
        // The header logo replaces the text when an SFES page has no title, or when the title
        // equals one fixed brand string. On other pages an empty title leaves the text blank with
        // the logo hidden.
        if ((isSfesPage() && StringUtils.isEmpty(fixTitle)) || "ACME金融".equals(fixTitle)) {
            titleView.setText("");
            headerLogo.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(fixTitle);
            headerLogo.setVisibility(View.INVISIBLE);
        }
    }

    protected void onLocationFeatureRequested() {
        AppUpdateInfo update = this.applicationContext.getAppUpdateInfo();
        // The flag is set before the feature check, so a permission result arriving afterwards
        // goes to requestLocation or the location error alert instead of the GPS consent flow.
        locationPermissionRequested = true;

        if (update != null) {
            if (update.isEnabled10()) {
                // When requestLocationPermission returns false nothing more happens here, and the
                // search can still start from onRequestPermissionsResult.
                if (LocationHelper.requestLocationPermission(this)) {
                    requestLocation();
                }
            } else {
                // With the ATM feature disabled, the configured message, button name and update
                // URL number 10 are shown as a warning through onError2.
                onError2(new ServiceException(
                        getString(R.string.error_code_ae_warning),
                        update.getErrorMessage10(),
                        update.getUpdateButtonName10(),
                        update.getAppUpdateUrl10()
                ));
            }
        }
    }

    protected void updateNavButtons() {
        // On blocked URLs the buttons keep whatever visibility they had; INVISIBLE below keeps
        // each button's layout space.
        if (isBlockedUrl(webView.getUrl())) {
            return;
        }

        if (webView.canGoBack()) {
            btnBack.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.INVISIBLE);
        }

        if (webView.canGoForward()) {
            btnForward.setVisibility(View.VISIBLE);
        } else {
            btnForward.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public Intent buildIntent(String[] values, String screenCode) {
        Intent intent = null;

        if (screenCode.equals(TelegramType.T0180.getCode())) {
            // A T0180 reply reloads the page built from browserParams with cookies.
            loadPageWithCookies(webView, buildUrl());
        } else if (screenCode.equals(TelegramType.T0220.getCode())) {
            // Field 6 of the reply, trimmed, is stored as mdasid, which checkGpsLicenseDialog
            // checks on later runs to skip this request.
            String mdasid = TelegramFieldParser.getTrimmedField(values, 6);
            SharedPreferences prefs = getPrefs();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getString(R.string.mdasid), mdasid);
            editor.apply();
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (AppUtils.hasLocationPermission() && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (!this.isGpsServiceRunning()) {
                    Intent serviceIntent = new Intent(this, GpsTrackingService.class);
                    // From API 26 the service is started with startForegroundService; earlier
                    // versions use startService. Either way it is started only when it is not
                    // already running.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(serviceIntent);
                    } else {
                        startService(serviceIntent);
                    }
                }
                showPushSettingDialog();
            } else {
                showLocationSettingsDialog(getResources().getString(R.string.str_ui0012_gps_tracking_license_dialog_mess_text5));
            }
        } else if (TelegramType.T0260.getCode().equals(screenCode)) {
            // Only the push on and push off requests update the stored flag, taken from field 6 of
            // the reply.
            switch (BaseServiceActivity.pendingCode) {
                case R.id.id_push_off:
                case R.id.id_push_on:
                    boolean isReceivePushNotification = TelegramFieldParser
                            .isFlagSet(values, 6);
                    putBooleanPref(getString(R.string.pushFlag),
                            isReceivePushNotification);
                    break;
                default:
                    break;
            }
        } else if (TelegramType.T7100.getCode().equals(screenCode)) {
            // The ATM service is reset before the parsed list is stored, so no items from an
            // earlier search remain.
            applicationContext.resetAtmService();
            applicationContext.getAtmService().setItems(AtmUtils.parseAtmList(values));
            return new Intent(this, NUI0910.class);
        } else {
            return super.buildIntent(values, screenCode);
        }

        return intent;
    }

    protected void handleBackOrClose() {
        // A page showing an error or logout message skips the session check and goes to the
        // landing screen.
        if (this.pageActive) {
            super.restoreCookiePrefs();
            openSessionCheckService();
        } else {
            navigateToLanding();
        }
    }

    @Override
    protected void onHistoryUpdated(String currentUrl, boolean pageFinished) {
        super.onHistoryUpdated(currentUrl, pageFinished);
    }

    /**
     * ネイティブアクションを処理する
     */
    @Override
    protected void onNativeAction(String action, String hashKey, Uri uri) {
        // The base class handles the action first; every branch below then returns, and actions
        // matched by no branch end in the error dialog service.
        super.onNativeAction(action, hashKey, uri);
        if ("0000".equals(action)) {
            if ("transPage".equals(hashKey)) {
                handleNextId(uri);
                return;
            } else if ("transPLayer".equals(hashKey)) {
                loadUrlParam(uri);
                return;
            } else if ("closePage".equals(hashKey)) {
                // Closing from a logged-in state runs a session check; otherwise the screen simply
                // finishes.
                if (this.applicationContext.getContextState().isLoggedIn()) {
                    openSessionCheckService();
                } else {
                    finish();
                }
                return;
            } else if ("hfsTransition".equals(hashKey)) {
                // The HFS and PHFS transitions differ only in the isPhfs flag passed on.
                openHfsBrowser(uri.getQueryParameter("NextURL"),
                        uri.getQueryParameter("accountInfo"),
                        uri.getQueryParameter("hash"),
                        false);
                return;
            } else if ("phfsTransition".equals(hashKey)) {
                openHfsBrowser(uri.getQueryParameter("NextURL"),
                        uri.getQueryParameter("accountInfo"),
                        uri.getQueryParameter("hash"),
                        true);
                return;
            } else if ("shareReferralCode".equals(hashKey)) {
                String code = uri.getQueryParameter("ReferralCode");

                ContextState contextState = this.applicationContext.getContextState();
                AppUpdateInfo update = this.applicationContext.getAppUpdateInfo();

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);

                final String defaultMessage = update.getReferralDefaultMessage();
                // The message is a format string whose format specifier receives the referral
                // code; the default message from the update info is used when the context address
                // is empty.
                String message = StringUtils.isNotEmpty(contextState.getAddress()) ? contextState.getAddress() : defaultMessage;
                share.putExtra(Intent.EXTRA_TEXT, String.format(message, code));

                share.setType("text/plain");

                // A null chooser title leaves the share sheet to the platform's default heading.
                startActivity(Intent.createChooser(share, null));
                return;
            } else {
                openServiceWithErrorDialog();
                return;
            }
        } else if ("Message".equals(action) || "Campaign".equals(action) || "MyAccount".equals(action)) {
            if ("DispatchKey".equals(hashKey)) {
                String key = uri.getQueryParameter("TransitionKey");

                // The TransitionKey selects an entry in screenData. Without one, defaults are
                // used: MyAccount goes to SFES page STATUS_CODE_00 and Message or Campaign to SFES
                // page "70".
                Map<String, String> transition = (HashMap<String, String>) screenData.get(key);
                linkInfo.setTransitionKey(key);
                if (transition != null) {
                    this.linkInfo.setType(transition.get("Type"));
                    this.linkInfo.setPageId(transition.get("PageID"));
                    this.linkInfo.setMessage(transition.get("Message"));
                } else {
                    this.linkInfo.setType("SFES");
                    if ("MyAccount".equals(action)) {
                        this.linkInfo.setPageId(TransitionConstants.STATUS_CODE_00);
                    } else {
                        this.linkInfo.setPageId("70");
                    }
                    this.linkInfo.setMessage("");
                }

                // For native targets, the push handler resolves the target. An enabled target gets
                // a blank 100x100 bitmap marked ready before NUI0012 opens; otherwise the service
                // main screen opens.
                if ("Native".equals(this.linkInfo.getType())) {
                    applicationContext.handlePush(null, this.linkInfo.getPageId());
                    GcmInfo gcmInfo = applicationContext.getGcmInfo();

                    if (gcmInfo.getTarget() != null && ((ServiceTarget) (gcmInfo.getTarget())).isEnabled()) {
                        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

                        gcmInfo.setBitmap(bitmap);
                        gcmInfo.setBitmapReady(true);

                        openScreen(NUI0012.class);
                    } else {
                        openServiceMainScreen();
                    }
                } else if ("SFES".equals(this.linkInfo.getType())) {
                    // SFES targets load the start URL with the page id as DST, after
                    // replaceDispatchUrl rewrites it.
                    String url = getBaseUrl() + "?CMD=START&CID=SMARTPHONE_WEBVIEW&DST=" + linkInfo.getPageId();

                    webView.loadUrl(replaceDispatchUrl(url));
                } else if ("Browser".equals(this.linkInfo.getType())) {
                    // destination holds the external URL for the id_external_transition request.
                    destination = linkInfo.getPageId();
                    if (canOpenExternalBrowser()) {
                        createConfirmDialogWithListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When resolveBrowser returns false and the warning is not
                                // suppressed, a second warning appears. Accepting it saves the
                                // suppression before sending, so it is not shown again.
                                if (!resolveBrowser() && shouldShowBrowserWarning()) {
                                    AlertDialog.Builder builder = createConfirmBuilder(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            saveDontShowBrowserWarning();
                                            sendRequestWithCode(R.id.id_external_transition);
                                        }
                                    });
                                    builder.setMessage(applicationContext.getAppUpdateInfo().getExternalBrowserWarningMessage());
                                    builder.show();
                                } else {
                                    sendRequestWithCode(R.id.id_external_transition);
                                }
                            }
                        }).setMessage(getString(R.string.MSG_CONFIRM_MBL)).show();
                    } else {
                        AlertDialog.Builder builder = createConfirmDialogBuilder();
                        builder.setMessage(getString(R.string.MSG_BROWSER_NOT_INSTALLED));
                        Dialog dialog = builder.create();
                        // Storing the dialog in NavigationHolder keeps it reachable for code that
                        // dismisses the current dialog.
                        NavigationHolder.current.setDialog(dialog);
                        dialog.show();
                    }
                }
                return;
            }
            // Other hash keys for these three actions end quietly, without the error dialog used
            // for unknown actions.
            return;
        } else if ("SegmentBanner".equals(action)) {
            if (!"DispatchKey".equals(hashKey)) {
                return;
            }

            String key = uri.getQueryParameter("TransitionKey");
            // CampaignNumber and scid are set only when present, so values left on linkInfo from
            // an earlier banner carry over. OtherID is URL-decoded and cleared when absent.
            if (StringUtils.isNotEmpty(uri.getQueryParameter("CampaignNumber"))) {
                linkInfo.setCampaignNumber(uri.getQueryParameter("CampaignNumber"));
            }
            if (StringUtils.isNotEmpty(uri.getQueryParameter("OtherID"))) {
                linkInfo.setOtherId(StringUtils.urlDecode(uri.getQueryParameter("OtherID"), "UTF-8"));
            } else {
                linkInfo.setOtherId("");
            }
            if (StringUtils.isNotEmpty(uri.getQueryParameter("scid"))) {
                linkInfo.setScid(uri.getQueryParameter("scid"));
            }

            Map<String, String> data = (HashMap<String, String>) screenData.get(key);
            linkInfo.setTransitionKey(key);
            // Unlike the Message branch, an unknown TransitionKey here falls back to the error
            // dialog.
            if (data == null) {
                openServiceWithErrorDialog();
                return;
            }

            linkInfo.setType(data.get("Type"));
            linkInfo.setPageId(data.get("PageID"));
            linkInfo.setMessage(data.get("Message"));

            if (linkInfo.getPageId().equals("AccountTransferSearch")) {
                // This page id is loaded through loadUrlParam with an rbapp-native URI carrying
                // the configured outer URL, whatever its type.
                loadUrlParam(Uri.parse("rbapp-native://?url=" + applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string.outer_url_AccountTransfer_Search))));
            } else if ("Native".equals(linkInfo.getType())) {
                applicationContext.handlePush(null, linkInfo.getPageId());
                GcmInfo gcmInfo = applicationContext.getGcmInfo();

                if (gcmInfo.getTarget() != null && ((ServiceTarget) (gcmInfo.getTarget())).isEnabled()) {
                    Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                    gcmInfo.setBitmap(bitmap);
                    gcmInfo.setBitmapReady(true);
                    openScreen(NUI0012.class);
                } else {
                    // When the native target is not enabled, known page ids show the update prompt
                    // for their feature: ConveniPay uses set 13, IdSend and IdSendAttributeStatus
                    // set 11, WallPaper set 4, ATMSearch set 10 and MoneySupport set 5. Unknown
                    // ids do nothing.
                    switch (linkInfo.getPageId()) {
                        case "ConveniPay":
                            onError2(new ServiceException(
                                    getString(R.string.error_code_ae_warning),
                                    applicationContext.getAppUpdateInfo().getErrorMessage13(),
                                    applicationContext.getAppUpdateInfo().getUpdateButtonName13(),
                                    applicationContext.getAppUpdateInfo().getAppUpdateUrl13()
                            ));
                            break;
                        case "IdSend":
                            onError2(new ServiceException(
                                    getString(R.string.error_code_ae_warning),
                                    applicationContext.getAppUpdateInfo().getErrorMessage11(),
                                    applicationContext.getAppUpdateInfo().getUpdateButtonName11(),
                                    applicationContext.getAppUpdateInfo().getAppUpdateUrl11()
                            ));
                            break;
                        case "WallPaper":
                            onError2(new ServiceException(
                                    getString(R.string.error_code_ae_warning),
                                    applicationContext.getAppUpdateInfo().getErrorMessage4(),
                                    applicationContext.getAppUpdateInfo().getUpdateButtonName4(),
                                    applicationContext.getAppUpdateInfo().getAppUpdateUrl4()
                            ));
                            break;
                        case "ATMSearch":
                            onError2(new ServiceException(
                                    getString(R.string.error_code_ae_warning),
                                    applicationContext.getAppUpdateInfo().getErrorMessage10(),
                                    applicationContext.getAppUpdateInfo().getUpdateButtonName10(),
                                    applicationContext.getAppUpdateInfo().getAppUpdateUrl10()
                            ));
                            break;
                        case "MoneySupport":
                            onError2(new ServiceException(
                                    getString(R.string.error_code_ae_warning),
                                    applicationContext.getAppUpdateInfo().getErrorMessage5(),
                                    applicationContext.getAppUpdateInfo().getUpdateButtonName5(),
                                    applicationContext.getAppUpdateInfo().getAppUpdateUrl5()
                            ));
                            break;
                        case "IdSendAttributeStatus":
                            onError2(new ServiceException(
                                    getString(R.string.error_code_ae_warning),
                                    applicationContext.getAppUpdateInfo().getErrorMessage11(),
                                    applicationContext.getAppUpdateInfo().getUpdateButtonName11(),
                                    applicationContext.getAppUpdateInfo().getAppUpdateUrl11()
                            ));
                            break;
                        default:
                            break;
                    }
                }
            } else if ("SFES".equals(linkInfo.getType())) {
                // Example: page id "P", campaign "9", OtherID "x" and scid "s" build
                // DST=P&CPN=9&OtherID=x&scid=s. Each optional part is appended only when
                // non-empty, in that order.
                String url = StringUtils.isNotEmpty(linkInfo.getCampaignNumber())
                        ? getBaseUrl() + "?CMD=START&CID=SMARTPHONE_WEBVIEW&DST=" + linkInfo.getPageId() + "&CPN=" + linkInfo.getCampaignNumber()
                        : getBaseUrl() + "?CMD=START&CID=SMARTPHONE_WEBVIEW&DST=" + linkInfo.getPageId();

                if (StringUtils.isNotEmpty(linkInfo.getOtherId())) {
                    url = url + "&OtherID=" + linkInfo.getOtherId();
                }
                if (StringUtils.isNotEmpty(linkInfo.getScid())) {
                    url = url + "&scid=" + linkInfo.getScid();
                }

                webView.loadUrl(replaceDispatchUrl(url));
            } else if ("Browser".equals(linkInfo.getType())) {
                destination = linkInfo.getPageId();
                if (canOpenExternalBrowser()) {
                    createConfirmDialogWithListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!resolveBrowser() && shouldShowBrowserWarning()) {
                                AlertDialog.Builder builder = createConfirmBuilder(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveDontShowBrowserWarning();
                                        sendRequestWithCode(R.id.id_external_transition);
                                    }
                                });
                                builder.setMessage(applicationContext.getAppUpdateInfo().getExternalBrowserWarningMessage());
                                builder.show();
                            } else {
                                sendRequestWithCode(R.id.id_external_transition);
                            }
                        }
                    }).setMessage(getString(R.string.MSG_CONFIRM_MBL)).show();
                } else {
                    AlertDialog.Builder builder = createConfirmDialogBuilder();
                    builder.setMessage(getString(R.string.MSG_BROWSER_NOT_INSTALLED));
                    Dialog dialog = builder.create();
                    NavigationHolder.current.setDialog(dialog);
                    dialog.show();
                }
            }
            return;
        } else if ("MoneySupport".equals(action)) {
            if ("Start".equals(hashKey)) {
                AppUpdateInfo appInfo = this.applicationContext.getAppUpdateInfo();

                if (appInfo != null) {
                    if (appInfo.isEnabled5()) {
                        // The pfmslogintype query value is passed on unchanged, null included.
                        String params = uri.getQueryParameter("pfmslogintype");
                        Intent intent = new Intent(this, PFMSWebViewStart.class);
                        intent.putExtra("pfmslogintype", params);
                        startScreen(intent);
                    } else {
                        onError2(new ServiceException(
                                getString(R.string.error_code_ae_warning),
                                appInfo.getErrorMessage5(),
                                appInfo.getUpdateButtonName5(),
                                appInfo.getAppUpdateUrl5()
                        ));
                    }
                }
            }
            return;

        } else if ("ATMSearchAfterLogin".equals(action)) {
            if ("Start".equals(hashKey)) {
                // Goes through the feature check and permission flow before any location is read.
                onLocationFeatureRequested();
            }
            return;
        }
        openServiceWithErrorDialog();
    }

    @Override
    protected void loadContent() {
        // Only sets the shared navigation state; the page itself is loaded in onCreate and
        // onNewIntent.
        NavigationState navState = NavigationHolder.current;
        navState.setRequestCode(3);
        navState.setTransition(0);
        navState.setFlags(7);
    }

    protected boolean isSfesPage() {
        // A page counts as SFES when its URL starts with one of three fixed hosts or matches a
        // numbered staging host pattern. With no URL yet, the answer is false.
        return webView.getUrl() != null && (webView.getUrl().startsWith("https://portal.example")
                || webView.getUrl().startsWith("https://portal.stg.example")
                || webView.getUrl().startsWith("https://fes.dev.example")
                || webView.getUrl().matches("https://portalakamai[0-9]+\\.stg\\.example.*"));
    }

    @Override
    protected boolean shouldOpenInApp() {
        // Reports the inverse of isSfesPage to the base class.
        return !isSfesPage();
    }

    /**
     * ページロード完了
     */
    @Override
    protected void onPageLoaded(String url) {
        super.onPageLoaded(url);
        // Sends the whole document to updateSFESActive so pageActive reflects the page that just
        // finished loading.
        webView.loadUrl("javascript:window.webView.updateSFESActive('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
    }

    @Override
    public void onLoadProgress(int progress) {
        super.onLoadProgress(progress);
        // Below 100 the bar shows the value. At 100 it is hidden and reset to 0, so the next load
        // starts from an empty bar.
        if (progress != 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setProgress(progress);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
    }

    @Override
    public void dismissProgress() {
        // The device token is fetched only when notifications are enabled; otherwise an empty DID
        // is sent.
        String deviceToken = "";
        if (NotificationManagerCompat.from(AppContextHelper.getAppContext()).areNotificationsEnabled()) {
            deviceToken = RegistrationTokenTask.getToken(AppContextHelper.getAppContext());
        }
        // Fills the shared pending values and request type for the request named by pendingCode.
        // Handled codes skip the base class, while any other code goes to it.
        switch (BaseServiceActivity.pendingCode) {
            case REQUEST_LOCATION_CODE:
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7100);
                TelegramCallback2.pendingValues.put(TelegramField.LAT.getCode(), String.valueOf(latitude));
                TelegramCallback2.pendingValues.put(TelegramField.LNG.getCode(), String.valueOf(longitude));
                //latitude and longitude back bind to contenxt
                this.applicationContext.getAtmService()
                        .setLatitude(latitude);
                this.applicationContext.getAtmService()
                        .setLongitude(longitude);

                AppUpdateInfo appInfo = applicationContext.getAppUpdateInfo();
                //periphery back bind to contenxt
                TelegramCallback2.pendingValues.put(TelegramField.RADIUS.getCode(), appInfo.getSearchRange());
                //upper limit to back bind to contenxt
                TelegramCallback2.pendingValues.put(TelegramField.U_LIMIT.getCode(), appInfo.getSearchAtmCount());
                // ASD and PRIORITY are sent as fixed values alongside the radius and limit from
                // the update info.
                TelegramCallback2.pendingValues.put(TelegramField.ASD.getCode(), "2");
                TelegramCallback2.pendingValues.put(TelegramField.PRIORITY.getCode(), "1");
                break;
            case R.id.id_push_on:
                // This request encodes push on as "2" and off as "3", unlike the "1"/"0" used by
                // sendPushRegistration.
                TelegramCallback2.pendingValues.put(TelegramField.PFLG.getCode(), "2");
                TelegramCallback2.pendingValues.put(TelegramField.DID.getCode(), deviceToken);
                AppLogger.logDebug(screenName, "regid = " + deviceToken);
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0260);
                break;
            case R.id.id_push_off:
                TelegramCallback2.pendingValues.put(TelegramField.PFLG.getCode(), "3");
                TelegramCallback2.pendingValues.put(TelegramField.DID.getCode(), deviceToken);
                AppLogger.logDebug(screenName, "regid = " + deviceToken);
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0260);
                break;
            case R.id.btn_ui0012_agree_button:
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0220);
                break;
            default:
                super.dismissProgress();
                return;
        }
    }

    @Override
    public void onLoadError(int code, String description, String failingUrl) {
        // Forcing 100 hides and resets the progress bar when a load fails.
        onLoadProgress(100);
    }

    @Override
    protected void onTitleChanged(String title) {
        super.onTitleChanged(title);
    }

    @Override
    protected void onScreenTagApplied() {
        // Runs after the screen id is applied: it refreshes the nav buttons, switches between the
        // MyAccount and page layouts, and on MyAccount starts the token and push chain.
        updateNavButtons();
        if (!StringUtils.isEmpty(currentScreenId) && currentScreenId.equals("MyAccount")) {
            myAccountHeaderLogo.setVisibility(View.VISIBLE);
            headerLogo.setVisibility(View.GONE);
            btnBack.setVisibility(View.GONE);
            btnForward.setVisibility(View.GONE);
            btnClose.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            myAccountHeaderLogo.setVisibility(View.GONE);
            btnClose.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
            // Outside MyAccount the title is resolved again from the page, starting with the
            // custom tag.
            loadTitleFromCustomTag();
        }
        if (!StringUtils.isEmpty(currentScreenId) && currentScreenId.equals("MyAccount")) {
            if (this.showErrorDialog) {
                this.showErrorDialog = false;
                AlertDialog.Builder builder = createDialogBuilder(false);
                builder.setTitle("");
                builder.setMessage(getString(R.string.str_transition_error));
                builder.setPositiveButton(getString(R.string.str_transition_error_button), (dialog, which) -> dismissTransitionDialog(dialog, which));
                Dialog dialog = builder.create();
                NavigationHolder.current.setDialog(dialog);

                dialog.show();
            }

            ContextState state = AppContextHelper.getAppContext().getContextState();
            // A missing context state counts as not needing a token, so the pending push flag is
            // sent directly. An empty session token first sends T0230, whose completion in
            // RequestTask also sends the pending flag.
            boolean needsTokenUpdate = state != null && StringUtils.isEmpty(state.getSessionToken());
            if (needsTokenUpdate) {
                sendTokenRequest();
            } else {
                this.sendPendingPushFlag();
            }

            // A review is requested at most once per credit inquiry, and only when the account
            // status is pending.
            if (isCreditInquiry) {
                AccountStatus accountStatus = applicationContext.getReviewMessage();
                if (accountStatus != null && accountStatus.isPending()) {
                    requestReview();
                }
                isCreditInquiry = false;
            }
        }
    }

    public void sendTokenRequest() {
        HashMap<String, String> valueMap = new HashMap<String, String>();
        TelegramRequestInfo requestInfo = new TelegramRequestInfo();

        requestInfo.setCallback(this);
        TelegramRequestInfo currentRequest = TelegramCallback2.currentRequest;
        // User agent, URL and payload are copied from the shared current request, so one must
        // already exist.
        requestInfo.setUserAgent(currentRequest.getUserAgent());
        requestInfo.setUrl(currentRequest.getUrl());
        requestInfo.setPayload(currentRequest.getPayload());
        requestInfo.setTelegramType(TelegramType.T0230.withSuffix("NO_ERROR_PROCESS"));

        // ATID carries a fixed value, and TKN the token held in the store.
        valueMap.put(TelegramField.ATID.getCode(), "AABJD1");
        valueMap.put(TelegramField.TKN.getCode(), this.applicationContext.getStore().getToken());
        requestInfo.setValueMap(valueMap);

        requestTask = new RequestTask();
        requestTask.execute(requestInfo);
    }

    public void sendPushRegistration() {
        HashMap<String, String> valueMap = new HashMap<String, String>();
        TelegramRequestInfo requestInfo = new TelegramRequestInfo();

        requestInfo.setCallback(this);
        TelegramRequestInfo currentRequest = TelegramCallback2.currentRequest;
        requestInfo.setUserAgent(currentRequest.getUserAgent());
        requestInfo.setUrl(currentRequest.getUrl());
        requestInfo.setPayload(currentRequest.getPayload());
        requestInfo.setTelegramType(TelegramType.T0260.withSuffix("NO_ERROR_PROCESS"));

        // containsKey separates a flag never stored from one stored as false. Example: no key
        // sends "", a stored true sends "1", and a stored false sends "0".
        boolean pushFlagExists = getPrefs().getAll().containsKey(getString(R.string.pushFlag));
        String deviceToken = "";
        if (pushFlagExists) {
            boolean isReceivePushNotification =
                    getPrefs().getBoolean(getString(R.string.pushFlag), false);
            valueMap.put(TelegramField.PFLG.getCode(), isReceivePushNotification ? "1" : "0");
        } else {
            valueMap.put(TelegramField.PFLG.getCode(), "");
        }
        if (NotificationManagerCompat.from(AppContextHelper.getAppContext()).areNotificationsEnabled()) {
            deviceToken = RegistrationTokenTask.getToken(AppContextHelper.getAppContext());
        }
        valueMap.put(TelegramField.DID.getCode(), deviceToken);
        AppLogger.logDebug(screenName, "regid = " + deviceToken);
        valueMap.put(TelegramField.TKN.getCode(), this.applicationContext.getStore().getToken());
        requestInfo.setValueMap(valueMap);

        requestTask = new RequestTask();
        requestTask.execute(requestInfo);
    }

    protected void showCloseConfirmDialog() {
        AlertDialog.Builder builder = createDialogBuilder(false);
        builder.setTitle(getString(R.string.str_close_dialog_title_for_webview));
        builder.setMessage(getString(R.string.str_close_dialog_message_for_webview));
        // The positive button is "cancel" and only closes the dialog; the negative "discontinue"
        // button leaves the page.
        builder.setPositiveButton(getString(R.string.BUTTON_CANCEL), (dialog, which) -> dismissDialog(dialog, which));
        builder.setNegativeButton(getString(R.string.BUTTON_DISCONTINUE), (dialog, which) -> onCloseDialogNegative(dialog, which));
        Dialog dialog = builder.create();
        NavigationHolder.current.setDialog(dialog);
        dialog.show();
    }

    @JavascriptInterface
    public void updateTitleForCustomTag(final String appHeaderString) {
        // JavaScript interface calls arrive on a WebView thread, not the main thread, so each one
        // posts its view work to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> handleCustomTitle(appHeaderString));
    }

    @JavascriptInterface
    public void updateTitleForSFESHeader1(String text) {
        final String fixTitle = normalizeTitle(text);
        new Handler(Looper.getMainLooper()).post(() -> handleHeader1Title(fixTitle));
    }

    @JavascriptInterface
    public void updateTitleForSFESHeader2(String text) {
        final String fixTitle = normalizeTitle(text);
        new Handler(Looper.getMainLooper()).post(() -> handleHeader2Title(fixTitle));
    }

    @JavascriptInterface
    public void updateTitleForTitleTag(final String title) {
        new Handler(Looper.getMainLooper()).post(() -> handleTitleTag(title));
    }

    @JavascriptInterface
    public void closeCheckInputTag(boolean hasInput) {
        new Handler(Looper.getMainLooper()).post(() -> onCheckInputTagResult(hasInput));
    }

    @JavascriptInterface
    public void closeCheckPageName(String page) {
        // Keeps only the text after the last colon, and limit -1 keeps trailing empty parts.
        // Example: "Acct:TransferInput" gives "TransferInput", "Acct:" gives "", and a name
        // without a colon stays whole.
        String[] parts = page.split(":", -1);
        page = parts[parts.length - 1];

        final String pageName = page;
        new Handler(Looper.getMainLooper()).post(() -> handleCheckPageName(pageName));
    }

    @JavascriptInterface
    public void closeSuspensionCheck(String page) {
        String[] parts = page.split(":", -1);
        page = parts[parts.length - 1];

        final String pageName = page;
        // Feeds the first step of the close check, which looks for "Confirm" or "Input" in the
        // name.
        new Handler(Looper.getMainLooper()).post(() -> handleCheckInputTag(pageName));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Key presses are swallowed while the activity is finishing, so they cannot start more
            // navigation.
            if (NavigationHolder.current.getFinishing() || isFinishing()) {
                return true;
            }
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                // Back only walks the web history through onBackClicked and never closes the
                // screen from here.
                onBackClicked();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @OnClick(R.id.btn_back)
    protected void onBackClicked() {
        if (isBlockedUrl(webView.getUrl())) {
            return;
        }

        // With no history, back does nothing.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @OnClick(R.id.btn_close)
    protected void onCloseClicked() {
        // When not logged in, the close button finishes the screen at once without checks.
        if (!applicationContext.getContextState().isLoggedIn()) {
            finish();
            return;
        }

        // A loaded SFES page without an error starts the close check: its reported page name
        // enters handleCheckInputTag through closeSuspensionCheck. Other pages close right away.
        if (!hasPageError && isSfesPage()) {
            webView.loadUrl("javascript:if (typeof r !== 'undefined' && r.pageName){window.webView.closeSuspensionCheck(r.pageName)} else {window.webView.closeSuspensionCheck('')};");
        } else {
            handleBackOrClose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // pageActive starts true so closing before the first page load still runs the session
        // check.
        pageActive = true;
        setContentView(R.layout.webview_sfes);
        ButterKnife.bind(this);

        showErrorDialog = getIntent().getBooleanExtra(NEEDS_SHOW_ERROR_DIALOG_KEY, false);

        browserParams = (SessionParams) getIntent().getSerializableExtra("KEY_SFES_BROWSER_PARAMS");

        webView = (WebView) findViewById(R.id.webview_sfes_browser);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        // No caching means each load comes from the network; JavaScript is needed for the title
        // and close-check scripts.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebViewCompat.configureWebView(webView, Build.VERSION_CODES.KITKAT);

        // When push info is pending, NUI0012 opens instead of loading a page.
        if (applicationContext.getGcmInfo() != null) {
            openScreen(NUI0012.class);
        } else {
            // An explicit "url" entry takes precedence over buildUrl and passes through
            // replaceDispatchUrl first.
            if (browserParams.getParams().get("url") != null) {
                String url = (String) browserParams.getParams().get("url");
                super.loadPageWithCookies(webView, replaceDispatchUrl(url));
            } else {
                super.loadPageWithCookies(webView, buildUrl());
            }
        }
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();

        // Loading stops and the client is detached before destroy, so no further page callbacks
        // reach this activity; the field is then cleared.
        webView.stopLoading();
        webView.setWebViewClient(null);
        unregisterForContextMenu(webView);
        webView.destroy();
        webView = null;
    }

    @OnClick(R.id.btn_forward)
    protected void onForwardClicked() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    @OnClick(R.id.logout_layout)
    protected void onLogoutClicked() {
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }
        // The logout menu opens only when no other dialog is showing.
        if (!isDialogShowing()) {
            showMenuDialog(R.id.logout_layout);
            AnalyticsTracker.trackPageByResIdOnly(R.string.page_0012_logout, R.string.channel_mainmenu);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Extras are read again because an existing instance is reused, so values from the earlier
        // intent are replaced.
        showErrorDialog = intent.getBooleanExtra(NEEDS_SHOW_ERROR_DIALOG_KEY, false);

        browserParams = (SessionParams) intent.getSerializableExtra("KEY_SFES_BROWSER_PARAMS");

        boolean checkSession = intent.getBooleanExtra(NEEDS_SESSION_CHECK_KEY, false);
        if (checkSession) {
            sendRequestWithCode(R.id.id_keep_session);
        } else {
            super.loadPageWithCookies(webView, buildUrl());
        }
        // Push info is checked after the page request is started, so NUI0012 opens on top.
        if (applicationContext.getGcmInfo() != null) {
            openScreen(NUI0012.class);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Code 0 succeeds when either the fine or the coarse permission was granted (0 is
                // PERMISSION_GRANTED). Example: {-1, 0} proceeds. Fewer than two results count as
                // denied.
                if (grantResults.length >= 2 && (grantResults[0] == 0 || grantResults[1] == 0)) {
                    // On the ATM search path a grant starts requestLocation; on the GPS consent
                    // path it sends the agree-button request that fetches mdasid.
                    if (locationPermissionRequested) {
                        locationPermissionRequested = false;
                        requestLocation();
                        return;
                    }
                    this.sendRequestWithCode(R.id.btn_ui0012_agree_button);
                } else {
                    // A denial on the ATM path shows the location error; on the consent path the
                    // chain moves on to the push prompt.
                    if (locationPermissionRequested) {
                        locationPermissionRequested = false;
                        showAlertDialog(getString(R.string.str_location_permission_check_error_message), getString(R.string.BUTTON_CONFIRM));
                        return;
                    }
                    this.showPushSettingDialog();
                }
                break;
            // POST_NOTIFICATIONSの結果
            case 1:
                // System.Notificationの許可状態を確認する
                int notificationPermission = ContextCompat.checkSelfPermission(
                        this.applicationContext,
                        Manifest.permission.POST_NOTIFICATIONS);
                // The permission is checked again rather than read from grantResults, and either
                // way a request tells the server the resulting push setting.
                boolean deviceNotificationsEnabled = notificationPermission == PackageManager.PERMISSION_GRANTED;

                // ユーザーが「許可」を選択した場合(System.Notification)
                if (deviceNotificationsEnabled) {
                    sendRequestWithCode(R.id.id_push_on);
                } else {
                    sendRequestWithCode(R.id.id_push_off);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cookie preferences are restored each time the screen stops.
        super.restoreCookiePrefs();
    }


    @OnClick(R.id.btn_ui0012_push_setting)
    protected void pushGotoSettingButtonClicked() {
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }
        pushSettingDialog.setVisibility(View.GONE);
        // Marking the prompt as displayed keeps showPushSettingDialog from showing it again.
        this.putBooleanPref(getString(R.string.pushSettingDisplayed), true);
        AnalyticsTracker.trackElementByResId(R.string.page_0012, R.string.channel_mainmenu, 13, getString(R.string.str_ui0012_modal_push_setting));
        // Above S_V2, which is API 33 and later, notifications need the POST_NOTIFICATIONS runtime
        // permission; older versions open the push settings screen directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            // PUSH通知設定を要求ダイアログを表示する
            requestNotificationPermission();
        } else {
            // PUSH通知設定の画面へ遷移する
            openScreen(NUI0022.class);
        }
    }


    @JavascriptInterface
    public void updateSFESActive(String page) {
        // The page counts as active unless its HTML contains one of the three messages. The
        // messages come from the app context's resources, and the first match ends the search.
        boolean isActive = true;
        Context context = AppContextHelper.getContext();
        String MSG_WEBVIEW_INTERNAL_ERROR = context.getResources().getString(R.string.MSG_WEBVIEW_INTERNAL_ERROR);
        String MSG_WEBVIEW_TIMEOUT_ERROR = context.getResources().getString(R.string.MSG_WEBVIEW_TIMEOUT_ERROR);
        String MSG_WEBVIEW_LOGOUT = context.getResources().getString(R.string.MSG_WEBVIEW_LOGOUT);

        String[] errorMessageArray = {MSG_WEBVIEW_INTERNAL_ERROR, MSG_WEBVIEW_TIMEOUT_ERROR, MSG_WEBVIEW_LOGOUT};
        for (String errorMessage : errorMessageArray) {
            if (page.contains(errorMessage)) {
                isActive = false;
                break;
            }
        }
        pageActive = isActive;
    }

    /**
     * 電文を送信し、結果を画面へ反映するタスク
     */
    public class RequestTask extends AsyncTask<TelegramRequestInfo, Void, String[]> {
        /**
         * Sends one request off the main thread and continues the MyAccount chain on completion.
         * Type and callback are captured from the request in the background step.
         */
        private TelegramType type;
        private TelegramCallback2 callback;
        private Exception error;

        @Override
        protected String[] doInBackground(TelegramRequestInfo... args) {
            String[] response;
            TelegramRequestInfo requestInfo = args[0];

            type = requestInfo.getTelegramType();
            callback = requestInfo.getCallback();
            try {
                TelegramRequest request = new TelegramRequest(requestInfo.getTelegramType());
                request.setValues(requestInfo.getValueMap());
                // Any exception becomes a null response; onPostExecute still continues the chain.
                response = request.execute(requestInfo);
            } catch (Exception e) {
                error = e;
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String[] response) {

            // A T0230 reply applies account info when present, then sends the pending push flag
            // whether or not the request succeeded.
            if (type.equals(TelegramType.T0230)) {
                if (response != null) {
                    TelegramResponseMapper.applyAccountInfo(response);
                }
                sendPendingPushFlag();
            } else if (type.equals(TelegramType.T0260)) {
                // A T0260 reply stores the push flag from field 6 when present, then runs
                // handleFirstLaunch in either case.
                if (response != null) {
                    boolean isReceivePushNotification =
                            TelegramFieldParser.isFlagSet(response, 6);
                    putBooleanPref(getString(R.string.pushFlag),
                            isReceivePushNotification);
                }
                handleFirstLaunch();
            }
            // Clears the suffix that the send set on the shared type (a TelegramTask clears its own when it is made).
            type.withSuffix(null);
        }

    }
}
