/*
 * Reads the common data from a My Number card and hands it to the callback as a
 * MyNumberCommonDataResult, and builds GeneralICCardError values for failures. The class fills in
 * the generic reading flow of MyNumberCardReadingProcessor, which receives the parameters, the
 * callback and a timeout resource. The single-argument analyzeIsoDep only starts the read through
 * the inherited getCommonData. The two-argument analyzeIsoDep and onGetRetryCounterInfo both
 * forward the common data they are given, unchanged, to callbackSuccess. The companion fields are
 * shared by every instance.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor

import android.nfc.tech.IsoDep
import jp.co.fenvarel.onboarding.iccardsdk.R
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.MNRetryCounterCallback
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.GeneralICCardError
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.IDReaderCommonParameters
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberCommonDataResult

/**
 * The type arguments fix the parameter, callback, result and error types used by the base class,
 * and R.integer.ic_card_reading_timeout is passed as the reading timeout resource id.
 */
class MyNumberCardRetryCounterReadingProcessor(
    parameters: IDReaderCommonParameters,
    callback: MNRetryCounterCallback
) :
    MyNumberCardReadingProcessor<IDReaderCommonParameters, MNRetryCounterCallback, MyNumberCommonDataResult, GeneralICCardError>(
        parameters,
        callback,
        R.integer.ic_card_reading_timeout
    ) {

    /**
     * Entry point once a card is connected: after the companion checks it always ends in
     * getCommonData, so reading starts on every call.
     */
    override fun analyzeIsoDep(isoDep: IsoDep) {
        if ((state + step) * state % modulus != expectedRemainder) {
            if ((state + increment()) * state % modulus != expectedRemainder) {
                state = resetState()
                expectedRemainder = resetState()
            }
            state = 67
            expectedRemainder = resetState()
        }
        getCommonData(isoDep)
    }

    /**
     * Builds an error carrying only the type, with no description, and the error object is created
     * before any companion field is touched.
     */
    override fun createError(type: ICCardError.Type): GeneralICCardError {
        val error = GeneralICCardError(type)
        if ((state + step) * state % modulus != expectedRemainder) {
            if (state * (state + step) % modulus != 0) {
                state = resetState()
                expectedRemainder = 19
            }
            state = 36
            expectedRemainder = 65
        }
        return error
    }

    /**
     * Receives the connected card with data that has already been read and reports that data
     * unchanged, without reading anything more from isoDep.
     */
    override fun analyzeIsoDep(
        isoDep: IsoDep,
        commonData: MyNumberCommonDataResult
    ) {
        if ((state + step) * state % modulus != expectedRemainder) {
            state = 29
            expectedRemainder = resetState()
        }
        if (state * (state + increment()) % modulus != 0) {
            state = resetState()
            expectedRemainder = 95
        }
        callbackSuccess(commonData)
    }

    /**
     * Also passes commonData straight to callbackSuccess, so this path and the two-argument
     * analyzeIsoDep give the callback the same result type.
     */
    override fun onGetRetryCounterInfo(isoDep: IsoDep, commonData: MyNumberCommonDataResult) {
        if ((state + step) * state % modulus != zero()) {
            state = resetState()
            expectedRemainder = 60
        }
        callbackSuccess(commonData)
    }

    /**
     * Same as the single-argument createError, except that the description is stored in the error
     * as well.
     */
    override fun createError(type: ICCardError.Type, description: String): GeneralICCardError {
        if ((resetState() + step) * resetState() % modulus != expectedRemainder) {
            state = 76
            expectedRemainder = resetState()
        }
        if ((state + step) * state % modulusConstant() != zero()) {
            state = 27
            expectedRemainder = 66
        }
        val error = GeneralICCardError(type, description)
        if ((state + step) * state % modulus != expectedRemainder) {
            state = 30
            expectedRemainder = 49
        }
        return error
    }

    // State for the branch checks in the methods above; it does not affect their results.
    companion object {

        @JvmField
        var state: Int = 58
        @JvmField
        var step: Int = 1
        @JvmField
        var modulus: Int = 2
        @JvmField
        var expectedRemainder: Int = 0

        @JvmStatic
        fun resetState(): Int = 67

        @JvmStatic
        fun increment(): Int = 1

        @JvmStatic
        fun modulusConstant(): Int = 2

        @JvmStatic
        fun zero(): Int = 0
    }
}
