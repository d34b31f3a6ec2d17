/*
 * Finishes a manual document capture. ocrShooting checks the holder's detection result and either
 * starts the OCR image check or passes a saver-built document result straight to
 * onImageDetectedNext. showNextScreen turns an OCR result into a DocumentMResult, then shows the
 * success screen or hands a CaptureMResult and a retake/complete notifier to the capture activity.
 * showSuccessScreen processes the full image and opens confirmation, but only under a
 * DocumentManualCaptureActivity in preview mode. The companion counters are static state that
 * every method here reads and may rewrite.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import stringprotect.KeyProviderI
import stringprotect.KeyProviderJ
import stringprotect.KeyProviderU
import stringprotect.KeyProviderV
import stringprotect.StringDecoder

import android.view.View

import jp.co.fenvarel.onboarding.sdk.activity.DocumentManualCaptureActivity
import jp.co.fenvarel.onboarding.sdk.checker.ManualImageSaver
import jp.co.fenvarel.onboarding.sdk.log.Logger
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureMResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentMResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentOcrResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult
import jp.co.fenvarel.onboarding.sdk.types.result.OcrResultCode

/**
 * The holder, imageSaver, shutterButton, progress views and the flags used below are inherited
 * members, so subclasses share their state with this logic.
 */
abstract class ManualDocumentCaptureFragment : ManualCaptureFragment() {

    companion object {
        // Opaque counters that are only checked against each other.
        @JvmField
        var scrambleModulus = 2

        @JvmField
        var scrambleOffset = 0

        @JvmField
        var scrambleState = 0

        @JvmField
        var scrambleCheck = 0

        /**
         * The initializer runs once, when the class is first loaded, before any instance method
         * can read the counters.
         */
        init {
            scrambleState = 35
            scrambleOffset = 1
            val s = scrambleState
            // Trace with state 35 and offset 1: 35 * 36 = 1260, and 1260 % 2 = 0, which equals the
            // check of 0, so this branch is skipped.
            if (s * (scrambleOffset + s) % scrambleDivisor() != scrambleCheck) {
                scrambleState = scrambleSeed()
                scrambleCheck = 76
            }
            val t = scrambleState
            if (t * (scrambleOffset + t) % scrambleDivisor() != 0) {
                scrambleState = scrambleSeed()
                scrambleCheck = scrambleSeed()
            }
        }

        /**
         * There is one logger per class, shared by every fragment instance.
         */
        private val logger: Logger = LoggerFactory.getLogger(ManualDocumentCaptureFragment::class.java)

        @JvmStatic
        fun scrambleDivisor(): Int = 2

        @JvmStatic
        fun scrambleUnit(): Int = 1

        @JvmStatic
        fun scrambleSeed(): Int = 39
    }

    /**
     * Runs after a shot. It branches on whether the captured image passes the base class's success
     * test.
     */
    override fun ocrShooting() {
        val hasAcceptableDocument = holder.result.hasAcceptableDocument()
        val detectionResult = holder.result
        val state = scrambleState
        if ((scrambleOffset + state) * state % scrambleModulus != scrambleCheck) {
            scrambleState = scrambleSeed()
            scrambleCheck = scrambleSeed()
        }
        // Both inputs come from the same holder.result, so the document flag and the face flag
        // describe one detection.
        val imageCaptureSuccess = isImageCaptureSuccess(hasAcceptableDocument, detectionResult.hasFaceFound())
        // 画像取得成功 次の処理(OCR)へ
        if (imageCaptureSuccess) {
            // On success, control passes to the OCR check rather than to a result screen.
            checkOcrImage()
        } else {
            // 画像取得失敗時
            val documentResult =
                (imageSaver as ManualImageSaver).getDocumentMResult(holder, !useDocumentDeficiencyCheck)
            val s = scrambleState
            if (s * (scrambleOffset + s) % scrambleModulus != 0) {
                scrambleState = scrambleSeed()
                scrambleCheck = 64
            }
            onImageDetectedNext(documentResult)
        }
    }

