/*
 * Runs the manual-shutter flavour of the document capture screen. The shutter button asks the
 * camera view to take a picture, and the camera callback reacts once the picture is accepted. It
 * stops the timeout and camera, then either starts OCR shooting or reads a DocumentMResult from
 * the holder and passes it to onImageDetectedNext. That method shows the success screen when the
 * capture check passes. Otherwise it hands a CaptureMResult and a NextActionNotifier to the
 * hosting DocumentManualCaptureActivity, whose retake resets the shutter, progress bar and
 * insideFrame, and whose complete shows the success screen.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import decoder.KeyProviderI
import decoder.KeyProviderJ
import decoder.KeyProviderU
import decoder.KeyProviderV
import decoder.StringDecoder

import android.os.Bundle
import android.view.View

import jp.co.fenvarel.onboarding.sdk.activity.DocumentCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.DocumentManualCaptureActivity
import jp.co.fenvarel.onboarding.sdk.checker.ManualImageSaver
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.FaceLivenessAnalyzeResult
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier
import jp.co.fenvarel.onboarding.sdk.types.internal.TakePictureResult
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureMResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentMResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult
import jp.co.fenvarel.onboarding.sdk.utility.ImageResources
import jp.co.fenvarel.onboarding.sdk.view.AbstractCameraView

/**
 * 書類読取画面の手動撮影用.
 */
abstract class ManualCaptureFragment : CaptureFragment(), ImageDetectedNextListener {

    companion object {
        /**
         * Shared by all instances of the fragment for camera failures, the detached-fragment
         * warning and host activity lookup errors.
         */
        private val logger2 = LoggerFactory.getLogger(ManualCaptureFragment::class.java)
    }

    /**
     * CameraViewCore初期化処理.
     */
    override fun initializeCameraViewCore() {
        // The callback registered here drives the whole manual flow; setTimeout is armed only
        // after it is in place.
        cameraView.initialize(cameraSize, rectPoints, captureType, true,
            object : AbstractCameraView.Callback {

                override fun onGuideCheckComplete() {
                    // do nothing
                }

                override fun onFailed(error: String) {
                    logger2.error(error)
                    // Errors are compared by their string form: the IMAGE_ERROR text maps to
                    // UNEXPECTED_ERROR, other text becomes CAMERA_ERROR only when checkCameraError
                    // accepts it, and anything else is only logged.
                    if (error == TakePictureResult.IMAGE_ERROR.toString()) {
                        this@ManualCaptureFragment.notifyError(ErrorResult.UNEXPECTED_ERROR)
                    } else if (checkCameraError(error)) {
                        this@ManualCaptureFragment.notifyError(ErrorResult.CAMERA_ERROR)
                    }
                }

                override fun onTakePicture() {
                    // do nothing
                }

                override fun onSuccess(result: FaceLivenessAnalyzeResult<*>) {
                    // do nothing
                }

                override fun showSuccessNotification() {
                    if (!this@ManualCaptureFragment.isAdded) {
                        // フラグメントがアタッチされていなければ処理しない
                        logger2.warn(
                            StringDecoder.decodeTwoKey(
                                "",
                                (KeyProviderU.key() xor 0xf9db2b95.toInt()).toChar(),
                                (KeyProviderI.key() xor 0x3208d1c5).toChar()
                            )
                        )
                        return
                    }

                    // リミット時間を停止
                    handler.removeCallbacksAndMessages(null)
                    cameraView?.stopCamera()

                    // OCR処理実行判断
                    if (this@ManualCaptureFragment.checkOcrCardType(captureType) || this@ManualCaptureFragment.checkDocumentDeficiency(captureType)) {
                        // OCR撮影処理を実行する
                        showProgressBar()
                        ocrShooting()
                    } else {
                        // 処理結果をHolderから取得して次の処理に渡す
                        val result = (imageSaver as ManualImageSaver).getDocumentMResult(holder)
                        // The cast above requires imageSaver to be a ManualImageSaver; the
                        // holder's result then goes to the same handler that OCR-free captures
                        // always end in.
                        onImageDetectedNext(result)
                    }
                }
            })

        setTimeout()
    }

