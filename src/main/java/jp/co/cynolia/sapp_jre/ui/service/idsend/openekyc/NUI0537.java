/*
 * Guides the user through reading an identity IC card and turns the reader's result into the next
 * dialog or screen. A read starts from the read button or from a retry. It builds a
 * KycCaptureManager with this activity as its listener. It asks for driver-license or My Number
 * common data, depending on whether the first current item's label is a driver license. Each
 * callback dismisses the in-progress modal, shows a done or failed modal for 500 ms, and then
 * routes by remaining PIN retry counts or by error code. The single progressDialog field holds
 * whichever modal was shown last, and all of these steps and onStop share it.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.fenvarel.onboarding.iccardsdk.types.error.ICCardErrorResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.IDReaderCommonParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseCommonDataResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberCommonDataResult;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendStatus;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.IdSendEkycHelper;
import jp.co.cynolia.sapp_jre.base.util.KycCaptureManager;
import jp.co.cynolia.sapp_jre.ui.component.idsend.IdSendEkycDialog;
import jp.co.cynolia.sapp_jre.ui.component.idsend.IdSendEkycReadingModal;

/**
 * ICカード読み取り案内画面
 */
public class NUI0537 extends IdSendOpenUIBase implements KycCaptureManager.IdReaderCommonListener {

    /**
     * Guide image, filled from the UI_537/CSF1 path in loadEkycData.
     */
    @BindView(R.id.img_0537_guide)
    ImageView guideCsf;

    @BindView(R.id.txt_0537_select_document)
    TextView selectDocument;

    @BindView(R.id.layout_0537_expand)
    ConstraintLayout expandLayout;

    /**
     * Its selected state serves as the expanded flag that toggleExpand and collapseExpand both
     * read.
     */
    @BindView(R.id.btn_0537_expand)
    TextView expandImageView;

    @BindView(R.id.img_0537_expand_close)
    ImageView expandCloseBtn;

    /**
     * Receives the CSF2 image only when the panel is expanded, and is hidden again on collapse.
     */
    @BindView(R.id.img_0537_expand_csf)
    ImageView expandCsf;

    /**
     * Created in onCreate and used for both the guide image and the expanded image.
     */
    private ImageLoader imageLoader;

    // 拡大表示用の画像パス
    String csf2Path = null;

    // 送信状態
    protected IdSendStatus sendStatus;

    @Override
    protected void loadContent() {
        // Configures the shared NavigationHolder.current entry for this screen; no other content
        // is loaded here.
        NavigationHolder.current.setRequestCode(52);
        NavigationHolder.current.setTransition(0);
        NavigationHolder.current.setFlags(0);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        // 処理状態を設定
        this.sendStatus.setState(2);

        // extra の設定データを取得
        PreferenceStore data0537 = IdSendBaseActivity.idSendSession.getPreferences("extra");

        // ステップ表示を更新
        updateStepUi(1, false);

        // Only the CSF1 image is loaded now; the CSF2 path is stored and is loaded only when the
        // user expands the panel, so it stays null until this method has run.
        imageLoader.displayImage(data0537.getString("UI_537/CSF1"), guideCsf);
        // 拡大表示用の画像パス
        csf2Path = data0537.getString("UI_537/CSF2");
    }

