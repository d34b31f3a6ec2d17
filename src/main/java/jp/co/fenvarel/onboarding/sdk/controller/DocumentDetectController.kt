/*
 * Camera controller for document capture on the back camera: it converts each frame to a Bitmap
 * and decides when capture is done. In auto mode, frames go through a guide-frame check, then
 * trimming, then a face check for front sides. In manual mode, only the first frame after
 * takePicture is checked and saved. Two atomic flags coordinate this across threads:
 * pictureRequested arms one manual frame, and finished lets the success path run once. Results go
 * to the shared holder and images to imageSaver, which the screen reads after
 * showSuccessNotification.
 */
package jp.co.fenvarel.onboarding.sdk.controller

import android.content.Context
import android.graphics.Bitmap
import android.media.Image
import android.util.Size
import java.util.concurrent.atomic.AtomicBoolean

import jp.co.fenvarel.onboarding.sdk.checker.Coordinate
import jp.co.fenvarel.onboarding.sdk.checker.DocumentChecker
import jp.co.fenvarel.onboarding.sdk.checker.DocumentDetectionResult
import jp.co.fenvarel.onboarding.sdk.checker.DocumentDetectionResultHolder
import jp.co.fenvarel.onboarding.sdk.checker.DocumentGuideJudge
import jp.co.fenvarel.onboarding.sdk.checker.FaceChecker
import jp.co.fenvarel.onboarding.sdk.checker.GeneralDocumentChecker
import jp.co.fenvarel.onboarding.sdk.checker.GeneralDocumentGuideJudge
import jp.co.fenvarel.onboarding.sdk.checker.ImageSaver
import jp.co.fenvarel.onboarding.sdk.checker.ImageSaverParameters
import jp.co.fenvarel.onboarding.sdk.checker.ManualImageSaver
import jp.co.fenvarel.onboarding.sdk.checker.NoFaceAnalyzeDocumentChecker
import jp.co.fenvarel.onboarding.sdk.checker.TrimmingEffector
import jp.co.fenvarel.onboarding.sdk.decider.EdgeDetectionModeDecider
import jp.co.fenvarel.onboarding.sdk.types.common.EdgeDetectionMode
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResult
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResultType
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.TakePictureResult
import jp.co.fenvarel.onboarding.sdk.types.result.QualityCheckResult
import jp.co.fenvarel.onboarding.sdk.utility.CameraUtil

/**
 * 書類撮影のカメラ制御。
 * 自動撮影では各フレームのガイド枠内で書類を探し、書類 (表面・斜めは顔写真も) が条件を満たしたら撮影を終えます。
 * 手動撮影では takePicture() 後の 1 フレームを判定して保存し、撮影を終えます。
 * いずれも判定結果は holder、画像は imageSaver に残ります。
 */
