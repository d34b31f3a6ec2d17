/*
 * The user types the card passwords and the whole IC chip is read. onStart shows the inputs for
 * the document type, and the read button calls startReading, which puts up a reading modal and
 * passes the passwords to a new KycCaptureManager with this screen as listener. A good read ends
 * in onCardRead, which stores the face photo and chains matching and registration. A read error, a
 * timeout and an exception each have their own callback. progressDialog holds the one modal shown
 * at a time, and onStop checks it to stop a read still in progress.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.IdSendEkycHelper;
import jp.co.cynolia.sapp_jre.base.util.KycCaptureManager;
import jp.co.cynolia.sapp_jre.ui.component.idsend.IdSendEkycReadingModal;
import jp.co.fenvarel.onboarding.iccardsdk.types.error.ICCardErrorResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.DriverLicenseAllDataParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.IDReaderCommonParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.MyNumberAllDataParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseAllDataResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberAllDataResult;
import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;

/**
 * IC-chip read with the card's passwords, between the read guide NUI0537 and NUI0539. A driver
 * licence takes PIN 1 and PIN 2 (inputs 1 and 2), a My Number card its password (input 3). The
 * read data is kept in the session for the final ID-send, the chip's face photo is stored as
 * image 8 and registered as the document face, and NUI0539 follows. Read errors go through
 * IdSendEkycHelper's driver licence / My Number dialogs.
 */
