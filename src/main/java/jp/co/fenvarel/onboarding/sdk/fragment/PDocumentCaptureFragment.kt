/*
 * Finishes a document capture by choosing between OCR and a fallback, then sends the result to a
 * success screen or to the host activity's error flow. ocrShooting checks the OCR resource
 * settings and the document-deficiency rule. It then either builds a usage-error result at once,
 * ends with a delayed success screen, or asks getDocumentInformation for OCR. showNextScreen reads
 * the deleteDocumentDeficiencyData flag that ocrShooting may set, and uses it to withhold OCR data
 * from what it passes on. On failure it hands a NextActionPNotifier to DocumentPCaptureActivity,
 * whose complete or retake call drives the rest.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import androidx.fragment.app.FragmentActivity
import decoder.KeyProviderI
import decoder.KeyProviderJ
import decoder.KeyProviderU
import decoder.KeyProviderV
import decoder.StringDecoder
import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.activity.DocumentCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.DocumentPCaptureActivity
import jp.co.fenvarel.onboarding.sdk.checker.MaskingChecker
import jp.co.fenvarel.onboarding.sdk.log.Logger
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.types.common.OcrType
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionPNotifier
import jp.co.fenvarel.onboarding.sdk.types.internal.OcrVendor
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureRetakePParameters
import jp.co.fenvarel.onboarding.sdk.types.result.CapturePResult
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentOcrResult
import jp.co.fenvarel.onboarding.sdk.types.result.OcrResult
import jp.co.fenvarel.onboarding.sdk.types.result.OcrResultCode

/**
 * Overrides the OCR step and the next-screen step of PCaptureFragment for document captures, and
 * relies on its captureType, imageSaver, isManual and atomic blur/glare flags.
 */
abstract class PDocumentCaptureFragment : PCaptureFragment() {

    companion object {
        /**
         * One logger for every instance; each message text is decoded with StringDecoder when the
         * call is made.
         */
        private val log: Logger =
            LoggerFactory.getLogger(PDocumentCaptureFragment::class.java)
    }

    override fun ocrShooting() {
        // The progress bar is shown before any branch, so each of the three exits below runs with
        // it visible.
        showProgressBar()

        // Invalid settings skip OCR only when the deficiency check fails for this captureType.
        // When it passes, control falls through to the OCR path even though the settings are
        // invalid.
        if (!validateOcrSettings()) {
            if (!checkDocumentDeficiency(captureType)) {
                showNextScreen(
                    buildDocumentOcrResult(
                        hasAcceptableBlur.get(),
                        hasAcceptableGlare.get()))
                return
            }
        }

        // A null type ends the flow with a delayed success screen and no OCR request.
        val ocrType = getOcrType(OcrType.DRIVERS_LICENSE_FRONT, OcrType.MY_NUMBER_CARD_FRONT)
        if (ocrType == null) {
            showSuccessScreenDelayed()
            return
        }

        // The flag is only ever set to true here, never reset in this file. showNextScreen reads
        // it to drop OCR data from every result it builds.
        if (checkDocumentDeficiency(captureType)) {
            deleteDocumentDeficiencyData = true
        }

        // Passes the current values of the shared atomic blur and glare flags.
        getDocumentInformation(
            hasAcceptableBlur.get(),
            hasAcceptableGlare.get(),
            ocrType
        )
    }

