/*
 * Drives identity-verification steps through two vendor SDKs: camera capture of an ID document and
 * a selfie, face registration, verification and deletion under a matching ID, and IC-card reads of
 * driver's license and My Number data. Each public method starts an asynchronous SDK call and
 * relays its callbacks to a listener, using onException when the call throws. getMatchingIdResult
 * stores the matching ID in IdSendSessionManager, and the selfie, verification and deletion calls
 * later read it back. Capture and read methods post a timeout Runnable on the shared handler that
 * their callbacks remove, and capture paths share stopRequested to drop a 407 error after a stop.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Size;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.iccardsdk.FenvarelKycIDReaderSdkFactory;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.DriverLicenseAllDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.DriverLicenseCommonDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.MyNumberAllDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.MyNumberCommonDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.error.ICCardErrorResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.DriverLicenseAllDataParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.IDReaderCommonParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.MyNumberAllDataParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseAllDataResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseCommonDataResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberAllDataResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberCommonDataResult;
import jp.co.fenvarel.onboarding.sdk.FenvarelKycSdkFactory;
import jp.co.fenvarel.onboarding.sdk.types.callback.AddingDocumentsCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.DeleteMatchingDataCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.GetFaceVerificationCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.GetMatchingIDCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.RegisterSelfieCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableSelfieCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.common.CancelType;
import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier;
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier;
import jp.co.fenvarel.onboarding.sdk.types.paramters.AddingDocumentsParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.GuidePositionParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.MatchingParameters;
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult;
import jp.co.fenvarel.onboarding.sdk.types.result.FaceCaptureResult;
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult;
import jp.co.fenvarel.onboarding.sdk.types.result.RegisterSelfieResult;
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult;
import jp.co.fenvarel.onboarding.sdk.types.result.VerificationResults;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendStatus;

/**
 * Manager class that handles Fenvarel document and selfie capture operations.
 * Provides methods to start/stop document capture, selfie capture, and ID reader operations.
 */
public class KycCaptureManager {
    private static final String TAG = "z";
    public static final long TIMEOUT_MS = 180_000;
    
    /**
     * Passed to each SDK factory's getInstance call; the guide-size calculation does not use it
     * but reads display density from AppContextHelper instead.
     */
    private final Context context;
    /**
     * Cleared when a document or selfie capture starts and set only after stopCapture or
     * stopSelfie returns; while set, an onError with code 407 from the capture callback is not
     * forwarded to the listener, and every other code still is.
     */
    private boolean stopRequested = false;
    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates this manager and every timeout Runnable runs there; one handler serves all
     * operations, and removeCallbacks removes only the Runnable instance it is given.
     */
    private final Handler handler = new Handler();
    /**
     * Set only by the two DocumentType constructors and left null by the others; feeds the guide
     * position, the capture parameters and the document-face registration.
     */
    private DocumentType documentType;
    /**
     * Used only by getDriverLicenseAllData and set only by its own constructor.
     */
    private DriverLicenseAllDataParameters driverLicenseAllDataParameters;
    /**
     * Used only by getMyNumberAllData and set only by its own constructor.
     */
    private MyNumberAllDataParameters myNumberAllDataParameters;
    /**
     * Passed to both common-data reads and to both stopIDReader calls; set only by the
     * IDReaderCommonParameters constructor.
     */
    private IDReaderCommonParameters idReaderCommonParameters;
    /**
     * Delay in milliseconds passed straight to postDelayed for every capture and card-read
     * timeout.
     */
    private long timeoutMillis;
    
    /**
     * Sets only context and documentType; timeoutMillis keeps its default of 0 and the three
     * ID-reader parameter fields stay null.
     */
    public KycCaptureManager(Context context, DocumentType documentType) {
        this.context = context;
        this.documentType = documentType;
    }

