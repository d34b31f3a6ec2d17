/*
 * Builds the document auto-capture launch intent as the base class does, then adds one boolean
 * extra set to true.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import codec.KeyProviderI
import codec.KeyProviderJ
import codec.KeyProviderV
import codec.StringDecoder
import android.content.Context
import android.content.Intent
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallbackBase
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters

class S1DocumentCaptureProcessor(context: Context) : DocumentAutoCaptureProcessor<UserCancelableDocumentCaptureCallbackBase>(context) {

    override fun assignExtras(intent: Intent, parameters: DocumentCaptureParameters) {
        // Base extras are assigned first, so the flag below is added after them and would
        // overwrite any base extra under the same key.
        super.assignExtras(intent, parameters)
        // the extra key is stored encoded
        intent.putExtra(
            StringDecoder.decodeWithThreeKeys("", (KeyProviderI.key() xor 0x3208d111).toChar(), (KeyProviderV.key() xor 0x1edc7c4f).toChar(), (KeyProviderJ.key() xor 0xE9FC9055.toInt()).toChar()),
            true
        )
    }
}
