/*
 * Stops an NFC read that is in progress, in answer to an abort request. It gets the shared card
 * reader, takes the activity from the parameters and asks the reader to stop reading. It reports
 * success to the callback only when none of these steps throws a CardException.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor

import android.app.Activity
import jp.co.renriza.f_jla_cmn.CardException
import jp.co.renriza.f_jla_cmn.NfcCardReader
import jp.co.renriza.f_jla_cmn.NormalModeListener
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.ICCardReadingAbortCallback
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.IDReaderCommonParameters

class DriverLicenseReadingAbortProcessor(
    parameters: IDReaderCommonParameters,
    callback: ICCardReadingAbortCallback,
) : ICCardReadingAbortProcessor(parameters, callback) {

    override fun execute() {
        try {
            // Each failing step reports through onError and returns early, so the onSuccess call
            // at the end is skipped.
            NfcCardReader.getInstance()
        } catch (e: CardException) {
            onError(e)
            return
        }.also { reader ->
            val activity: Activity = try {
                parameters.activity
            } catch (e: CardException) {
                onError(e)
                return
            }

            try {
                reader.stopReading(
                    activity,
                    object : NormalModeListener {
                        override fun onNfcNormalModeError(s: String?) {
                            // Errors the listener reports later are forwarded to onError as their
                            // message string.
                            this@DriverLicenseReadingAbortProcessor.onError(s)
                        }
                    }
                )
            } catch (e: CardException) {
                onError(e)
                return
            }
        }

        callback.onSuccess()
    }
}
