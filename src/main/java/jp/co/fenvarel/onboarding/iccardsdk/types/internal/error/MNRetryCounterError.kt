package jp.co.fenvarel.onboarding.iccardsdk.types.internal.error

import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberRetryCounterResult

/**
 * IC Card error holding a My Number retry counter result.
 */
class MNRetryCounterError(type: ICCardError.Type, description: String? = null, counter: MyNumberRetryCounterResult? = null) : CounterHoldableError<MyNumberRetryCounterResult?>(type, description, counter)
