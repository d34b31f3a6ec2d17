/*
 * Lets a document-capture callback be used where a detect callback is required. Five of the seven
 * events are forwarded one-to-one to the wrapped object with the same arguments. The two
 * detection-progress events stop here, so the wrapped callback only sees outcomes.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal.callback.adapter

import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentDetectPCallback
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentPCaptureCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionPNotifier
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier
import jp.co.fenvarel.onboarding.sdk.types.result.CapturePResult
import jp.co.fenvarel.onboarding.sdk.types.result.ChangedToManualShutterResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentQualityResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult
import jp.co.fenvarel.onboarding.sdk.types.result.StartWaitProcessResult
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult

/**
 * [UserCancelableDocumentPCaptureCallback] を [UserCancelableDocumentDetectPCallback] として扱うアダプター。
 * onDocumentDetect と onStartWaitProcess は元のコールバックへ転送しない。
 */
internal class UserCancelableDocumentDetectPCallbackAdapter(
    private val original: UserCancelableDocumentPCaptureCallback,
) : UserCancelableDocumentDetectPCallback {
    /**
     * Empty body, so per-detection quality results never reach the wrapped callback.
     */
    override fun onDocumentDetect(result: DocumentQualityResult) {}
    override fun onStartWaitProcess(result: StartWaitProcessResult) {}
    override fun onChangedToManualShutter(result: ChangedToManualShutterResult) = original.onChangedToManualShutter(result)
    override fun onSuccess(result: DocumentResult) = original.onSuccess(result)
    /**
     * The notifier is passed through untouched, so the wrapped callback is the one that answers
     * the cancel.
     */
    override fun onUserCancel(result: UserCancelResult, notifier: UserCancelNotifier) = original.onUserCancel(result, notifier)
    /**
     * Likewise, the wrapped callback chooses the next action after a capture error through this
     * notifier.
     */
    override fun onCapturePError(result: CapturePResult, notifier: NextActionPNotifier) = original.onCapturePError(result, notifier)
    override fun onError(result: ErrorResult) = original.onError(result)
}
