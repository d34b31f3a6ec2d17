package jp.co.fenvarel.onboarding.iccardsdk.types.internal.error

/**
 * IC Card error that holds a retry counter.
 *
 * @param T Type of the counter held by the error.
 * @property counter The counter held by the error.
 */
abstract class CounterHoldableError<T>(type: ICCardError.Type, description: String?, counter: T): ICCardError(type, description) {
    val counter: T = counter
}
