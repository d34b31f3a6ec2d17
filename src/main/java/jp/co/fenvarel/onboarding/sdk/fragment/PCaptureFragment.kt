/*
 * Runs a document capture screen that starts in automatic mode, can switch once to a manual
 * shutter after a timeout, and checks each shot for blur and glare before choosing the next step.
 * startCamera is the one place that (re)arms the camera: it resets the quality flags, shows or
 * hides the shutter button according to isManual, and may post the timed manual switch on the
 * handler. When the camera view reports a finished shot, onPictureTaken runs checkQuality first.
 * It then either hands the image to OCR, or builds a DocumentPResult and shows success or asks the
 * activity for a retake decision. The AtomicBoolean flags are the state shared by these steps and
 * by retakePCapture, which clears the error state and calls startCamera again.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import java.util.concurrent.atomic.AtomicBoolean

import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

import jp.co.fenvarel.onboarding.sdk.DestinationUtils
import jp.co.fenvarel.onboarding.sdk.activity.DocumentCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.DocumentPCaptureActivity
import jp.co.fenvarel.onboarding.sdk.checker.BlurDetector
import jp.co.fenvarel.onboarding.sdk.checker.ImageSaver
import jp.co.fenvarel.onboarding.sdk.checker.ManualImageSaver
import jp.co.fenvarel.onboarding.sdk.checker.MaskingEffectorGuidePoints
import jp.co.fenvarel.onboarding.sdk.checker.P1BlurDetector
import jp.co.fenvarel.onboarding.sdk.processor.GetDocumentInformationProcessor
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentCaptureCallbackBase
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentDetectable
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentPCaptureCallback
import jp.co.fenvarel.onboarding.sdk.types.callback.WaitProcessAble
import jp.co.fenvarel.onboarding.sdk.types.common.OcrType
import jp.co.fenvarel.onboarding.sdk.types.internal.BundleKeyDefinitions
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.FaceLivenessAnalyzeResult
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionPNotifier
import jp.co.fenvarel.onboarding.sdk.types.internal.TakePictureResult
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureRetakePParameters
import jp.co.fenvarel.onboarding.sdk.types.paramters.GetDocumentInformationParameters
import jp.co.fenvarel.onboarding.sdk.types.result.CapturePResult
import jp.co.fenvarel.onboarding.sdk.types.result.ChangedToManualShutterResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentOcrResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentPResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentQualityResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult
import jp.co.fenvarel.onboarding.sdk.types.result.StartWaitProcessResult
import jp.co.fenvarel.onboarding.sdk.view.AbstractCameraView
import jp.co.fenvarel.onboarding.sdk.view.OverlayView

/**
 * P 撮影の書類撮影画面。自動撮影で書類を探し、[changeToManualShutterSeconds] 秒で見つからなければ
 * 手動シャッターに切り替えます。撮影後はぶれ・白飛び (グレア) を判定し、OCR つきの書類は OCR へ、
 * それ以外は判定結果で成功または撮り直しの確認 (onCapturePError) へ進めます。
 */
abstract class PCaptureFragment : CaptureFragment() {

    /**
     * setIndicatorMessage writes to this view only while the fragment's view exists.
     */
    abstract val documentIndicator: TextView
    /**
     * Redrawn after every indicator change; null means there is nothing to redraw.
     */
    abstract val overlayView: OverlayView?
    abstract val waitProcessMessage: String
    abstract val notFoundMessage: String
    abstract val foundMessage: String

    /**
     * Subclasses combine the document, face, blur and glare checks. The two-argument override
     * below feeds in the current blur and glare flags.
     */
    abstract fun isImageCaptureSuccess(
        hasAcceptableDocument: Boolean,
        hasFaceFound: Boolean,
        hasAcceptableBlur: Boolean,
        hasAcceptableGlare: Boolean
    ): Boolean

    abstract fun setIndicatorErrorMessage()
    abstract fun setIndicatorSuccessMessage()
    abstract fun setManualCaptureMessage()
    abstract fun setWaitProcessMessage()
    abstract fun initializeManualMessages()

    /**
     * Results of the last checkQuality run. startCamera resets both to true, so before a shot is
     * checked they never block success.
     */
    val hasAcceptableBlur = AtomicBoolean(true)
    val hasAcceptableGlare = AtomicBoolean(true)
    /**
     * True once the manual shutter is in use. Within this class, changeToManualShutter sets it at
     * most once through getAndSet, and only retakePCapture with valid parameters can set it back
     * to false.
     */
    val isManual = AtomicBoolean(false)
    /**
     * Set while the activity shows the retake decision after a failed shot; retakePCapture clears
     * it.
     */
    val isOnCapturePError = AtomicBoolean(false)
    /**
     * Seconds of automatic capture before the switch to the manual shutter; zero or a negative
     * value disables the switch.
     */
    private var changeToManualShutterSeconds = 0