    /**
     * Form for document or selfie capture: documentType feeds the guide and capture parameters,
     * and timeoutMillis bounds each session.
     */
    public KycCaptureManager(Context context, DocumentType documentType, long timeoutMillis) {
        this.context = context;
        this.documentType = documentType;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Form for getDriverLicenseAllData; documentType and the other parameter fields stay null.
     */
    public KycCaptureManager(Context context, DriverLicenseAllDataParameters driverLicenseAllDataParameters, long timeoutMillis) {
        this.context = context;
        this.driverLicenseAllDataParameters = driverLicenseAllDataParameters;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Form for the driver's license and My Number common-data reads, whose timeouts also stop the
     * reader with these same parameters.
     */
    public KycCaptureManager(Context context, IDReaderCommonParameters idReaderCommonParameters, long timeoutMillis) {
        this.context = context;
        this.idReaderCommonParameters = idReaderCommonParameters;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Form for getMyNumberAllData; documentType and the other parameter fields stay null.
     */
    public KycCaptureManager(Context context, MyNumberAllDataParameters myNumberAllDataParameters, long timeoutMillis) {
        this.context = context;
        this.myNumberAllDataParameters = myNumberAllDataParameters;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Outcome of registerFaceOfDocument, also reached through getMatchingIdResult: onError carries
     * the SDK's ErrorResult, while onException means the SDK call itself threw.
     */
    public interface DocumentRegistrationListener {
        void onSuccess();
        void onError(ErrorResult error);
        void onException();
    }

    /**
     * Outcome of the face registration that captureSelfie starts once a selfie has been captured.
     */
    public interface FaceRegistrationListener {
        void onSuccess();
        void onError(ErrorResult error);
        void onException();
    }

    /**
     * Has no success method: on success getMatchingIdResult goes straight on to document
     * registration, whose outcome reaches the DocumentRegistrationListener instead.
     */
    public interface MatchingIdListener {
        void onError(ErrorResult error);
        void onException();
    }

    /**
     * Outcome of getFaceVerification; onVerified hands on the VerificationResults object the SDK
     * delivered.
     */
    public interface FaceVerificationListener {
        void onVerified(VerificationResults results);
        void onError(ErrorResult error);
        void onException();
    }

    /**
     * Deletes the matching data of the current session.
     * The listener receives {@code null} on success and on exception.
     *
     * @param listener Callback for deletion result.
     */
    public void deleteMatchingData(DeleteMatchingDataListener listener) {
        // Built before the try, so a failure while reading the session's matching ID propagates to
        // the caller instead of reaching the listener; the ID is the one getMatchingIdResult
        // stored.
        MatchingParameters parameter = new MatchingParameters(IdSendSessionManager.getInstance().getMatchingIdResult());
        try {
            AppLogger.logDebug(TAG, "deleteMatchingData start");
            // No timeout is scheduled for deletion, and none for matching ID retrieval,
            // registration or verification; only captures and card reads post one.
            new FenvarelKycSdkFactory()
                    .getInstance(context)
                    .deleteMatchingData(parameter, new DeleteMatchingDataCallback() {
                        @Override
                        public void onError(@NonNull ErrorResult errorResult) {
                            AppLogger.logDebug(TAG, "deleteMatchingData failed errorResult code: " + errorResult.getCode());
                            // A non-null ErrorResult is the only failure signal the listener gets,
                            // because both success and a thrown exception report null.
                            listener.onResult(errorResult);
                        }
                        @Override
                        public void onSuccess() {
                            AppLogger.logDebug(TAG, "deleteMatchingData onSuccess called");
                            listener.onResult(null);
                        }
                    });
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "deleteMatchingData exception called: " + e.getMessage());
            listener.onResult(null);
        }
    }

    /**
     * Stops the document capture session.
     *
     * @param listener Callback for capture stopped or exception.
     */
    private void stopDocumentCapture(DocumentCaptureListener listener) {
        // Reached from the timeout Runnable and from a non-back-key user cancel; either way the
        // listener hears onCaptureStopped, or onException if stopCapture throws.
        try {
            new FenvarelKycSdkFactory()
                    .getInstance(context)
                    .stopCapture();
            AppLogger.logDebug(TAG, "stopCapture called");
            // Set after stopCapture returns and before the listener is told, so a 407 error that
            // follows the stop is dropped; if stopCapture throws, the flag stays false.
            this.stopRequested = true;
            listener.onCaptureStopped(IdSendStatus.CaptureType.DOC_CAPTURE);
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "stopCapture exception: " + e.getMessage());
            listener.onException();
        }
    }

    /**
     * Stops the selfie capture session.
     *
     * @param listener Callback for capture stopped or exception.
     */
    private void stopSelfieCapture(SelfieCaptureListener listener) {
        // Same order as stopDocumentCapture: stopSelfie first, then the flag, then
        // onCaptureStopped with SELFIE; a throw skips both and reports onException.
        try {
            AppLogger.logDebug(TAG, "stopSelfie called");
            new FenvarelKycSdkFactory()
                    .getInstance(context)
                    .stopSelfie();
            this.stopRequested = true;
            listener.onCaptureStopped(IdSendStatus.CaptureType.SELFIE);
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "stopSelfie Exception called: " + e.getMessage());
            listener.onException();
        }
    }

    /**
     * Stops an ongoing ID reader session.
     *
     * @param listener Callback for the ID reader stop event.
     */
    private void stopIdReader(IdReaderCommonListener listener) {
        // Used only by the two common-data timeout aborts, which is why it ends by reporting
        // onTimeout; there is no try/catch, so onTimeout is reached only if stopIDReader returns
        // normally.
        AppLogger.logDebug(TAG, "stopIDReader called");
        new FenvarelKycIDReaderSdkFactory()
                .getInstance(context)
                .stopIDReader(idReaderCommonParameters);
        listener.onTimeout();
    }

    /**
     * Stops an ongoing all-data ID read session.
     */
    public void stopAllDataRead() {
        // Caller-driven stop, needed because the all-data reads' own timeouts only call
        // listener.onTimeout; it passes idReaderCommonParameters, the field set by the
        // IDReaderCommonParameters constructor.
        AppLogger.logDebug(TAG, "stopIDReaderAllData called");
        new FenvarelKycIDReaderSdkFactory()
                .getInstance(context)
                .stopIDReader(idReaderCommonParameters);
    }

    // ---------------------------- COMMON PARAMETERS ----------------------------

    /**
     * Adjusts the guide frame size by subtracting a fixed height offset.
     *
     * @param size The original preview size before adjustment.
     * @return The adjusted size for the guide frame.
     */
    private Size adjustSizeForGuide(Size size) {
        // Fixed offset in density-independent pixels, converted to physical pixels below.
        final int value = 135;
        // Density comes from the application context held by AppContextHelper, not from the
        // context field.
        float density = AppContextHelper.getContext().getResources().getDisplayMetrics().density;
        float adjustedHeight = value * density;
        // The cast truncates toward zero. Example: 135 dp at density 2.75 is 371.25 px, so a
        // 1080x2340 preview gives 2340 − 371.25 = 1968.75, truncated to 1968; the width is kept as
        // is.
        int height2 = (int) (size.getHeight() - adjustedHeight);
        return new Size(size.getWidth(), height2);
    }

    // ---------------------------- FACE VERIFICATION ----------------------------

    /**
     * Stops the selfie capture after timeout.
     *
     * @param listener The selfie capture listener to notify on timeout.
     */
    private void abortSelfieCapture(SelfieCaptureListener listener) {
        // The listener sees onCaptureStopped(SELFIE), the same event a non-back-key user cancel
        // produces, so a timeout and a cancel look alike to it.
        stopSelfieCapture(listener);
    }

    /**
     * Registers the selfie for face verification against the matched document.
     *
     * @param listener Callback for registration success or error.
     */
    private void registerSelfie(FaceRegistrationListener listener) {
        // Reads the matching ID that getMatchingIdResult stored; runs only from captureSelfie's
        // success callback, after onSelfieCaptured.
        MatchingParameters parameter = new MatchingParameters(IdSendSessionManager.getInstance().getMatchingIdResult());
        try {
            AppLogger.logDebug(TAG, "registerFaceOFSelfie start");
            new FenvarelKycSdkFactory().getInstance(context)
                    .registerFaceOfSelfie(parameter, new RegisterSelfieCallback() {
                        @Override
                        public void onSuccess(@NonNull RegisterSelfieResult registerSelfieResult) {
                            AppLogger.logDebug(TAG, "registerFaceOFSelfie success called");
                            // The RegisterSelfieResult is not passed on; the listener learns only
                            // that registration succeeded.
                            listener.onSuccess();
                        }

                        @Override
                        public void onError(@NonNull ErrorResult errorResult) {
                            AppLogger.logDebug(TAG, "registerFaceOFSelfie error called");
                            listener.onError(errorResult);
                        }
                    });
        } catch (Exception e) {
            // Only a synchronous throw from registerFaceOfSelfie lands here; failures the SDK
            // reports come through onError.
            AppLogger.logDebug(TAG, "registerFaceOFSelfie exception called");
            listener.onException();
        }
    }

    /**
     * Requests the face verification result for the current matching session.
     *
     * @param listener Callback for verification result, error, or exception.
     */
    public void getFaceVerification(FaceVerificationListener listener) {
        // Uses the same stored matching ID as the document and selfie registrations, and, as in
        // the other matching calls, builds the parameter outside the try.
        MatchingParameters parameter = new MatchingParameters(IdSendSessionManager.getInstance().getMatchingIdResult());
        try {
            AppLogger.logDebug(TAG, "getFaceVerification start");
            new FenvarelKycSdkFactory().getInstance(context)
                    .getFaceVerification(parameter, new GetFaceVerificationCallback() {
                        @Override
                        public void onSuccess(@NonNull VerificationResults verificationResults) {
                            AppLogger.logDebug(TAG, "getFaceVerification onSuccess called");
                            listener.onVerified(verificationResults);
                        }

                        @Override
                        public void onError(@NonNull ErrorResult errorResult) {
                            AppLogger.logDebug(TAG, "getFaceVerification failed errorResult code: " + errorResult.getCode());
                            listener.onError(errorResult);
                        }
                    });
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "getFaceVerification exception called: " + e.getMessage());
            listener.onException();
        }
    }

