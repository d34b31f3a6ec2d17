/*
 * Each operation that starts work, apart from the synchronous getGuidePosition, first runs
 * CheckFidoLicenseProcessor and continues only in its onSuccess, either in a LicensedOperation
 * subclass that validates the parameters and then calls run, or in one of the numbered classes.
 * The instance keeps three running processors, for automatic-type capture, manual capture and
 * selfie, so the matching stop method can terminate them, plus the last selfie container that
 * registerFaceOfSelfie needs. Non-cancelable callbacks are wrapped in adapters, so each family of
 * overloads funnels into one implementation method. The static access methods let the numbered
 * classes read and replace this state.
 */
package jp.co.fenvarel.onboarding.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import jp.co.fenvarel.onboarding.sdk.http.Server;
import jp.co.fenvarel.onboarding.sdk.http.callback.DeleteFaceCallback;
import jp.co.fenvarel.onboarding.sdk.http.types.result.DeleteFaceResult;
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.DeleteFaceServerRequest;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerErrorResult;
import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;
import jp.co.fenvarel.onboarding.sdk.processor.CheckFidoLicenseProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.DocumentCaptureProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.DocumentManualCaptureProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.DocumentOcrCaptureProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.DocumentPCaptureProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.GeneralDocumentCaptureProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.GeneralGetFaceOfDocumentProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.GeneralRegisterFaceOfDocumentProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.GetFaceOfDocumentProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.GetFaceVerificationProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.GetGuidePositionProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.GetMatchingIDProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.NoAnalyzeGetFaceOfDocumentProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.NoAnalyzeRegisterFaceOfDocumentProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.RegisterFaceOfDocumentProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.RegisterSelfieProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.S1DocumentCaptureProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.SelfieProcessor;
import jp.co.fenvarel.onboarding.sdk.provider.access.UniversalInfoAccessManager;
import jp.co.fenvarel.onboarding.sdk.types.callback.AddingDocumentsCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.CheckFidoLicenseCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.CheckImageOfDocCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.DeleteMatchingDataCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentMCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentOcrCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentPCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.FenvarelCallbackBase;
import jp.co.fenvarel.onboarding.sdk.types.callback.GetFaceOfDocumentCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.GetFaceVerificationCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.GetMatchingIDCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.RegisterSelfieCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.SelfieCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallbackBase;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentDetectCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentDetectPCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentMCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentOcrCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentPCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableSelfieCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.SelfieRegistrationResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier;
import jp.co.fenvarel.onboarding.sdk.types.internal.callback.adapter.DocumentPCaptureCallbackAdapter;
import jp.co.fenvarel.onboarding.sdk.types.internal.callback.adapter.UserCancelableDocumentCaptureCallbackAdapter;
import jp.co.fenvarel.onboarding.sdk.types.internal.callback.adapter.UserCancelableDocumentDetectPCallbackAdapter;
import jp.co.fenvarel.onboarding.sdk.types.internal.callback.adapter.UserCancelableDocumentMCaptureCallbackAdapter;
import jp.co.fenvarel.onboarding.sdk.types.internal.callback.adapter.UserCancelableDocumentOcrCaptureCallbackAdapter;
import jp.co.fenvarel.onboarding.sdk.types.paramters.AddingDocumentsParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.CheckImageOfDocParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCapturePParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.FenvarelKycParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.GetFaceOfDocumentParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.GuidePositionParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.MatchingParameters;
import jp.co.fenvarel.onboarding.sdk.types.result.FaceCaptureResult;
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult;
import jp.co.fenvarel.onboarding.sdk.types.result.GuidePositionResult;
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult;
import jp.co.fenvarel.onboarding.sdk.types.result.VerificationResults;
import jp.co.fenvarel.onboarding.sdk.utility.PictureSaveContainer;
import jp.co.fenvarel.onboarding.sdk.validator.PreviewImageValidator;

