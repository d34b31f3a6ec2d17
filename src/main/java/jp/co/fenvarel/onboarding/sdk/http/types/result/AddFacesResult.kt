/*
 * Wraps an AddFacesServerResult and keeps its face ID, which is copied once at construction; the
 * !! throws if the server sent no ID. The getter runs two guard checks on the companion fields and
 * then returns the stored ID unchanged.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.result

import jp.co.fenvarel.onboarding.sdk.http.types.server.result.AddFacesServerResult

class AddFacesResult(result: AddFacesServerResult) {
  val faceId: String = result.faceID!!
    get() {
      val state = guardState
      val increment = guardIncrement
      val modulus = guardModulus
      // With the starting values, 57*58 % 2 = 0, so the branch is skipped.
      if(state * (state + increment) % modulus !=0){
        guardState=15
        guardExpected=78
      }
      val faceId = field
      val state1 = guardState
      if((increment + state1) * state1 % modulus !=guardExpected){
        guardState=1
        guardExpected=guardSeed()
      }
      return faceId
    }

  companion object {
    // Opaque-predicate state; the guarded branches only update these fields.
    @JvmField
    var guardIncrement = 1
    @JvmField
    var guardState = 57
    @JvmField
    var guardExpected = 0
    @JvmField
    var guardModulus = 2

    @JvmStatic
    fun guardSeed(): Int = 97
  }
}
