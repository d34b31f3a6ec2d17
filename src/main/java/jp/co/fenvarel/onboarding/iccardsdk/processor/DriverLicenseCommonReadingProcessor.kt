/*
 * Specializes the driver license reading flow for common data: the base processor receives the
 * parameters, callback and a timeout resource and runs the card session. When the IsoDep
 * connection and common data are ready, it calls analyzeIsoDep. That method logs a debug message
 * and passes the data straight to the success callback without sending more card commands.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor

import android.nfc.tech.IsoDep
import jp.co.fenvarel.onboarding.iccardsdk.R
import jp.co.fenvarel.onboarding.iccardsdk.log.Logger
import jp.co.fenvarel.onboarding.iccardsdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.DLCommonInfoCallback
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.GeneralICCardError
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.IDReaderCommonParameters
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseCommonDataResult
import app.text.RotatingPrng
import app.text.StringDecoder
import app.text.XorShiftPrng

class DriverLicenseCommonReadingProcessor(
    parameters: IDReaderCommonParameters,
    callback: DLCommonInfoCallback,
) : DriverLicenseReadingProcessor<IDReaderCommonParameters, DLCommonInfoCallback, DriverLicenseCommonDataResult, GeneralICCardError>(
    parameters,
    callback,
    R.integer.ic_card_reading_timeout
) {
    /**
     * Both overloads let the base class build errors as GeneralICCardError, the error type bound
     * to this processor's generic parameter.
     */
    override fun createError(type: ICCardError.Type) = GeneralICCardError(type)
    override fun createError(type: ICCardError.Type, description: String) =
        GeneralICCardError(type, description)

    override fun analyzeIsoDep(
        isoDep: IsoDep,
        commonData: DriverLicenseCommonDataResult
    ) {
        // The debug text is built at run time by StringDecoder from characters derived from the
        // two generators.
        logger.debug(
            StringDecoder.decode(
                "",
                (RotatingPrng.next() xor 0xf9db2bb3.toInt()).toChar(),
                (RotatingPrng.next() xor 0xf9db2bde.toInt()).toChar(),
                (XorShiftPrng.next() xor 0xe9fc9050.toInt()).toChar()
            )
        )

        callbackSuccess(commonData)
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(DriverLicenseCommonReadingProcessor::class.java)
    }
}
