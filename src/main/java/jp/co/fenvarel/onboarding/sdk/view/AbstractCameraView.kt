/*
 * A base camera view that lets subclasses supply their own controller and report liveness outcomes
 * through a callback, both set up only when initialize runs.
 */
package jp.co.fenvarel.onboarding.sdk.view

import android.content.Context
import android.util.AttributeSet
import jp.co.fenvarel.onboarding.sdk.controller.AbstractCameraController
import jp.co.fenvarel.onboarding.sdk.types.internal.FaceLivenessAnalyzeResult
import kotlin.jvm.JvmOverloads

abstract class AbstractCameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AutoFitTextureView(context, attrs, defStyle) {
    interface Callback {
        fun onFailed(message: String)
        fun showSuccessNotification()
        fun onSuccess(analyzeResult: FaceLivenessAnalyzeResult<*>)
        fun onTakePicture()
        fun onGuideCheckComplete()
    }
    protected lateinit var controller: AbstractCameraController

    protected abstract fun createController(): AbstractCameraController

    /**
     * Must run before anything reads controller or callback; both are lateinit and throw
     * UninitializedPropertyAccessException until assigned here.
     */
    fun initialize(callback: Callback) {
        // Set before createController runs, so a subclass's createController can already read
        // callback.
        this.callback = callback
        controller = createController()
    }
    protected lateinit var callback: Callback
}
