/*
 * Abstract capture fragment that decides which screen follows a document OCR result.
 * showNextScreen requires the host activity to be a DocumentOcrCaptureActivity; otherwise it
 * reports UNEXPECTED_ERROR through DocumentCaptureActivity's callback and stops. On a SUCCESS code
 * it shows the success screen, using a document-only result from imageSaver when
 * deleteDocumentDeficiencyData is set. On any other outcome it passes a CaptureResult to the
 * activity's onCaptureError. The NextActionNotifier it supplies then either resets the capture UI
 * for a retake or shows the success screen with a result prepared in advance.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import android.view.View
import jp.co.fenvarel.onboarding.sdk.activity.DocumentCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.DocumentOcrCaptureActivity
import jp.co.fenvarel.onboarding.sdk.checker.AutoImageSaver
import jp.co.fenvarel.onboarding.sdk.checker.MaskingChecker
import jp.co.fenvarel.onboarding.sdk.log.Logger
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentOcrResult
import jp.co.fenvarel.onboarding.sdk.types.result.OcrResult
import jp.co.fenvarel.onboarding.sdk.types.result.OcrResultCode
import strings.KeyProviderJ
import strings.KeyProviderU
import strings.KeyProviderV
import strings.StringDecoder

internal abstract class DocumentCaptureFragment : AutoCaptureFragment() {

    public override fun ocrShooting() {
        checkOcrImage()
    }

    public override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * OCR結果に応じて次の画面を表示する
     */
    override fun showNextScreen(result: DocumentOcrResult) {
        logger.debug(
            StringDecoder.decodeWithTwoKeys(
                "",
                (KeyProviderU.key() xor 0xf9db2be8.toInt()).toChar(),
                (KeyProviderV.key() xor 0x1edc7c25).toChar()
            )
        )

        // The property is copied into a local so the smart cast holds after the null and type
        // checks, and so the retake callback later uses this same instance.
        val activity = activity
        if (activity == null) {
            logger.error(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (KeyProviderU.key() xor 0xf9db2b21.toInt()).toChar(),
                    (KeyProviderV.key() xor 0x1edc7c8a).toChar(),
                    (KeyProviderJ.key() xor 0xe9fc9050.toInt()).toChar()
                )
            )
            DocumentCaptureActivity.getCallback().onError(ErrorResult.UNEXPECTED_ERROR)
            return
        }

        if (activity !is DocumentOcrCaptureActivity) {
            logger.error(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (KeyProviderV.key() xor 0x1edc7cdb).toChar(),
                    (KeyProviderU.key() xor 0xf9db2b3b.toInt()).toChar(),
                    (KeyProviderU.key() xor 0xf9db2bfa.toInt()).toChar()
                )
            )
            DocumentCaptureActivity.getCallback().onError(ErrorResult.UNEXPECTED_ERROR)
            return
        }

        // 書類不備データ削除時は書類のみの結果で成功画面を表示
        var screenResult: OcrResult? = null
        // A null ocrResult fails this check and falls through to the error-reporting path.
        if (result.ocrResult?.ocrResultCode === OcrResultCode.SUCCESS) {
            if (deleteDocumentDeficiencyData) {
                val onlyDocumentResult: DocumentOcrResult
                // With masking, the saved document image set is copied and stored as the success
                // image set before the masked document-only result is read.
                if (MaskingChecker.isMasking(activity, captureType, false)) {
                    val documentImageSet: DocumentImageSet = imageSaver.documentImageSet.copy()
                    setOcrSuccessImageSet(documentImageSet)
                    onlyDocumentResult = imageSaver.onlyDocumentMaskResult
                } else {
                    // This branch requires imageSaver to be an AutoImageSaver; any other type
                    // makes the cast throw ClassCastException.
                    onlyDocumentResult = (imageSaver as AutoImageSaver).documentResult
                }
                showSuccessScreen(onlyDocumentResult)
            } else {
                showSuccessScreen(result)
            }
            // Returning here keeps the error-reporting path below from running after a success.
            return
        }

        // screenResult stays null when deficiency data is deleted, so both the CaptureResult and
        // the masked result are built without the OCR result.
        if (!deleteDocumentDeficiencyData) {
            screenResult = result.ocrResult
        }
        // This is computed before the error is reported so that complete() can show it. It is the
        // masked document-only result only when checkOcrCardType is false and masking applies;
        // otherwise it is the original result.
        val nextResult =
            if (!checkOcrCardType(captureType) && MaskingChecker.isMasking(activity, captureType, false)) {
                imageSaver.getOnlyDocumentMaskOcrResult(screenResult, result.notDocumentDeficiency)
            } else {
                result
            }
        val captureResult = CaptureResult(screenResult, activity, result.notDocumentDeficiency)

        // 撮影エラーを通知し、再撮影または完了の指示を受ける
        activity.onCaptureError(captureResult, object : NextActionNotifier {
            override fun retake() {
                // Clearing pending progress-bar messages and hiding the bar keeps an earlier
                // progress update from appearing during the retake.
                progressBarHandler.removeCallbacksAndMessages(null)
                progressBar?.setVisibility(View.INVISIBLE)
                setInsideFrame(false)

                // The document capture fragment is set again only while the activity window has
                // focus.
                if (activity.hasWindowFocus()) {
                    captureActivity?.setDocumentCaptureFragment()
                }
            }

            override fun complete() {
                showSuccessScreen(nextResult)
            }
        })
    }

    companion object {
        /**
         * A single logger is shared by all instances.
         */
        private val logger : Logger = LoggerFactory.getLogger(DocumentCaptureFragment::class.java)

    }
}
