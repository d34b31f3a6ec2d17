/*
 * Runs manual document capture by choosing a capture activity from the document's side and
 * relaying results to the caller's callback. createCallback wraps the caller's callback so
 * success, capture-error, error and user-cancel events pass through this processor first. The flag
 * isManual is set in prepareToExecute and cleared in the success, error, capture-error and
 * terminate handlers before the caller is told. The flag lives in the companion object, so every
 * instance of this processor shares it.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.fenvarel.onboarding.sdk.activity.DocumentBackManualCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.DocumentFrontManualCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.DocumentTiltedManualCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.FragmentDocumentCaptureActivity
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentOcrCaptureCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentSides
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult
import kotlin.jvm.JvmField

class DocumentManualCaptureProcessor(context: Context) :
    DocumentCaptureProcessor<UserCancelableDocumentOcrCaptureCallback>(context) {

    /**
     * The returned wrapper keeps the caller's callback in its closure and routes each event to
     * this processor's handler, which then passes it on to that callback.
     */
    override fun createCallback(callback: UserCancelableDocumentOcrCaptureCallback): UserCancelableDocumentOcrCaptureCallback {
        return object : UserCancelableDocumentOcrCaptureCallback {
            override fun onSuccess(result: DocumentResult) {
                this@DocumentManualCaptureProcessor.onSuccess(callback, result)
            }

            override fun onCaptureError(result: CaptureResult, nextActionNotifier: NextActionNotifier) {
                this@DocumentManualCaptureProcessor.onCaptureError(callback, result, nextActionNotifier)
            }

            override fun onError(result: ErrorResult) {
                this@DocumentManualCaptureProcessor.onError(callback, result)
            }

            override fun onUserCancel(result: UserCancelResult, userCancelNotifier: UserCancelNotifier) {
                this@DocumentManualCaptureProcessor.onUserCancel(callback, result, userCancelNotifier)
            }
        }
    }

    override fun getActivityClass(parameters: DocumentCaptureParameters): Class<out FragmentDocumentCaptureActivity> {
        // The document type is first mapped to its side. A FRONTBACK document starts on the front
        // capture screen. Because this when is an expression with no else branch, every
        // DocumentSides value must be handled here.
        return when (DocumentData.toDocumentData(parameters.documentType).side) {
            DocumentSides.FRONT, DocumentSides.FRONTBACK -> {
                DocumentFrontManualCaptureActivity::class.java
            }
            DocumentSides.BACK -> DocumentBackManualCaptureActivity::class.java
            DocumentSides.TILTED -> DocumentTiltedManualCaptureActivity::class.java
        }
    }

    override fun prepareToExecute() {
        super.prepareToExecute()
        // The flag is set only after the base preparation returns without throwing.
        isManual.set(true)
    }

    companion object {
        // True while a manual capture is running; cleared when it finishes.
        @JvmField
        var isManual: AtomicBoolean = AtomicBoolean()
    }

    /**
     * Each handler below clears the flag before delegating, so the flag is already false when the
     * caller's callback runs.
     */
    override fun onError(callback: UserCancelableDocumentOcrCaptureCallback, result: ErrorResult) {
        isManual.set(false)
        super.onError(callback, result)
    }

    private fun onCaptureError(callback: UserCancelableDocumentOcrCaptureCallback, result: CaptureResult, nextActionNotifier: NextActionNotifier) {
        isManual.set(false)
        // Unlike the other handlers, a capture error goes straight to the caller's callback rather
        // than through the base class.
        callback.onCaptureError(result, nextActionNotifier)
    }

    override fun onSuccess(callback: UserCancelableDocumentOcrCaptureCallback, result: DocumentResult) {
        isManual.set(false)
        super.onSuccess(callback, result)
    }

    override fun onTerminate(callback: UserCancelableDocumentOcrCaptureCallback) {
        isManual.set(false)
        super.onTerminate(callback)
    }
}
