/*
 * Wraps a caller's OCR capture callback so the base auto-capture processor can report events
 * through it. The generic override narrows the callback type and hands off to the typed overload.
 * That overload returns a wrapper that sends success, error and cancel events to this processor's
 * handlers, passing along the caller's callback. Capture errors go straight to the caller.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import android.content.Context
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallbackBase
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentOcrCaptureCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult

/**
 * A document OCR capture processor.
 * @param context The context used by the processor.
 */
class DocumentOcrCaptureProcessor(context: Context) : DocumentAutoCaptureProcessor<UserCancelableDocumentCaptureCallbackBase>(context) {
  /** @suppress */
  override fun createCallback(
    callback: UserCancelableDocumentCaptureCallbackBase
  ): UserCancelableDocumentCaptureCallbackBase {
    // The cast is a precondition: passing any other UserCancelableDocumentCaptureCallbackBase
    // throws ClassCastException here.
    return createCallback(callback as UserCancelableDocumentOcrCaptureCallback)
  }

  /**
   * create a callback for OCR capture process.
   * @param ocrCallback A callback object to be invoked upon the processor events.
   */
  fun createCallback(
    ocrCallback: UserCancelableDocumentOcrCaptureCallback
  ): UserCancelableDocumentOcrCaptureCallback {
    // Each call builds a new wrapper that captures ocrCallback, so every registration keeps its
    // own target.
    return object : UserCancelableDocumentOcrCaptureCallback {
      override fun onSuccess(result: DocumentResult) {
        // The qualified this is required because the anonymous object has its own onSuccess, and
        // an unqualified call would recurse into itself.
        this@DocumentOcrCaptureProcessor.onSuccess(ocrCallback, result)
      }

      override fun onCaptureError(result: CaptureResult, notifier: NextActionNotifier) {
        forwardCaptureError(ocrCallback, result, notifier)
      }

      override fun onError(result: ErrorResult) {
        this@DocumentOcrCaptureProcessor.onError(ocrCallback, result)
      }

      override fun onUserCancel(result: UserCancelResult, notifier: UserCancelNotifier) {
        this@DocumentOcrCaptureProcessor.onUserCancel(ocrCallback, result, notifier)
      }
    }
  }

  // Passes a capture error straight to the caller's callback.
  private fun forwardCaptureError(
    callback: UserCancelableDocumentOcrCaptureCallback,
    result: CaptureResult,
    notifier: NextActionNotifier
  ) {
    // The notifier is handed over unchanged, so the caller's callback chooses the next action.
    callback.onCaptureError(result, notifier)
  }
}
