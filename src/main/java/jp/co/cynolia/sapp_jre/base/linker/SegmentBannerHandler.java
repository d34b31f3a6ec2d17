/*
 * Acts on a tapped banner that arrives in the launch intent as a PayloadEnvelope. onCreate reads
 * the banner's RequestInfo and an optional transition type. onStart then loads the banner map,
 * resets segmentState and posts showTransitionDialog to the main thread. Type "0" banners open
 * their token as a URL in an external browser, sometimes after a confirmation dialog. Type "1"
 * banners look up their token in the map and, by the entry's Type, open a native service target,
 * the SFES web screen or an external browser. buildIntent and dismissProgress act only when
 * BaseServiceActivity.pendingCode is id_external_transition, the code the Browser path passes to
 * sendRequestWithCode.
 */
package jp.co.cynolia.sapp_jre.base.linker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.struct.LinkInfo;
import jp.co.cynolia.sapp_jre.base.struct.PayloadEnvelope;
import jp.co.cynolia.sapp_jre.base.struct.RequestInfo;
import jp.co.cynolia.sapp_jre.base.struct.SessionParams;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.ui.service.common.NUISFESBrowser;
import gcm.GcmInfo;

public class SegmentBannerHandler extends BaseServiceActivity {

    /**
     * Animation type passed to openTarget and startScreenForResult. It is 0 unless the
     * payload holds an Integer under TRANSITION_TYPE_KEY.
     */
    private int transitionType2;
    /**
     * Banner metadata taken from the launch payload; its type, token and number choose and build
     * the destination. It is set in onCreate and read by the posted dialog, which runs after
     * onStart.
     */
    private RequestInfo bannerInfo = null;
    /**
     * Page ID of a Browser-type entry, copied in showTransitionDialog and sent as the DST value by
     * dismissProgress. It stays empty until that branch runs.
     */
    private String browserUrl = "";
    /**
     * Banner map keyed by banner token; each value is a map holding Type and PageID strings. It is
     * reloaded on every onStart and released in onDestroy.
     */
    private Map<String, Object> cachedBanners;
    /**
     * Resolved entry for a type "1" banner. A fresh LinkInfo replaces it on each onStart, so every
     * start resolves the banner again.
     */
    private LinkInfo segmentState;

    /**
     * メインスレッドで遷移処理を実行する。
     */
    private void scheduleDialog() {
        // Posting defers the dialog until onStart and the rest of the current main-thread work
        // have finished.
        Handler dialogHandler = new Handler(Looper.getMainLooper());
        dialogHandler.post(new Runnable() {
            @Override
            public void run() {
                showTransitionDialog();
            }
        });
    }

