/*
 * Abstract base screen that runs eKYC document and selfie capture through KycCaptureManager and
 * sends each outcome to a next step. Subclasses set documentType, captureSize and the analytics
 * ids, start capture with startDocumentCapture or startSelfieCapture after checkCameraPermission,
 * and implement onCaptureFinished. A captured document is uploaded as full and cropped images,
 * then, depending on documentType, gets a matching-id lookup with face registration, a face
 * registration alone, or an immediate finish; a selfie is uploaded and finishes when its face
 * registration succeeds. SDK errors pass through handleErrorResult to a help dialog, a retry
 * dialog or the server error screen, while every listener's onException opens NUI0523.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Size;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;
import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult;
import jp.co.fenvarel.onboarding.sdk.types.result.FaceCaptureResult;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.IdSendEkycHelper;
import jp.co.cynolia.sapp_jre.base.util.KycCaptureManager;
import jp.co.cynolia.sapp_jre.ui.component.idsend.IdSendEkycCaptureDialog;
import jp.co.cynolia.sapp_jre.ui.component.idsend.IdSendEkycDialog;
import jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc.NUI0522;
import jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc.NUI0523;

public abstract class IdSendEkycActivity extends IdSendOpenUIBase {

    /**
     * Size handed to KycCaptureManager.startDocumentCapture on every document capture; the selfie
     * path does not use it.
     */
    protected Size captureSize;

    /**
     * Which document side or angle this screen captures; it picks the step after
     * onDocumentCaptured and the help-dialog subtitle, and when left at OTHER a granted camera
     * permission starts selfie capture instead of document capture.
     */
    protected DocumentType documentType = DocumentType.OTHER;

    /**
     * Used as a string resource id: onStart tracks it as a page, and onRequestPermissionsResult
     * resolves it with getString to build the "_yes"/"_no" page name, so a subclass needs to set a
     * real resource before onStart runs.
     */
    protected int permissionLogPrefix = 0;

    /**
     * Analytics ids sent with screenLogId through trackPageByResIdOnly: this one when the help
     * dialog appears, and the four below from its close, retake, help and retry buttons.
     */
    protected int dialogShownLogId = 0;

    protected int closeLogId = 0;

    protected int retakeLogId = 0;

    protected int helpLogId = 0;

    protected int retryLogId = 0;

    /**
     * Screen id paired with every analytics event this class sends.
     */
    protected int screenLogId = 0;

    /**
     * Builds the listener for one document capture; startDocumentCapture creates a fresh one on
     * each call.
     */
    private KycCaptureManager.DocumentCaptureListener createDocumentCaptureCallback() {
        return new KycCaptureManager.DocumentCaptureListener() {
            @Override
            public void onException() {
                openScreen(NUI0523.class);
            }

            @Override
            public void onCaptureStopped(IdSendStatus.CaptureType captureType) {
                showCaptureHelpDialog(captureType);
            }

            @Override
            public void onDocumentCaptured(DocumentResult result) {
                showProgress();
                // The corrected image is kept for the matching-id or face-registration call below,
                // while the two uploads send the full image and the document image.
                Bitmap modifiedDocumentImage = result.getCorrectedImage();

                //撮影画像セット
                IdSendEkycHelper.uploadDocumentImage(idSendSession,
                        result.getFullImage(), documentType, true);

                // Second upload sends the cropped document image with flag false, after the full
                // image with true; both go out before the type-specific step.
                IdSendEkycHelper.uploadDocumentImage(idSendSession,
                        result.getDocumentImage(), documentType, false);
                // FRONT variants chain a matching-id lookup and then document face registration,
                // whose onSuccess calls onCaptureFinished; TILTED variants only register the face;
                // BACK variants finish at once; any other type takes no further step here.
                if(documentType.equals(DocumentType.FRONT) || documentType.equals(DocumentType.FRONTM)) {
                    //表面撮影中の場合、マッチングID取得、次に書類顔データ取得を実行
                    new KycCaptureManager(AppContextHelper.getContext(), documentType).getMatchingIdResult(
                            modifiedDocumentImage, createMatchingIdListener(),
                            createDocumentFaceListener());

                } else if(documentType.equals(DocumentType.TILTED) || documentType.equals(DocumentType.TILTEDM)) {
                    //斜め撮影中の場合、書類顔データ取得を実行
                    new KycCaptureManager(AppContextHelper.getContext(), documentType).registerFaceOfDocument(
                            modifiedDocumentImage, createDocumentFaceListener());

                } else if(documentType.equals(DocumentType.BACK) || documentType.equals(DocumentType.BACKM)) {
                    //裏面撮影中の場合、特定アクションなし、次に進む
                    onCaptureFinished();
                }
            }

            @Override
            public void onError(ErrorResult errorResult) {
                // Reports the SDK code as a string, e.g. 409 becomes "409", under this callback's
                // name before mapping it; DOC_CAPTURE lets a retry restart document capture.
                reportErrorIfNeeded(
                        IdSendSessionManager.getInstance().getUserId(),
                        "UserCancelableDocumentCaptureCallback",
                        "onError", String.valueOf(errorResult.getCode()), true, false
                );
                handleErrorResult(errorResult, IdSendStatus.CaptureType.DOC_CAPTURE);
            }
        };
    }

    // Maps SDK error codes to the capture help dialog, a retry dialog or the server error screen
    private void handleErrorResult(ErrorResult errorResult, IdSendStatus.CaptureType captureType) {
        // Runs onNoIntent before any branch, so it happens for every code, including 407 and the
        // server-error default.
        onNoIntent();
        // Codes sharing a message fall through together, e.g. 413 shows the 412/413 text and 426
        // the 414/426 text; here break and return both end the method.
        switch (errorResult.getCode()) {
            // 407 reopens the capture help dialog rather than a retry dialog.
            case 407:
                showCaptureHelpDialog(captureType);
                return;
            case 409:
                showErrorDialog(captureType, getString(R.string.selfie_dialog_409_message));
                break;
            case 410:
                showErrorDialog(captureType, getString(R.string.selfie_dialog_410_message));
                break;
            case 411:
                showErrorDialog(captureType, getString(R.string.selfie_dialog_411_message));
                break;
            case 412:
            case 413:
                showErrorDialog(captureType, getString(R.string.selfie_dialog_412_413_message));
                break;
            case 414:
            case 426:
                showErrorDialog(captureType, getString(R.string.selfie_dialog_414_426_message));
                break;
            case 415:
            case 421:
            case 423:
                showErrorDialog(captureType, getString(R.string.selfie_dialog_415_421_423_message));
                break;
            case 416:
            case 417:
                showErrorDialog(captureType, getString(R.string.selfie_dialog_416_417_message));
                break;
            case 420:
            case 430:
                showErrorDialog(captureType, getString(R.string.selfie_dialog_420_430_message));
                break;
            case 422:
            case 425:
                showErrorDialog(captureType, getString(R.string.selfie_dialog_422_425_message));
                break;
            case 424:
            case 427:
            case 432:
                showErrorDialog(captureType, getString(R.string.selfie_dialog_424_427_432_message));
                break;
            case 428:
            case 429:
                showErrorDialog(captureType, getString(R.string.selfie_dialog_428_429_message));
                break;
            case 431:
                showErrorDialog(captureType, getString(R.string.selfie_dialog_431_message));
                break;
            // Any code not listed, including 408 and anything outside 407–432, opens the server
            // error screen with the raw code.
            default:
                openServerErrorScreen(errorResult.getCode());
                return;
        }
    }

    /**
     * One-button retry dialog: the first button restarts capture according to captureType, and the
     * second has a null label and an empty handler.
     */
    private void showErrorDialog(final IdSendStatus.CaptureType captureType, String message) {
        IdSendEkycDialog.ConfirmListener listener = new IdSendEkycDialog.ConfirmListener() {
            @Override
            public void onButton1() {
                // The tap is dropped when isClickAllowed(500L) refuses it, so rapid taps cannot
                // restart capture twice.
                if (!BaseActivity.isClickAllowed(500L)) return;
                dismissDialogOnDestroy();
                switch (captureType) {
                    case DOC_CAPTURE:
                        startDocumentCapture();
                        break;
                    case SELFIE:
                        startSelfieCapture();
                        break;
                    // OTHERS, which matching-id errors pass, restarts nothing, so the button then
                    // only runs dismissDialogOnDestroy.
                    default:
                        break;
                }
            }

            @Override
            public void onButton2() { }
        };
        Dialog dialog = new IdSendEkycDialog(
                this, getString(R.string.selfie_dialog_title),
                message, null, getString(R.string.selfie_dialog_408_button), listener
                ) ;
        // The dialog is registered in the shared navigation state before it is shown.
        NavigationHolder.navigationState.setDialog(dialog);
        dialog.show();
    }

    /**
     * Confirm handler for the camera-permission error: it makes navigation visible again and then
     * finishes this screen, ignoring both arguments.
     */
    private void onErrorDialogConfirmed(DialogInterface dialog, int which) {
        NavigationHolder.navigationState.setVisible(true);
        finish();
    }

    private void showCameraPermissionError(String message) {
        // Empty title, the given message and one confirm label; confirming finishes the activity
        // through onErrorDialogConfirmed.
        this.showTwoButtonDialog(
                (dialog, which) -> this.onErrorDialogConfirmed(dialog, which),
                "",
                message,
                this.getString(R.string.BUTTON_CONFIRM)
        );
    }

    /**
     * Returns true at once when CAMERA is granted; otherwise it requests the permission with
     * request code 0 and returns false, and the answer arrives later in
     * onRequestPermissionsResult, which starts capture itself.
     */
    protected boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 0);
        return false;
    }

    /**
     * Selfie listener: a captured image only starts the upload, and completion comes from the
     * registration listener passed alongside it to captureSelfie.
     */
    private KycCaptureManager.SelfieCaptureListener createSelfieCaptureCallback() {
        return new KycCaptureManager.SelfieCaptureListener() {
            @Override
            public void onSelfieCaptured(FaceCaptureResult selfieCaptureResult) {
                showProgress();
                // Uploads the selfie through uploadScaledImage with the fixed argument 6;
                // onCaptureFinished is not called here.
                IdSendEkycHelper.uploadScaledImage(idSendSession,
                        selfieCaptureResult.getImage(), 6);
            }

            @Override
            public void onException() {
                AppLogger.logDebug(screenName, "startSelfie onUnknownError called");
                openScreen(NUI0523.class);
            }

            @Override
            public void onCaptureStopped(IdSendStatus.CaptureType captureType) {
                AppLogger.logDebug(screenName, "startSelfie onUserCancel called captureType: " + captureType);
                showCaptureHelpDialog(captureType);
            }

            @Override
            public void onError(ErrorResult result) {
                AppLogger.logDebug(screenName, "startSelfie onError called: " + result.getCode());
                reportErrorIfNeeded(
                        IdSendSessionManager.getInstance().getUserId(),
                        "UserCancelableSelfieCaptureCallback",
                        "onError", String.valueOf(result.getCode()), true, false
                );
                handleErrorResult(result, IdSendStatus.CaptureType.SELFIE);
            }
        };
    }

    /**
     * Four-button help dialog shown after a capture stop or code 407; captureType decides what the
     * retake button restarts.
     */
    private void showCaptureHelpDialog(IdSendStatus.CaptureType captureType) {
        // Clears the pending flag in the navigation state before the dialog appears.
        NavigationHolder.navigationState.setPending(false);
        String title = getString(R.string.document_help_dialog_title);
        boolean tiltedDoc = false;
        String subTitle = null;
        // Tilted document types add a subtitle and pass tiltedDoc as true to the dialog.
        if (documentType.equals(DocumentType.TILTED) || documentType.equals(DocumentType.TILTEDM)) {//斜め撮影の場合
            subTitle = getString(R.string.document_help_dialog_tilted);
            tiltedDoc = true;
        }
        IdSendEkycCaptureDialog.CaptureListener listener = new IdSendEkycCaptureDialog.CaptureListener() {
            @Override
            public void onButton4() {
                if (!BaseActivity.isClickAllowed(500L)) return;
                AnalyticsTracker.trackPageByResIdOnly(retryLogId, screenLogId);
                // Retry runs resumeOrRestart before dismissDialogOnDestroy, the reverse of retake,
                // which dismisses first.
                resumeOrRestart();
                dismissDialogOnDestroy();
            }

            @Override
            public void onButton1() {
                if (!BaseActivity.isClickAllowed(500L)) return;
                AnalyticsTracker.trackPageByResIdOnly(closeLogId, screenLogId);
                // Close restores navigation visibility and finishes the screen, abandoning the
                // capture.
                NavigationHolder.navigationState.setVisible(true);
                finish();
            }

            @Override
            public void onButton2() {
                if (!BaseActivity.isClickAllowed(500L)) return;
                AnalyticsTracker.trackPageByResIdOnly(retakeLogId, screenLogId);
                dismissDialogOnDestroy();
                switch (captureType) {
                    case DOC_CAPTURE:
                        startDocumentCapture();
                        break;
                    case SELFIE:
                        startSelfieCapture();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onButton3() {
                if (!BaseActivity.isClickAllowed(500L)) return;
                AnalyticsTracker.trackPageByResIdOnly(helpLogId, screenLogId);
                // Help moves to NUI0522 through setNextActivity without dismissing this dialog.
                setNextActivity(NUI0522.class);
            }
        };
        Dialog dialog = new IdSendEkycCaptureDialog(this, title, subTitle,
                getString(R.string.doc_help_dialog_btn1),
                getString(R.string.doc_help_dialog_btn2),
                getString(R.string.doc_help_dialog_btn3),
                tiltedDoc, listener);
        NavigationHolder.navigationState.setDialog(dialog);
        dialog.show();
        // The shown event is tracked after show, once for each call.
        AnalyticsTracker.trackPageByResIdOnly(dialogShownLogId, screenLogId);
    }

    /**
     * Only failure callbacks here; success continues to the document-face listener that is passed
     * alongside this one to getMatchingIdResult.
     */
    private KycCaptureManager.MatchingIdListener createMatchingIdListener() {
        return new KycCaptureManager.MatchingIdListener() {
            @Override
            public void onException() {
                AppLogger.logDebug(screenName, "EkycGetMatchingIdListener onUnknownError called");
                openScreen(NUI0523.class);
            }

            @Override
            public void onError(ErrorResult errorResult) {

                reportErrorIfNeeded(
                        IdSendSessionManager.getInstance().getUserId(), "FenvarelKycSdk",
                        "getMatchingID", String.valueOf(errorResult.getCode()),
                        true, false
                );
                AppLogger.logDebug(screenName, "EkycGetMatchingIdListener onError called errorResult: " + errorResult.getCode());

                // OTHERS means a retry button restarts nothing, though code 407 still opens the
                // help dialog.
                handleErrorResult(errorResult, IdSendStatus.CaptureType.OTHERS);
            }

        };
    }

    /**
     * Selfie face registration; its onSuccess is the only place the selfie path calls
     * onCaptureFinished.
     */
    private KycCaptureManager.FaceRegistrationListener createSelfieRegisterListener() {
        return new KycCaptureManager.FaceRegistrationListener() {
            @Override
            public void onException() {
                AppLogger.logDebug(screenName, "registerFaceOFSelfie onUnknownError called");
                openScreen(NUI0523.class);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                AppLogger.logDebug(screenName, "registerFaceOFSelfie onError called errorResult: " + errorResult.getCode());

                reportErrorIfNeeded(
                        IdSendSessionManager.getInstance().getUserId(), "FenvarelKycSdk",
                        "registerFaceOfSelfie", String.valueOf(errorResult.getCode()),
                        true, false
                );

                handleErrorResult(errorResult, IdSendStatus.CaptureType.SELFIE);
            }

            @Override
            public void onSuccess() {
                AppLogger.logDebug(screenName, "RegisterFaceListener onSuccess called");
                onCaptureFinished();
            }
        };
    }

    /**
     * Document face registration, used after the matching id on front captures and directly on
     * tilted ones; success finishes through onCaptureFinished.
     */
    private KycCaptureManager.DocumentRegistrationListener createDocumentFaceListener() {
        return new KycCaptureManager.DocumentRegistrationListener() {
            @Override
            public void onException() {
                AppLogger.logDebug(screenName, "RegisterFaceOFDocumentListener onUnknownError called");
                openScreen(NUI0523.class);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                AppLogger.logDebug(screenName, "RegisterFaceOFDocumentListener onError called errorResult: " + errorResult.getCode());
                reportErrorIfNeeded(
                        IdSendSessionManager.getInstance().getUserId(), "FenvarelKycSdk",
                        "registerFaceOfDocument", String.valueOf(errorResult.getCode()),
                        true, false
                );
                handleErrorResult(errorResult, IdSendStatus.CaptureType.DOC_CAPTURE);
            }

            @Override
            public void onSuccess() {
                AppLogger.logDebug(screenName, "RegisterFaceOFDocumentListener onSuccess called");
                onCaptureFinished();
            }
        };
    }

    protected void startDocumentCapture() {
        // Each call builds a new KycCaptureManager with the timeout read from the current app
        // update info, so a retry uses the value present at that moment.
        new KycCaptureManager(AppContextHelper.getContext(), documentType, IdSendEkycHelper.getEkycTimeoutMillis(applicationContext.getAppUpdateInfo())).startDocumentCapture(
                captureSize, createDocumentCaptureCallback());
    }

    protected void startSelfieCapture() {
        // Passes the capture listener and the registration listener together; documentType still
        // goes to the manager.
        new KycCaptureManager(AppContextHelper.getContext(), documentType, IdSendEkycHelper.getEkycTimeoutMillis(applicationContext.getAppUpdateInfo())).captureSelfie(
                createSelfieCaptureCallback(), createSelfieRegisterListener());
    }

    /**
     * Hook run when capture ends successfully: right after a back-side upload, or on document or
     * selfie face-registration success.
     */
    protected abstract void onCaptureFinished();

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, int[] grantResults) {
        // The request code is not checked, so any permission result arriving here is handled as
        // the camera answer.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String suffix;

        // If the permission is granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A document screen restarts document capture; the selfie screen (OTHER) a selfie capture.
            if (documentType != DocumentType.OTHER) {
                startDocumentCapture();
            } else {
                startSelfieCapture();
            }

            suffix = "_yes";
        } else {
            this.showCameraPermissionError(getResources().getString(R.string.str_camera_permission_check_error_message));

            suffix = "_no";
        }

        // The page name is the resolved permissionLogPrefix string followed by "_yes" or "_no".
        AnalyticsTracker.trackPageByNameOnly(getString(permissionLogPrefix) + suffix, screenLogId);
    }

    @Override
    protected void loadContent() {
        // Sets fixed request code, transition and flag values in the shared navigation state when
        // content loads.
        NavigationHolder.navigationState.setRequestCode(52);
        NavigationHolder.navigationState.setTransition(0);
        NavigationHolder.navigationState.setFlags(7);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracks permissionLogPrefix as a page on every start, so coming back to the screen
        // records it again.
        AnalyticsTracker.trackPageByResIdOnly(permissionLogPrefix, screenLogId);
    }
}