    /**
     * Holds the most recent reading, done or failed modal. It is never set back to null, so a
     * later dismiss can target a modal that is already closed.
     */
    private Dialog progressDialog = null;
    /**
     * Passed to every KycCaptureManager built here; onCreate replaces this default with the value
     * derived from the app update info.
     */
    private long timeoutMillis = 180000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.actv_0537);

        // Binding must follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        imageLoader = new ImageLoader(getApplicationContext());

        // Keeps the base class status object under this name; loadEkycData sets its state through
        // this field, so that method relies on onCreate having run first.
        this.sendStatus = status;

        this.timeoutMillis = IdSendEkycHelper.getEkycTimeoutMillis(applicationContext.getAppUpdateInfo());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // get(0) requires at least one current item. The same first item also decides driver
        // license versus My Number in startReading, onReadError and showPinRetryResult.
        selectDocument.setText(sessionData.getCurrentItems().get(0).getIdType());

        // The listeners are set on every start; each call replaces the previous listener, so
        // repeated starts do not stack handlers.
        expandImageView.setOnClickListener(this::toggleExpand);
        expandCloseBtn.setOnClickListener(this::collapseExpand);

        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0537, R.string.channel_sendingdocument);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progressDialog != null) {
            // A new manager with the same parameters and timeout is built only to call
            // stopAllDataRead, because the manager that started the read is not kept in a field.
            new KycCaptureManager(this, new IDReaderCommonParameters(this), timeoutMillis).stopAllDataRead();
            progressDialog.dismiss();
        }
    }

    @OnClick(R.id.btn_0537_back)
    protected void backClicked() {
        // Returns early when BaseActivity.isClickAllowed(500L) reports false; every button and
        // dialog action in this screen uses the same 500 ms check.
        if ( !BaseActivity.isClickAllowed(500L) ) {
            return;
        }

        NavigationHolder.current.setVisible(true);
        finish();
    }

    @OnClick(R.id.txt_0537_change)
    protected void changeBtnClicked() {
        if ( !BaseActivity.isClickAllowed(500L) ) {
            return;
        }

        // With ekycThick the user goes to NUI0522. Otherwise NUI0524 receives the method-change
        // extra set to 1, the same path openChangeMethod takes but without the error-popup flag.
        if (ekycThick) {
            setNextActivity(NUI0522.class);
        } else {
            final Intent intent = new Intent(this, NUI0524.class);
            intent.putExtra(getString(R.string.intent_ekyc_send_method_change), 1);
            setNextIntent(intent);
        }
    }

    @OnClick(R.id.btn_0537_read)
    protected void readBtnClicked() {
        if ( !BaseActivity.isClickAllowed(500L) ) {
            return;
        }

        startReading();
    }

    final void startReading() {
        // The status 0 modal stays open until a read callback dismisses it. It is posted to the UI
        // thread so startReading works both from the button and from the retry in
        // showError500Dialog.
        showReadingModalOnUiThread(getString(R.string.ic_reading_dialog_title),
                getString(R.string.ic_reading_dialog_message), 0);
        IDReaderCommonParameters parameterData = new IDReaderCommonParameters(this);
        // Both branches build the same kind of manager; only the requested data differs, and this
        // activity receives the result through the IdReaderCommonListener callbacks.
        if (IdSendSessionManager.getInstance().isDriverLicense(sessionData.getCurrentItems().get(0).getLabel())) {
            KycCaptureManager manager = new KycCaptureManager(this, parameterData, timeoutMillis);
            manager.getDriverLicenseCommonData(this);
        } else {
            KycCaptureManager manager = new KycCaptureManager(this, parameterData, timeoutMillis);
            manager.getMyNumberCommonData(this);
        }
    }

    /**
     * The back key down shows navigation and finishes the screen. The event is still
     * passed on to super.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            NavigationHolder.current.setVisible(true);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The clicked view is expandImageView, so its selected state decides the branch: unselected
     * expands and loads csf2Path, and selected collapses and clears the border background.
     */
    private void toggleExpand(View view) {
        if (!view.isSelected()) {
            expandImageView.setSelected(true);
            expandLayout.setBackgroundResource(R.drawable.input_border);
            imageLoader.displayImage(csf2Path, expandCsf);
            expandCsf.setVisibility(View.VISIBLE);
            expandCloseBtn.setVisibility(View.VISIBLE);
        } else {
            expandImageView.setSelected(false);
            expandLayout.setBackgroundResource(0);
            expandCsf.setVisibility(View.GONE);
            expandCloseBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the panel is expanded, so a second tap on close does nothing.
     */
    private void collapseExpand(View view) {
        if (expandImageView.isSelected()) {
            expandImageView.setSelected(false);
            expandLayout.setBackgroundResource(0);
            expandCsf.setVisibility(View.GONE);
            expandCloseBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReadError(ICCardErrorResult result) {
        // The in-progress modal is dismissed first. The API name reported below matches the call
        // startReading made for the same first item.
        progressDialog.dismiss();
        String apiId;
        if (IdSendSessionManager.getInstance().isDriverLicense(sessionData.getCurrentItems().get(0).getLabel())) {
            apiId = "getDriverLicenseCommonData";
        } else {
            apiId = "getMyNumberCommonData";
        }
        // Reports the SDK error code as a string (code 520 becomes "520") together with the user
        // id and the API name; the two flags are passed as given to the base class.
        reportErrorIfNeeded(
                IdSendSessionManager.getInstance().getUserId(),
                "FenvarelKycIDReaderSdk",
                apiId,
                String.valueOf(result.getCode()),
                true,
                false);
        // The failed modal and the later error routing run on the UI thread, so the Handler
        // created in showReadingFailed uses the main looper.
        runOnUiThread(() -> {
            showReadingFailed(result);
        });
    }

    @Override
    public void onTimeout() {
        // Unlike onReadError, a timeout shows only the failed modal, which closes itself after 500
        // ms through dismissProgressTask. No report or error dialog follows, and the user stays on
        // this screen.
        progressDialog.dismiss();
        showReadingModalOnUiThread(getString(R.string.ic_reading_dialog_failed_title),
                getString(R.string.ic_reading_dialog_failed_message), 2);
    }

    @Override
    public void onException() {
        // Leaves for NUI0523 directly, without showing a failed modal or reporting an error.
        openScreen(NUI0523.class);
    }

    /**
     * Reads progressDialog when it runs rather than when it is posted, so it closes whatever modal
     * the field refers to 500 ms later.
     */
    private final Runnable dismissProgressTask = () -> {
        dismissReadingDialog();
    };

    @Override
    public void onMyNumberCommonData(MyNumberCommonDataResult result) {
        progressDialog.dismiss();
        // The AP password count becomes the first retry count and the support AP password count
        // the second; showMyNumberLockError reads them in that order.
        showPinRetryResult(result.getSurfaceApPasswordCount(), result.getSurfaceApSupportPasswordCount());
    }

    @Override
    public void onDriverLicenseCommonData(DriverLicenseCommonDataResult result) {
        progressDialog.dismiss();
        // PIN 1 and PIN 2 retry counts map to the first and second counts that showCardLockError
        // checks.
        showPinRetryResult(result.getRetryPin1(), result.getRetryPin2());
    }

    private void showPinRetryResult(int retryCount1, int retryCount2) {
        // The card type is computed before posting, so the UI-thread work and onReadingResult both
        // use this same flag.
        boolean isCardReading = IdSendSessionManager.getInstance().isDriverLicense(sessionData.getCurrentItems().get(0).getLabel());
        runOnUiThread(() -> {
            showReadingDone(isCardReading, retryCount1, retryCount2);
        });
    }

    private void showReadingModal(String title, String message, int scanStatus) {
        // In this file, status 0 goes with the reading title, 1 with the done title and 2 with the
        // failed title. new Handler() binds to the main looper because this method is reached only
        // through runOnUiThread.
        progressDialog = new IdSendEkycReadingModal(this, title, message, scanStatus);
        progressDialog.show();
        if (scanStatus != 0) {
            // 読み取り中以外は一定時間後に閉じる
            new Handler().postDelayed(dismissProgressTask, 500);
        }
    }

    private void showReadingModalOnUiThread(String title, String message, int scanStatus) {
        runOnUiThread(() -> showReadingModal(title, message, scanStatus));
    }

    private void dismissReadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showReadingDone(boolean isCardReading, int retryCount1, int retryCount2) {
        // Shows the done modal. After 500 ms it closes the modal and picks the follow-up from the
        // retry counts, so the result dialog always appears after the done state.
        progressDialog = new IdSendEkycReadingModal(this, getString(R.string.ic_reading_dialog_done_title),
                getString(R.string.ic_reading_dialog_done_message), 1);
        progressDialog.show();

        new Handler().postDelayed(() -> {
            onReadingResult(isCardReading, retryCount1, retryCount2);
        }, 500);
    }

    private void onReadingResult(boolean isCardReading, int retryCount1, int retryCount2) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // True means driver license, matching the check in startReading.
        if (isCardReading) {
            showCardLockError(retryCount1, retryCount2);
        } else {
            showMyNumberLockError(retryCount1, retryCount2);
        }
    }

    private void showReadingFailed(ICCardErrorResult errorResult) {
        // Same 500 ms pattern as showReadingDone, but the delayed step routes by error code
        // instead of by retry counts.
        progressDialog = new IdSendEkycReadingModal(this, getString(R.string.ic_reading_dialog_failed_title),
                getString(R.string.ic_reading_dialog_failed_message), 2);
        progressDialog.show();
        new Handler().postDelayed(() -> {
            dismissAndHandleError(errorResult);
        }, 500);
    }

    private void dismissAndHandleError(ICCardErrorResult result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        handleCardError(result);
    }

    private void showDialogWithListener(String title, String detail, String closeBtnText, IdSendEkycDialog.ConfirmListener listener) {
        Dialog dialog = new IdSendEkycDialog(this, title, detail, closeBtnText, listener);
        // Registers the dialog with NavigationHolder.current before showing it, as
        // showError500Dialog also does.
        NavigationHolder.current.setDialog(dialog);
        dialog.show();
    }

    private void handleCardError(ICCardErrorResult errorResult) {
        // Codes 520, 527 and 546 share a one-button dialog whose button opens the method change.
        // 503 uses the untitled dialog from showDialog. 500, 504 and 506 offer change or retry.
        // For 507, the first button calls dismissDialogOnDestroy and the second opens the method
        // change.
        switch (errorResult.getCode()) {
            case 520:
                showDialogWithListenerOnUiThread(getString(R.string.ic_card_error_520), getString(R.string.ic_card_change_button),
                        null,new IdSendEkycDialog.ConfirmListener() {

                            @Override
                            public void onButton1() {
                                openChangeMethod();
                            }

                            @Override
                            public void onButton2() {
                            }
                        });
                break;

            case 527:
                showDialogWithListenerOnUiThread(getString(R.string.ic_card_error_527), getString(R.string.ic_card_change_button),
                        null,new IdSendEkycDialog.ConfirmListener() {

                            @Override
                            public void onButton1() {
                                openChangeMethod();
                            }

                            @Override
                            public void onButton2() {
                            }
                        });
                break;

            case 546:
                showDialogWithListenerOnUiThread(getString(R.string.ic_card_error_546), getString(R.string.ic_card_change_button),
                        null,new IdSendEkycDialog.ConfirmListener() {

                            @Override
                            public void onButton1() {
                                openChangeMethod();
                            }

                            @Override
                            public void onButton2() {
                            }
                        });
                break;

            case 503:
                // No right button text is passed; the left button leads to openChangeMethod.
                showDialogOnUiThread(null, getString(R.string.ic_card_error_503), null,
                        getString(R.string.ic_card_change_button), null);
                break;

            case 500:
            case 504:
            case 506:
                runOnUiThread(this::showError500Dialog);
                break;

            case 507:
                showDialogWithListenerOnUiThread(getString(R.string.ic_card_error_507),
                    getString(R.string.ic_card_error_507_button_text),
                    getString(R.string.ic_card_change_button),
                    new IdSendEkycDialog.ConfirmListener() {

                        @Override
                        public void onButton1() {
                            if (BaseActivity.isClickAllowed(500L)) {
                                dismissDialogOnDestroy();
                            } else {
                                return;
                            }
                        }

                        @Override
                        public void onButton2() {
                            openChangeMethod();
                        }
                    });
                break;

            default:
                // Any unlisted code, for example 999, goes to the base class server error screen
                // together with that raw code.
                super.openServerErrorScreen(errorResult.getCode());
                break;
        }

    }

    /**
     * Shared by the error and lock dialogs and does its own click check. Unlike changeBtnClicked,
     * NUI0524 also receives intent_from_ekyc_error_popup set to true.
     */
    final void openChangeMethod() {
        if ( !BaseActivity.isClickAllowed(500L) ) {
            return;
        }

        if (ekycThick) {
            setNextActivity(NUI0522.class);
        } else {
            final Intent intent = new Intent(this, NUI0524.class);
            intent.putExtra(getString(R.string.intent_from_ekyc_error_popup), true);
            intent.putExtra(getString(R.string.intent_ekyc_send_method_change), 1);
            setNextIntent(intent);
        }
    }

    private void showDialog(String title, String detail1, String detail2, String leftBtnText, String rightBtnText) {
        // Button 1 always leads to the method change. Button 2 continues to NUI0538 after the
        // click check.
        IdSendEkycDialog dialog = new IdSendEkycDialog(this, title, detail1, detail2, leftBtnText, rightBtnText, new IdSendEkycDialog.ConfirmListener() {
            @Override
            public void onButton1() {
                openChangeMethod();
            }

            @Override
            public void onButton2() {
                if ( !BaseActivity.isClickAllowed(500L) ) {
                    return;
                }

                setNextActivity(NUI0538.class);
            }
        });
        dialog.show();
    }

    private void showDialogOnUiThread(String title, String detail1, String detail2,
                                      String leftBtnText, String rightBtnText) {
        runOnUiThread(() -> showDialog(title, detail1, detail2, leftBtnText, rightBtnText));
    }

    private void showDialogWithListenerOnUiThread(String title, String complete, String close,
                                                  IdSendEkycDialog.ConfirmListener listener) {
        runOnUiThread(() -> showDialogWithListener(title, complete, close, listener));
    }

    /**
     * Checks run in order. Both counts at 2 or more give the retry-count dialog. Otherwise a zero
     * in either count gives the lock dialog with only a change button. Then a single 1 picks the
     * a_pwd1 or a_pwd2 text, and both at 1 pick a_both_pwd. For example, (1, 3) shows a_pwd1 with
     * change and next buttons, and (2, 0) shows the lock dialog. A negative count paired with a
     * nonzero count matches no branch, so no dialog appears.
     */
    private void showCardLockError(int code1, int code2) {

        if (code1 >= 2 && code2 >= 2) {
            runOnUiThread(this::showRetryCount2Dialog);
        } else if (code1 == 0 || code2 == 0) {
            showDialogOnUiThread(getString(R.string.ic_card_lock_error_dialog_a_0),
                    getString(R.string.ic_card_lock_error_dialog_b),
                    getString(R.string.ic_card_driver_lock_error_dialog_c),
                    getString(R.string.ic_card_change_button), null);
        } else if (code1 == 1 && code2 > 1) {
            showDialogOnUiThread(getString(R.string.ic_card_driver_lock_error_dialog_a_pwd1), null,
                    getString(R.string.ic_card_driver_lock_error_dialog_c),
                    getString(R.string.ic_card_change_button), getString(R.string.ic_card_next_button));

        } else if (code1 > 1 && code2 == 1) {
            showDialogOnUiThread(getString(R.string.ic_card_driver_lock_error_dialog_a_pwd2), null,
                    getString(R.string.ic_card_driver_lock_error_dialog_c),
                    getString(R.string.ic_card_change_button), getString(R.string.ic_card_next_button));
        }else if (code1 == 1 && code2 == 1) {
            showDialogOnUiThread(getString(R.string.ic_card_driver_lock_error_dialog_a_both_pwd), null,
                    getString(R.string.ic_card_driver_lock_error_dialog_c),
                    getString(R.string.ic_card_change_button), getString(R.string.ic_card_next_button));
        }
    }

    private void showRetryCount2Dialog() {
        // One-button dialog whose only button continues to NUI0538 after the click check; it is
        // shown without being registered with NavigationHolder.
        IdSendEkycDialog dialog = new IdSendEkycDialog(this,
                getString(R.string.ic_card_retry_count_2_message),
                null,
                null,
                getString(R.string.ic_card_retry_count_2_button_text),
                null,
                new IdSendEkycDialog.ConfirmListener() {

                    @Override
                    public void onButton1() {
                        if ( !BaseActivity.isClickAllowed(500L) ) {
                            return;
                        }

                        setNextActivity(NUI0538.class);
                    }

                    @Override
                    public void onButton2() {
                    }
                });
        dialog.show();
    }

    private void showRetryCount2AltDialog() {
        // Built with the same strings and actions as showRetryCount2Dialog; the My Number path
        // uses this one.
        IdSendEkycDialog dialog = new IdSendEkycDialog(this,
            getString(R.string.ic_card_retry_count_2_message),
            null,
            null,
            getString(R.string.ic_card_retry_count_2_button_text),
            null,
            new IdSendEkycDialog.ConfirmListener() {

                @Override
                public void onButton1() {
                    if ( !BaseActivity.isClickAllowed(500L) ) {
                        return;
                    }

                    setNextActivity(NUI0538.class);
                }

                @Override
                public void onButton2() {
                }
            });
        dialog.show();
    }

    private void showError500Dialog() {
        // Registered with NavigationHolder.current. The retry button calls startReading again,
        // which builds a new manager and a new reading modal with the same timeout.
        Dialog dialog = new IdSendEkycDialog(this, null,
                getString(R.string.ic_card_error_500_message1),
                getString(R.string.ic_card_error_500_message2),
                getString(R.string.ic_card_change_button),
                getString(R.string.ic_card_error_retry),
                true,
                new IdSendEkycDialog.ConfirmListener() {

                    @Override
                    public void onButton1() {
                        openChangeMethod();
                    }

                    @Override
                    public void onButton2() {
                        if ( !BaseActivity.isClickAllowed(500L) ) {
                            return;
                        }
                        dismissDialogOnDestroy();
                        // 読み取りを再試行
                        startReading();
                    }
                });
        NavigationHolder.current.setDialog(dialog);
        dialog.show();
    }

    private void showMyNumberLockError(int code1, int code2) {
        // The order of checks is the same as in showCardLockError, with the single-1 cases keyed
        // on the second count first. (3, 1) picks the mynum a_pwd1 text and (1, 3) the a_ap text.
        // A negative count paired with a nonzero count again shows nothing.
        if (code2 >= 2 && code1 >= 2) {
            // どちらの残回数も2回以上のパターン
            runOnUiThread(this::showRetryCount2AltDialog);
        } else if (code2 == 0 || code1 == 0) {
            // いずれかの残回数が0回のパターン
            showDialogOnUiThread(getString(R.string.ic_card_lock_error_dialog_a_0),
                    getString(R.string.ic_card_lock_error_dialog_b),
                    getString(R.string.ic_card_mynum_lock_error_dialog_c),
                    getString(R.string.ic_card_change_button), null);
        } else if (code2 == 1 && code1 > 1) {
            // 支援APパスワードのみ残回数が1回のパターン
            showDialogOnUiThread(getString(R.string.ic_card_mynum_lock_error_dialog_a_pwd1), null,
                    getString(R.string.ic_card_mynum_lock_error_dialog_c), getString(R.string.ic_card_change_button), getString(R.string.ic_card_next_button));
        } else if (code2 > 1 && code1 == 1) {
            // APパスワードのみ残回数が1回のパターン
            showDialogOnUiThread(getString(R.string.ic_card_mynum_lock_error_dialog_a_ap), null,
                    getString(R.string.ic_card_mynum_lock_error_dialog_c), getString(R.string.ic_card_change_button), getString(R.string.ic_card_next_button));
        } else if (code2 == 1 && code1 == 1) {
            // APパスワード・支援APパスワードともに残回数が1回のパターン
            showDialogOnUiThread(getString(R.string.ic_card_mynum_lock_error_dialog_a_both), null,
                    getString(R.string.ic_card_mynum_lock_error_dialog_c), getString(R.string.ic_card_change_button), getString(R.string.ic_card_next_button));
        }
    }

}
