/*
 * Camera preview for document capture that builds a DocumentDetectController from the settings
 * passed to initialize and relays its events to the view's callback. The controller is handed the
 * preview itself through open, and takePicture and stopCamera forward to it. Guide-check, failure
 * and success-notification events are posted to the UI thread, while onSuccess and
 * onImageAvailable are ignored.
 */
package jp.co.fenvarel.onboarding.sdk.view

import android.content.Context
import android.media.Image
import android.util.AttributeSet
import android.util.Size

import jp.co.fenvarel.onboarding.sdk.checker.DocumentDetectionResultHolder
import jp.co.fenvarel.onboarding.sdk.checker.ImageSaver
import jp.co.fenvarel.onboarding.sdk.controller.AbstractCameraController
import jp.co.fenvarel.onboarding.sdk.controller.DocumentDetectController
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData
import jp.co.fenvarel.onboarding.sdk.types.internal.TakePictureResult

/**
 * 書類撮影のカメラのプレビュー。撮影と書類の判定は DocumentDetectController が行います。
 * 判定結果と画像の保存先 ([holder], [imageSaver]) は initialize の前に設定します。
 */
class DocumentCameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbstractCameraView(context, attrs, defStyle) {

    /**
     * Both are read by createController, so assign them before the controller is built, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var imageSaver: ImageSaver
    lateinit var holder: DocumentDetectionResultHolder
    private lateinit var cameraSize: Size
    private lateinit var rectPoints: RectPoints
    private lateinit var captureType: DocumentData
    private var isManual = false

    val detectController: DocumentDetectController
        get() = controller as DocumentDetectController

    /**
     * Stores the capture settings before calling initialize(callback), so they are in place by the
     * time createController reads them.
     */
    fun initialize(cameraSize: Size, rectPoints: RectPoints, captureType: DocumentData, isManual: Boolean,
                   callback: Callback) {
        this.cameraSize = cameraSize
        this.rectPoints = rectPoints
        this.captureType = captureType
        this.isManual = isManual
        initialize(callback)
    }

    override fun createController(): AbstractCameraController {
        val controller = DocumentDetectController(context, object : AbstractCameraController.Callback {
            // Runs on whichever thread the controller calls from, unlike the posted callbacks
            // below.
            override fun onTakePicture() = callback.onTakePicture()
            override fun onSuccess() {}
            // post returns a Boolean, and .let {} discards it so the override returns Unit.
            override fun onGuideCheckComplete() = post { callback.onGuideCheckComplete() }.let {}
            override fun onFail(result: TakePictureResult) = post { callback.onFailed(result.toString()) }.let {}
            override fun onImageAvailable(image: Image) {}
            override fun showSuccessNotification() = post { callback.showSuccessNotification() }.let {}
        }, cameraSize, rectPoints, captureType, isManual, imageSaver, holder)
        // An IllegalStateException from open is reported through onFailed at once, not posted, and
        // the controller is still returned.
        try {
            controller.open(this)
        } catch (ex: IllegalStateException) {
            callback.onFailed(ex.toString())
        }
        return controller
    }

    /**
     * 手動撮影のシャッター。撮影を受け付けたら true を返します。
     */
    fun takePicture(): Boolean = detectController.takePicture()

    fun stopCamera() {
        controller.stopCamera()
    }
}