    override fun initializeShutterButton() {
        // The icon is looked up by resource name with requireContext, which throws if the fragment
        // is not attached; this runs from onViewCreated, when it is.
        shutterButton.setImageResource(
            ImageResources.get(
                requireContext(),
                StringDecoder.decodeThreeKey(
                    "",
                    (KeyProviderI.key() xor 0x3208d15c).toChar(),
                    (KeyProviderI.key() xor 0x3208d1bf).toChar(),
                    (KeyProviderJ.key() xor 0xe9fc9050.toInt()).toChar()
                )
            )
        )
        shutterButton.visibility = View.VISIBLE
        shutterButton.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // takePicture returns false when no picture can be taken, and then only the lock
                // is released so the user can press again.
                if (cameraView.takePicture()) {
                    // 二重シャッターを回避
                    insideFrame = true
                    playShutterSound()
                    // The button stays disabled until a retake re-enables it.
                    shutterButton.isEnabled = false
                    // プログレスバー表示
                    showProgressBar()
                } else {
                    // シャッターボタンのロックを解除
                    shutterButton.unlock()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * [ManualCaptureFragment] を保持している[DocumentManualCaptureActivity]を取得.
     * @return [DocumentManualCaptureActivity]、取得できない場合はnull
     */
    fun getManualCaptureActivity(): DocumentManualCaptureActivity? {
        // Both failure cases, no activity and an activity of another type, log, report
        // UNEXPECTED_ERROR through DocumentCaptureActivity.callback and return null, so callers
        // only need a null check.
        val f: Any = activity
            ?: run {
                logger2.error(
                    StringDecoder.decodeTwoKey(
                        "",
                        (KeyProviderV.key() xor 0x1edc7c9b).toChar(),
                        (KeyProviderJ.key() xor 0xe9fc9050.toInt()).toChar()
                    )
                )
                DocumentCaptureActivity.callback.onError(ErrorResult.UNEXPECTED_ERROR)
                return null
            }

        if (f !is DocumentManualCaptureActivity) {
            logger2.error(
                StringDecoder.decodeTwoKey(
                    "",
                    (KeyProviderI.key() xor 0x3208d1be).toChar(),
                    (KeyProviderV.key() xor 0x1edc7c21).toChar()
                )
            )
            DocumentCaptureActivity.callback.onError(ErrorResult.UNEXPECTED_ERROR)
            return null
        }
        // Smart-cast to DocumentManualCaptureActivity by the type check above.
        return f
    }

    override fun onImageDetectedNext(result: DocumentResult) {
        logger2.debug(
            StringDecoder.decodeTwoKey(
                "",
                (KeyProviderI.key() xor 0x3208d142).toChar(),
                (KeyProviderI.key() xor 0x3208d1c6).toChar()
            )
        )
        // Activityが取得できなければ処理しない
        val activity = getManualCaptureActivity() ?: return

        // Only DocumentMResult is accepted here; any other DocumentResult type makes this cast
        // throw.
        val res = result as DocumentMResult
        val hasFoundDocument = res.hasAcceptableDocument()
        val hasFoundFace = res.hasFaceFound()
        // Both flags are passed on unchanged to CaptureMResult on failure, so the activity can
        // tell which check failed.
        if (isImageCaptureSuccess(hasFoundDocument, hasFoundFace)) {
            // 撮影成功の場合は成功画面を表示する
            showSuccessScreen(result)
        } else {
            // 失敗の場合はActivityに通知し、次の操作を委ねる
            val callback = CaptureMResult(res.ocrResult, activity,
                hasFoundDocument, hasFoundFace, res.notDocumentDeficiency)
            // The notifier captures this result and the activity found above, so retake and
            // complete act on the capture that failed.
            val notifier: NextActionNotifier = object : NextActionNotifier {

                override fun retake() {
                    // 再撮影の場合はシャッターロックを解除する
                    if (shutterButton.isLock()) {
                        shutterButton.unlock()
                    }
                    // Clearing pending progress-bar callbacks keeps a delayed show from making the
                    // bar visible again after it is hidden here.
                    progressBarHandler.removeCallbacksAndMessages(null)
                    progressBar?.visibility = View.INVISIBLE
                    shutterButton.isEnabled = true
                    insideFrame = false
                    // The capture fragment is reinstalled only while the activity window has
                    // focus; the activity is looked up again and may be null, in which case
                    // nothing is reinstalled.
                    if (activity.hasWindowFocus()) {
                        val act = getManualCaptureActivity()
                        // 撮影用フラグメントを再設定する
                        act?.setDocumentCaptureFragment()
                    }
                }

                override fun complete() {
                    // 成功画面を表示する
                    showSuccessScreen(result)
                }
            }
            // Control passes to the activity, which later calls retake or complete on the
            // notifier.
            activity.onCaptureError(callback, notifier)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the base view setup so the shutter button view already exists.
        initializeShutterButton()
    }
}
