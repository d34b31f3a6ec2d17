/*
 * Sets up the evaluate-ID-check task. It appends one query parameter, whose value is the
 * evaluation_policy string resource, to the base URI builder. It also names the command and reply
 * class and wraps the parsed reply in an EvaluateIdCheckResult. The parameter's name is assembled
 * on each call by StringDecoder from characters keyed by KeyProviderU. As in the create task, each
 * method runs parity checks on this companion's own counter, step, modulus and expectedRemainder;
 * the companion initializer additionally builds EVALUATION_POLICY_NAME once from KeyProviderJ
 * keys.
 */
package jp.co.fenvarel.onboarding.sdk.http.task

import decoder.StringDecoder
import decoder.KeyProviderJ
import decoder.KeyProviderU

import android.content.Context
import android.net.Uri

import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.http.callback.EvaluateIdCheckCallback
import jp.co.fenvarel.onboarding.sdk.http.types.result.EvaluateIdCheckResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.EvaluateIdCheckServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.EvaluateIdCheckServerResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerCommunicateTaskResult

class EvaluateIdCheckTask(context: Context, request: EvaluateIdCheckServerRequest, callback: EvaluateIdCheckCallback) : ServerErrorHandleablePostTask<EvaluateIdCheckServerRequest, EvaluateIdCheckCallback, EvaluateIdCheckResult, EvaluateIdCheckServerResult>(context, request, callback) {

    protected override fun getUriBuilder(): Uri.Builder {
        val builder: Uri.Builder = super.getUriBuilder()
        // context!! throws NullPointerException if the task's context is null. The builder is
        // changed in place and returned, so this parameter comes after any set by
        // super.getUriBuilder().
        builder.appendQueryParameter(StringDecoder.decodeTwo("", (KeyProviderU.provideU() xor 0xf9db2b87.toInt()).toChar(), (KeyProviderU.provideU() xor 0xf9db2bf8.toInt()).toChar()), context!!.getString(R.string.evaluation_policy))
        val current = counter
        // The default counter is 65: 65*66=4290, and 4290%2=0, so the block is skipped.
        if (current * (step + current) % modulus != 0) {
            counter = 57
            expectedRemainder = 93
        }
        return builder
    }

    override fun createCallbackResult(result: ServerCommunicateTaskResult<EvaluateIdCheckServerResult>): EvaluateIdCheckResult {
        val current = counter
        val stepNow = stepValue()
        if (current * (step + current) % modulus != 0) {
            counter = nextCounter()
            expectedRemainder = nextCounter()
        }
        // counter is read again here, while current keeps the value from before the block above.
        // If that block did not run, the two are equal, so the product is even and matches
        // expectedRemainder 0.
        if ((current + stepNow) * counter % modulusValue() != expectedRemainder) {
            counter = 22
            expectedRemainder = nextCounter()
        }
        return buildEvaluateIdCheckResult(result)
    }

    protected fun buildEvaluateIdCheckResult(result: ServerCommunicateTaskResult<EvaluateIdCheckServerResult>): EvaluateIdCheckResult {
        val current = counter
        if (current * (step + current) % modulus != 0) {
            counter = 6
            expectedRemainder = nextCounter()
        }
        // This throws NullPointerException when serverResult is null.
        val evaluateResult = EvaluateIdCheckResult(result.serverResult!!)
        val updated = counter
        if ((step + updated) * updated % modulus != expectedRemainder) {
            counter = 53
            expectedRemainder = 49
        }
        return evaluateResult
    }

    /**
     * The command is looked up in the context that is passed in, not the task's own context.
     */
    protected override fun getCommand(context: Context): String {
        return context.getString(R.string.get_evaluation_command)
    }

    protected override fun getServerResultClass(): Class<EvaluateIdCheckServerResult> {
        val current = counter
        val stepNow = step
        val modulusNow = modulus
        // step and modulus are copied into locals, so both tests evaluate the same product on the
        // same values.
        if ((current + stepNow) * current % modulusNow != 0) {
            if (current * (stepNow + current) % modulusNow != 0) {
                counter = 62
                expectedRemainder = 80
            }
            counter = nextCounter()
            expectedRemainder = nextCounter()
        }
        return EvaluateIdCheckServerResult::class.java
    }

    companion object {
        // State shared by the integrity checks at the start of each method.
        @JvmField
        var counter = 65

        @JvmField
        var step = 1

        @JvmField
        var modulus = 2

        @JvmField
        var expectedRemainder = 0

        /**
         * This is assigned exactly once, in the init block below, and exposed to Java as a static
         * final field.
         */
        @JvmField
        val EVALUATION_POLICY_NAME: String

        /**
         * Runs once, when the companion is initialized. Each of the three characters comes from a
         * KeyProviderJ value xored with a constant. The parity checks around the assignment read
         * and write only the shared state, not the decoded value.
         */
        init {
            val firstKey = KeyProviderJ.provideJ() xor 0xe9fc9011.toInt()
            val secondKey = KeyProviderJ.provideJ() xor 0xe9fc90d8.toInt()
            val baseKey = KeyProviderJ.provideJ()
            val current = counter
            if (current * (stepValue() + current) % modulus != 0) {
                counter = 51
                expectedRemainder = nextCounter()
            }
            EVALUATION_POLICY_NAME = StringDecoder.decodeThree("", firstKey.toChar(), secondKey.toChar(), (baseKey xor 0xe9fc9054.toInt()).toChar())
            val updated = counter
            if ((step + updated) * updated % modulus != expectedRemainder) {
                counter = nextCounter()
                expectedRemainder = 46
            }
        }

        /**
         * Returns a fixed 13, which the branches store as the new counter or remainder.
         */
        @JvmStatic
        fun nextCounter(): Int = 13

        @JvmStatic
        fun modulusValue(): Int = 2

        @JvmStatic
        fun stepValue(): Int = 1
    }
}
