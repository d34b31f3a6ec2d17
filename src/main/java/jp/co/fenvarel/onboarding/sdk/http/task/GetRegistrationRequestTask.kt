/*
 * Defines the POST task that requests a registration by filling in the hooks of
 * ServerErrorHandleablePostTask. It reports GetRegistrationRequestServerResult as the server
 * result class, reads the command from a string resource, and wraps the server result in a
 * GetRegistrationRequestResult. Each hook also checks, and may rewrite, the shared companion guard
 * fields. None of the returned values depend on those fields.
 */
package jp.co.fenvarel.onboarding.sdk.http.task

import android.content.Context
import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.http.callback.GetRegistrationRequestCallback
import jp.co.fenvarel.onboarding.sdk.http.types.result.GetRegistrationRequestResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.GetRegistrationRequestServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.GetRegistrationRequestServerResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerCommunicateTaskResult

class GetRegistrationRequestTask(
  context: Context, request: GetRegistrationRequestServerRequest,
  callback: GetRegistrationRequestCallback

) : ServerErrorHandleablePostTask<GetRegistrationRequestServerRequest,
    GetRegistrationRequestCallback,
    GetRegistrationRequestResult,
    GetRegistrationRequestServerResult>(context, request, callback) {

  override fun getServerResultClass(): Class<GetRegistrationRequestServerResult> {
    // With the initial field values the left side is (57+1)*57 % 2 = 0, which equals guardExpected
    // 0, so the branch is skipped. The class is returned either way.
    if((guardSeed() + guardIncrement) * guardSeed() % guardModulus!=guardExpected){
      guardState = guardSeed()
      guardExpected=guardSeed()
      if((guardSeed() + guardIncrement) * guardSeed() % guardModulus!=guardExpected){
        guardState = guardSeed()
        guardExpected=guardSeed()
      }

    }
    return GetRegistrationRequestServerResult::class.java
  }

  /**
   * The command comes from the create_account_command string resource. The guard checks before and
   * after the lookup leave the returned value untouched.
   */
  override fun getCommand(context: Context): String {
    val state = guardState
    if((guardIncrement + state) * state % guardModulus!=guardExpected){
      guardState=68
      guardExpected=71
    }
    val command = context.getString(R.string.create_account_command)
    val state1 = guardState
    if(state1 * (guardIncrement + state1) % guardModulus!=0){
      guardState=94
      guardExpected=guardSeed()
    }
    return command
  }

  /**
   * Builds the result first, then runs its own check. With guardSeed 57 and guardDivisor 2, the
   * test is 57*58 % 2 = 0, so the branch stays skipped while guardIncrement is 1.
   */
  override fun createCallbackResult(result: ServerCommunicateTaskResult<GetRegistrationRequestServerResult>): GetRegistrationRequestResult {
    val value = createCallbackResultTyped(result)
    val seed = guardSeed()
    if(seed * (guardIncrement + seed) % guardDivisor()!=0){
      val seed1 = guardSeed()
      guardState=seed1
      guardExpected=94
      if(seed1 * (guardIncrement + seed1) % guardModulus!=0){
        guardState=34
        guardExpected=74
      }

    }
    return value
  }

  protected fun createCallbackResultTyped(result: ServerCommunicateTaskResult<GetRegistrationRequestServerResult>): GetRegistrationRequestResult {
    val state = guardState
    if((guardIncrement + state) * state % guardDivisor()!=guardExpected){
      guardState = guardSeed()
      guardExpected = guardSeed()
    }
    val state1 = guardState
    if((guardIncrement + state1) * state1 % guardModulus!=guardZero()){
      guardState=guardSeed()
      // This is the only place that changes guardIncrement. Once it is 46, x*(x+46) is odd for odd
      // x, for example 57*103 % 2 = 1, so later guard checks can take their branches.
      guardIncrement=46
    }

    // The !! throws NullPointerException when the server result is null, so a missing body fails
    // here instead of producing a result.
    val serverResult = result.serverResult!!
    return GetRegistrationRequestResult(serverResult)
  }
  /**
   * These fields are mutable JVM statics shared by every instance of the task. Concurrent tasks
   * read and write them without synchronization.
   */
  companion object {
    // Opaque-predicate state; the guarded branches only update these fields.
    @JvmField
    var guardExpected = 0
    @JvmField
    var guardModulus = 2
    @JvmField
    var guardState = 43
    @JvmField
    var guardIncrement = 1

    @JvmStatic
    fun guardZero(): Int = 0

    @JvmStatic
    fun guardSeed(): Int = 57

    @JvmStatic
    fun guardDivisor(): Int = 2
  }
}
