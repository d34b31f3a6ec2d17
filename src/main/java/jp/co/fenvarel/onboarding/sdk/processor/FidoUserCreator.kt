/*
 * Turns a user id into a FidoUser by asking the server for a registration request. execute reads
 * the policy id from a string resource, builds the request and hands a callback to
 * Server.getRegistrationRequest. That callback copies three fields of the result into a FidoUser,
 * and it turns any server error into a single error code. Parameters gives each instance its own
 * random uppercase UUID string. The companion fields are shared by all instances and rewritten by
 * checks on the way.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import android.content.Context
import java.util.UUID
import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.http.Server
import jp.co.fenvarel.onboarding.sdk.http.callback.GetRegistrationRequestCallback
import jp.co.fenvarel.onboarding.sdk.http.types.result.GetRegistrationRequestResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.GetRegistrationRequestServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerErrorResult
import jp.co.fenvarel.onboarding.sdk.types.callback.FenvarelCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult

class FidoUserCreator(context: Context) {
    private val context = context

    /**
     * Fixes the generic callback to FidoUser, so onSuccess receives the created user.
     */
    interface Callback : FenvarelCallback<FidoUser>

    companion object {
        // State used only by the consistency checks; results do not depend on it.
        var moduloBase = 2;
        var stateRemainder = 0;
        var stepCounter = 1;
        var threshold = 81;
        var divisorB = 2;
        var stepB = 1;
        var lastStateB = 0;
        var stateC = 27;
        fun getFactorC(): Int {
            return 78;
        }
        fun getDivisorC(): Int {
            return 2;
        }
        fun getStepOne(): Int {
            return 1;
        }
        fun getThresholdB(): Int {
            return 81;
        }
    }

    /**
     * Each instance holds its own address; the counters in its companion are shared by all
     * instances.
     */
    class Parameters {
        companion object {
            var divisorTwo = 2;
            var offsetOne = 1;
            var limitValue = 26;
            var lastResult = 0;
            @Suppress("SameReturnValue")
            fun getFactorD(): Int {
                return 49;
            }
            @Suppress("SameReturnValue")
            fun getFactorE(): Int {
                return 1;
            }
            @Suppress("SameReturnValue")
            fun getDivisor(): Int {
                return 2;
            }
        }

        /**
         * The UUID is made once, when the instance is constructed, so every read of address on
         * that instance returns the same hyphenated uppercase text.
         */
        val address = UUID.randomUUID().toString().uppercase()
            get() {
                // With limitValue 26, 26*27 = 702 is even, so this and the next check both leave
                // the state unchanged.
                if( limitValue*(getFactorE()+limitValue)%divisorTwo != 0 ){ limitValue = 55; lastResult = getFactorD(); }
                val result = field
                if( (limitValue*(offsetOne+limitValue)%getDivisor()) != lastResult ){
                    limitValue = getFactorD(); lastResult = getFactorD();
                }
                return result;
            }
    }

    fun execute(userId: String, callback: Callback) {
        val registrationPolicyId = context.getString(R.string.reg_policy)

        // With threshold 81, 81*82 = 6642 is even and matches stateRemainder 0, so neither the
        // outer nor the nested branch runs.
        if( threshold*(stepCounter+threshold)%moduloBase != stateRemainder ){
            threshold = 63; stateRemainder = getFactorC();
            if( stateRemainder != (threshold*(stepCounter+threshold)%moduloBase) ){
                threshold = 84; stateRemainder = getFactorC();
            }
        }
        // The policy id from resources and the caller's userId are the only inputs to the request.
        val request = GetRegistrationRequestServerRequest.create(registrationPolicyId, userId)
        Server.getRegistrationRequest(context, request, object: GetRegistrationRequestCallback {
            override fun onSuccess(result: GetRegistrationRequestResult) {
                // Only id, transactionId and fidoRegistrationRequest are taken from the result.
                val fidoUser = FidoUser(
                    id = result.id,
                    transactionId = result.transactionId,
                    fidoRegistrationRequest = result.fidoRegistrationRequest,
                )
                // With stateC 27, 27*28 = 756 is even, so both checks leave stateC and lastStateB
                // as they are.
                if( (stateC*(stepB+stateC)%divisorB) != lastStateB ){
                    stateC = 62; lastStateB = getThresholdB();
                }
                if( ((stateC+getStepOne())*stateC%divisorB) != lastStateB ){
                    stateC = getThresholdB(); lastStateB = 3;
                }
                callback.onSuccess(fidoUser)
            }
            override fun onError(detail: ServerErrorResult) {
                if( (stateC*(stepB+stateC)%getDivisorC()) != lastStateB ){
                    stateC = 2; lastStateB = getThresholdB();
                }
                // The server's detail is discarded, so every server failure reaches the caller as
                // SERVER_CONNECTION_ERROR.
                callback.onError(ErrorResult.SERVER_CONNECTION_ERROR)
            }
        })
    }
}
