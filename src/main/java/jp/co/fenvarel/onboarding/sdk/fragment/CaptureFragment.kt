/*
 * Shared setup and result handling for document capture screens. onViewCreated reads the document
 * type, guide points, preview size and deficiency flag from the arguments. It then creates the
 * image saver, hands it and the holder to the camera view, and calls the subclass hooks for the
 * guide frame, messages and camera, in that order. Results go to the static
 * DocumentCaptureActivity callback: success through showSuccessScreen, OCR through checkOcrImage
 * and showNextScreen, failures through notifyError. notifyError reports at most one error until
 * checkErrorReturned resets it.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import android.media.MediaActionSound
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import jp.co.fenvarel.onboarding.sdk.activity.DocumentCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.DocumentManualCaptureActivity
import jp.co.fenvarel.onboarding.sdk.checker.AutoImageSaver
import jp.co.fenvarel.onboarding.sdk.checker.DocumentDetectionResult
import jp.co.fenvarel.onboarding.sdk.checker.DocumentDetectionResultHolder
import jp.co.fenvarel.onboarding.sdk.checker.ImageSaver
import jp.co.fenvarel.onboarding.sdk.checker.ManualImageSaver
import jp.co.fenvarel.onboarding.sdk.processor.GetDocumentInformationProcessor
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentCaptureCallbackBase
import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType
import jp.co.fenvarel.onboarding.sdk.types.common.OcrType
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints
import jp.co.fenvarel.onboarding.sdk.types.internal.BundleKeyDefinitions
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.TakePictureResult
import jp.co.fenvarel.onboarding.sdk.types.paramters.GetDocumentInformationParameters
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentOcrResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult
import jp.co.fenvarel.onboarding.sdk.view.DocumentCameraView
import jp.co.fenvarel.onboarding.sdk.view.SafetyImageButton

/**
 * 書類撮影画面の Fragment の共通部分。
 * 引数 (書類種別・プレビューの大きさ・ガイド枠・書類不備チェック) を読み、カメラと判定結果 ([holder])・
 * 画像の保存先 ([imageSaver]) を用意し、結果を撮影画面 (DocumentCaptureActivity) のコールバックへ返します。
 */
abstract class CaptureFragment : Fragment() {

    /**
     * Read in onCreateView, before the arguments are parsed.
     */
    @get:LayoutRes
    abstract val layoutId: Int
    abstract val cameraView: DocumentCameraView
    abstract val progressBar: ProgressBar?
    abstract val shutterButton: SafetyImageButton

    abstract fun initializeGuideFrame()
    abstract fun initializeMessages()
    abstract fun isImageCaptureSuccess(hasAcceptableDocument: Boolean, hasFaceFound: Boolean): Boolean

    /** OCR・書類不備チェックつきの撮影処理 */
    abstract fun ocrShooting()

    /** OCR の結果を受けて次の画面 (成功または撮り直しの確認) へ進めます */
    abstract fun showNextScreen(result: DocumentOcrResult)

    /** カメラのプレビューと判定を始めます */
    abstract fun initializeCameraViewCore()

    /**
     * Main-thread handler for the timeout; clearing it cancels a pending TIMEOUT_ERROR.
     */
    val handler = Handler(Looper.getMainLooper())
    val progressBarHandler = Handler(Looper.getMainLooper())
    /**
     * Starts with every check false; this same instance is given to the camera view in
     * onViewCreated.
     */
    val holder = DocumentDetectionResultHolder(DocumentDetectionResult(false, false, false))
    /**
     * These are set in onViewCreated. Reading them earlier, or after the argument-error return,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var imageSaver: ImageSaver
    lateinit var cameraSize: Size
    lateinit var rectPoints: RectPoints
    lateinit var captureType: DocumentData
    var useDocumentDeficiencyCheck = false
        private set
    var deleteDocumentDeficiencyData = false
    var isPreview = true

    /** 書類がガイド枠の中にあるかどうか */
    @set:JvmName("updateInsideFrame")
    var insideFrame = false
    /**
     * Guards notifyError so that only one error is reported for this screen.
     */
    private var errorReturned = false
    private var ocrSuccessImageSet: DocumentImageSet? = null
    /**
     * Created on the first playShutterSound and released in onDestroyView.
     */
    private var shutterSound: MediaActionSound? = null

