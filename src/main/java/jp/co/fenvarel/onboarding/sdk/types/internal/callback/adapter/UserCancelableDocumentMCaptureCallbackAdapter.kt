/*
 * Adapts a DocumentMCaptureCallback so it can serve where a UserCancelableDocumentMCaptureCallback
 * is needed. Capture errors, success and errors go straight to the wrapped callback with the same
 * arguments, so its behaviour is kept unchanged. A user cancel is handled here.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal.callback.adapter

import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentMCaptureCallback
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentMCaptureCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureMResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentMResult
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult

/**
 * @suppress
 */
internal class UserCancelableDocumentMCaptureCallbackAdapter(
    private val original: DocumentMCaptureCallback
) : UserCancelableDocumentMCaptureCallback {
    override fun onCaptureError(result: CaptureMResult, notifier: NextActionNotifier) {
        // The NextActionNotifier is passed on unchanged, so the wrapped callback decides how
        // capture goes on after a capture error.
        original.onCaptureError(result, notifier)
    }

    override fun onSuccess(result: DocumentMResult) {
        original.onSuccess(result)
    }

    override fun onError(result: ErrorResult) {
        original.onError(result)
    }

    // A user cancel ends the flow here instead of being forwarded to the wrapped callback.
    override fun onUserCancel(result: UserCancelResult, notifier: UserCancelNotifier) {
        // The UserCancelResult is not read; calling finish() is the only action taken.
        notifier.finish()
    }
}
