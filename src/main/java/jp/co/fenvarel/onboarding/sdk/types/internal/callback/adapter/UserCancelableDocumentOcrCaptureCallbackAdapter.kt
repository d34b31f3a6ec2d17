/*
 * Adapts a DocumentOcrCaptureCallback so it can serve where a
 * UserCancelableDocumentOcrCaptureCallback is needed. Capture errors, success and errors are
 * relayed to the wrapped callback as received, so its handling of those outcomes is kept
 * unchanged. A user cancel is handled in this adapter.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal.callback.adapter

import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentOcrCaptureCallback
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentOcrCaptureCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult

/**
 * @suppress
 */
internal class UserCancelableDocumentOcrCaptureCallbackAdapter(
    private val original: DocumentOcrCaptureCallback
) : UserCancelableDocumentOcrCaptureCallback {
    override fun onCaptureError(result: CaptureResult, notifier: NextActionNotifier) {
        // The notifier is handed on as is, leaving the next step after a failed capture to the
        // wrapped callback.
        original.onCaptureError(result, notifier)
    }

    override fun onSuccess(result: DocumentResult) {
        original.onSuccess(result)
    }

    override fun onError(result: ErrorResult) {
        original.onError(result)
    }

    // A user cancel ends the flow here instead of being forwarded to the wrapped callback.
    override fun onUserCancel(result: UserCancelResult, notifier: UserCancelNotifier) {
        // The cancel result is ignored; finish() is the only call made.
        notifier.finish()
    }
}
