/*
 * Sets up the document camera view for automatic capture and turns its events into screen updates
 * and a final result. After each guide check, it updates the inside-frame state. If the host
 * callback implements DocumentDetectable, it also reports whether an acceptable document was seen.
 * On success it cancels pending timeout work and stops the camera, then takes one of three paths:
 * OCR or deficiency processing, the masked document result, or the AutoImageSaver's document
 * result.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import android.os.Bundle
import android.view.View

import jp.co.fenvarel.onboarding.sdk.activity.DocumentCaptureActivity
import jp.co.fenvarel.onboarding.sdk.checker.AutoImageSaver
import jp.co.fenvarel.onboarding.sdk.checker.MaskingChecker
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentDetectable
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.FaceLivenessAnalyzeResult
import jp.co.fenvarel.onboarding.sdk.types.internal.TakePictureResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentQualityResult
import jp.co.fenvarel.onboarding.sdk.view.AbstractCameraView

/**
 * 自動撮影 (シャッターなし) の書類撮影画面。ガイド枠の中の書類が条件を満たすと撮影を終え、
 * OCR つきの書類は OCR へ、それ以外は撮影結果を返します。
 */
abstract class AutoCaptureFragment : CaptureFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super, so the view exists; the base implementation hides the shutter.
        initializeShutterButton()
    }

    override fun initializeCameraViewCore() {
        cameraView.initialize(cameraSize, rectPoints, captureType, false, object : AbstractCameraView.Callback {
            override fun onFailed(message: String) {
                // An IMAGE_ERROR message maps to UNEXPECTED_ERROR; any other message is treated as
                // a camera failure.
                notifyError(if (message == TakePictureResult.IMAGE_ERROR.toString()) ErrorResult.UNEXPECTED_ERROR else ErrorResult.CAMERA_ERROR)
            }

            override fun onGuideCheckComplete() {
                val found = holder.result.hasAcceptableDocument()
                setInsideFrame(found)
                val activity = activity ?: return
                val callback = DocumentCaptureActivity.getCallback()
                if (callback is DocumentDetectable) {
                    callback.onDocumentDetect(DocumentQualityResult(found, activity))
                }
            }

            override fun onSuccess(analyzeResult: FaceLivenessAnalyzeResult<*>) {}

            override fun onTakePicture() {}

            override fun showSuccessNotification() {
                // A notification that arrives after the fragment has detached is dropped.
                if (!isAdded) return
                // Clears the pending timeout so it cannot report an error after success.
                handler.removeCallbacksAndMessages(null)
                cameraView.stopCamera()
                if (checkOcrCardType(captureType) || checkDocumentDeficiency(captureType)) {
                    showProgressBar()
                    ocrShooting()
                } else if (MaskingChecker.isMasking(requireContext(), captureType, false)) {
                    showSuccessScreen(imageSaver.onlyDocumentMaskResult)
                } else {
                    // The cast relies on createImageSaver having given this screen an
                    // AutoImageSaver.
                    showSuccessScreen((imageSaver as AutoImageSaver).documentResult)
                }
            }
        })
        // The timeout starts only after the camera view has been initialized.
        setTimeout()
    }
}