    // ---------------------------- SELFIE CAPTURE ----------------------------

    /**
     * Captures a selfie and registers the face for verification.
     * Starts the selfie capture process with specified parameters,
     * then automatically registers the captured selfie for face verification.
     * Includes timeout handling and callback-based result processing.
     *
     * @param selfieListener Callback for selfie capture result.
     * @param faceListener   Callback for face registration result.
     */
    public void captureSelfie(SelfieCaptureListener selfieListener, FaceRegistrationListener faceListener) {
        // Reset per session so that a stop left over from an earlier capture does not suppress a
        // 407 error in this one.
        this.stopRequested = false;
        MatchingParameters parameter = new MatchingParameters(IdSendSessionManager.getInstance().getMatchingIdResult());
        // A fresh Runnable per call; the callbacks below remove exactly this instance, and it is
        // posted with timeoutMillis only after startSelfie returns or throws.
        Runnable timeoutTask = () -> abortSelfieCapture(selfieListener);
        try {
            AppLogger.logDebug(TAG, "startSelfie start");
            new FenvarelKycSdkFactory().getInstance(context)
                    .startSelfie(parameter, new UserCancelableSelfieCaptureCallback() {
                        @Override
                        public void onSuccess(@NonNull FaceCaptureResult faceCaptureResult) {
                            // Each terminal callback removes the timeout first, so the timer
                            // cannot later stop a session that has already ended.
                            handler.removeCallbacks(timeoutTask);
                            AppLogger.logDebug(TAG, "startSelfie onSuccess called");
                            selfieListener.onSelfieCaptured(faceCaptureResult);
                            // Registration begins only after the selfie listener has been told, so
                            // onSelfieCaptured comes before any FaceRegistrationListener call for
                            // this capture.
                            registerSelfie(faceListener);
                        }
                        @Override
                        public void onError(@NonNull ErrorResult errorResult) {
                            handler.removeCallbacks(timeoutTask);
                            AppLogger.logDebug(TAG, "startSelfie failed errorResult code: " + errorResult.getCode());
                            // Example: after a timeout or cancel stop, code 407 is dropped while
                            // any other code is forwarded; before any stop, every code is
                            // forwarded.
                            if (!stopRequested || errorResult.getCode() != 407) {
                                selfieListener.onError(errorResult);
                            }
                        }
                        @Override
                        public void onUserCancel(@NonNull UserCancelResult userCancelResult, @NonNull UserCancelNotifier userCancelNotifier) {
                            handler.removeCallbacks(timeoutTask);
                            AppLogger.logDebug(TAG, "startSelfie onUserCancel called: " + userCancelResult.getType());
                            // A back-key cancel only clears the timeout and tells no listener; any
                            // other cancel type stops the selfie, sets stopRequested and reports
                            // onCaptureStopped(SELFIE).
                            if (userCancelResult.getType() != CancelType.BACK_KEY) {
                                stopSelfieCapture(selfieListener);
                            }
                        }
                    });
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "startSelfie exception called: " + e.getMessage());
            selfieListener.onException();
        }
        // Schedule timeout
        handler.postDelayed(timeoutTask, timeoutMillis);
    }

    // ---------------------------- DOCUMENT CAPTURE ----------------------------

    /**
     * Computes guide points for document capture based on preview size.
     * Calculates rectangular points for document positioning guide.
     *
     * @param size The preview size.
     * @return The computed guide rectangle points.
     */
    @NonNull
    protected RectPoints computeGuidePoints(Size size) {
        // The guide is computed on the reduced size from adjustSizeForGuide, not on the raw
        // preview size; getGuidePosition answers synchronously and its RectPoints are returned
        // directly.
        GuidePositionParameters guidePositionParameters = new GuidePositionParameters(documentType, adjustSizeForGuide(size));
        RectPoints guidePoints = new FenvarelKycSdkFactory().getInstance(context).getGuidePosition(guidePositionParameters).getRectPoints();
        AppLogger.logDebug(TAG, "startCapture guidePoints getUpperRight: " + guidePoints.getUpperRight());
        AppLogger.logDebug(TAG, "startCapture guidePoints getUpperLeft: " + guidePoints.getUpperLeft());
        AppLogger.logDebug(TAG, "startCapture guidePoints getLowerRight: " + guidePoints.getLowerRight());
        AppLogger.logDebug(TAG, "startCapture guidePoints getLowerLeft: " + guidePoints.getLowerLeft());
        // Recomputes the adjusted size only for logging; the same inputs give the same size as on
        // the first line.
        AppLogger.logDebug(TAG, "startCapture getSize: " + adjustSizeForGuide(size));
        return guidePoints;
    }

    /**
     * Stops the document capture after timeout.
     *
     * @param listener The document capture listener to notify on timeout.
     */
    private void abortDocumentCapture(DocumentCaptureListener listener) {
        // Timeout path; the listener receives onCaptureStopped(DOC_CAPTURE), the same event a
        // non-back-key user cancel produces.
        stopDocumentCapture(listener);
    }

    /**
     * Starts document capture with the specified parameters.
     * Computes guide points, initializes capture session with user cancellation support,
     * and handles timeout scheduling. Automatically stops after timeout.
     *
     * @param size     Preview size for guide calculation.
     * @param listener Callback for capture result.
     */
    public void startDocumentCapture(Size size, DocumentCaptureListener listener) {
        // Cleared per session, as in captureSelfie, so only a stop of this capture suppresses a
        // 407 error.
        this.stopRequested = false;
        // Runs before the try, so a failure in the guide computation propagates to the caller and
        // no timeout is posted.
        RectPoints guidePoints = computeGuidePoints(size);
        // Guide points and capture size both come from adjustSizeForGuide(size), so they agree on
        // the reduced height.
        DocumentCaptureParameters parameter = new DocumentCaptureParameters(documentType, guidePoints, adjustSizeForGuide(size));
        // Per-call Runnable, removed by identity in each terminal callback and posted with
        // timeoutMillis after startCapture returns or throws.
        Runnable timeoutTask = () -> abortDocumentCapture(listener);
        try {
            AppLogger.logDebug(TAG, "startCapture start documetType: " + documentType);
            new FenvarelKycSdkFactory().getInstance(context)
                    .startCapture(parameter, new UserCancelableDocumentCaptureCallback() {
                        @Override
                        public void onSuccess(@NonNull DocumentResult documentResult) {
                            handler.removeCallbacks(timeoutTask);
                            AppLogger.logDebug(TAG, "startCapture onSuccess called");
                            listener.onDocumentCaptured(documentResult);
                        }
                        // Empty body: capture errors that come with a NextActionNotifier reach no
                        // listener and leave the timeout scheduled.
                        @Override
                        public void onCaptureError(@NonNull CaptureResult captureResult, @NonNull NextActionNotifier nextActionNotifier) {
                        }
                        @Override
                        public void onError(@NonNull ErrorResult errorResult) {
                            handler.removeCallbacks(timeoutTask);
                            AppLogger.logDebug(TAG, "startCapture failed errorResult code: " + errorResult.getCode());
                            // Same rule as the selfie path: a 407 error is dropped only while
                            // stopRequested is set.
                            if (!stopRequested || errorResult.getCode() != 407) {
                                listener.onError(errorResult);
                            }
                        }
                        @Override
                        public void onUserCancel(@NonNull UserCancelResult userCancelResult, @NonNull UserCancelNotifier userCancelNotifier) {
                            handler.removeCallbacks(timeoutTask);
                            AppLogger.logDebug(TAG, "startCapture onUserCancel called: " + userCancelResult.getType());
                            // A back-key cancel clears the timeout without telling the listener;
                            // other cancel types go through stopDocumentCapture, which reports
                            // onCaptureStopped(DOC_CAPTURE).
                            if (userCancelResult.getType() != CancelType.BACK_KEY) {
                                stopDocumentCapture(listener);
                            }
                        }
                    });
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "startCapture exception: " + e.getMessage());
            listener.onException();
        }
        // Schedule timeout
        handler.postDelayed(timeoutTask, timeoutMillis);
    }

    // ---------------------------- DOCUMENT REGISTRATION ----------------------------

    /**
     * Registers the face portion of a document for matching verification.
     * Adds the captured document bitmap to the current matching session.
     *
     * @param documentBitmap  The captured document bitmap containing the face.
     * @param documentRegistrationListener Callback for registration result.
     */
    public void registerFaceOfDocument(Bitmap documentBitmap, DocumentRegistrationListener documentRegistrationListener) {
        // The matching ID read here must already be stored, which getMatchingIdResult does just
        // before calling this method; the parameter is built outside the try.
        AddingDocumentsParameters parameter = new AddingDocumentsParameters(
                IdSendSessionManager.getInstance().getMatchingIdResult(),
                documentType,
                documentBitmap
        );
        // SDK-reported failures go to onError and a synchronous throw from registerFaceOfDocument
        // goes to onException.
        try {
            AppLogger.logDebug(TAG, "registerFaceOFDocument start");
            new FenvarelKycSdkFactory()
                    .getInstance(context)
                    .registerFaceOfDocument(parameter, new AddingDocumentsCallback() {
                        @Override
                        public void onSuccess() {
                            AppLogger.logDebug(TAG, "RegisterFaceOFDocument onSuccess called");
                            documentRegistrationListener.onSuccess();
                        }

                        @Override
                        public void onError(@NonNull ErrorResult errorResult) {
                            AppLogger.logDebug(TAG, "RegisterFaceOFDocument failed errorResult code: " + errorResult.getCode());
                            documentRegistrationListener.onError(errorResult);
                        }
                    });
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "registerFaceOFDocument Exception called: " + e.getMessage());
            documentRegistrationListener.onException();
        }
    }

    // ---------------------------- MATCHING ID ----------------------------

    /**
     * Retrieves Matching ID and automatically registers the captured document bitmap for face matching.
     * This combines getMatchingID and registerFaceOfDocument operations in sequence.
     *
     * @param documentBitmap              the captured document bitmap containing the face
     * @param listener                       callback for matching ID retrieval result
     * @param documentRegistrationListener   callback for document registration result
     */
    public void getMatchingIdResult(Bitmap documentBitmap, MatchingIdListener listener, DocumentRegistrationListener documentRegistrationListener) {
        try {
            AppLogger.logDebug(TAG, "getMatchingIDResult start");
            new FenvarelKycSdkFactory()
                    .getInstance(context)
                    .getMatchingID(new GetMatchingIDCallback() {
                        @Override
                        public void onSuccess(@NonNull GetMatchingIDResult getMatchingIDResult) {
                            AppLogger.logDebug(TAG, "getMatchingIDResult onSuccess called");
                            // The result is stored before the document is registered, because
                            // registerFaceOfDocument and every later matching call read it back
                            // from IdSendSessionManager.
                            IdSendSessionManager.getInstance().setMatchingIdResult(getMatchingIDResult);
                            registerFaceOfDocument(documentBitmap, documentRegistrationListener);
                        }
                        @Override
                        public void onError(@NonNull ErrorResult errorResult) {
                            // On failure the document is never registered and
                            // documentRegistrationListener is not called; only this listener hears
                            // of it.
                            AppLogger.logDebug(TAG, "getMatchingIDResult failed errorResult: " + errorResult.getCode());
                            listener.onError(errorResult);
                        }
                    });
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "getMatchingIDResult Exception called: " + e.getMessage());
            // Covers only a throw from getMatchingID itself; the registration started in onSuccess
            // reports through documentRegistrationListener.
            listener.onException();
        }
    }

    // ---------------------------- Driver’s License: Common Data ----------------------------

    /**
     * Aborts the driver’s license common data reading after timeout.
     *
     * @param listener The common data listener to notify on timeout.
     */
    private void abortDriverLicenseCommonRead(IdReaderCommonListener listener) {
        // Timeout path: stops the reader with idReaderCommonParameters, then reports onTimeout.
        stopIdReader(listener);
    }

    /**
     * Shared by the driver's license and My Number common-data reads; each read calls only its own
     * data method, or onReadError, onTimeout or onException.
     */
    public interface IdReaderCommonListener {
        void onDriverLicenseCommonData(DriverLicenseCommonDataResult res);
        void onMyNumberCommonData(MyNumberCommonDataResult res);
        void onReadError(ICCardErrorResult err);
        void onTimeout();
        void onException();
    }

    /**
     * Reads the driver’s license common data record via the Fenvarel IDReader.
     * Includes timeout handling and callback-based result processing.
     *
     * @param listener Callback for common data result, timeout, or exception.
     */
    public void getDriverLicenseCommonData(IdReaderCommonListener listener) {
        // Unlike the all-data reads, this timeout stops the reader before reporting onTimeout.
        Runnable timeout = () -> abortDriverLicenseCommonRead(listener);
        try {
            AppLogger.logDebug(TAG, "getDriverLicenseCommonData start");
            new FenvarelKycIDReaderSdkFactory()
                    .getInstance(context)
                    .getDriverLicenseCommonData(idReaderCommonParameters, new DriverLicenseCommonDataCallback() {
                        @Override
                        public void onSuccess(@NonNull DriverLicenseCommonDataResult driverLicenseCommonDataResult) {
                            handler.removeCallbacks(timeout);
                            AppLogger.logDebug(TAG, "getDriverLicenseCommonData onSuccess called");
                            listener.onDriverLicenseCommonData(driverLicenseCommonDataResult);
                        }
                        @Override
                        public void onError(@NonNull ICCardErrorResult iccardErrorResult) {
                            handler.removeCallbacks(timeout);
                            AppLogger.logDebug(TAG, "getDriverLicenseCommonData failed errorResult code: " + iccardErrorResult.getCode());
                            // Read errors are forwarded without a card-type flag, unlike the
                            // all-data listener.
                            listener.onReadError(iccardErrorResult);
                        }
                    });
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "getDriverLicenseCommonData exception called: " + e.getMessage());
            listener.onException();
        }
        // Schedule timeout
        handler.postDelayed(timeout, timeoutMillis);
    }

    // ---------------------------- Driver’s License: Full Data ----------------------------

    public interface IdReaderAllDataListener {
        void onDriverLicenseAllData(DriverLicenseAllDataResult res);
        void onMyNumberAllData(MyNumberAllDataResult res);
        /**
         * isDriverLicense is true from getDriverLicenseAllData and false from
         * getMyNumberAllData, so one listener can serve both reads.
         */
        void onReadError(ICCardErrorResult err, boolean isDriverLicense);
        void onTimeout();
        void onException();
    }

    /**
     * Reads the driver’s license full data record via the Fenvarel IDReader.
     * Includes timeout handling and callback-based result processing.
     *
     * @param listener Callback for full data result, timeout, or exception.
     */
    public void getDriverLicenseAllData(IdReaderAllDataListener listener) {
        // The timeout only notifies the listener and makes no stop call; stopAllDataRead is the
        // public stop.
        Runnable timeout = listener::onTimeout;
        try {
            AppLogger.logDebug(TAG, "getDriverLicenseAllData start");
            new FenvarelKycIDReaderSdkFactory()
                    .getInstance(context)
                    .getDriverLicenseAllData(driverLicenseAllDataParameters, new DriverLicenseAllDataCallback() {
                        @Override
                        public void onSuccess(@NonNull DriverLicenseAllDataResult driverLicenseAllDataResult) {
                            handler.removeCallbacks(timeout);
                            AppLogger.logDebug(TAG, "getDriverLicenseAllData onSuccess called");
                            listener.onDriverLicenseAllData(driverLicenseAllDataResult);
                        }
                        @Override
                        public void onError(@NonNull ICCardErrorResult iccardErrorResult) {
                            handler.removeCallbacks(timeout);
                            AppLogger.logDebug(TAG, "getDriverLicenseAllData failed errorResult code: " + iccardErrorResult.getCode());
                            // true marks the driver's license read, per the onReadError contract.
                            listener.onReadError(iccardErrorResult, true);
                        }
                    });
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "getDriverLicenseAllData exception called: " + e.getMessage());
            listener.onException();
        }
        // Schedule timeout
        handler.postDelayed(timeout, timeoutMillis);
    }
    