/**
 * FenvarelKycSdk の共通の実装。
 * どの処理も FIDO のライセンス確認 (CheckFidoLicenseProcessor) から始め、通れば引数とカメラの権限を確かめて
 * 各処理 (processor) へ進めます。撮影中の処理は 1 つずつで、撮影が終わると手放します。
 * ライセンス確認の後の処理は FenvarelKycSdkCommonImplement$2 (書類撮影)、$4 (書類の顔登録)、
 * $7 (検出ロジック切替撮影)、$10 (顔撮影) が持ちます。
 */
public abstract class FenvarelKycSdkCommonImplement implements FenvarelKycSdk {

    /**
     * 書類撮影の種類
     */
    public enum DocumentCaptureType {
        /**
         * Each constant selects, in createDocumentCaptureProcessor, which processor is built and
         * which field receives it.
         */
        DOCUMENT_CAPTURE,
        DOCUMENT_MANUAL_CAPTURE,
        DOCUMENT_OCR_CAPTURE,
        DOCUMENT_P_CAPTURE
    }

    /**
     * One logger for the class, also handed to the numbered classes through access$100.
     */
    private static final Logger logger = LoggerFactory.getLogger(FenvarelKycSdkCommonImplement.class);

    @NonNull
    private final Context context;
    /** 実行中の書類撮影 (自動・OCR・P・S) */
    @Nullable
    private DocumentCaptureProcessor documentCaptureProcessor;
    /** 実行中の検出ロジック切替撮影 */
    @Nullable
    private DocumentCaptureProcessor documentManualCaptureProcessor;
    /** 実行中の顔撮影 */
    @Nullable
    private SelfieProcessor selfieProcessor;
    /** 最後に撮影した顔画像 */
    @Nullable
    private PictureSaveContainer pictureSaveContainer;

    protected FenvarelKycSdkCommonImplement(@NonNull Context context) {
        // getApplicationContext can return null, in which case the context passed in is kept;
        // Server.initialize gets the same context that later processors receive.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Server.initialize(this.context);
    }

    @NonNull
    public Context getContext() {
        // Returns the stored context, which is the application context when one was available.
        return context;
    }

