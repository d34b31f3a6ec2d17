/*
 * Launches a subclass-chosen document capture activity with the capture parameters as intent
 * extras, and passes the activity's events on to the caller's callback. execute marks the
 * processor executable and installs a wrapped callback on DocumentCaptureActivity. It then either
 * reports a pending termination or starts the activity. terminate only works after execute has
 * run: it sets a flag and starts the same activity class again with an extra set to true. The open
 * on* methods forward results to the base callback, and subclasses may override them.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import cipher.KeyProviderI
import cipher.KeyProviderJ
import cipher.KeyProviderU
import cipher.KeyProviderV
import cipher.StringDecoder

import android.content.Context
import android.content.Intent

import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting

import java.util.concurrent.atomic.AtomicBoolean

import jp.co.fenvarel.onboarding.sdk.activity.DocumentCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.FragmentDocumentCaptureActivity
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentDetectable
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallbackBase
import jp.co.fenvarel.onboarding.sdk.types.internal.BundleKeyDefinitions
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentQualityResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult

/**
 * 書類撮影処理
 */
abstract class DocumentCaptureProcessor<CALLBACK : UserCancelableDocumentCaptureCallbackBase>(context: Context): BundleKeyDefinitions {
    companion object {
        /**
         * Held in the companion, so one flag is shared by every processor instance;
         * setCalledStartPCapture is the only writer shown here.
         */
        @JvmField var isPCapture = AtomicBoolean(false)
    }
    val context: Context = context
    /**
     * Assigned in buildIntent; terminate reads it to address the same activity class, so it must
     * have been set by an earlier launch.
     */
    lateinit var target: Class<out FragmentDocumentCaptureActivity>

    abstract fun createCallback(callback: CALLBACK): CALLBACK

    abstract fun getActivityClass(parameters: DocumentCaptureParameters): Class<out FragmentDocumentCaptureActivity>

    @VisibleForTesting
    val isExecutable: AtomicBoolean = AtomicBoolean()
    @VisibleForTesting
    val isTerminable: AtomicBoolean = AtomicBoolean()

    /**
     * The class is stored in target before the intent is built so that terminate can later send
     * its intent to that same activity.
     */
    private fun buildIntent(parameters: DocumentCaptureParameters): Intent {
        this.target = getActivityClass(parameters)
        val intent = Intent(context, this.target)
        assignExtras(intent, parameters)
        return intent
    }

    @CallSuper
    open fun assignExtras(intent: Intent, parameters: DocumentCaptureParameters) {
        val documentType = parameters.documentType
        val previewSize = parameters.previewSize
        val documentDeficiencyCheck = parameters.useDocumentDeficiencyCheck()
        intent.putExtra(StringDecoder.decode("", (KeyProviderV.key() xor 0x1edc7c35).toChar(), (KeyProviderV.key() xor 0x1edc7c26).toChar()), documentType.toString())
        intent.putExtra(StringDecoder.decodeExtended("", (KeyProviderU.key() xor 0xf9db2b76.toInt()).toChar(), (KeyProviderV.key() xor 0x1edc7cf3).toChar(), (0xe9fc9050.toInt() xor KeyProviderJ.key()).toChar()), documentDeficiencyCheck)
        intent.putExtra(StringDecoder.decode("", (KeyProviderJ.key() xor 0xe9fc9085.toInt()).toChar(), (KeyProviderU.key() xor 0xf9db2bf9.toInt()).toChar()), previewSize.height)
        intent.putExtra(StringDecoder.decode("", (KeyProviderV.key() xor 0x1edc7c4f).toChar(), (KeyProviderV.key() xor 0x1edc7c26).toChar()), previewSize.width)
        intent.putExtra(StringDecoder.decode("", (KeyProviderV.key() xor 0x1edc7c53).toChar(), (KeyProviderV.key() xor 0x1edc7c2d).toChar()), parameters.guidePoints)
    }

    /**
     * The callback is installed before the branch, so the activity can find it as soon as it
     * starts.
     */
    fun execute(parameters: DocumentCaptureParameters, base: CALLBACK) {
        prepareToExecute()
        settingCallback(base)
        if (isTerminable.get()) {
            onTerminate(base)
        } else {
            startActivity(parameters)
        }
    }

    open fun prepareToExecute() {
        isExecutable.set(true)
    }

    open fun settingCallback(base: CALLBACK) {
        DocumentCaptureActivity.setCallback(createCallback(base))
    }

    open fun startActivity(parameters: DocumentCaptureParameters) {
        // FLAG_ACTIVITY_NEW_TASK lets the launch work when context is not an Activity.
        context.startActivity(buildIntent(parameters).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    fun terminate() {
        if (!isExecutable.get()) return
        isTerminable.set(true)
        context.startActivity(Intent(context, target).apply {
            putExtra(StringDecoder.decodeExtended("", (KeyProviderI.key() xor 0x3208d189).toChar(), (KeyProviderU.key() xor 0xf9db2b28.toInt()).toChar(), (KeyProviderI.key() xor 0x3208d1c7).toChar()), true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    open fun onTerminate(base: CALLBACK) {
        // Both flags are reset afterwards, so the next execute launches normally.
        base.onError(ErrorResult.USER_CANCELLED)
        isExecutable.set(false)
        isTerminable.set(false)
    }

    open fun onSuccess(base: CALLBACK, result: DocumentResult) {
        base.onSuccess(result)
    }

    open fun onUserCancel(base: CALLBACK, result: UserCancelResult, notifier: UserCancelNotifier) {
        base.onUserCancel(result, notifier)
    }

    open fun onError(base: CALLBACK, result: ErrorResult) {
        base.onError(result)
    }

    open fun onDocumentDetect(base: CALLBACK, result: DocumentQualityResult) {
        // Only callbacks that implement DocumentDetectable get quality results; for any other
        // callback the result is dropped.
        if (base is DocumentDetectable) {
            base.onDocumentDetect(result)
        }
    }

    fun setCalledStartPCapture(isPCapture: Boolean) {
        // Writes the shared companion flag, which affects all instances.
        DocumentCaptureProcessor.isPCapture.set(isPCapture)
    }
}
