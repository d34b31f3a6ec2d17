/*
 * Starts the document capture screen for this capture mode and routes its results back to the
 * caller. execute marks a capture as running, registers the caller's callback, and then either
 * terminates at once or launches an activity. That activity is chosen from the document's side,
 * and the parameters travel to it as intent extras. The callback handed on is a wrapper from
 * createCallback: detection, success, cancel and error pass through this processor, while wait,
 * capture-error and manual-shutter events go straight to the caller. The shared isManual flag is
 * raised before launch and lowered on success, error or termination.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import decoder.KeyProviderI
import decoder.KeyProviderJ
import decoder.KeyProviderU
import decoder.KeyProviderV
import decoder.StringDecoder

import android.content.Context
import android.content.Intent

import java.util.concurrent.atomic.AtomicBoolean

import jp.co.fenvarel.onboarding.sdk.activity.DocumentBackPCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.DocumentFrontPCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.DocumentTiltedPCaptureActivity
import jp.co.fenvarel.onboarding.sdk.activity.FragmentDocumentCaptureActivity
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallbackBase
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentDetectPCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentSides
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionPNotifier
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCapturePParameters
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters
import jp.co.fenvarel.onboarding.sdk.types.result.CapturePResult
import jp.co.fenvarel.onboarding.sdk.types.result.ChangedToManualShutterResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentQualityResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult
import jp.co.fenvarel.onboarding.sdk.types.result.StartWaitProcessResult
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult

class DocumentPCaptureProcessor<CALLBACK : UserCancelableDocumentDetectPCallback>(context: Context) : DocumentCaptureProcessor<UserCancelableDocumentCaptureCallbackBase>(context) {

    companion object {
        // 撮影実行中はtrue
        @JvmField
        var isManual = AtomicBoolean()
    }

    // コールバック生成
    override fun createCallback(callback: UserCancelableDocumentCaptureCallbackBase): UserCancelableDocumentCaptureCallbackBase {
        // The base-typed overrides only cast and delegate. A callback that is not a
        // UserCancelableDocumentDetectPCallback fails here with ClassCastException.
        return createCallback(callback as UserCancelableDocumentDetectPCallback)
    }

    // エラー
    override fun onError(callback: UserCancelableDocumentCaptureCallbackBase, result: ErrorResult) {
        // After the cast the argument has the more specific type, so Kotlin picks the overload
        // taking UserCancelableDocumentDetectPCallback rather than this override, and the call
        // does not recurse.
        onError(callback as UserCancelableDocumentDetectPCallback, result)
    }

    // 成功
    override fun onSuccess(callback: UserCancelableDocumentCaptureCallbackBase, result: DocumentResult) {
        onSuccess(callback as UserCancelableDocumentDetectPCallback, result)
    }

    // 終了
    override fun onTerminate(callback: UserCancelableDocumentCaptureCallbackBase) {
        onTerminate(callback as UserCancelableDocumentDetectPCallback)
    }

    fun createCallback(callback: UserCancelableDocumentDetectPCallback): UserCancelableDocumentDetectPCallback {
        // Detection, success, cancel and error go through this processor's handlers so its own
        // steps run first; for success and error that clears isManual. The other three events are
        // forwarded to the caller unchanged.
        return object : UserCancelableDocumentDetectPCallback {
            override fun onDocumentDetect(result: DocumentQualityResult) {
                this@DocumentPCaptureProcessor.onDocumentDetect(callback, result)
            }

            override fun onStartWaitProcess(result: StartWaitProcessResult) {
                callback.onStartWaitProcess(result)
            }

            override fun onCapturePError(result: CapturePResult, notifier: NextActionPNotifier) {
                callback.onCapturePError(result, notifier)
            }

            override fun onChangedToManualShutter(result: ChangedToManualShutterResult) {
                callback.onChangedToManualShutter(result)
            }

            override fun onSuccess(result: DocumentResult) {
                this@DocumentPCaptureProcessor.onSuccess(callback, result)
            }
            /**
             * Cancellation goes to the inherited onUserCancel together with the notifier, and this
             * class adds no step of its own on that path.
             */
            override fun onUserCancel(result: UserCancelResult, notifier: UserCancelNotifier) {
                this@DocumentPCaptureProcessor.onUserCancel(callback, result, notifier)
            }
            override fun onError(result: ErrorResult) {
                this@DocumentPCaptureProcessor.onError(callback, result)
            }
        }
    }

    fun onError(callback: UserCancelableDocumentDetectPCallback, result: ErrorResult) {
        // The flag is cleared before delegating, so it already reads false while the base class
        // reports the error.
        isManual.set(false)
        super.onError(callback, result)
    }

    fun onSuccess(callback: UserCancelableDocumentDetectPCallback, result: DocumentResult) {
        // As with errors, the flag is lowered before the base class delivers the result.
        isManual.set(false)
        super.onSuccess(callback, result)
    }

    fun onTerminate(callback: UserCancelableDocumentDetectPCallback) {
        // Termination also clears the flag, including the early exit taken in execute.
        isManual.set(false)
        super.onTerminate(callback)
    }

    // 撮影面に応じたアクティビティ判定
    override fun getActivityClass(parameters: DocumentCaptureParameters): Class<out FragmentDocumentCaptureActivity> {
        // FRONT and FRONTBACK both open the front screen, so a front-and-back document starts from
        // its front side. The when has no else branch, so a new DocumentSides value will not
        // compile until it is mapped here.
        return when(DocumentData.toDocumentData(parameters.documentType).side) {
            DocumentSides.FRONT -> {
                DocumentFrontPCaptureActivity::class.java
            }
            DocumentSides.FRONTBACK -> {
                DocumentFrontPCaptureActivity::class.java
            }
            DocumentSides.BACK -> {
                DocumentBackPCaptureActivity::class.java
            }
            DocumentSides.TILTED -> {
                DocumentTiltedPCaptureActivity::class.java
            }
        }
    }

    /**
     * The flag is raised after the base preparation, so it is already true when the callback is
     * registered and the screen is launched.
     */
    override fun prepareToExecute() {
        super.prepareToExecute()
        isManual.set(true)
    }

    /**
     * Example: for a BACK document with isTerminable false, isManual becomes true, the callback is
     * registered and DocumentBackPCaptureActivity starts. If isTerminable is true, onTerminate
     * runs instead, isManual returns to false and no screen opens.
     */
    fun execute(parameters: DocumentCapturePParameters, callback: CALLBACK) {
        prepareToExecute()
        // コールバック設定
        settingCallback(callback)
        // 事前判定
        if (isTerminable.get()) {
            onTerminate(callback)
        } else {
            // 撮影画面起動
            startCapture(parameters)
        }
    }

    /**
     * This uses the same side-to-screen mapping as getActivityClass, but it takes
     * DocumentCapturePParameters, which is the type execute receives.
     */
    private fun resolveActivityClass(parameters: DocumentCapturePParameters): Class<out FragmentDocumentCaptureActivity> {
        return when(DocumentData.toDocumentData(parameters.documentType).side) {
            DocumentSides.FRONT, DocumentSides.FRONTBACK -> {
                DocumentFrontPCaptureActivity::class.java
            }
            DocumentSides.BACK -> {
                DocumentBackPCaptureActivity::class.java
            }
            DocumentSides.TILTED -> {
                DocumentTiltedPCaptureActivity::class.java
            }
        }
    }

    private fun startCapture(parameters: DocumentCapturePParameters) {
        val intent = buildCaptureIntent(parameters)
        // FLAG_ACTIVITY_NEW_TASK lets Android start an activity from a context that is not an
        // Activity, which it otherwise refuses. Assigning flags replaces any earlier value, which
        // is harmless on this freshly built intent.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    private fun buildCaptureIntent(parameters: DocumentCapturePParameters): Intent {
        // As a side effect, the chosen class is stored in the inherited target field before the
        // intent is created.
        target = resolveActivityClass(parameters)
        return Intent(context, target).also { intent ->
            putCaptureExtras(intent, parameters)
        }
    }

    /**
     * Each extra's key is assembled at run time by StringDecoder from key provider values, so the
     * launched activity must read the extras with the same keys. The extras carry the document
     * type as a string, the preview height and width, the guide points, the two timeout intervals
     * and the deficiency-check setting.
     */
    private fun putCaptureExtras(intent: Intent, parameters: DocumentCapturePParameters) {
        val documentType = parameters.documentType
        val previewSize = parameters.previewSize
        intent.apply {
            // 文書種別設定
            putExtra(
                StringDecoder.decodeWithThreeChars(
                    "",
                    (KeyProviderJ.key() xor 0xe9fc907a.toInt()).toChar(),
                    (KeyProviderJ.key() xor 0xe9fc90a3.toInt()).toChar(),
                    (KeyProviderV.key() xor 0x1edc7c25).toChar()
                ),
                documentType.toString()
            )
            // カメラ解像度設定
            putExtra(
                StringDecoder.decodeWithTwoChars(
                    "",
                    (KeyProviderI.key() xor 0x3208d11f).toChar(),
                    (KeyProviderJ.key() xor 0xe9fc9050.toInt()).toChar()
                ),
                previewSize.height
            )
            // Width gets its own extra beside height rather than storing the whole previewSize
            // object, so the receiving screen reads the two values separately.
            putExtra(
                StringDecoder.decodeWithThreeChars(
                    "",
                    (KeyProviderI.key() xor 0x3208d10f).toChar(),
                    (KeyProviderI.key() xor 0x3208d18b).toChar(),
                    (KeyProviderJ.key() xor 0xe9fc9056.toInt()).toChar()
                ),
                previewSize.width
            )
            // ガイド座標
            putExtra(
                StringDecoder.decodeWithTwoChars(
                    "",
                    (KeyProviderJ.key() xor 0xe9fc9072.toInt()).toChar(),
                    (KeyProviderU.key() xor 0xf9db2bfc.toInt()).toChar()
                ),
                parameters.guidePoints
            )
            // 自動撮影待機時間
            putExtra(
                StringDecoder.decodeWithThreeChars(
                    "",
                    (KeyProviderI.key() xor 0x3208d1b4).toChar(),
                    (KeyProviderI.key() xor 0x3208d1a4).toChar(),
                    (KeyProviderI.key() xor 0x3208d1c2).toChar()
                ),
                parameters.waitShutterTimeoutInterval
            )
            // マニュアルシャッター切替待機時間
            putExtra(
                StringDecoder.decodeWithThreeChars(
                    "",
                    (KeyProviderJ.key() xor 0xe9fc9033.toInt()).toChar(),
                    (KeyProviderJ.key() xor 0xe9fc9063.toInt()).toChar(),
                    (KeyProviderI.key() xor 0x3208d1c5).toChar()
                ),
                parameters.changeToManualShutterTimeoutInterval
            )
            // 不備チェック
            putExtra(
                StringDecoder.decodeWithTwoChars(
                    "",
                    (KeyProviderI.key() xor 0x3208d167).toChar(),
                    (KeyProviderV.key() xor 0x1edc7c20).toChar()
                ),
                parameters.useDocumentDeficiencyCheck()
            )
        }
    }
}
