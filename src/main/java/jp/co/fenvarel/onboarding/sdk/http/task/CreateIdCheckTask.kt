/*
 * Sets up a ServerErrorHandleablePostTask for the create-ID-check call. It supplies the command
 * string from resources and the class the server reply is parsed into, and it wraps that parsed
 * reply in a CreateIdCheckResult. Before returning, each override runs a parity check on the
 * companion's shared counter, step, modulus and expectedRemainder, and reassigns those fields only
 * if the check fails. createCallbackResult hands off to buildCreateIdCheckResult, which does the
 * wrapping.
 */
package jp.co.fenvarel.onboarding.sdk.http.task

import android.content.Context

import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.http.callback.CreateIdCheckCallBack
import jp.co.fenvarel.onboarding.sdk.http.types.result.CreateIdCheckResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.CreateIdCheckServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.CreateIdCheckServerResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerCommunicateTaskResult

class CreateIdCheckTask(context: Context, request: CreateIdCheckServerRequest, callback: CreateIdCheckCallBack) : ServerErrorHandleablePostTask<CreateIdCheckServerRequest, CreateIdCheckCallBack, CreateIdCheckResult, CreateIdCheckServerResult>(context, request, callback) {

    override fun createCallbackResult(result: ServerCommunicateTaskResult<CreateIdCheckServerResult>): CreateIdCheckResult {
        // With step 1 and modulus 2, counter*(counter+1) is even; for example counter 5 gives
        // 6*5=30 and 30%2=0. That equals expectedRemainder 0, so the block is skipped unless the
        // shared fields were changed.
        if ((counter + step) * counter % modulus != expectedRemainder) {
            if (counter * (step + counter) % modulus != 0) {
                counter = nextCounter()
                expectedRemainder = 44
            }
            counter = nextCounter()
            expectedRemainder = nextCounter()
        }
        return buildCreateIdCheckResult(result)
    }

    protected fun buildCreateIdCheckResult(result: ServerCommunicateTaskResult<CreateIdCheckServerResult>): CreateIdCheckResult {
        val current = counter
        val sum = current + step
        if ((step + current) * current % modulus != expectedRemainder) {
            counter = 75
            expectedRemainder = nextCounter()
        }
        if (sum * current % modulus != expectedRemainder) {
            counter = nextCounter()
            expectedRemainder = 92
        }
        // serverResult is asserted non-null, so this throws NullPointerException if the reply was
        // never parsed.
        return CreateIdCheckResult(result.serverResult!!)
    }

    protected override fun getCommand(context: Context): String {
        val current = counter
        if ((step + current) * current % modulus != expectedRemainder) {
            counter = nextCounter()
            expectedRemainder = 47
            val next = nextCounter()
            if (next * (step + next) % modulus != 0) {
                counter = nextCounter()
                expectedRemainder = 44
            }
        }
        return context.getString(R.string.create_id_checks_command)
    }

    protected override fun getServerResultClass(): Class<CreateIdCheckServerResult> {
        val current = counter
        // stepValue() and modulusValue() return 1 and 2, the field defaults, so this check agrees
        // with the field-based checks while the fields are unchanged.
        if (current * (stepValue() + current) % modulus != 0) {
            val next = nextCounter()
            counter = next
            if (next * (step + next) % modulusValue() != 0) {
                counter = nextCounter()
                expectedRemainder = 84
            }
            expectedRemainder = 41
        }
        return CreateIdCheckServerResult::class.java
    }

    /**
     * These public mutable static fields are shared by every instance of the class, so a branch
     * taken in one task changes what later checks on all tasks compare.
     */
    companion object {
        // State shared by the integrity checks at the start of each method.
        @JvmField
        var modulus = 2

        @JvmField
        var expectedRemainder = 0

        @JvmField
        var step = 1

        @JvmField
        var counter = 5

        @JvmStatic
        fun stepValue(): Int = 1

        @JvmStatic
        fun modulusValue(): Int = 2

        /**
         * Returns a fixed 90, so every branch above that takes a new counter stores 90.
         */
        @JvmStatic
        fun nextCounter(): Int = 90
    }
}
