/*
 * Adapts a DocumentCaptureCallbackBase to the UserCancelableDocumentCaptureCallback interface by
 * delegating to the wrapped callback. Success and error results go straight through, capture
 * errors reach it only when it also implements OcrHandleable, and user cancellation is handled
 * here without involving it.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal.callback.adapter

import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentCaptureCallbackBase
import jp.co.fenvarel.onboarding.sdk.types.callback.OcrHandleable
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult

/**
 * UserCancelableDocumentCaptureCallbackへのインターフェースアダプター
 * @constructor
 * @param original DocumentCaptureCallbackBase
 */
internal class UserCancelableDocumentCaptureCallbackAdapter(
    private val original: DocumentCaptureCallbackBase
) : UserCancelableDocumentCaptureCallback {

    /**
     * 成功時の処理。originalを呼び出す
     * @param result 書類撮影結果
     */
    override fun onSuccess(result: DocumentResult) {
        // Passes the result to the wrapped callback unchanged.
        original.onSuccess(result)
    }

    /**
     * 撮影に成功し、Ocrにエラーがあった時に呼び出される
     * @param result 書類撮影結果
     * @param notifier オプター撮影への遷移を提供する
     * @see OcrHandleable
     */
    override fun onCaptureError(result: CaptureResult, notifier: NextActionNotifier) {
        run {
            // When the wrapped callback is not OcrHandleable, nothing happens: the error is
            // dropped and the notifier is never invoked.
            if (original is OcrHandleable<*>) {
                // The type argument is erased at runtime, so the check above cannot confirm it and
                // the CaptureResult cast is unchecked.
                @Suppress("UNCHECKED_CAST")
                (original as OcrHandleable<CaptureResult>).onCaptureError(result, notifier)
            }
        }
    }

    /**
     * キャンセルコールバックを呼び出す
     * @param result キャンセルの種別が返ってくる
     * @param notifier 呼び出しても何も起きないコールバックが渡されます
     */
    override fun onUserCancel(result: UserCancelResult, notifier: UserCancelNotifier) {
        // The wrapped callback never sees the cancellation; finish is called directly on the
        // notifier.
        notifier.finish()
    }

    /**
     * エラー時の処理。originalを呼び出す
     * @param result ErrorResult
     */
    override fun onError(result: ErrorResult) = original.onError(result)
}
