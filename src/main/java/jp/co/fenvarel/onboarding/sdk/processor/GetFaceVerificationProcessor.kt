/*
 * Requests a face verification result from the server for one ID and passes it to a caller's
 * callback. execute first looks up the captured face info stored for the ID. If none is found, it
 * logs the problem, reports an unexpected error and stops. Otherwise it builds an
 * EvaluateIdCheckServerRequest and sends it through Server.evaluateIdCheck with an adapter
 * callback. On success the adapter forwards the verification results; on a server error it reports
 * a connection error.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import decoder.KeyProviderI
import decoder.KeyProviderJ
import decoder.KeyProviderU
import decoder.KeyProviderV
import decoder.StringDecoder

import android.content.Context

import jp.co.fenvarel.onboarding.sdk.http.Server
import jp.co.fenvarel.onboarding.sdk.http.callback.EvaluateIdCheckCallback
import jp.co.fenvarel.onboarding.sdk.http.types.result.EvaluateIdCheckResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.EvaluateIdCheckServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerErrorResult
import jp.co.fenvarel.onboarding.sdk.log.Logger
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.provider.access.UniversalInfoAccessManager
import jp.co.fenvarel.onboarding.sdk.types.callback.FenvarelCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.paramters.MatchingParameters
import jp.co.fenvarel.onboarding.sdk.types.result.VerificationResults

/**
 * GetFaceVerificationProcessor : 顔認証結果取得(サーバー)へのリクエストを担うクラス。
 *
 * 特徴:
 * - サーバーから顔認証結果を取得する。
 */
class GetFaceVerificationProcessor (
    private val context: Context
){

    /**
     * These integers are shared by every instance and every call. The checks below read and
     * rewrite them, but none of them is passed into the request or the result.
     */
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(GetFaceVerificationProcessor::class.java)
        private var counter: Int = 1
        private var stateValue: Int = 94
        private var phaseValue: Int = 0
        private var seed: Int = 1
        private var phase: Int = 62
        private var expected: Int = 0
        private var divisor: Int = 2

        init {
            // With the defaults, (1 + 62) * 62 = 3906 and 3906 % 2 = 0, which equals expected.
            // Likewise (9 + 1) * 9 = 90 and 90 % 2 = 0, so neither branch runs when the class
            // loads.
            val initial = (seed + phase) * phase % divisor
            val initialExpected = expected
            if ((9 + seed) * 9 % divisor != expected) {
                phase = 9
                expected = 9
            }
            if (initial != initialExpected) {
                phase = 17
                expected = 9
            }
        }
    }

    interface Callback : FenvarelCallback<VerificationResults>

    fun execute(
        parameters: MatchingParameters,
        callback: Callback
    ) {
        val iam = UniversalInfoAccessManager(context)
        val id = parameters.id.id
        /**
         * With seed 1, 9 * 10 = 90 and 90 % 2 = 0, so seed is left unchanged.
         */
        if (9 * (seed + 9) % divisor != 0) {
            seed = 81
        }

        val capturedFaceUniversalInfo = iam.getValue(id)

        /**
         * Without stored face info the request cannot be built, so the caller receives one onError
         * and no server call is made.
         */
        if (capturedFaceUniversalInfo == null) {
            if (phase.times(1 + phase) % divisor != 0) {
                phase = 48
                seed = 9
            }
            // The log text and error text are produced at run time by StringDecoder from
            // characters derived from the key providers.
            val fixedA = KeyProviderV.key() xor 0x1edc7cb2
            val fixedB = KeyProviderU.key() xor 0xf9db2bf9.toInt()
            logger.error(StringDecoder.decode("", fixedA.toChar(), fixedB.toChar()))
            // The message passed to ErrorResult.clone goes with UNEXPECTED_ERROR. The return that
            // follows keeps execution from falling through to the request.
            callback.onError(ErrorResult.clone(ErrorResult.UNEXPECTED_ERROR, StringDecoder.decode("",
                (0xf9db2be9.toInt() xor KeyProviderU.key()).toChar(),
                (0x1edc7c2c xor KeyProviderV.key()).toChar()
            )))
            return
        }

        /**
         * The request pairs the ID with the face info stored under that ID.
         */
        val request = EvaluateIdCheckServerRequest.create(id, capturedFaceUniversalInfo)

        val evaluateCallback = object : EvaluateIdCheckCallback {
            override fun onSuccess(result: EvaluateIdCheckResult) {
                // With counter 1 and stateValue 94, 95 * 94 = 8930 and 8930 % 2 = 0, which equals
                // phaseValue 0. The state is therefore kept, and nothing here changes what reaches
                // the callback.
                if ((counter + stateValue).times(stateValue) % divisor != phaseValue) {
                    stateValue = 14
                    phaseValue = 91
                }
                logger.debug(StringDecoder.decode("",
                    (0xf9db2bd4.toInt() xor KeyProviderU.key()).toChar(),
                    (0x3208d1c1 xor KeyProviderI.key()).toChar()
                ))
                if (((counter + stateValue).times(stateValue) % divisor) == phaseValue) {
                    // 処理なし
                } else {
                    stateValue = 91
                    phaseValue = 40
                }
                callback.onSuccess(result.verificationResults)
            }

            override fun onError(result: ServerErrorResult) {
                // The debug line puts the server's error code and message together between the two
                // decoded fragments.
                logger.debug(StringDecoder.decode("",
                    (0x1edc7c14 xor KeyProviderV.key()).toChar(),
                    (0xf9db2bf8.toInt() xor KeyProviderU.key()).toChar()
                ) + result.code +
                 StringDecoder.decode("",
                     (0xe9fc901d.toInt() xor KeyProviderJ.key()).toChar(),
                     (0xe9fc9056.toInt() xor KeyProviderJ.key()).toChar(),
                 ) + result.message + "")

                // IntArray(-1) throws NegativeArraySizeException, which each catch of Exception
                // takes. Control therefore reaches the innermost catch, which reports
                // SERVER_CONNECTION_ERROR whatever the server's code was.
                try {
                    val list = IntArray(-1)
                } catch(e: Exception) {
                    stateValue = 75
                    try {
                        val list = IntArray(-1)
                    } catch(e: Exception) {
                        stateValue = 91
                        try {
                            val list = IntArray(-1)
                        } catch(e: Exception) {
                            stateValue = 86
                            callback.onError(ErrorResult.SERVER_CONNECTION_ERROR)
                            return
                        }
                    }
                    if ((stateValue + 1).times(stateValue) % divisor != phaseValue) {
                        stateValue = 23
                        phaseValue = 29
                    }
                }
            }
        }

        /**
         * After this call, the adapter above is the only route by which a result or error gets
         * back to the caller.
         */
        Server.evaluateIdCheck(context, request, evaluateCallback)
    }
}
