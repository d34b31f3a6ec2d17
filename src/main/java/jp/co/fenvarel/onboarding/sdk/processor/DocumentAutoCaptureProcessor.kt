/*
 * Wraps a caller's callback for automatic document capture and picks which capture screen to
 * launch. createCallback returns a wrapper that sends success, user cancel and error to this
 * processor's own handlers along with the original callback. Capture errors go straight to that
 * callback, but only if it implements OcrHandleable. getActivityClass finds the document type's
 * side through DocumentData and returns the matching activity class.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import android.content.Context
import jp.co.fenvarel.onboarding.sdk.activity.DocumentBackCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.DocumentFrontCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.DocumentTiltedCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.FragmentDocumentCaptureActivity
import jp.co.fenvarel.onboarding.sdk.types.callback.OcrHandleable
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallback
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallbackBase
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentSides
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult

abstract class DocumentAutoCaptureProcessor<CALLBACK : UserCancelableDocumentCaptureCallbackBase> (context: Context)
    : DocumentCaptureProcessor<CALLBACK>(context){

   // Callbackの生成
    override fun createCallback(base: CALLBACK): CALLBACK {
        // The wrapper, not base, is what gets returned, so the processor's handlers run before
        // anything reaches base.
        val callback = object : UserCancelableDocumentCaptureCallback {
            override fun onSuccess(result: DocumentResult) {
                this@DocumentAutoCaptureProcessor.onSuccess(base, result)
            }

            override fun onUserCancel(result: UserCancelResult, notifier: UserCancelNotifier) {
                this@DocumentAutoCaptureProcessor.onUserCancel(base, result, notifier)
            }

            override fun onError(result: ErrorResult) {
                this@DocumentAutoCaptureProcessor.onError(base, result)
            }

            override fun onCaptureError(result: CaptureResult, notifier: NextActionNotifier) {
                // If base does not implement OcrHandleable, the capture error is not delivered and
                // the notifier is never called.
                if (base is OcrHandleable<*>) {
                    // Generics are erased, so this cast is not checked at runtime and relies on
                    // base accepting CaptureResult.
                    @Suppress("UNCHECKED_CAST")
                    (base as OcrHandleable<CaptureResult>).onCaptureError(result, notifier)
                }
            }

        }
        // The cast is unchecked, so a wrapper that does not match CALLBACK only fails where the
        // caller uses its concrete type.
        return callback as CALLBACK
    }

    // Activityクラス取得
    override fun getActivityClass(parameters: DocumentCaptureParameters): Class<out FragmentDocumentCaptureActivity> {
        val documentData = DocumentData.toDocumentData(parameters.documentType)
        // This when has no else branch, so a new side value will not compile until it is mapped
        // here.
        return when (documentData.side) {
            // Documents with both sides also open the front capture screen.
            DocumentSides.FRONT,
            DocumentSides.FRONTBACK -> {
                DocumentFrontCaptureActivity::class.java
            }
            DocumentSides.BACK -> {
                DocumentBackCaptureActivity::class.java
            }
            DocumentSides.TILTED -> {
                DocumentTiltedCaptureActivity::class.java
            }
        }
    }
}