    /**
     * Sends the result onward: the success screen for SUCCESS, otherwise the host activity's error
     * handler with a callback for complete or retake.
     */
    override fun showNextScreen(result: DocumentOcrResult) {
        log.debug(
            StringDecoder.decodeWithThreeKeys(
                "",
                (KeyProviderI.key() xor 0x3208d1f1).toChar(),
                (KeyProviderJ.key() xor 0xe9fc909a.toInt()).toChar(),
                (KeyProviderI.key() xor 0x3208d1c5).toChar()
            )
        )

        // Without an attached activity it reports UNEXPECTED_ERROR through the static callback on
        // DocumentCaptureActivity and stops.
        val fragmentActivity: FragmentActivity = activity ?: run {
            log.error(
                StringDecoder.decodeWithTwoKeys(
                    "",
                    (KeyProviderI.key() xor 0x3208d1cf).toChar(),
                    (KeyProviderJ.key() xor 0xe9fc9051.toInt()).toChar()
                )
            )
            DocumentCaptureActivity.callback.onError(ErrorResult.UNEXPECTED_ERROR)
            return
        }

        // The host must be a DocumentPCaptureActivity, because the error branch calls its
        // setFragmentRegeneration and onCapturePError. Any other host takes the same
        // UNEXPECTED_ERROR exit.
        val captureActivity: DocumentPCaptureActivity =
            if (fragmentActivity !is DocumentPCaptureActivity) {
                log.error(
                    StringDecoder.decodeWithThreeKeys(
                        "",
                        (KeyProviderV.key() xor 0x1edc7c47).toChar(),
                        (KeyProviderV.key() xor 0x1edc7c4f).toChar(),
                        (KeyProviderJ.key() xor 0xe9fc9055.toInt()).toChar()
                    )
                )
                DocumentCaptureActivity.callback.onError(ErrorResult.UNEXPECTED_ERROR)
                return
            } else {
                fragmentActivity
            }
        // Back captures take copyForP1 of the saved image set and all others take copy. This set
        // is used only where the result is rebuilt from images.
        val imageSet: DocumentImageSet =
            if (captureType.isBack()) {
                imageSaver.getDocumentImageSet().copyForP1()
            } else {
                imageSaver.getDocumentImageSet().copy()
            }

        // Code, blur and glare are read from the OCR result wrapped in CaptureResult, not from the
        // fragment's atomic flags.
        val captureResult = CaptureResult(result.ocrResult, fragmentActivity)
        val ocrResult = captureResult.ocrResult
        val ocrResultCode = ocrResult.getOcrResultCode()
        val hasAcceptableBlur = ocrResult.hasAcceptableBlur()
        val hasAcceptableGlare = ocrResult.hasAcceptableGlare()
        // True for every non-back captureType. It is only passed into CapturePResult.
        val isManualCapture = !captureType.isBack()

        // On manual captures with manual masking, the masked result is used; otherwise imageSet is
        // used. Example: manual capture, masking applies, flag false gives
        // DocumentOcrResult(masked images, ocrResult).
        if (ocrResultCode == OcrResultCode.SUCCESS) {
            showSuccessScreen(
                if (isManual.get()) {
                    if (MaskingChecker.isMaskingManual(
                            fragmentActivity,
                            captureType,
                            isManual.get()
                        )
                    ) {
                        DocumentOcrResult(
                            maskingDocumentResult(result, true),
                            if (deleteDocumentDeficiencyData) {
                                null
                            } else {
                                ocrResult
                            }
                        )
                    } else {
                        DocumentOcrResult(
                            imageSet,
                            if (deleteDocumentDeficiencyData) {
                                null
                            } else {
                                ocrResult
                            }
                        )
                    }
                } else {
                    // Automatic capture: with the flag set, the result is rebuilt from imageSet
                    // alone, so the OCR data is gone. Otherwise the incoming result passes through
                    // unchanged.
                    if (deleteDocumentDeficiencyData) {
                        DocumentOcrResult(imageSet)
                    } else {
                        result
                    }
                }
            )

        } else {
            // This OCR result is null whenever deficiency data is to be deleted. It feeds both
            // CapturePResult and the manual complete path.
            val errorOcrResult: OcrResult? =
                if (deleteDocumentDeficiencyData) {
                    null
                } else {
                    result.ocrResult
                }

            // The automatic complete path starts from the incoming result. Non-OCR card types that
            // need masking for non-manual capture get the mask-only result instead, built from
            // errorOcrResult.
            var nextResult: DocumentOcrResult = result
            if (!checkOcrCardType(captureType) && MaskingChecker.isMasking(
                    fragmentActivity,
                    captureType,
                    false
                )
            ) {
                nextResult = imageSaver.getOnlyDocumentMaskOcrResult(
                    errorOcrResult,
                    result.notDocumentDeficiency
                )
            }

            val capturePResult = CapturePResult(
                    errorOcrResult,
                    true,
                    true,
                    isManualCapture,
                    hasAcceptableBlur,
                    hasAcceptableGlare,
                    fragmentActivity,
                    result.notDocumentDeficiency
                )

            // The error state is set and fragment regeneration is disabled before control passes
            // to the activity, which then chooses complete or retake.
            isOnCapturePError.set(true)
            captureActivity.setFragmentRegeneration(false)
            captureActivity.onCapturePError(
                capturePResult,
                object : NextActionPNotifier {

                    // Manual completion rebuilds the result from masked or plain images, with
                    // errorOcrResult and the incoming deficiency flag. Automatic completion uses
                    // nextResult, worked out before the handoff.
                    override fun complete() {
                        if (isManual.get()) {
                            showSuccessScreen(
                                DocumentOcrResult(
                                    if (MaskingChecker.isMaskingManual(
                                            fragmentActivity,
                                            captureType,
                                            isManual.get()
                                        )
                                    ) {
                                        maskingDocumentResult(result, true)
                                    } else {
                                        imageSet
                                    },
                                    errorOcrResult,
                                    result.notDocumentDeficiency
                                )
                            )
                        } else {
                            showSuccessScreen(nextResult)
                        }
                    }

                    override fun retake(parameters: DocumentCaptureRetakePParameters?) {
                        // Retake is delegated to the base class, together with the host activity.
                        retakePCapture(parameters, captureActivity)
                    }
                }
            )
        }
    }