    private void showTransitionDialog() {
        DialogInterface.OnClickListener dlistner;
        AlertDialog.Builder builder;
        // Type "0": the token is the URL to view; a null token becomes an empty URI.
        if("0".equals(bannerInfo.getType())) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtils.nullToEmpty(bannerInfo.getToken())));

            // When no external browser can be opened, only the listener is set here. Control falls
            // through to the not-installed dialog at the end, whose OK finishes the activity.
            if(!canOpenExternalBrowser()) {
                dlistner = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        finish();
                    }
                };
            } else {
                // ブラウザが設定されていない場合 or ブラウザ確認ダイアログ表示フラグがOFFの場合
                if (resolveBrowser() || !shouldShowBrowserWarning()) {
                    launchBrowserComponent(intent);
                    finish();
                    return;
                } else {
                    // ブラウザが設定されている場合、かつブラウザ確認ダイアログ表示フラグがONの場合
                    builder = buildConfirmDialog(new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            // ブラウザ確認ダイアログを非表示設定にする
                            saveDontShowBrowserWarning();
                            launchBrowserComponent(intent);
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            finish();
                        }
                    });
                    // The warning text comes from the current session; each button of this dialog
                    // finishes the activity.
                    builder.setMessage(applicationContext.getSession().getExternalBrowserWarningMessage());
                    builder.show();
                    // Returning here skips the not-installed dialog at the end.
                    return;
                }
            }
        } else if("1".equals(bannerInfo.getType())) {
            // A missing map or entry opens the service screen with its error dialog, but execution carries on.
            // segmentState is then still empty from onStart, so the type checks below end in the
            // plain return.
            if ((cachedBanners == null)
                    || cachedBanners.get(bannerInfo.getToken()) == null) {
                openServiceWithErrorDialog();
            } else {
                // The entry maps Type and PageID to strings; the banner token itself becomes the
                // link ID.
                final HashMap<String, String> map = (HashMap<String, String>) cachedBanners.get(bannerInfo.getToken());
                segmentState.setId(bannerInfo.getToken());
                segmentState.setType((String) map.get("Type"));
                segmentState.setPageId((String) map.get("PageID"));
            }
            // Native: the bogus image is read before handlePush receives the page ID, and the
            // target then held by GcmInfo decides the route.
            if ("Native".equals(segmentState.getType())) {
                BitmapDrawable windowBackground = null;
                if (applicationContext.getGcmInfo() != null) {
                    windowBackground = applicationContext.getGcmInfo().getBogusImage();
                }
                applicationContext.handlePush(null, segmentState.getPageId());
                final GcmInfo gcmInfo = applicationContext.getGcmInfo();

                // Only a target whose AppUpdateInfo entry is enabled starts the transition; a
                // disabled one opens the service screen with its error dialog.
                if (null != gcmInfo.getTarget()
                        && ((ServiceTarget) gcmInfo.getTarget()).isEnabled()) {
                    // The saved background bitmap, or a blank 100x100 ARGB_8888 bitmap when there
                    // is none, is stored on GcmInfo and marked ready before openTarget runs with
                    // transitionType2.
                    final Bitmap bmp = windowBackground != null ? windowBackground.getBitmap() : Bitmap
                            .createBitmap(
                                    100,
                                    100,
                                    Bitmap.Config.ARGB_8888
                            );
                    gcmInfo.setBitmap(bmp);
                    gcmInfo.setBitmapReady(true);
                    openTarget(null, transitionType2);
                } else {
                    openServiceWithErrorDialog();
                }
                // ダイアログ表示中はfinishしない。
                final NavigationState navi = NavigationHolder.current;
                // While the error dialog is showing, finishing waits; dismissDialog below finishes
                // the activity after its base handling.
                if (navi.getDialog() != null && navi.getDialog().isShowing()) {
                    return;
                }
                finish();
                return;

            } else if ("SFES".equals(segmentState.getType())) {
                // SFES: the start URL takes the page ID as DST and adds CPN when the banner has a
                // number. For example, page ID P1 with number 5 gives
                // base?CMD=START&CID=SMARTPHONE_WEBVIEW&DST=P1&CPN=5.
                String url;
                if (StringUtils.isNotEmpty(bannerInfo.getNumber())) {
                    url = getBaseUrl() + "?CMD=START&CID=SMARTPHONE_WEBVIEW&DST="
                            + segmentState.getPageId() + "&CPN=" + bannerInfo.getNumber();
                } else {
                    url = getBaseUrl() + "?CMD=START&CID=SMARTPHONE_WEBVIEW&DST="
                            + segmentState.getPageId();
                }
                // scid comes from AnalyticsTracker.buildPromoId for this banner and is appended
                // only when it is non-empty.
                String scidStr = AnalyticsTracker.buildPromoId(bannerInfo);

                if(StringUtils.isNotEmpty(scidStr)){
                    url += "&scid=" + scidStr;
                }
                final Context context = AppContextHelper.getContext();
                // かわりに起動するclass名
                final Intent i = new Intent(context, NUISFESBrowser.class);
                final Map<String, Object> pm = new HashMap<String, Object>();
                pm.put("url", url);
                // The URL reaches NUISFESBrowser inside SessionParams, with secure off, enabled on
                // and caching off.
                final SessionParams sfesBrowserParams = new SessionParams(
                        "0331", pm);
                sfesBrowserParams.setSecure(false);
                sfesBrowserParams.setEnabled(true);
                sfesBrowserParams.setCached(false);
                i.putExtra("KEY_SFES_BROWSER_PARAMS", sfesBrowserParams);

                // The SFES screen opens with the banner's transition type, and this activity
                // finishes without waiting for a result.
                startScreenForResult(i, transitionType2);
                finish();
                return;
            } else if ("Browser".equals(segmentState.getType())) {
                // ブラウザを呼び出す場合
                browserUrl = segmentState.getPageId();
                // Without a browser, the shared not-installed dialog at the end is shown. Its OK
                // first clears the session when this activity's own launch intent carries
                // CLEAR_SID.
                if(!canOpenExternalBrowser()) {
                    dlistner = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            if (getIntent().getBooleanExtra(
                                    "CLEAR_SID", false)) {
                                clearSession();
                            }
                            finish();
                        }
                    };
                } else {
                    // First confirmation before leaving the app. As in buildConfirmDialog, OK sits
                    // on the negative button and Cancel on the positive one.
                    builder = new AlertDialog.Builder(this).setCancelable(false)
                            .setMessage(getString(R.string.MSG_CONFIRM_MBL))
                            .setPositiveButton(getString(R.string.BUTTON_CANCEL),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).setNegativeButton(getString(R.string.BUTTON_OK),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // ブラウザが設定されていない場合
                                            // or ブラウザ確認ダイアログ表示フラグがOFFの場合
                                            if (resolveBrowser() || !shouldShowBrowserWarning()) {
                                                // Sends the server request under
                                                // id_external_transition, the code that
                                                // dismissProgress and buildIntent check for.
                                                sendRequestWithCode(R.id.id_external_transition);
                                            } else {
                                                // ブラウザが設定されている場合、かつブラウザ確認ダイアログ表示フラグがONの場合
                                                AlertDialog.Builder builder2 = buildConfirmDialog(
                                                        new DialogInterface.OnClickListener() {
                                                    @Override public void onClick(DialogInterface dialog, int which) {
                                                        // ブラウザ確認ダイアログを非表示設定にする
                                                        saveDontShowBrowserWarning();
                                                        sendRequestWithCode(R.id.id_external_transition);
                                                    }
                                                }, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (getIntent().getBooleanExtra(
                                                                "CLEAR_SID", false)) {
                                                            clearSession();
                                                        }
                                                        finish();
                                                    }
                                                });
                                                builder2.setMessage(applicationContext.getSession().getExternalBrowserWarningMessage());
                                                builder2.show();
                                            }
                                        }
                                    });
                    builder.show();
                    return;
                }
            } else {
                // An unrecognised entry Type returns with no dialog and without finishing.
                return;
            }
        } else {
            // Any banner type other than "0" or "1", null included, finishes at once.
            finish();
            return;
        }
        // Only the two no-browser paths reach this point, and both set dlistner. The dialog is
        // stored on the current NavigationState before it is shown.
        final AlertDialog.Builder builder1 = buildSingleButtonDialog(dlistner);
        builder1.setMessage(getString(R.string.MSG_BROWSER_NOT_INSTALLED));
        final Dialog dialog = builder1.create();
        final NavigationState navi2 = NavigationHolder.current; // あとでdismiss(消失)時の処理のため
        navi2.setDialog(dialog);
        dialog.show();
    }

    /**
     * Non-cancelable dialog with a confirm title whose single OK button is the negative button.
     */
    private AlertDialog.Builder buildSingleButtonDialog(final DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(this).setTitle(getString(R.string.TITLE_CONFIRM))
                .setNegativeButton(getString(R.string.BUTTON_OK), listener).setCancelable(false);
    }

    /**
     * OK is placed on the negative button and Cancel on the positive one; setCancelable(false)
     * means only the buttons can close the dialog.
     */
    private AlertDialog.Builder buildConfirmDialog(final DialogInterface.OnClickListener okListener,
            final DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(this).setTitle(getString(R.string.TITLE_CONFIRM))
                .setNegativeButton(getString(R.string.BUTTON_OK), okListener)
                .setPositiveButton(getString(R.string.BUTTON_CANCEL), cancelListener)
                .setCancelable(false);
    }

    @Override
    public Intent buildIntent(final String[] in, final String code) {
        if (BaseServiceActivity.pendingCode == R.id.id_external_transition) {
            final String dst;
            if (StringUtils.isNotEmpty(bannerInfo.getNumber())) {
                dst = StringUtils.nullToEmpty(TelegramFieldParser.getTrimmedField(in, 6)) + "&CPN="
                        + bannerInfo.getNumber();
            } else {
                dst = StringUtils.nullToEmpty(TelegramFieldParser.getTrimmedField(in, 6));
            }
            if (StringUtils.isNotEmpty(dst) && isValidString(dst)) {
                // ブラウザ起動インテントを取得します。
                final Intent intent = buildBrowserIntent(dst);
                intent.putExtra("CLEAR_SID", true);
                launchBrowserComponent(intent);
            } else {
                // 受信したURL が不正な場合
                showErrorDialog(40200, R.string.MSG_INVALID_URL);
            }
            return null;
        }
        return null;
    }

    @Override
    protected void loadContent() {
        // Sets request code 3, transition 0 and flags 7 on the current NavigationState; this
        // screen loads no content of its own.
        final NavigationState navi = NavigationHolder.current;
        navi.setRequestCode(3);
        navi.setTransition(0);
        navi.setFlags(7);
    }

    @Override
    public void dismissProgress() {
        // For the external-transition request, switches the current request to telegram type T0024
        // and puts browserUrl under the DST field code.
        if (BaseServiceActivity.pendingCode == R.id.id_external_transition) {
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0024);
            TelegramCallback2.pendingValues.put(TelegramField.DST.getCode(), browserUrl);
        }
    }

    @Override
    public void dismissDialog(final DialogInterface dialog) {
        // Finishing here is what ends the screen when a dialog left open by the Native path is
        // dismissed.
        super.dismissDialog(dialog);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 壁紙を動的に生成
        BitmapDrawable windowBackground = null;
        // The transition layout and its bogus image are shown only when GcmInfo exists; the image
        // is set only if the view is found and a drawable is present.
        if (applicationContext.getGcmInfo() != null) {
            setContentView(R.layout.service_transition);
            ImageView image = (ImageView) findViewById(R.id.bogus_image);
            if (image != null) {
                image.setVisibility(View.VISIBLE);
                windowBackground = applicationContext.getGcmInfo().getBogusImage();
                if(windowBackground != null) {
                    image.setImageBitmap(windowBackground.getBitmap());
                }
            }
        }
        // アクティビティ開始時のアニメーション設定デフォルト
        transitionType2 = 0;

        // The envelope is read unchecked, so the launching intent must supply it. Its meta is the
        // banner, and its payload may hold an Integer transition type.
        final PayloadEnvelope launcherParams = (PayloadEnvelope) getIntent()
                .getSerializableExtra(SegmentBannerKeys.AD_INFO_PARAMS_KEY);
        bannerInfo = launcherParams.getMeta();
        if(launcherParams.getPayload() != null && launcherParams.getPayload().get(SegmentBannerKeys.TRANSITION_TYPE_KEY) != null) {
            transitionType2 = (Integer) launcherParams.getPayload().get(SegmentBannerKeys.TRANSITION_TYPE_KEY);
        }
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        // Releases the map reference; the next onStart reloads it from the application context.
        cachedBanners = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Runs on every start, so returning to this activity reloads the map, resets segmentState
        // and posts the dialog again.
        super.onStart();
        cachedBanners = applicationContext.getBannerMap();
        segmentState = new LinkInfo();
        scheduleDialog();
    }
}