    /**
     * The quality checks, OCR and results all read the documentImageSet of this saver.
     */
    override fun createImageSaver(): ImageSaver = ManualImageSaver()

    /**
     * Bridges the base class's two-flag check to the four-flag one, using the latest blur and
     * glare results.
     */
    override fun isImageCaptureSuccess(hasAcceptableDocument: Boolean, hasFaceFound: Boolean): Boolean =
        isImageCaptureSuccess(hasAcceptableDocument, hasFaceFound, hasAcceptableBlur.get(), hasAcceptableGlare.get())

    override fun setIndicatorMessage(message: String) {
        super.setIndicatorMessage(message)
        // The let guard skips the text update once the view is gone, while the base class still
        // receives the message.
        view?.let { documentIndicator.text = message }
        overlayView?.invalidate()
    }

    override fun initializeCameraViewCore() {
        // Bundle.getInt returns 0 when the key is missing, which keeps the screen in automatic
        // mode with no timed switch.
        changeToManualShutterSeconds = requireArguments().getInt(BundleKeyDefinitions.KEY_P_CHANGE_TO_MANUAL_TIMEOUT)
        startCamera()
    }

    private fun startCamera() {
        // Each (re)start clears the previous shot's quality results, so a retake is judged only on
        // its own image.
        hasAcceptableBlur.set(true)
        hasAcceptableGlare.set(true)
        val manual = isManual.get()
        shutterButton.visibility = if (manual) View.VISIBLE else View.GONE
        if (manual) {
            shutterButton.unlock()
            shutterButton.setOnClickListener {
                // If takePicture returns false, no shot was started and the button is unlocked for
                // another press. If it returns true, the sound and the progress bar mark the
                // pending capture.
                if (cameraView.takePicture()) {
                    playShutterSound()
                    showProgressBar()
                } else {
                    shutterButton.unlock()
                }
            }
        }
        // The camera view is initialized again with the current manual flag, and the callbacks
        // below are rebuilt on every start.
        cameraView.initialize(cameraSize, rectPoints, captureType, manual, object : AbstractCameraView.Callback {
            override fun onFailed(message: String) {
                // A message equal to TakePictureResult.IMAGE_ERROR.toString() becomes
                // UNEXPECTED_ERROR; any other message becomes CAMERA_ERROR.
                notifyError(if (message == TakePictureResult.IMAGE_ERROR.toString()) ErrorResult.UNEXPECTED_ERROR else ErrorResult.CAMERA_ERROR)
            }

            override fun onGuideCheckComplete() {
                // The frame highlight and the indicator text follow whether the latest guide check
                // accepted a document.
                val found = holder.result.hasAcceptableDocument()
                setInsideFrame(found)
                if (found) setIndicatorSuccessMessage() else setIndicatorErrorMessage()
                // The UI is updated even when the activity is gone; only the host callback is
                // skipped in that case.
                val activity = activity ?: return
                val callback = DocumentCaptureActivity.getCallback()
                if (callback is DocumentDetectable) {
                    callback.onDocumentDetect(DocumentQualityResult(found, activity))
                }
            }

            override fun onSuccess(analyzeResult: FaceLivenessAnalyzeResult<*>) {}

            override fun onTakePicture() {}

            override fun showSuccessNotification() {
                if (!isAdded) return
                // Clears every pending task on the handler, including the timed manual switch, so
                // none can fire after the shot is taken.
                handler.removeCallbacksAndMessages(null)
                cameraView.stopCamera()
                onPictureTaken()
            }
        })
        // The timer is armed only in automatic mode. For example, 10 seconds posts
        // changeToManualShutter after 10,000 ms.
        if (!manual && changeToManualShutterSeconds > 0) {
            handler.postDelayed({ changeToManualShutter() }, changeToManualShutterSeconds * 1000L)
        }
    }

    private fun changeToManualShutter() {
        // getAndSet makes the switch happen at most once, even if several timers were posted; the
        // method also stops when the fragment is detached.
        if (!isAdded || isManual.getAndSet(true)) return
        // The automatic session is stopped before startCamera restarts the camera in manual mode.
        cameraView.stopCamera()
        setManualCaptureMessage()
        initializeManualMessages()
        val activity = activity ?: return
        (DocumentCaptureActivity.getCallback() as? UserCancelableDocumentPCaptureCallback)
            ?.onChangedToManualShutter(ChangedToManualShutterResult(activity))
        startCamera()
    }