    /**
     * Builds the usage-error result used when OCR settings are invalid. Blur and glare are carried
     * into OcrResult.createUsageError.
     */
    private fun buildDocumentOcrResult(
        hasAcceptableBlur: Boolean,
        hasAcceptableGlare: Boolean
    ): DocumentOcrResult {

        // A result counts as not deficient exactly when the deficiency check is turned off.
        val isNotDeficiency = !useDocumentDeficiencyCheck

        var ocrResult: DocumentOcrResult =
            if (MaskingChecker.isMaskingOcr(
                    context,
                    captureType,
                    isManual.get()
                )
            ) {
                // When OCR masking applies, a copy of the image set is stored as the OCR success
                // image set before the mask-only result is built.
                val set = imageSaver.getDocumentImageSet().copy()
                setOcrSuccessImageSet(set)
                imageSaver.getOnlyDocumentMaskOcrResult(
                    OcrResult.createUsageError(hasAcceptableBlur, hasAcceptableGlare),
                    isNotDeficiency
                )
            } else {
                DocumentOcrResult(
                    imageSaver.getDocumentImageSet(),
                    OcrResult.createUsageError(hasAcceptableBlur, hasAcceptableGlare),
                    isNotDeficiency
                )
            }

        // Manual masking is applied on top of either branch. Both conditions can hold, giving a
        // mask-only result that is then masked again, while keeping its OCR result and deficiency
        // flag.
        if (MaskingChecker.isMaskingManual(context, captureType, isManual.get())) {
            ocrResult = DocumentOcrResult(
                maskingDocumentResult(ocrResult, true),
                ocrResult.ocrResult,
                ocrResult.notDocumentDeficiency
            )
        }

        return ocrResult
    }

    // True only when key, server and vendor resources are all set and the vendor is supported.
    private fun validateOcrSettings(): Boolean {
        // requireContext throws IllegalStateException if the fragment is not attached.
        val ocrKey = requireContext().getString(R.string.enterprise_key)
        val ocrServer = requireContext().getString(R.string.ocr_server_name)
        val ocrVendor = requireContext().getString(R.string.ocr_vendor)

        // Each of the three resource strings must be non-empty.
        val isValidInputs = ocrKey.isNotEmpty() && ocrServer.isNotEmpty() && ocrVendor.isNotEmpty()
        val isValidVendor =
            if (isValidInputs) {
                // OCR_VENDOR_01 is the only vendor accepted. Any other vendor value is logged, and
                // validation fails.
                val isVendor1 = ocrVendor == OcrVendor.OCR_VENDOR_01.getString()
                if (!isVendor1) {
                    log.error(
                        StringDecoder.decodeWithThreeKeys(
                            "",
                            (KeyProviderI.key() xor 0x3208d1b8).toChar(),
                            (KeyProviderI.key() xor 0x3208d1cc).toChar(),
                            (KeyProviderV.key() xor 0x1edc7c25).toChar()
                        ),
                        ocrVendor
                    )
                }
                isVendor1
            } else {
                false
            }
        val isValid = isValidInputs && isValidVendor
        // The vendor is only checked when the inputs are present, so at most one of the two error
        // logs fires on a call.
        if (!isValidInputs) {
            // The key itself is never written to the log.
            val loggedKey = if (ocrKey.isEmpty()) "" else "****"
            // The message joins decoded fragments with the masked key, server and vendor, so the
            // log shows which of the three values was blank.
            log.error(
                StringDecoder.decodeWithTwoKeys(
                    "",
                    (KeyProviderI.key() xor 0x3208d1d0).toChar(),
                    (KeyProviderJ.key() xor 0xe9fc9050.toInt()).toChar()
                ) + loggedKey + StringDecoder.decodeWithTwoKeys(
                    "",
                    (KeyProviderI.key() xor 0x3208d151).toChar(),
                    (KeyProviderU.key() xor 0xf9db2bfd.toInt()).toChar()
                ) + ocrServer + StringDecoder.decodeWithTwoKeys(
                    "",
                    (KeyProviderJ.key() xor 0xe9fc90dd.toInt()).toChar(),
                    (KeyProviderJ.key() xor 0xe9fc9052.toInt()).toChar()
                ) + ocrVendor
            )
        }
        return isValid
    }

    /**
     * Only delegates to the superclass; no extra cleanup is done here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