    /** 撮影画面に表示している案内文 */
    @set:JvmName("updateIndicatorMessage")
    var indicatorMessage: String = ""
        private set

    val captureActivity: DocumentCaptureActivity?
        get() = activity as? DocumentCaptureActivity

    fun isInsideFrame(): Boolean = insideFrame

    fun setInsideFrame(inside: Boolean) {
        insideFrame = inside
    }

    open fun setIndicatorMessage(message: String) {
        indicatorMessage = message
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was created without arguments.
        val arguments = requireArguments()
        val type = arguments.getString(BundleKeyDefinitions.KEY_DOCUMENT_TYPE)
        @Suppress("DEPRECATION")
        val guide = arguments.getParcelable<RectPoints>(BundleKeyDefinitions.KEY_GUIDE_POINTS)
        // A missing type or guide ends the screen with IF_ERROR before any lateinit field is set,
        // so no hook runs.
        if (type == null || guide == null) {
            notifyError(ErrorResult.IF_ERROR)
            return
        }
        // DocumentType.valueOf throws IllegalArgumentException for an unknown type name.
        captureType = DocumentData.toDocumentData(DocumentType.valueOf(type))
        // A missing width or height is read as 0.
        cameraSize = Size(arguments.getInt(BundleKeyDefinitions.KEY_PREVIEW_WIDTH), arguments.getInt(BundleKeyDefinitions.KEY_PREVIEW_HEIGHT))
        rectPoints = guide
        useDocumentDeficiencyCheck = arguments.getBoolean(BundleKeyDefinitions.KEY_DOCUMENT_DEFICIENCY_CHECK)
        // The saver and holder are attached before the hooks run, because
        // initializeCameraViewCore, which starts the camera, comes last.
        imageSaver = createImageSaver()
        cameraView.imageSaver = imageSaver
        cameraView.holder = holder
        SDKDestinationSpecificManager.getInstance(requireContext()).progressButtonInitializer.execute(view, captureType, this)
        initializeGuideFrame()
        initializeMessages()
        initializeCameraViewCore()
    }

    override fun onDestroyView() {
        // Clears the timeout and progress callbacks so none of them runs against a destroyed view.
        handler.removeCallbacksAndMessages(null)
        progressBarHandler.removeCallbacksAndMessages(null)
        shutterSound?.release()
        shutterSound = null
        super.onDestroyView()
    }

    /** 画像の保存先 (手動撮影の画面では ManualImageSaver) */
    protected open fun createImageSaver(): ImageSaver =
        if (activity is DocumentManualCaptureActivity) ManualImageSaver() else AutoImageSaver()

    /** 手動撮影のシャッターボタンを用意します (自動撮影では隠します) */
    open fun initializeShutterButton() {
        shutterButton.visibility = View.GONE
    }

    /** 撮影が終わらないまま [timeoutMillis] が経ったら TIMEOUT_ERROR を返します (0 なら待ち続けます) */
    fun setTimeout() {
        // Example: a timeoutMillis of 30000 posts TIMEOUT_ERROR 30 seconds later, unless
        // showSuccessScreen or notifyError clears the handler first.
        if (timeoutMillis > 0) {
            handler.postDelayed({ notifyError(ErrorResult.TIMEOUT_ERROR) }, timeoutMillis)
        }
    }

    /**
     * Subclasses override this; the default 0 disables the timeout.
     */
    open val timeoutMillis: Long = 0

    fun showProgressBar() {
        progressBar?.visibility = View.VISIBLE
    }

    fun playShutterSound() {
        (shutterSound ?: MediaActionSound().also { shutterSound = it }).play(MediaActionSound.SHUTTER_CLICK)
    }

    /** カメラの失敗の理由が画像の取得以外 (カメラそのもの) かどうか */
    fun checkCameraError(error: String): Boolean = error != TakePictureResult.IMAGE_ERROR.toString()