public class NUI0538 extends IdSendOpenUIBase implements KycCaptureManager.IdReaderAllDataListener,
        IdSendEkycHelper.IdSendErrorActions {

    /** Index of the chip's face photo in the picture session (IC path, see mapImageIndex). */
    private static final int IC_FACE_IMAGE_INDEX = 8;

    @BindView(R.id.img_0538_guide) ImageView guideCsf;
    @BindView(R.id.read_ap_data) ImageView readBtn;
    @BindView(R.id.btn_0538_expand) TextView expandTextView;
    @BindView(R.id.img_0538_expand_csf) ImageView expandCsf;
    @BindView(R.id.img_0538_expand_close) ImageView expandCloseBtn;
    @BindView(R.id.layout_0538_expand) ConstraintLayout expandLayout;
    @BindView(R.id.btn_0538_change) Button changeBtn;
    @BindView(R.id.txt_0538_edit_title) TextView editTextTitle;
    @BindView(R.id.edit_title_pwd1) TextView pwd1TitleText;
    @BindView(R.id.edit_pwd1) EditText input1;
    @BindView(R.id.edit_title_pwd2) TextView pwd2TitleText;
    @BindView(R.id.edit_pwd2) EditText input2;
    @BindView(R.id.edit_title_pwd3) TextView pwd3TitleText;
    @BindView(R.id.edit_pwd3) EditText input3;
    /**
     * The fourth title and input are hidden in onStart for both document types, and no read takes
     * their text.
     */
    @BindView(R.id.edit_title_pwd4) TextView pwd4TitleText;
    @BindView(R.id.edit_pwd4) EditText input4;
    @BindView(R.id.img_0538_mynum_csf) ImageView myNumCsfImage;

    /**
     * Loads the guide images from the URLs kept in the session's "extra" preferences.
     */
    private ImageLoader imageLoader;
    /**
     * Non-null while a reading, done or failed modal is up, which onStop takes to mean a read may
     * still be running.
     */
    private Dialog progressDialog = null;
    /**
     * Kept from loadEkycData and only loaded into expandCsf when the user opens the expand panel.
     */
    private String csf2Path = null;
    /**
     * 180000 ms (three minutes) until onCreate replaces it with the value from the app update
     * info; every KycCaptureManager here gets it.
     */
    private long timeoutMillis = 180000;

    /**
     * The type comes from the first current item's label. onStart and startReading each ask again,
     * so the inputs shown and the parameters built follow the same answer.
     */
    private boolean isDriverLicense() {
        return IdSendSessionManager.getInstance().isDriverLicense(sessionData.getCurrentItems().get(0).getLabel());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0538);
        ButterKnife.bind(this);
        imageLoader = new ImageLoader(getApplicationContext());
        // Set here, before the screen can start any read, so every read uses the value from the
        // app update info.
        timeoutMillis = IdSendEkycHelper.getEkycTimeoutMillis(applicationContext.getAppUpdateInfo());
    }

    @Override
    protected void loadContent() {
        NavigationHolder.current.setRequestCode(52);
        NavigationHolder.current.setTransition(0);
        NavigationHolder.current.setFlags(0);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        PreferenceStore extra = IdSendBaseActivity.idSendSession.getPreferences("extra");
        updateStepUi(1, false);
        // The first guide image is shown at once, while the second is only remembered until the
        // user expands it.
        imageLoader.displayImage(extra.getString("UI_538/CSF1"), guideCsf);
        csf2Path = extra.getString("UI_538/CSF2");
    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean driverLicense = isDriverLicense();
        editTextTitle.setText(sessionData.getCurrentItems().get(0).getIdType());
        // For a driver licence, titles and inputs 1 and 2 show while input 3 and the My Number
        // guide image are gone; for a My Number card it is the other way round.
        int dl = driverLicense ? View.VISIBLE : View.GONE;
        int mn = driverLicense ? View.GONE : View.VISIBLE;
        pwd1TitleText.setVisibility(dl);
        input1.setVisibility(dl);
        pwd2TitleText.setVisibility(dl);
        input2.setVisibility(dl);
        pwd3TitleText.setVisibility(mn);
        input3.setVisibility(mn);
        myNumCsfImage.setVisibility(mn);
        pwd4TitleText.setVisibility(View.GONE);
        input4.setVisibility(View.GONE);
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0538, R.string.channel_sendingdocument);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A new KycCaptureManager built with the common parameters only carries the stop request
        // for the running all-data read.
        if (progressDialog != null) {
            new KycCaptureManager(this, new IDReaderCommonParameters(this), timeoutMillis).stopAllDataRead();
            progressDialog.dismiss();
        }
    }

    void readBtnOnClicked() {
        // Taps closer together than 500 ms are dropped, so a double tap does not start two reads
        // with two modals.
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }
        startReading();
    }

    void expandOpenBtn() {
        // The selected state of the expand text records whether the panel is open: a first tap
        // loads the second guide image and adds the border, a second tap closes it through
        // expandCloseBtn.
        if (!expandTextView.isSelected()) {
            expandTextView.setSelected(true);
            expandLayout.setBackgroundResource(R.drawable.input_border);
            imageLoader.displayImage(csf2Path, expandCsf);
            expandCsf.setVisibility(View.VISIBLE);
            expandCloseBtn.setVisibility(View.VISIBLE);
        } else {
            expandCloseBtn();
        }
    }

    void expandCloseBtn() {
        expandTextView.setSelected(false);
        // Resource 0 removes the border set when the panel opened.
        expandLayout.setBackgroundResource(0);
        expandCsf.setVisibility(View.GONE);
        expandCloseBtn.setVisibility(View.GONE);
    }

    void changeBtnClicked() {
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }
        // As on NUI0535 to NUI0537: NUI0522 with ekycThick, otherwise NUI0524 with the extra set to 1.
        if (ekycThick) {
            setNextActivity(NUI0522.class);
        } else {
            Intent intent = new Intent(this, NUI0524.class);
            intent.putExtra(getString(R.string.intent_ekyc_send_method_change), 1);
            setNextIntent(intent);
        }
    }

    /** Reads all data of the card with the entered passwords; the reading modal stays up meanwhile. */
    private void startReading() {
        // In this file the last argument 0 goes with the reading texts, 1 with done and 2 with
        // failed.
        progressDialog = new IdSendEkycReadingModal(this, getString(R.string.ic_reading_dialog_title),
                getString(R.string.ic_reading_dialog_message), 0);
        progressDialog.show();
        // The entered text goes into the parameters as typed; this screen itself checks none of
        // it.
        if (isDriverLicense()) {
            new KycCaptureManager(this, new DriverLicenseAllDataParameters(this,
                    input1.getText().toString(), input2.getText().toString()), timeoutMillis)
                    .getDriverLicenseAllData(this);
        } else {
            new KycCaptureManager(this, new MyNumberAllDataParameters(this,
                    input3.getText().toString()), timeoutMillis).getMyNumberAllData(this);
        }
    }

    /**
     * Clearing the field makes a second call do nothing, so the delayed 500 ms dismiss and other
     * paths can both call it.
     */
    private void dismissReadingModal() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDriverLicenseAllData(DriverLicenseAllDataResult res) {
        // The full result is kept in the session singleton, and the face photo comes from the
        // licence's JPEG image or from the card detail's face JPEG.
        IdSendSessionManager.getInstance().setDriverLicenseData(res);
        onCardRead(res.getJpgImage());
    }

    @Override
    public void onMyNumberAllData(MyNumberAllDataResult res) {
        IdSendSessionManager.getInstance().setMyNumberData(res);
        onCardRead(res.getDetail().getFaceJpegImage());
    }

    /** Keeps the chip's face photo and registers it as the document face, then goes on to NUI0539. */
    private void onCardRead(byte[] faceJpeg) {
        // The UI steps are posted to the main thread: close the reading modal, show the done modal
        // for 500 ms, then showProgress. The storing and matching below go on without waiting for
        // them.
        runOnUiThread(() -> {
            dismissReadingModal();
            progressDialog = new IdSendEkycReadingModal(this, getString(R.string.ic_reading_dialog_done_title),
                    getString(R.string.ic_reading_dialog_done_message), 1);
            progressDialog.show();
            new Handler().postDelayed(this::dismissReadingModal, 500);
            showProgress();
        });
        // The raw JPEG is stored as image 8, then the same bytes are decoded to a bitmap for the
        // matching call.
        idSendService.storeBytes(IC_FACE_IMAGE_INDEX, faceJpeg, 0);
        Bitmap face = BitmapFactory.decodeByteArray(faceJpeg, 0, faceJpeg.length);
        // Two listeners are passed: the first for the matching step, the second for registering
        // the document face. Only the second's onSuccess moves on to NUI0539, and an exception
        // from either opens NUI0523.
        new KycCaptureManager(this, DocumentType.OTHER).getMatchingIdResult(face,
                new KycCaptureManager.MatchingIdListener() {
                    @Override
                    public void onException() {
                        openScreen(NUI0523.class);
                    }

                    @Override
                    public void onError(ErrorResult errorResult) {
                        // The report names the SDK and the call that failed, then the error code
                        // goes to the server error screen.
                        reportErrorIfNeeded(IdSendSessionManager.getInstance().getUserId(),
                                "FenvarelKycSdk", "getMatchingID", String.valueOf(errorResult.getCode()), true, false);
                        openServerErrorScreen(errorResult.getCode());
                    }
                },
                new KycCaptureManager.DocumentRegistrationListener() {
                    @Override
                    public void onException() {
                        openScreen(NUI0523.class);
                    }

                    @Override
                    public void onError(ErrorResult errorResult) {
                        reportErrorIfNeeded(IdSendSessionManager.getInstance().getUserId(),
                                "FenvarelKycSdk", "registerFaceOfDocument", String.valueOf(errorResult.getCode()), true, false);
                        openServerErrorScreen(errorResult.getCode());
                    }

                    @Override
                    public void onSuccess() {
                        setNextActivity(NUI0539.class);
                    }
                });
    }

    @Override
    public void onReadError(ICCardErrorResult err, boolean isDriverLicense) {
        // The call name follows the flag the callback reports, not the screen's own
        // isDriverLicense.
        reportErrorIfNeeded(IdSendSessionManager.getInstance().getUserId(), "FenvarelKycIDReaderSdk",
                isDriverLicense ? "getDriverLicenseAllData" : "getMyNumberAllData",
                String.valueOf(err.getCode()), true, false);
        runOnUiThread(() -> {
            dismissReadingModal();
            if (isDriverLicense) {
                // The screen goes in twice, as the context and as the IdSendErrorActions that gets
                // onConfirm, onCancel, onRetry and onUnhandledError.
                IdSendEkycHelper.showDriverLicenseError(this, err, this, false);
            } else {
                IdSendEkycHelper.showMyNumberError(this, err, this, false);
            }
        });
    }

    @Override
    public void onTimeout() {
        // A timeout shows the failed modal for 500 ms and leaves the screen open, so the user can
        // tap read again.
        runOnUiThread(() -> {
            dismissReadingModal();
            progressDialog = new IdSendEkycReadingModal(this, getString(R.string.ic_reading_dialog_failed_title),
                    getString(R.string.ic_reading_dialog_failed_message), 2);
            progressDialog.show();
            new Handler().postDelayed(this::dismissReadingModal, 500);
        });
    }

    @Override
    public void onException() {
        AppLogger.logDebug(screenName, "IC all-data read onException called");
        openScreen(NUI0523.class);
    }

    /** Error dialog, first button: change the sending method, as on NUI0537. */
    @Override
    public void onConfirm() {
        // Goes through changeBtnClicked, so the same 500 ms click guard applies.
        changeBtnClicked();
    }

    /** Error dialog, second button: close it and let the user correct the passwords. */
    @Override
    public void onCancel() {
        dismissDialogOnDestroy();
    }

    @Override
    public void onRetry() {
        // A fresh read starts with whatever is in the inputs now.
        dismissDialogOnDestroy();
        startReading();
    }

    @Override
    public void onUnhandledError(ICCardErrorResult result) {
        // An error the dialogs do not handle leaves the flow for the server error screen with its
        // code.
        openServerErrorScreen(result.getCode());
    }
}
