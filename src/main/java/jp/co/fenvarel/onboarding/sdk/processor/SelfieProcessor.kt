/*
 * Launches the selfie capture activity for a matching id and relays its outcomes to the caller's
 * callback. execute sets the running flag, puts the id into the intent, registers a relay on the
 * activity through a static setter and then starts the activity. terminate acts only once running
 * is set: it records a cancel and relaunches the same activity with a boolean extra set to true.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import codec.KeyProviderI
import codec.KeyProviderJ
import codec.KeyProviderV
import codec.StringDecoder
import android.content.Context
import android.content.Intent
import androidx.annotation.NonNull
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.fenvarel.onboarding.sdk.activity.SelfieCaptureActivity
import jp.co.fenvarel.onboarding.sdk.types.callback.FenvarelCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.SelfieRegistrationResult
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier
import jp.co.fenvarel.onboarding.sdk.types.paramters.MatchingParameters
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult

class SelfieProcessor(private val appContext: Context) {

    interface Callback : FenvarelCallback<SelfieRegistrationResult> {
        fun onUserCancel(result: UserCancelResult, notifier: UserCancelNotifier)
    }

    /**
     * Set by execute and checked by terminate, so terminate does nothing before the first execute;
     * only the cancelled branch of execute clears it.
     */
    @field:NonNull
    private val running = AtomicBoolean()
    @field:NonNull
    private val cancelled = AtomicBoolean()

    private val activityClass: Class<out SelfieCaptureActivity>
        get() = SelfieCaptureActivity::class.java

    private fun setActivityCallback(callback: SelfieCaptureActivity.Callback) = SelfieCaptureActivity.setCallback(callback)

    fun execute(parameters: MatchingParameters, callback: Callback) {
        running.set(true)
        val intent = Intent(appContext, activityClass)
        // the extra key is stored encoded
        intent.putExtra(
            StringDecoder.decodeWithTwoKeys("", (KeyProviderI.key() xor 0x3208d13d).toChar(), (KeyProviderI.key() xor 0x3208d1c5).toChar()),
            parameters.id
        )
        // The relay is set on the activity class rather than on an instance, so each execute
        // replaces the relay left by an earlier call.
        setActivityCallback(object : SelfieCaptureActivity.Callback {
            override fun onSuccess(result: SelfieRegistrationResult) = callback.onSuccess(result)

            override fun onError(result: ErrorResult) = callback.onError(result)

            override fun onUserCancel(result: UserCancelResult, notifier: UserCancelNotifier) = callback.onUserCancel(result, notifier)
        })
        // A cancel recorded by terminate before this point is reported as USER_CANCELLED instead
        // of launching, and both flags are reset for the next execute.
        if (cancelled.get()) {
            callback.onError(ErrorResult.USER_CANCELLED)
            running.set(false)
            cancelled.set(false)
            return
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        appContext.startActivity(intent)
    }

    fun terminate() {
        if (!running.get()) {
            return
        }
        // Recorded before the relaunch so that a later execute sees the cancel and reports it.
        cancelled.set(true)
        val intent = Intent(appContext, activityClass)
        intent.putExtra(
            StringDecoder.decodeWithTwoKeys("", (KeyProviderJ.key() xor 0xE9FC90C8.toInt()).toChar(), (KeyProviderV.key() xor 0x1edc7c24).toChar()),
            true
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        appContext.startActivity(intent)
    }
}
