/*
 * Document auto-capture with a user-cancelable callback, adding nothing to
 * DocumentAutoCaptureProcessor's behavior for the given context.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import android.content.Context
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallbackBase

class GeneralDocumentCaptureProcessor(context: Context) :
    DocumentAutoCaptureProcessor<UserCancelableDocumentCaptureCallbackBase>(context) {
}