    private fun onPictureTaken() {
        // Quality is checked first because isImageCaptureSuccess reads the blur and glare flags
        // that checkQuality sets.
        checkQuality()
        // Documents that need OCR or a deficiency check leave here for ocrShooting, after the host
        // is told that a wait begins.
        if (checkOcrCardType(captureType) || checkDocumentDeficiency(captureType)) {
            val activity = activity ?: return
            (DocumentCaptureActivity.getCallback() as? WaitProcessAble)?.onStartWaitProcess(StartWaitProcessResult(activity))
            setWaitProcessMessage()
            ocrShooting()
            return
        }
        val result = holder.result
        // The result is built once and reused by both the success screen and the complete action
        // of the retake decision.
        val images = imageSaver.documentImageSet.copy()
        val documentResult = DocumentPResult(images, result.hasAcceptableDocument(), result.hasAcceptableRectangle(),
            result.hasAcceptableAngle(), result.hasFaceFound())
        if (isImageCaptureSuccess(result.hasAcceptableDocument(), result.hasFaceFound())) {
            showSuccessScreen(documentResult)
            return
        }
        // A retake decision needs a DocumentPCaptureActivity; with any other host, a failed shot
        // goes no further.
        val activity = activity as? DocumentPCaptureActivity ?: return
        isOnCapturePError.set(true)
        // Regeneration is turned off while the decision is pending; retakePCapture turns it back
        // on.
        activity.setFragmentRegeneration(false)
        activity.onCapturePError(
            CapturePResult(null, result.hasAcceptableRectangle(), result.hasAcceptableAngle(), result.hasFaceFound(),
                hasAcceptableBlur.get(), hasAcceptableGlare.get(), activity),
            object : NextActionPNotifier {
                // complete accepts the failed shot as it is; retake re-arms the camera, with new
                // settings if they are given.
                override fun complete() = showSuccessScreen(documentResult)
                override fun retake(parameters: DocumentCaptureRetakePParameters?) = retakePCapture(parameters, activity)
            })
    }

    /**
     * 書類画像のぶれ (P1 は書類ごとのしきい値) と白飛び (明るすぎる画素の割合) を判定します。
     */
    private fun checkQuality() {
        // The corrected image is preferred. With neither image, the flags keep the true values
        // that startCamera set.
        val image = imageSaver.documentImageSet.correctedImage ?: imageSaver.documentImageSet.documentImage ?: return
        val mat = Mat()
        Utils.bitmapToMat(image, mat)
        // In the P1 branch, P1BlurDetector returning true counts as sharp, hence the negation. In
        // the other branch, BlurDetector returning true counts as blurred.
        val blurred = if (DestinationUtils.getEnterpriseKey(requireContext()) == DestinationUtils.EnterpriseKeyType.P1) {
            !P1BlurDetector().execute(mat, captureType)
        } else {
            BlurDetector().execute(mat)
        }
        hasAcceptableBlur.set(!blurred)
        // Glare passes only below 5 %; a ratio of exactly 0.05 counts as glare.
        hasAcceptableGlare.set(glareRatio(mat) < GLARE_RATIO)
        mat.release()
    }

