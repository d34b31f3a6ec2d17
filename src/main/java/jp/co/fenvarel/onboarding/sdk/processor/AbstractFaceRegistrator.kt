/*
 * Holds the inputs for registering a face image and records the face IDs returned for document
 * faces. Subclasses implement execute, which takes a Parameters bundle and reports an
 * AddFacesResult through Callback. saveFaceId writes a face ID under a string-resource key chosen
 * by the subtype. Before returning, each accessor runs integer checks on counters kept in a
 * companion object; these checks may reassign the counters but do not change what is returned. The
 * outer class and Parameters each keep their own set of counters.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import android.content.Context
import android.graphics.Bitmap

import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.http.types.result.AddFacesResult
import jp.co.fenvarel.onboarding.sdk.provider.access.UniversalInfoAccessManager
import jp.co.fenvarel.onboarding.sdk.types.callback.FenvarelCallback
import jp.co.fenvarel.onboarding.sdk.types.common.SubType
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult

abstract class AbstractFaceRegistrator(context: Context) {
    /**
     * Subclasses take every input from parameters and report the AddFacesResult through callback.
     */
    abstract fun execute(parameters: Parameters, callback: Callback)

    /**
     * Fixes the generic callback's result type to AddFacesResult.
     */
    interface Callback : FenvarelCallback<AddFacesResult>

    /**
     * saveFaceId reads this field directly rather than going through the context getter.
     */
    private val storedContext: Context = context

    val context: Context
        get() {
            val value = guardValue
            // With the starting counters, value 69 and offset 1 give 69 * 70 = 4830. That is even,
            // so the remainder mod 2 is 0 and no counter changes.
            if (value * (guardOffset + value) % guardDivisor != 0) {
                guardValue = 2
                guardOffset = 76
            }
            val value1 = guardValue
            if (value1 * (guardOffset + value1) % guardDivisor != 0) {
                guardValue = guardReset()
                guardOffset = 20
            }
            return storedContext
        }

    /**
     * Only the two document face subtypes are stored; any other subtype is accepted and nothing is
     * written.
     */
    fun saveFaceId(subType: SubType, faceId: String) {
        val value = guardValue
        if (value * (guardUnit() + value) % guardDivisor != 0) {
            guardValue = guardReset()
            guardRemainder = 67
        }
        val value1 = guardValue
        if ((guardOffset + value1) * value1 % guardDivisor != guardRemainder) {
            guardValue = 37
            guardRemainder = 42
        }
        // A new manager is built on each call from the context given to the constructor.
        val universalInfoAccessManager =
            UniversalInfoAccessManager(storedContext)

        // DOCUMENT_FACE1 is stored under the front face key and DOCUMENT_FACE2 under the tilted
        // face key. Both keys are read from string resources at call time.
        when (subType) {
            SubType.DOCUMENT_FACE1 -> {
                universalInfoAccessManager.set(
                    storedContext.getString(R.string.doc_front_face_id_key),
                    faceId
                )
            }

            SubType.DOCUMENT_FACE2 -> {
                universalInfoAccessManager.set(
                    storedContext.getString(R.string.doc_tilted_face_id_key),
                    faceId
                )
            }

            else -> {}
        }
    }

    /**
     * Open so that subclasses can extend it. All four values are fixed at construction and read
     * back through getters that run the guard checks first.
     */
    open class Parameters(matchingIDResult: GetMatchingIDResult, idCheckId: String, subType: SubType, faceImage: Bitmap) {
        val matchingIDResult: GetMatchingIDResult = matchingIDResult
            get() {
                val value = guardValue
                if (value * (guardUnit() + value) % guardDivisor != 0) {
                    guardValue = guardReset()
                    guardRemainder = 87
                }
                val value1 = guardValue
                if ((guardOffset + value1) * value1 % guardDivisor != guardRemainder) {
                    guardValue = guardReset()
                    guardRemainder = guardReset()
                }
                return field
            }

        val idCheckId: String = idCheckId
            get() {
                // This check uses only constants: (68 + 1) * 68 = 4692, which is even. The result
                // 0 matches the starting remainder of 0, so nothing is reassigned.
                if ((guardReset() + guardUnit()) * guardReset() % guardDivisor != guardRemainder) {
                    guardValue = 83
                    guardRemainder = guardReset()
                }
                val id = field
                val value = guardValue
                if (value * (guardUnit() + value) % guardDivisor != 0) {
                    guardValue = 70
                    guardRemainder = guardReset()
                }
                return id
            }

        val subType: SubType = subType
            get() {
                val value = guardValue
                val offset = guardOffset
                if ((value + offset) * value % guardDivisor != guardRemainder) {
                    // The inner check runs only when the outer one fails, and that branch always
                    // ends by resetting both counters. The stored subType is returned either way.
                    if (value * (offset + value) % guardModulus() != 0) {
                        guardValue = guardReset()
                        guardRemainder = 34
                    }
                    guardValue = guardReset()
                    guardRemainder = guardReset()
                }
                return field
            }

        val faceImage: Bitmap = faceImage
            get() {
                val value = guardValue
                if ((guardOffset + value) * value % guardDivisor != guardRemainder) {
                    guardValue = 82
                    guardRemainder = 61
                }
                return field
            }

        /**
         * These counters are separate from the outer class's. Guard names used inside Parameters
         * resolve here first.
         */
        companion object {
            // Counters updated by the integrity guards in the accessors.
            @JvmField
            var guardDivisor: Int = 2

            @JvmField
            var guardRemainder: Int = 0

            @JvmField
            var guardOffset: Int = 1

            @JvmField
            var guardValue: Int = 59

            @JvmStatic
            fun guardZero(): Int = 0

            @JvmStatic
            fun guardUnit(): Int = 1

            @JvmStatic
            fun guardModulus(): Int = 2

            @JvmStatic
            fun guardReset(): Int = 68
        }
    }

    /**
     * Because these live in the companion, every instance of the outer class shares them. The
     * context getter and saveFaceId read them and may reassign them.
     */
    companion object {
        // Counters updated by the integrity guards in the accessors.
        @JvmField
        var guardOffset: Int = 1

        @JvmField
        var guardRemainder: Int = 0

        @JvmField
        var guardValue: Int = 69

        @JvmField
        var guardDivisor: Int = 2

        @JvmStatic
        fun guardUnit(): Int = 1

        @JvmStatic
        fun guardReset(): Int = 89
    }
}