    /** OCR つきで撮影する書類かどうか */
    fun checkOcrCardType(type: DocumentData): Boolean =
        type == DocumentData.DRIVER_LICENSE_CARD_FRONT_OCR || type == DocumentData.MY_NUMBER_CARD_FRONT_OCR ||
            type == DocumentData.DRIVER_CERTIFICATE_CARD_FRONT_OCR

    /** 書類不備チェックをする書類かどうか (運転免許証の表面・裏面) */
    fun checkDocumentDeficiency(type: DocumentData): Boolean =
        useDocumentDeficiencyCheck &&
            (type == DocumentData.DRIVER_LICENSE_CARD_FRONT || type == DocumentData.DRIVER_LICENSE_CARD_FRONT_OCR ||
                type == DocumentData.DRIVER_LICENSE_CARD_BACK)

    fun setOcrSuccessImageSet(set: DocumentImageSet) {
        ocrSuccessImageSet = set
    }

    /**
     * エラーを返した後かどうか。[reset] が true なら記録を消します。
     */
    fun checkErrorReturned(reset: Boolean): Boolean {
        // The flag is read before the reset, so the caller still learns whether an error was
        // reported. After one error, a call with reset true returns true and the next call returns
        // false.
        val returned = errorReturned
        if (reset) errorReturned = false
        return returned
    }

    /**
     * 書類画像を OCR (または書類不備チェック) にかけ、結果を [showNextScreen] へ渡します。
     */
    fun checkOcrImage() {
        val images = imageSaver.documentImageSet.copy()
        // The corrected image is preferred; the raw document image is used only when no corrected
        // one exists.
        val image = images.correctedImage ?: images.documentImage
        // With neither image there is nothing to process, and the screen ends with
        // UNEXPECTED_ERROR.
        if (image == null) {
            notifyError(ErrorResult.UNEXPECTED_ERROR)
            return
        }
        val deficiency = checkDocumentDeficiency(captureType)
        // Deficiency checking takes precedence over plain OCR. A front OCR license with the check
        // on uses DEFICIENCY_DRIVERS_LICENSE_FRONT, and any remaining type falls back to
        // DRIVERS_LICENSE_FRONT.
        val ocrType = when {
            deficiency && captureType.isBack -> OcrType.DEFICIENCY_DRIVERS_LICENSE_BACK
            deficiency -> OcrType.DEFICIENCY_DRIVERS_LICENSE_FRONT
            captureType == DocumentData.MY_NUMBER_CARD_FRONT_OCR -> OcrType.MY_NUMBER_CARD_FRONT
            else -> OcrType.DRIVERS_LICENSE_FRONT
        }
        val result = holder.result
        // The rectangle and angle flags come from the holder's latest check; the final flag is
        // true exactly when deficiency checking is off.
        GetDocumentInformationProcessor(requireContext()).execute(
            GetDocumentInformationParameters(ocrType, image, deficiency), images,
            result.hasAcceptableRectangle(), result.hasAcceptableAngle(), !deficiency,
            object : DocumentCaptureCallbackBase {
                override fun onSuccess(result: DocumentResult) {
                    // The result is dropped if the fragment has left its activity while processing
                    // ran; the cast expects an OCR result.
                    if (isAdded) showNextScreen(result as DocumentOcrResult)
                }

                override fun onError(result: ErrorResult) {
                    notifyError(result)
                }
            })
    }

    /**
     * 撮影の成功を呼び出し元へ返し、撮影画面を閉じます。
     */
    open fun showSuccessScreen(result: DocumentResult) {
        // Cancels the timeout first so it cannot report an error after success.
        handler.removeCallbacksAndMessages(null)
        // Without a DocumentCaptureActivity host, nothing is reported and no activity is finished.
        val activity = captureActivity ?: return
        DocumentCaptureActivity.getCallback()?.onSuccess(result)
        activity.finish()
    }

    /**
     * エラーを呼び出し元へ返し、撮影画面を閉じます。
     */
    fun notifyError(result: ErrorResult) {
        // The timeout is cleared even for a repeated error.
        handler.removeCallbacksAndMessages(null)
        // Only the first error is reported and closes the activity. Later calls return here until
        // checkErrorReturned(true) resets the flag.
        if (errorReturned) return
        errorReturned = true
        DocumentCaptureActivity.getCallback()?.onError(result)
        activity?.finish()
    }
}