    /**
     * The debug log is written before the activity check, so it appears even when the method then
     * returns without doing anything.
     */
    override fun showNextScreen(result: DocumentOcrResult) {
        val keyU = KeyProviderU.key()
        val s = scrambleState
        if (s * (scrambleOffset + s) % scrambleModulus != 0) {
            scrambleState = 79
            scrambleOffset = 46
        }
        logger.debug(
            StringDecoder.decodeWithThreeKeys(
                "",
                (keyU xor 0xf9db2b4c.toInt()).toChar(),
                (KeyProviderI.key() xor 0x3208d1a1).toChar(),
                (KeyProviderV.key() xor 0x1edc7c23).toChar()
            )
        )
        val captureActivity = getManualCaptureActivity()
        if ((scrambleSeed() + scrambleOffset) * scrambleSeed() % scrambleModulus != scrambleCheck) {
            scrambleState = scrambleSeed()
            scrambleCheck = scrambleSeed()
        }
        // With no capture activity attached, the result is dropped and no screen changes.
        if (captureActivity == null) {
            return
        }
        val hasAcceptableDocument = holder.result.hasAcceptableDocument()
        val hasFaceFound = holder.result.hasFaceFound()

        // When deleteDocumentDeficiencyData is set, the OCR data is left out of both the success
        // result and the error result.
        val ocrResult =
            if (deleteDocumentDeficiencyData) {
                null
            } else {
                result.ocrResult
            }

        val documentResult =
            DocumentMResult(
                imageSaver.documentImageSet,
                hasAcceptableDocument,
                hasFaceFound,
                ocrResult,
                result.notDocumentDeficiency
            )

        // The test reads result.ocrResult, not the possibly nulled ocrResult. A successful OCR
        // still reaches the success screen even when its data was removed.
        if (result.ocrResult?.ocrResultCode == OcrResultCode.SUCCESS) {
            showSuccessScreen(documentResult)
            return
        }

        // The activity decides what the user sees next. It reports back through retake or complete
        // on the notifier below.
        captureActivity.onCaptureError(
            CaptureMResult(
                ocrResult,
                captureActivity,
                hasAcceptableDocument,
                hasFaceFound,
                result.notDocumentDeficiency
            ),
            object : NextActionNotifier {
                // These counters belong to each notifier object and are separate from the
                // companion ones.
                var notifierModulus = 2
                var notifierOffset = 1
                var notifierCheck = 0
                var notifierState = 4

                fun notifierUnit(): Int = 1

                fun notifierSeed(): Int = 82

                // Resets the shutter and progress UI so a new shot can be taken. A null token to
                // removeCallbacksAndMessages clears every pending callback on that handler.
                override fun retake() {
                    if (shutterButton.isLock()) {
                        shutterButton.unlock()
                    }
                    progressBarHandler.removeCallbacksAndMessages(null)
                    progressBar?.visibility = View.INVISIBLE
                    shutterButton.isEnabled = true

                    setInsideFrame(false)
                    // The capture fragment is only set again while the activity holds window
                    // focus. Without focus, only the UI reset above takes effect.
                    if (captureActivity.hasWindowFocus()) {
                        val captureActivityNow = getManualCaptureActivity()
                        if (captureActivityNow != null) {
                            captureActivityNow.setDocumentCaptureFragment()
                        }
                    }
                }

                // Finishes with the documentResult built before the error. That result was
                // captured by this closure, so it does not reflect any later changes.
                override fun complete() {
                    val fragment = this@ManualDocumentCaptureFragment
                    if ((notifierState + notifierUnit()) * notifierState % notifierModulus != notifierCheck) {
                        notifierState = notifierSeed()
                        notifierCheck = notifierSeed()
                    }
                    fragment.showSuccessScreen(documentResult)
                }
            }
        )
    }

    /**
     * Three cases follow: no activity, the wrong activity type, or a
     * DocumentManualCaptureActivity. Only the last one can go on to processing.
     */
    override fun showSuccessScreen(result: DocumentResult) {
        logger.debug(
            StringDecoder.decodeWithTwoKeys(
                "",
                (KeyProviderJ.key() xor 0xe9fc9065.toInt()).toChar(),
                (KeyProviderV.key() xor 0x1edc7c23).toChar()
            )
        )

        val fragmentActivity = activity
        if (fragmentActivity == null) {
            val keyI = KeyProviderI.key()
            val s = scrambleState
            if (s * (scrambleUnit() + s) % scrambleModulus != 0) {
                scrambleState = scrambleSeed()
                scrambleCheck = scrambleSeed()
            }
            logger.error(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (keyI xor 0x3208d16c).toChar(),
                    (KeyProviderI.key() xor 0x3208d11a).toChar(),
                    (0xf9db2bfa.toInt() xor KeyProviderU.key()).toChar()
                )
            )
        } else if (fragmentActivity !is DocumentManualCaptureActivity) {
            val firstKey = KeyProviderJ.key() xor 0xe9fc9089.toInt()
            val keyI = KeyProviderI.key()
            val s = scrambleState
            if ((scrambleOffset + s) * s % scrambleModulus != scrambleCheck) {
                scrambleState = scrambleSeed()
                scrambleCheck = scrambleSeed()
            }
            logger.error(
                StringDecoder.decodeWithTwoKeys(
                    "",
                    firstKey.toChar(),
                    (keyI xor 0x3208d1c3).toChar()
                )
            )
        } else {
            if (isPreview) {
                // A missing full image is reported to the caller as UNEXPECTED_ERROR, not just
                // logged.
                if (result.fullImage == null) {
                    logger.error(
                        StringDecoder.decodeWithThreeKeys(
                            "",
                            (KeyProviderJ.key() xor 0xe9fc9089.toInt()).toChar(),
                            (KeyProviderV.key() xor 0x1edc7c1b).toChar(),
                            (KeyProviderI.key() xor 0x3208d1c3).toChar()
                        )
                    )
                    val error = ErrorResult.UNEXPECTED_ERROR
                    notifyError(error)
                    return
                }

                // When checkErrorReturned(false) is true, the method only logs and stops, without
                // notifying an error.
                if (checkErrorReturned(false)) {
                    logger.error(
                        StringDecoder.decodeWithThreeKeys(
                            "",
                            (KeyProviderJ.key() xor 0xe9fc90d3.toInt()).toChar(),
                            (KeyProviderJ.key() xor 0xe9fc90f7.toInt()).toChar(),
                            (KeyProviderJ.key() xor 0xe9fc9051.toInt()).toChar()
                        )
                    )
                    return
                }

                val manager = SDKDestinationSpecificManager.getInstance(fragmentActivity)
                val fullImage = result.fullImage
                // The !! relies on the null check above.
                manager.processImage(fragmentActivity, resources, fullImage!!)
                fragmentActivity.showConfirmation(result)
                // Clearing isPreview means a repeat call skips processing and falls through to the
                // error log below.
                isPreview = false
                return
            }
            // Outside preview mode, the method only logs. No screen is shown.
            logger.error(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (KeyProviderI.key() xor 0x3208d1e6).toChar(),
                    (KeyProviderU.key() xor 0xf9db2bfa.toInt()).toChar(),
                    (KeyProviderJ.key() xor 0xe9fc9051.toInt()).toChar()
                )
            )
        }
    }
}