    /**
     * カメラの権限が無いかどうか
     */
    public boolean isCameraDenied() {
        // Any state other than PERMISSION_GRANTED counts as denied, and the capture paths here
        // then report UNAUTHORIZED_CAMERA_PERMISSION_ERROR before creating a processor.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 書類撮影の処理を作ります。
     */
    public void createDocumentCaptureProcessor(@NonNull DocumentCaptureType type) {
        // The branch is picked by looking up the type's ordinal in the $SwitchMap table of
        // FenvarelKycSdkCommonImplement$11; each branch overwrites either documentCaptureProcessor
        // or documentManualCaptureProcessor with a new processor.
        switch (FenvarelKycSdkCommonImplement$11.$SwitchMap$jp$co$fenvarel$onboarding$sdk$FenvarelKycSdkCommonImplement$DocumentCaptureType[type.ordinal()]) {
            case 1:
                // The automatic processor comes from the overridable createAutoCaptureProcessor,
                // so subclasses can swap it.
                documentCaptureProcessor = createAutoCaptureProcessor();
                break;
            case 2:
                // The manual-capture processor is the only one stored in
                // documentManualCaptureProcessor.
                documentManualCaptureProcessor = new DocumentManualCaptureProcessor(context);
                break;
            case 3:
                documentCaptureProcessor = new DocumentOcrCaptureProcessor(context);
                break;
            case 4:
                documentCaptureProcessor = new DocumentPCaptureProcessor(context);
                break;
            default:
                // Reached for any table value other than 1 to 4, and the exception message names
                // the type.
                throw new IllegalArgumentException(type.toString());
        }
    }

    /**
     * 自動撮影の処理 (S 撮影の契約先は S1DocumentCaptureProcessor)
     */
    @NonNull
    protected DocumentCaptureProcessor createAutoCaptureProcessor() {
        // Subclasses override this to supply another automatic processor; this class always builds
        // GeneralDocumentCaptureProcessor.
        return new GeneralDocumentCaptureProcessor(context);
    }

    // ---- FenvarelKycSdkCommonImplement$N から使うもの ----

    static DocumentCaptureProcessor access$000(FenvarelKycSdkCommonImplement implement) {
        // The access methods let the numbered classes read or replace private state; each setter
        // returns the value it stored, so a caller can assign and use it in one expression.
        return implement.documentCaptureProcessor;
    }

    static DocumentCaptureProcessor access$002(FenvarelKycSdkCommonImplement implement, DocumentCaptureProcessor processor) {
        implement.documentCaptureProcessor = processor;
        return processor;
    }

    static Logger access$100() {
        return logger;
    }

    /**
     * 書類不備チェックを、それができない書類種別 (運転免許証・運転経歴証明書の表面・裏面以外) に求めていないか
     */
    static boolean access$200(FenvarelKycSdkCommonImplement implement, DocumentCaptureParameters parameters) {
        // Returns false whenever the deficiency check isn't requested; otherwise true only when
        // the document type's ordinal maps to 0 in the $SwitchMap table of
        // FenvarelKycSdkCommonImplement$11.
        if (!parameters.useDocumentDeficiencyCheck()) {
            return false;
        }
        final DocumentType type = parameters.getDocumentType();
        return FenvarelKycSdkCommonImplement$11.$SwitchMap$jp$co$fenvarel$onboarding$sdk$types$common$DocumentType[type.ordinal()] == 0;
    }

    /**
     * 書類の顔登録の処理 (P1 は撮影時に顔を判定済みのため、画像をそのまま登録します)
     */
    static RegisterFaceOfDocumentProcessor access$400(FenvarelKycSdkCommonImplement implement, AddingDocumentsParameters parameters) {
        // The enterprise key resource is read on every call, and only P1 gets the no-analyze
        // processor.
        if (DestinationUtils.getEnterpriseKey(implement.context) == DestinationUtils.EnterpriseKeyType.P1) {
            return new NoAnalyzeRegisterFaceOfDocumentProcessor(implement.context);
        }
        return new GeneralRegisterFaceOfDocumentProcessor(implement.context);
    }

    static DocumentCaptureProcessor access$500(FenvarelKycSdkCommonImplement implement) {
        return implement.documentManualCaptureProcessor;
    }

    static DocumentCaptureProcessor access$502(FenvarelKycSdkCommonImplement implement, DocumentCaptureProcessor processor) {
        implement.documentManualCaptureProcessor = processor;
        return processor;
    }

    static SelfieProcessor access$1000(FenvarelKycSdkCommonImplement implement) {
        return implement.selfieProcessor;
    }

    static SelfieProcessor access$1002(FenvarelKycSdkCommonImplement implement, SelfieProcessor processor) {
        implement.selfieProcessor = processor;
        return processor;
    }

    static PictureSaveContainer access$1100(FenvarelKycSdkCommonImplement implement) {
        return implement.pictureSaveContainer;
    }

    /**
     * The only writers of pictureSaveContainer are this setter and deleteMatchingData, which
     * clears it.
     */
    static PictureSaveContainer access$1102(FenvarelKycSdkCommonImplement implement, PictureSaveContainer container) {
        implement.pictureSaveContainer = container;
        return container;
    }

    /**
     * 顔撮影の画像の複製 (撮影結果の画像とは別に保持します)
     */
    static Bitmap access$1200(FenvarelKycSdkCommonImplement implement, Bitmap image) {
        // Converts to ARGB_8888 and asks for an immutable copy, a new bitmap, so later changes to
        // the source don't reach it.
        return image.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * 顔撮影の結果を呼び出し元へ返します。
     */
    static void access$1300(FenvarelKycSdkCommonImplement implement, SelfieRegistrationResult result,
                            UserCancelableSelfieCaptureCallback callback) {
        // Only the image and mask flag of the registration result reach the caller's onSuccess.
        callback.onSuccess(new FaceCaptureResult(result.getImage(), result.getHasMask()));
    }

    // ---- ライセンス確認 ----

    private void checkLicense(@NonNull CheckFidoLicenseCallback callback) {
        // A new CheckFidoLicenseProcessor is built for each call; the callback passed in decides
        // what runs after the check.
        new CheckFidoLicenseProcessor<CheckFidoLicenseCallback>(context).execute(callback);
    }

    /**
     * ライセンス確認の後、引数を確かめてから処理を進めます。
     */
    private abstract class LicensedOperation implements CheckFidoLicenseCallback {
        @NonNull
        private final FenvarelCallbackBase callback;
        @Nullable
        private final FenvarelKycParameters parameters;

        /**
         * callback receives license and validation errors; parameters may be null to skip
         * validation, as getMatchingID does.
         */
        LicensedOperation(@NonNull FenvarelCallbackBase callback, @Nullable FenvarelKycParameters parameters) {
            this.callback = callback;
            this.parameters = parameters;
        }

        @Override
        public void onError(@NonNull ErrorResult result) {
            // The error is logged with its code and message filled into the two placeholders, then
            // forwarded unchanged, so callers see the license result itself.
            logger.error("license check failed: {} {}", result.getCode(), result.getMessage());
            callback.onError(result);
        }

        @Override
        public void onSuccess() {
            // Null parameters skip validation; invalid ones give IF_ERROR and run is never called.
            if (parameters != null && !parameters.isValid()) {
                callback.onError(ErrorResult.IF_ERROR);
                return;
            }
            run();
        }

        /**
         * Called only after the license check succeeded and the parameters, if any, are valid.
         */
        abstract void run();
    }

    // ---- 書類撮影 ----

    /**
     * 書類の自動撮影を始めます (ライセンス確認の後は FenvarelKycSdkCommonImplement$2)。
     */
    protected void startCaptureImplement(@NonNull DocumentCaptureParameters parameters,
                                         @NonNull UserCancelableDocumentCaptureCallbackBase callback) {
        // FenvarelKycSdkCommonImplement$2 is given this instance, the callback and the parameters,
        // and reaches the private state through the access methods.
        checkLicense(new FenvarelKycSdkCommonImplement$2(this, callback, parameters));
    }

    @Override
    public void startCapture(@NonNull DocumentCaptureParameters parameters, @NonNull DocumentCaptureCallback callback) {
        // Non-cancelable callbacks are wrapped in an adapter, so every overload ends in
        // startCaptureImplement with one callback base type.
        startCaptureImplement(parameters, new UserCancelableDocumentCaptureCallbackAdapter(callback));
    }

    @Override
    public void startCapture(@NonNull DocumentCaptureParameters parameters, @NonNull UserCancelableDocumentCaptureCallback callback) {
        // Cancelable callback types already extend that base type and pass through unwrapped.
        startCaptureImplement(parameters, callback);
    }

    @Override
    public void startCapture(@NonNull DocumentCaptureParameters parameters, @NonNull DocumentOcrCaptureCallback callback) {
        // OCR callbacks go through the same startCaptureImplement; the adapter lets the shared
        // path treat them as cancelable.
        startCaptureImplement(parameters, new UserCancelableDocumentOcrCaptureCallbackAdapter(callback));
    }

    @Override
    public void startCapture(@NonNull DocumentCaptureParameters parameters, @NonNull UserCancelableDocumentOcrCaptureCallback callback) {
        startCaptureImplement(parameters, callback);
    }

    @Override
    public void startCapture(@NonNull DocumentCaptureParameters parameters, @NonNull UserCancelableDocumentDetectCallback callback) {
        // BaseKycSdk overrides this overload to throw.
        startCaptureImplement(parameters, callback);
    }

    @Override
    public void stopCapture() {
        // The field is read once into a local, so the null check and terminate act on the same
        // processor; with no capture started this does nothing, and the field isn't cleared here.
        final DocumentCaptureProcessor processor = documentCaptureProcessor;
        if (processor != null) {
            processor.terminate();
        }
    }

    @Override
    public void startMCapture(@NonNull DocumentCaptureParameters parameters, @NonNull DocumentMCaptureCallback callback) {
        // Wraps the plain callback and goes through the cancelable overload, so both share one
        // license path.
        startMCapture(parameters, new UserCancelableDocumentMCaptureCallbackAdapter(callback));
    }

    @Override
    public void startMCapture(@NonNull DocumentCaptureParameters parameters, @NonNull UserCancelableDocumentMCaptureCallback callback) {
        checkLicense(new FenvarelKycSdkCommonImplement$7(this, callback, parameters));
    }

    @Override
    public void stopMCapture() {
        // Manual capture has its own field, so stopMCapture doesn't touch automatic, OCR, P or S
        // capture, and stopCapture doesn't touch manual capture.
        final DocumentCaptureProcessor processor = documentManualCaptureProcessor;
        if (processor != null) {
            processor.terminate();
        }
    }

    /**
     * S 撮影 (自動撮影の画像を補正せずに保存) を始めます。
     */
    protected void startCaptureSImplement(@NonNull DocumentCaptureParameters parameters, @NonNull DocumentCaptureCallback callback) {
        // The adapter is built before the license check, so LicensedOperation reports license and
        // parameter errors to the same object that run uses.
        final UserCancelableDocumentCaptureCallbackBase base = new UserCancelableDocumentCaptureCallbackAdapter(callback);
        checkLicense(new LicensedOperation(base, parameters) {
            @Override
            void run() {
                // The camera permission is checked only after the license and parameter checks
                // pass.
                if (isCameraDenied()) {
                    base.onError(ErrorResult.UNAUTHORIZED_CAMERA_PERMISSION_ERROR);
                    return;
                }
                final S1DocumentCaptureProcessor processor = new S1DocumentCaptureProcessor(context);
                // The processor is stored before execute starts, so stopCapture or stopCaptureS
                // can already reach it.
                documentCaptureProcessor = processor;
                processor.execute(parameters, base);
            }
        });
    }

    @Override
    public void stopCaptureS() {
        // S capture keeps its processor in documentCaptureProcessor, so stopping it is the same as
        // stopCapture.
        stopCapture();
    }

    /**
     * P 撮影を始めます。
     */
    @SuppressWarnings("unchecked")
    protected void startPCaptureImplement(@NonNull DocumentCapturePParameters parameters,
                                          @NonNull UserCancelableDocumentDetectPCallback callback) {
        // All three P overloads arrive here with a UserCancelableDocumentDetectPCallback, adapting
        // the other callback types first.
        checkLicense(new LicensedOperation(callback, parameters) {
            @Override
            void run() {
                if (isCameraDenied()) {
                    // Errors after the license check go to the same callback that
                    // LicensedOperation was given.
                    callback.onError(ErrorResult.UNAUTHORIZED_CAMERA_PERMISSION_ERROR);
                    return;
                }
                // DocumentType.OTHER is refused with IF_ERROR even when the parameters are
                // otherwise valid.
                if (parameters.getDocumentType() == DocumentType.OTHER) {
                    callback.onError(ErrorResult.IF_ERROR);
                    return;
                }
                // The new processor is read back from documentCaptureProcessor and cast to the
                // detect callback type, so the DOCUMENT_P_CAPTURE branch must keep storing a
                // DocumentPCaptureProcessor there.
                createDocumentCaptureProcessor(DocumentCaptureType.DOCUMENT_P_CAPTURE);
                ((DocumentPCaptureProcessor<UserCancelableDocumentDetectPCallback>) documentCaptureProcessor)
                        .execute(parameters, callback);
            }
        });
    }

    @Override
    public void startPCapture(@NonNull DocumentCapturePParameters parameters, @NonNull DocumentPCaptureCallback callback) {
        // DocumentPCaptureCallbackAdapter turns the plain P callback into the detect type.
        startPCaptureImplement(parameters, new DocumentPCaptureCallbackAdapter(callback));
    }

    @Override
    public void startPCapture(@NonNull DocumentCapturePParameters parameters, @NonNull UserCancelableDocumentDetectPCallback callback) {
        startPCaptureImplement(parameters, callback);
    }

    @Override
    public void startPCapture(@NonNull DocumentCapturePParameters parameters, @NonNull UserCancelableDocumentPCaptureCallback callback) {
        // The cancelable P callback is adapted too, since the shared path expects the detect type.
        startPCaptureImplement(parameters, new UserCancelableDocumentDetectPCallbackAdapter(callback));
    }

    @Override
    public void stopPCapture() {
        // P capture shares documentCaptureProcessor, so this terminates whatever capture that
        // field holds.
        stopCapture();
    }

    // ---- 顔撮影・顔登録・照合 ----

    @Override
    public void startSelfie(@NonNull MatchingParameters parameters, @NonNull SelfieCaptureCallback callback) {
        // The wrapper finishes a user cancel at once through the notifier, so a plain
        // SelfieCaptureCallback only ever sees success or error.
        startSelfie(parameters, new UserCancelableSelfieCaptureCallback() {
            @Override
            public void onSuccess(@NonNull FaceCaptureResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(@NonNull ErrorResult result) {
                callback.onError(result);
            }

            @Override
            public void onUserCancel(@NonNull UserCancelResult result, @NonNull UserCancelNotifier notifier) {
                notifier.finish();
            }
        });
    }

    @Override
    public void startSelfie(@NonNull MatchingParameters parameters, @NonNull UserCancelableSelfieCaptureCallback callback) {
        checkLicense(new FenvarelKycSdkCommonImplement$10(this, callback, parameters));
    }

    @Override
    public void stopSelfie() {
        // Same single read as stopCapture; does nothing while selfieProcessor is null.
        final SelfieProcessor processor = selfieProcessor;
        if (processor != null) {
            processor.terminate();
        }
    }

    @Override
    public void registerFaceOfDocument(@NonNull AddingDocumentsParameters parameters, @NonNull AddingDocumentsCallback callback) {
        checkLicense(new FenvarelKycSdkCommonImplement$4(this, parameters, callback));
    }

    @Override
    public void registerFaceOfSelfie(@NonNull MatchingParameters parameters, @NonNull RegisterSelfieCallback callback) {
        checkLicense(new LicensedOperation(callback, parameters) {
            @Override
            void run() {
                final PictureSaveContainer container = pictureSaveContainer;
                // Needs a selfie image held in pictureSaveContainer; with none, or after
                // deleteMatchingData cleared it, IF_ERROR is returned before any processor is
                // created.
                if (container == null || container.getSelfieImage() == null) {
                    callback.onError(ErrorResult.IF_ERROR);
                    return;
                }
                new RegisterSelfieProcessor(context).execute(parameters, container.getSelfieImage(), callback);
            }
        });
    }

    @Override
    public void getFaceVerification(@NonNull MatchingParameters parameters, @NonNull GetFaceVerificationCallback callback) {
        checkLicense(new LicensedOperation(callback, parameters) {
            @Override
            void run() {
                // The processor's callback is bridged to the caller's because the two interfaces
                // are separate types carrying the same result values.
                new GetFaceVerificationProcessor(context).execute(parameters, new GetFaceVerificationProcessor.Callback() {
                    @Override
                    public void onSuccess(@NonNull VerificationResults result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull ErrorResult result) {
                        callback.onError(result);
                    }
                });
            }
        });
    }

    @Override
    public void deleteMatchingData(@NonNull MatchingParameters parameters, @NonNull DeleteMatchingDataCallback callback) {
        checkLicense(new LicensedOperation(callback, parameters) {
            @Override
            void run() {
                // A new local store accessor is made per delete, and the success handler uses that
                // same instance.
                final UniversalInfoAccessManager manager = new UniversalInfoAccessManager(context);
                // The matching id from the parameters is the key under which the id-check id is
                // stored locally; both go into the delete request.
                final String matchingId = parameters.getId().getId();
                final String idCheckId = manager.getValue(matchingId);
                Server.deleteFace(context, new DeleteFaceServerRequest(matchingId, idCheckId), new DeleteFaceCallback() {
                    @Override
                    public void onSuccess(@NonNull DeleteFaceResult result) {
                        // Local data is removed only after the server confirms: the matching id
                        // entry, both document face id entries named by resources, and the cached
                        // selfie container.
                        manager.delete(matchingId);
                        manager.delete(context.getString(R.string.doc_front_face_id_key));
                        manager.delete(context.getString(R.string.doc_tilted_face_id_key));
                        pictureSaveContainer = null;
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(@NonNull ServerErrorResult result) {
                        // Any server failure is reported as SERVER_CONNECTION_ERROR, and local
                        // data is left in place.
                        callback.onError(ErrorResult.SERVER_CONNECTION_ERROR);
                    }
                });
            }
        });
    }

    @Override
    public void getMatchingID(@NonNull GetMatchingIDCallback callback) {
        // Null parameters make LicensedOperation skip validation.
        checkLicense(new LicensedOperation(callback, null) {
            @Override
            void run() {
                new GetMatchingIDProcessor(context).execute(new GetMatchingIDProcessor.Callback() {
                    @Override
                    public void onSuccess(@NonNull GetMatchingIDResult result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull ErrorResult result) {
                        callback.onError(result);
                    }
                });
            }
        });
    }

    // ---- 画像の確認 ----

    @Override
    public void checkImageOfDocument(@NonNull CheckImageOfDocParameters parameters, @NonNull CheckImageOfDocCallback callback) {
        checkLicense(new LicensedOperation(callback, parameters) {
            @Override
            void run() {
                // PreviewImageValidator receives the parameters and reports straight to the
                // caller's callback.
                new PreviewImageValidator(context, parameters).execute(callback);
            }
        });
    }

    @Override
    public void checkPreImageOfDocument(@NonNull CheckImageOfDocParameters parameters, @NonNull CheckImageOfDocCallback callback) {
        // Identical to checkImageOfDocument, license check included.
        checkImageOfDocument(parameters, callback);
    }

    @Override
    public void getFaceOfDocument(@NonNull GetFaceOfDocumentParameters parameters, @NonNull GetFaceOfDocumentCallback callback) {
        checkLicense(new LicensedOperation(callback, parameters) {
            @Override
            void run() {
                // P1 gets the no-analyze processor, the same choice access$400 makes for
                // registration; the key is read on every call.
                final GetFaceOfDocumentProcessor processor =
                        DestinationUtils.getEnterpriseKey(context) == DestinationUtils.EnterpriseKeyType.P1
                                ? new NoAnalyzeGetFaceOfDocumentProcessor(context)
                                : new GeneralGetFaceOfDocumentProcessor(context);
                processor.execute(parameters, callback);
            }
        });
    }

    /**
     * ガイド枠の位置 (ライセンス確認の要らない計算だけの処理です)
     */
    @Override
    public GuidePositionResult getGuidePosition(@NonNull GuidePositionParameters parameters) {
        // Runs synchronously without the license check; invalid parameters throw
        // IllegalArgumentException instead of reaching a callback.
        if (!parameters.isValid()) {
            throw new IllegalArgumentException("invalid GuidePositionParameters");
        }
        // A fresh GetGuidePositionProcessor computes the position, which is wrapped in a
        // GuidePositionResult.
        return new GuidePositionResult(new GetGuidePositionProcessor(context).execute(parameters));
    }
}
