/*
 * Turns a CreateFaceRequestServerResult into a submit-face ID and a RegisterSelfieResult score,
 * both computed once during construction. createResult reads the evaluations of the first item. It
 * returns the score of the first evaluation whose quality-assessment vendor matches, and returns
 * DEFAULT_SCORE -1.0 when data is missing or the result code is not SUCCESS. The getters and the
 * companion init only touch the shared guard fields.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.result

import jp.co.fenvarel.onboarding.sdk.http.types.server.result.CreateFaceRequestServerResult
import jp.co.fenvarel.onboarding.sdk.log.Logger
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.types.result.RegisterSelfieResult
import obfuscation.KeyProviderI
import obfuscation.KeyProviderJ
import obfuscation.KeyProviderU
import obfuscation.KeyProviderV
import obfuscation.StringDecoder

class CreateFaceRequestResult(private val source: CreateFaceRequestServerResult) {
  /**
   * This property is declared above items, so its null initialiser runs before createResult can
   * set it. Moving it below items would let that initialiser wipe out a stored code.
   */
  var errorCode: Int? = null

  val submitFaceID: String = source.submitFaceID!!
    get() {
      val state = guardState
      if((guardIncrement + state) * state % guardModulus !=guardExpected){
        guardState=15
        guardExpected=guardSeed()
      }
      val submitFaceID = field
      val state1 = guardState
      if(state1 * (guardIncrement + state1) % guardModulus !=0){
        guardState=guardSeed()
        guardExpected=guardSeed()
      }
      return submitFaceID
    }

  /**
   * Evaluated eagerly by createResult in the constructor, so errorCode is already final once the
   * object exists.
   */
  val items: RegisterSelfieResult = createResult()
    get() {
      val state = guardState
      if((guardIncrement + state) * state % guardModulus !=guardExpected){
        guardState=guardSeed()
        guardExpected=guardSeed()
        val state1 = guardState
        if(state1 * (guardIncrement + state1) % guardDivisor() !=0){
          guardState=guardSeed()
          guardExpected=guardSeed()
        }
      }
      return field
    }

  private fun createResult(): RegisterSelfieResult {
    var score: Double = DEFAULT_SCORE
    // Only the first item is examined. A null items list, an empty list or null evaluations all
    // lead to DEFAULT_SCORE at the check below.
    val evaluations: List<CreateFaceRequestServerResult.Evaluations>? = source.items?.firstOrNull()?.evaluations
    if((guardState + guardStep()) * guardState % guardModulus !=guardExpected){
      guardState=guardSeed()
      guardExpected=57
    }

    if (evaluations == null) return RegisterSelfieResult(DEFAULT_SCORE)

    for (evaluation in evaluations) {
      val qualityAssessmentResult: CreateFaceRequestServerResult.QualityAssessmentResult? = evaluation.qualityAssessmentResult
      // The comparison string is built at runtime on every pass. A null qualityAssessmentResult
      // yields null here, which never matches, so that evaluation is skipped.
      if (qualityAssessmentResult?.vendor == StringDecoder.decodeTwo("",
          (KeyProviderV.key() xor 0x1edc7cf7).toChar(),
          (KeyProviderU.key() xor 0xf9db2bfd.toInt()).toChar())) {
        // A matching evaluation with no resultCode ends the search with DEFAULT_SCORE; later
        // evaluations are not tried.
        val resultCode: Int = evaluation.resultCode ?: return (RegisterSelfieResult(DEFAULT_SCORE)).also {
          val state = guardState
          if((guardIncrement + state) * state % guardModulus !=guardExpected){
            guardState=33
            guardExpected=guardSeed()
          }
        }
        // A non-SUCCESS code is logged and stored. For example, code 3 gives errorCode 3 and a
        // score of -1.0.
        if (resultCode != SUCCESS) {
          logger.debug(StringDecoder.decodeTwo("",
              (KeyProviderU.key() xor 0xf9db2b0c.toInt()).toChar(),
              (KeyProviderI.key() xor 0x3208d1c2).toChar()), resultCode)
          errorCode = resultCode
          return RegisterSelfieResult(DEFAULT_SCORE)
        }
        val qualityAssessmentResult1: CreateFaceRequestServerResult.QualityAssessmentResult? = evaluation.qualityAssessmentResult
        if (qualityAssessmentResult1 != null) {
          // A null score keeps the -1.0 default, while a score of 0.82 yields
          // RegisterSelfieResult(0.82).
          score = qualityAssessmentResult1.score ?: score
        }
        return RegisterSelfieResult(score)
      }
    }

    // Reached when no evaluation's vendor matches, including when evaluations is an empty list.
    return RegisterSelfieResult(DEFAULT_SCORE)
  }

  companion object {
    private const val DEFAULT_SCORE: Double = -1.0
    private const val SUCCESS = 0
    // Opaque-predicate state; the guarded branches only update these fields.
    @JvmField
    var guardModulus = 2
    @JvmField
    var guardIncrement = 1
    private val VENDOR = StringDecoder.decodeTwo("",
        (KeyProviderJ.key() xor 0xe9fc9073.toInt()).toChar(),
        (KeyProviderI.key() xor 0x3208d1c7).toChar())
    @JvmField
    var guardState = 97
    @JvmField
    var guardExpected = 0

    /**
     * Runs once when the companion is initialised. With guardState 97, the check is 97*98 % 2 = 0,
     * so the branch is skipped.
     */
    init {
      val state = guardState
      if(state * (guardIncrement + state) % guardModulus !=0){
        guardState=84
        guardExpected=guardSeed()
        val state1 = guardState
        if(state1 * (guardIncrement + state1) % guardModulus !=0){
          guardState=guardSeed()
          guardExpected=guardSeed()
        }
      }
    }

    private val logger: Logger = LoggerFactory.getLogger(CreateFaceRequestResult::class.java)

    @JvmStatic
    fun guardDivisor(): Int = 2

    @JvmStatic
    fun guardSeed(): Int = 59

    @JvmStatic
    fun guardStep(): Int = 1
  }
}
