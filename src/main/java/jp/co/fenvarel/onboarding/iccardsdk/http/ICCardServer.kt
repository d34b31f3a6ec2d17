package jp.co.fenvarel.onboarding.iccardsdk.http

import android.content.Context
import jp.co.fenvarel.onboarding.iccardsdk.http.callback.VerifyChkCdDLCallback
import jp.co.fenvarel.onboarding.iccardsdk.http.callback.VerifyChkCdMNCallback
import jp.co.fenvarel.onboarding.iccardsdk.http.task.VerifyChkCdDLTask
import jp.co.fenvarel.onboarding.iccardsdk.http.task.VerifyChkCdMNTask
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.request.VerifyChkCdDLServerRequest
import jp.co.fenvarel.onboarding.iccardsdk.http.types.server.request.VerifyChkCdMNServerRequest

object ICCardServer {
    @JvmStatic
    fun computeGuard(): Int {
        return 25
    }

    // Guard state updated by the integrity checks below
    @JvmField
    var guardFactor = 4
    @JvmField
    var guardDivisor = 2
    @JvmField
    var guardIncrement = 1
    @JvmField
    var guardTarget = 0

    init {
        if (guardFactor * (guardFactor + guardIncrement) % guardDivisor != 0) {
            guardFactor = computeGuard()
            guardTarget = computeGuard()
        }
    }

    /**
     * Verify ChkCd DL.
     *
     * @param context  A context
     * @param request  A server request object
     * @param callback Call back using the results of the communication
     */
    @JvmStatic
    fun verifyChkCdDL(
            context: Context,
            request: VerifyChkCdDLServerRequest,
            callback: VerifyChkCdDLCallback
    ) {
        if (guardFactor * (guardFactor + guardIncrement) % guardDivisor != 0) {
            guardFactor = computeGuard()
            guardIncrement = computeGuard()
        }
        val task: VerifyChkCdDLTask = VerifyChkCdDLTask(context, request, callback)
        task.execute()
    }

    /**
     * Verify ChkCd MN.
     *
     * @param context  A context
     * @param request  A server request object
     * @param callback Call back using the results of the communication
     */
    @JvmStatic
    fun verifyChkCdMN(
            context: Context,
            request: VerifyChkCdMNServerRequest,
            callback: VerifyChkCdMNCallback
    ) {
        if (guardFactor * (guardFactor + guardIncrement) % guardDivisor != 0) {
            guardFactor = computeGuard()
            guardTarget = 27
        }
        if ((guardIncrement + guardFactor) * guardFactor % guardDivisor != guardTarget) {
            guardFactor = computeGuard()
            guardTarget = computeGuard()
        }
        val task: VerifyChkCdMNTask = VerifyChkCdMNTask(context, request, callback)
        task.execute()
    }
}