// ---------------------------- My Number: Common Data ----------------------------

    private void abortMyNumberCommonRead(IdReaderCommonListener listener) {
        // Same timeout path as the driver's license common read: stopIDReader, then onTimeout.
        stopIdReader(listener);
    }

    /**
     * My Number counterpart of getDriverLicenseCommonData, with the same idReaderCommonParameters,
     * listener type and timeout handling; success goes to onMyNumberCommonData.
     */
    public void getMyNumberCommonData(IdReaderCommonListener listener) {
        // New Runnable per call, so removeCallbacks in this read's callbacks cancels only its own
        // timeout.
        Runnable timeout = () -> abortMyNumberCommonRead(listener);
        try {
            AppLogger.logDebug(TAG, "getMyNumberCommonData start");
            new FenvarelKycIDReaderSdkFactory()
                    .getInstance(context)
                    .getMyNumberCommonData(idReaderCommonParameters, new MyNumberCommonDataCallback() {
                        @Override
                        public void onSuccess(@NonNull MyNumberCommonDataResult myNumberCommonDataResult) {
                            handler.removeCallbacks(timeout);
                            AppLogger.logDebug(TAG, "getMyNumberCommonData onSuccess called");
                            listener.onMyNumberCommonData(myNumberCommonDataResult);
                        }
                        @Override
                        public void onError(@NonNull ICCardErrorResult iccardErrorResult) {
                            handler.removeCallbacks(timeout);
                            AppLogger.logDebug(TAG, "getMyNumberCommonData failed errorResult code: " + iccardErrorResult.getCode());
                            listener.onReadError(iccardErrorResult);
                        }
                    });
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "getMyNumberCommonData exception called: " + e.getMessage());
            listener.onException();
        }
        // Schedule timeout
        handler.postDelayed(timeout, timeoutMillis);
    }

    // ---------------------------- My Number: Full Data ----------------------------

    public void getMyNumberAllData(IdReaderAllDataListener listener) {
        // As in getDriverLicenseAllData, the timeout just calls onTimeout with no stop call.
        Runnable timeout = listener::onTimeout;
        try {
            AppLogger.logDebug(TAG, "getMyNumberAllData start");
            new FenvarelKycIDReaderSdkFactory()
                    .getInstance(context)
                    .getMyNumberAllData(myNumberAllDataParameters, new MyNumberAllDataCallback() {
                        @Override
                        public void onSuccess(@NonNull MyNumberAllDataResult myNumberAllDataResult) {
                            handler.removeCallbacks(timeout);
                            AppLogger.logDebug(TAG, "getMyNumberAllData onSuccess called");
                            listener.onMyNumberAllData(myNumberAllDataResult);
                        }
                        @Override
                        public void onError(@NonNull ICCardErrorResult iccardErrorResult) {
                            handler.removeCallbacks(timeout);
                            AppLogger.logDebug(TAG, "getMyNumberAllData failed errorResult: " + iccardErrorResult.getCode());
                            // false marks the My Number read.
                            listener.onReadError(iccardErrorResult, false);
                        }
                    });
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "getMyNumberAllData exception called: " + e.getMessage());
            listener.onException();
        }
        // Schedule timeout
        handler.postDelayed(timeout, timeoutMillis);
    }

    /**
     * Events of startDocumentCapture: onCaptureStopped carries DOC_CAPTURE for both timeout and
     * user-cancel stops, and onError never receives a 407 that follows a stop.
     */
    public interface DocumentCaptureListener {
        void onDocumentCaptured(DocumentResult res);
        void onCaptureStopped(IdSendStatus.CaptureType stopType);
        void onError(ErrorResult err);
        void onException();
    }

    /**
     * Selfie counterpart with SELFIE as the stop type; after onSelfieCaptured, face registration
     * starts and reports through FaceRegistrationListener.
     */
    public interface SelfieCaptureListener {
        void onSelfieCaptured(FaceCaptureResult res);
        void onCaptureStopped(IdSendStatus.CaptureType stopType);
        void onError(ErrorResult err);
        void onException();
    }
    
    /**
     * Its single argument is the only success or failure signal deleteMatchingData gives.
     */
    public interface DeleteMatchingDataListener {
        void onResult(ErrorResult error);
    }

}