class DocumentDetectController(
    context: Context,
    callback: Callback,
    private val cameraSize: Size,
    private val guidePoints: RectPoints,
    private val documentData: DocumentData,
    private val isManual: Boolean,
    private val imageSaver: ImageSaver,
    private val holder: DocumentDetectionResultHolder
) : AbstractCameraController(context, callback, true) {

    /**
     * These are process-wide statics, so their values outlive this controller and the screen that
     * created it.
     */
    companion object {
        /** P 撮影で保存した画像 (顔撮影の開始時に消します) */
        @JvmField
        var savedImagesSet: DocumentImageSet? = null

        /** P 撮影で保存した品質判定の結果 (顔撮影の開始時に消します) */
        @JvmField
        var savedQualityCheckResult: QualityCheckResult? = null
    }

    /**
     * takePicture sets pictureRequested on the caller's thread, and analyzeFrame consumes it on
     * the camera thread; compareAndSet makes one request check exactly one frame.
     */
    private val pictureRequested = AtomicBoolean()
    private val finished = AtomicBoolean()

    /**
     * 次のフレームを撮影画像として判定します (手動撮影)。
     */
    fun takePicture(): Boolean {
        // Refused in auto mode and after capture has finished, so the shutter does nothing once a
        // result exists.
        if (!isManual || finished.get()) return false
        pictureRequested.set(true)
        callback.onTakePicture()
        return true
    }

    override fun onImageAvailable(image: Image) {
        // A frame that cannot be converted is reported as IMAGE_ERROR; finished is not set, so
        // later frames are still analysed.
        val bitmap = CameraUtil.imageToBitmap(image) ?: run {
            callback.onFail(TakePictureResult.IMAGE_ERROR)
            return
        }
        analyzeFrame(bitmap)
    }

    /**
     * 1 フレーム (または与えられた画像) を判定します。
     */
    fun analyzeFrame(bitmap: Bitmap) {
        // Frames already in flight when capture finished are ignored.
        if (finished.get()) return
        if (isManual) {
            if (pictureRequested.compareAndSet(true, false)) checkPicture(bitmap)
        } else {
            detect(bitmap)
        }
    }

    /**
     * The guide is rescaled from cameraSize to each bitmap's own width and height, because frames
     * need not match cameraSize.
     */
    private fun scaledGuide(bitmap: Bitmap): RectPoints =
        guidePoints.createImageScale(cameraSize.width, cameraSize.height, bitmap.width, bitmap.height)

    private fun checkPicture(bitmap: Bitmap) {
        val guide = scaledGuide(bitmap)
        // Manual mode needs a ManualImageSaver; any other saver makes this cast throw
        // ClassCastException.
        val saver = imageSaver as ManualImageSaver
        // Back sides use a checker without face analysis. Both checkers get a fresh Coordinate and
        // the shared holder.
        val checker: DocumentChecker = if (guide.isBack) {
            NoFaceAnalyzeDocumentChecker(context, bitmap, guide, documentData, saver, Coordinate(), holder)
        } else {
            GeneralDocumentChecker(context, bitmap, guide, documentData, saver, Coordinate(), holder)
        }
        checker.execute(object : DocumentChecker.Callback {
            override fun onSuccess(result: DocumentAnalyzeResult) {
                // When no document corners were found, the whole frame is saved as both images.
                // Every onSuccess finishes capture, whatever the result type.
                if (result.type == DocumentAnalyzeResultType.POINTS_NOT_FOUND) {
                    saver.save(context, ImageSaverParameters(bitmap, bitmap, guide))
                }
                finish()
            }

            override fun onError(result: ErrorResult) {
                callback.onFail(TakePictureResult.IMAGE_ERROR)
            }
        })
    }

    private fun detect(bitmap: Bitmap) {
        val guide = scaledGuide(bitmap)
        val coordinate = Coordinate()
        // Auto capture always judges in STRICT mode, with a new decider for every frame.
        val decider = EdgeDetectionModeDecider().apply { setEdgeDetectionMode(EdgeDetectionMode.STRICT) }
        // The holder is reset for each frame, so the screen never sees the previous frame's
        // result.
        holder.result = DocumentDetectionResult(false, false, false)
        GeneralDocumentGuideJudge(context, bitmap, guide, documentData, imageSaver, decider, coordinate, holder)
            .execute(false, object : DocumentGuideJudge.Callback {
                override fun onSuccess(result: DocumentAnalyzeResult) {
                    // A frame whose document check did not fully succeed only updates the screen;
                    // detection goes on with the next frame.
                    if (result.type != DocumentAnalyzeResultType.DOCUMENT_ANALYZE_SUCCESS) {
                        callback.onGuideCheckComplete()
                        return
                    }
                    val document = TrimmingEffector(bitmap, guide, documentData, imageSaver, coordinate)
                        .execute(context, false)
                    // A back side finishes as soon as the document passes; a front side still
                    // needs the face check.
                    if (guide.isBack) {
                        callback.onGuideCheckComplete()
                        finish()
                        return
                    }
                    FaceChecker(context, document, guide, documentData, coordinate)
                        .execute(imageSaver, holder, object : FaceChecker.Callback {
                            override fun onSuccess(result: DocumentAnalyzeResult) {
                                callback.onGuideCheckComplete()
                                // The screen is updated after every face check, but capture ends
                                // only when the check set hasFaceFound in the holder.
                                if (holder.result.hasFaceFound()) finish()
                            }

                            override fun onError(error: ErrorResult) {
                                callback.onGuideCheckComplete()
                            }
                        })
                }

                override fun onError(result: ErrorResult) {
                    callback.onFail(TakePictureResult.IMAGE_ERROR)
                }
            })
    }

    private fun finish() {
        // compareAndSet makes the stop and the success notification run once, even when several
        // frames succeed.
        if (finished.compareAndSet(false, true)) {
            stopRecordingVideo()
            callback.showSuccessNotification()
        }
    }
}
