/*
 * Runs selfie capture as a camera view: it builds a SelfieCameraController, opens it on this view,
 * and passes each camera frame to a FaceSelfieAnalyzer, whose results and failures go to the
 * view's callback. The frame handler reads the analyzer field, so initialize(id, callback) must
 * create the analyzer before frames arrive. Recording stop, camera stop and texture scale all go
 * through the base controller, cast to SelfieCameraController.
 */
package jp.co.fenvarel.onboarding.sdk.view

import android.content.Context
import android.media.Image
import android.util.AttributeSet

import androidx.core.util.Pair

import jp.co.fenvarel.onboarding.sdk.analyzer.FaceSelfieAnalyzer
import jp.co.fenvarel.onboarding.sdk.analyzer.ImageAnalyzer
import jp.co.fenvarel.onboarding.sdk.analyzer.SelfieAnalyzer
import jp.co.fenvarel.onboarding.sdk.controller.AbstractCameraController
import jp.co.fenvarel.onboarding.sdk.controller.SelfieCameraController
import jp.co.fenvarel.onboarding.sdk.types.internal.FaceLivenessAnalyzeResult
import jp.co.fenvarel.onboarding.sdk.types.internal.TakePictureResult
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult

@Suppress("unused")
class SelfieCameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbstractCameraView(context, attrs, defStyle) {
    /**
     * Lateinit, so a frame reaching onImageAvailable before initialize(id, ...) throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var analyzer: ImageAnalyzer
    private lateinit var matchingIdResult: GetMatchingIDResult

    /**
     * The cast holds because createController builds a SelfieCameraController.
     */
    private val cameraController: SelfieCameraController
        get() = controller as SelfieCameraController

    override fun createController(): AbstractCameraController {
        val controller = SelfieCameraController(context, object : AbstractCameraController.Callback {
            override fun onTakePicture() {}
            override fun onSuccess() {}
            override fun onGuideCheckComplete() {}

            override fun onFail(result: TakePictureResult) {
                callback.onFailed(result.toString())
            }

            override fun onImageAvailable(image: Image) {
                analyzer.execute(image)
            }

            override fun showSuccessNotification() {
                callback.showSuccessNotification()
            }
        }, false)

        // An IllegalStateException from open goes to callback.onFailed, and the controller is
        // still returned; any other exception is rethrown to the caller.
        try {
            controller.open(this)
        } catch (ex: IllegalStateException) {
            callback.onFailed(ex.toString())
        } catch (ex: Exception) {
            throw ex
        }
        return controller
    }

    private fun createAnalyzer(): ImageAnalyzer {
        val analyzerCallback = object : ImageAnalyzer.Callback {
            override fun onAnalysisResult(result: FaceLivenessAnalyzeResult<*>) {
                this@SelfieCameraView.callback.onSuccess(result)
            }

            override fun onFailed(reason: String) {
                this@SelfieCameraView.callback.onFailed(reason)
            }
        }
        return FaceSelfieAnalyzer(context, analyzerCallback)
    }

    interface VideoCallback {
        fun onSuccess()
        fun onFailed()
    }

    val textureScale: Pair<Float, Float>
        get() {
            return cameraController.textureScale
        }

    fun initialize(id: GetMatchingIDResult, callback: AbstractCameraView.Callback) {
        this.matchingIdResult = id
        // The analyzer is assigned before the base initialize(callback) is called, because the
        // frame callback from createController calls it.
        analyzer = createAnalyzer()
        initialize(callback)
    }

    // Reports success only when a started recording ends up stopped.
    fun finishRecordingVideo(callback: VideoCallback) {
        val controller = cameraController
        // When recording never started, stopRecordingVideo is skipped and onFailed is reported
        // straight away.
        if (controller.isStarted()) {
            controller.stopRecordingVideo()
            if (controller.isStopped) {
                callback.onSuccess()
                return
            }
        }
        callback.onFailed()
    }

    /**
     * This needs initialize to have run first, and it casts the analyzer to SelfieAnalyzer to set
     * its start-quality flag back to false.
     */
    fun resetIsStartQuality() {
        (analyzer as SelfieAnalyzer).setStartQuality(false)
    }

    fun stopCamera() {
        cameraController.stopCamera()
    }
}