    /**
     * Returns the share of pixels brighter than GLARE_LEVEL. For example, a 1000×800 image has
     * 800,000 pixels: 40,000 bright pixels give 0.05 and fail the check, while 39,999 pass.
     */
    private fun glareRatio(rgba: Mat): Double {
        val gray = Mat()
        // Utils.bitmapToMat yields an RGBA Mat, so RGBA2GRAY matches the input channels.
        Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY)
        val bright = Mat()
        // THRESH_BINARY sets pixels strictly above 250 to 255 and all others to 0, so countNonZero
        // counts only the bright ones.
        Imgproc.threshold(gray, bright, GLARE_LEVEL, 255.0, Imgproc.THRESH_BINARY)
        // For an empty Mat the ratio is 0.0/0, which is NaN. NaN < GLARE_RATIO is false, so glare
        // fails.
        val ratio = Core.countNonZero(bright).toDouble() / (gray.rows() * gray.cols())
        gray.release()
        bright.release()
        return ratio
    }

    /**
     * OCR の種類 (運転免許証・マイナンバーカードの表面だけ)。書類不備チェックでは不備チェックの種類になります。
     */
    fun getOcrType(driversLicense: OcrType, myNumber: OcrType): OcrType? = when (captureType) {
        // In deficiency-check mode, the deficiency type replaces the given driver's licence type
        // for the front.
        DocumentData.DRIVER_LICENSE_CARD_FRONT, DocumentData.DRIVER_LICENSE_CARD_FRONT_OCR ->
            if (checkDocumentDeficiency(captureType)) OcrType.DEFICIENCY_DRIVERS_LICENSE_FRONT else driversLicense
        // The back side gets a type only in deficiency-check mode; otherwise the result is null.
        DocumentData.DRIVER_LICENSE_CARD_BACK ->
            if (checkDocumentDeficiency(captureType)) OcrType.DEFICIENCY_DRIVERS_LICENSE_BACK else null
        // My Number fronts use the passed type whether or not a deficiency check applies.
        DocumentData.MY_NUMBER_CARD_FRONT, DocumentData.MY_NUMBER_CARD_FRONT_OCR -> myNumber
        else -> null
    }

    /**
     * 書類画像を OCR にかけ、結果を [showNextScreen] へ渡します。
     */
    fun getDocumentInformation(hasAcceptableBlur: Boolean, hasAcceptableGlare: Boolean, ocrType: OcrType) {
        val images = imageSaver.documentImageSet.copy()
        // Without a corrected or document image, the flow ends with UNEXPECTED_ERROR and the
        // processor is never called.
        val image = images.correctedImage ?: images.documentImage ?: run {
            notifyError(ErrorResult.UNEXPECTED_ERROR)
            return
        }
        // The deficiency flag goes into the parameters and, negated, into a separate argument of
        // execute.
        val deficiency = checkDocumentDeficiency(captureType)
        GetDocumentInformationProcessor(requireContext()).execute(
            GetDocumentInformationParameters(ocrType, image, deficiency), images,
            hasAcceptableBlur, hasAcceptableGlare, !deficiency,
            object : DocumentCaptureCallbackBase {
                override fun onSuccess(result: DocumentResult) {
                    // Results that arrive after the fragment is detached are dropped. The cast
                    // expects the processor to deliver a DocumentOcrResult.
                    if (isAdded) showNextScreen(result as DocumentOcrResult)
                }

                override fun onError(result: ErrorResult) = notifyError(result)
            })
    }

    /**
     * 成功の案内を見せてから、撮影画像を返します。
     */
    fun showSuccessScreenDelayed() {
        // The result is built before the delay, from the holder and image set as they are now.
        val result = holder.result
        val documentResult = DocumentPResult(imageSaver.documentImageSet.copy(), result.hasAcceptableDocument(),
            result.hasAcceptableRectangle(), result.hasAcceptableAngle(), result.hasFaceFound())
        setIndicatorSuccessMessage()
        // The success message stays visible for SUCCESS_DELAY_MILLIS (1000 ms). A later
        // handler.removeCallbacksAndMessages(null) would cancel this call.
        handler.postDelayed({ showSuccessScreen(documentResult) }, SUCCESS_DELAY_MILLIS)
    }

    /**
     * 撮影画像の一部 (運転免許証の番号欄など) を隠した画像を返します。
     */
    fun maskingDocumentResult(result: DocumentOcrResult, isManual: Boolean): DocumentImageSet {
        // Without a full image, the unmasked image set is returned.
        val full = result.fullImage ?: return imageSaver.documentImageSet.copy()
        val mat = Mat()
        // Converting to ARGB_8888 gives bitmapToMat a config it accepts, whatever the source
        // bitmap uses.
        Utils.bitmapToMat(full.copy(Bitmap.Config.ARGB_8888, false), mat)
        // The guide points are scaled using the camera size and the full image size before
        // masking.
        val masked = MaskingEffectorGuidePoints().execute(mat, rectPoints.createImageScale(
            cameraSize.width, cameraSize.height, full.width, full.height), captureType)
        mat.release()
        return masked
    }

    /**
     * 撮り直します。パラメータがあれば手動シャッターへの切替時間と撮り方を変えます。
     */
    fun retakePCapture(parameters: DocumentCaptureRetakePParameters?, activity: DocumentPCaptureActivity) {
        // These two steps undo what onPictureTaken set before the retake decision.
        isOnCapturePError.set(false)
        activity.setFragmentRegeneration(true)
        progressBar?.visibility = View.INVISIBLE
        setInsideFrame(false)
        // Invalid or absent parameters keep the previous timeout and mode. For example, valid
        // parameters with isManualRetake false and a timeout of 5 restart in automatic mode and
        // switch to manual after 5 seconds.
        if (parameters != null && parameters.isValid) {
            changeToManualShutterSeconds = parameters.changeToManualShutterTimeoutInterval
            isManual.set(parameters.isManualRetake)
        }
        // Manual messages are set again here because startCamera sets no texts.
        if (isManual.get()) initializeManualMessages()
        startCamera()
    }

    private companion object {
        /**
         * Gray level, on the 0–255 scale, above which a pixel counts as bright.
         */
        const val GLARE_LEVEL = 250.0
        /**
         * Share of bright pixels at or above which an image is treated as having glare.
         */
        const val GLARE_RATIO = 0.05
        const val SUCCESS_DELAY_MILLIS = 1000L
    }
}
