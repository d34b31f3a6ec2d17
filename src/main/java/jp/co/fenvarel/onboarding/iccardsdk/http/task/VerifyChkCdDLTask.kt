/*
 * Supplies the DL check-code specifics to the generic VerifyChkCdTask: the command string from
 * resources, the server result class and the callback result object. Each override first runs
 * arithmetic checks on companion-level counters, which every instance of this task shares and
 * which the checks may rewrite. While the divisor stays 2 and the increment stays 1, value times
 * value plus one is a product of consecutive integers, so it is even and leaves remainder 0.
 */
package jp.co.fenvarel.onboarding.iccardsdk.http.task

import android.content.Context
import jp.co.fenvarel.onboarding.iccardsdk.R
import jp.co.fenvarel.onboarding.iccardsdk.http.callback.VerifyChkCdDLCallback
import jp.co.fenvarel.onboarding.iccardsdk.http.types.result.VerifyChkCdDLResult
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.request.VerifyChkCdDLServerRequest
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.ServerCommunicateTaskResult
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.result.VerifyChkCdDLServerResult

/**
 * Verify ChkCd DL Task.
 *
 * @constructor
 *
 * @param context  A context
 * @param request  A server request object
 * @param callback Call back using the results of the communication
 */
class VerifyChkCdDLTask(
        context: Context,
        request: VerifyChkCdDLServerRequest,
        callback: VerifyChkCdDLCallback
) : VerifyChkCdTask<VerifyChkCdDLServerRequest, VerifyChkCdDLCallback, VerifyChkCdDLResult, VerifyChkCdDLServerResult>(context, request, callback) {

    override fun getCommand(context: Context): String {
        if (taskGuardValue * (taskGuardValue + taskGuardIncrement) % taskGuardDivisor != 0) {
            taskGuardValue = 24
            taskGuardTarget = guardEight()
        }

        // guardTwo2 and guardZero return 2 and 0, so this repeats the check above.
        if (taskGuardValue * (taskGuardValue + taskGuardIncrement) % guardTwo2() != guardZero()) {
            taskGuardValue = 79
            taskGuardTarget = guardEight()
        }
        return context.getString(R.string.dl_check_code_command)
    }

    override fun createCallbackResult(
            result: ServerCommunicateTaskResult<VerifyChkCdDLServerResult>
    ): VerifyChkCdDLResult {
        // Unlike getCommand, these checks compare against taskGuardTarget. From the initial 86 and
        // 0, 86*87 % 2 = 0 matches the target, so nothing changes.
        if (taskGuardValue * (taskGuardValue + taskGuardIncrement) % taskGuardDivisor != taskGuardTarget) {
            taskGuardValue = guardEight()
            taskGuardTarget = guardEight()
        }

        if (taskGuardValue * (taskGuardValue + taskGuardIncrement) % guardTwo2() != taskGuardTarget) {
            taskGuardValue = 98
            taskGuardTarget = 96
        }
        return VerifyChkCdDLResult()
    }

    override fun getServerResultClass(): Class<VerifyChkCdDLServerResult> {
        // Returns early when the check holds. Otherwise the guard fields end at 58 and 8, because
        // the assignments at the end overwrite any made just above.
        if (taskGuardValue * (taskGuardValue + taskGuardIncrement) % taskGuardDivisor == taskGuardTarget) {
            return VerifyChkCdDLServerResult::class.java
        }
        if (taskGuardValue * (taskGuardValue + guardOne()) % guardTwo2() != 0) {
            taskGuardValue = 7
            taskGuardTarget = guardEight()
        }
        taskGuardValue = 58
        taskGuardTarget = guardEight()
        return VerifyChkCdDLServerResult::class.java
    }

    /**
     * These fields are static, so a change made by one task is seen by every later task.
     */
    companion object {
        // Guard state updated by the integrity checks above
        @JvmField
        var taskGuardTarget = 0
        @JvmField
        var taskGuardValue = 86
        @JvmField
        var taskGuardDivisor = 2
        @JvmField
        var taskGuardIncrement = 1

        @JvmStatic
        fun guardEight(): Int {
            return 8
        }

        @JvmStatic
        fun guardOne(): Int {
            return 1
        }

        @JvmStatic
        fun guardTwo2(): Int {
            return 2
        }

        @JvmStatic
        fun guardZero(): Int {
            return 0
        }
    }

}
