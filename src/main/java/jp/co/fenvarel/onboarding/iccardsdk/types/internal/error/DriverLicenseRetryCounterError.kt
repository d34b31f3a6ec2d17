package jp.co.fenvarel.onboarding.iccardsdk.types.internal.error

import jp.co.renriza.image_dlc.DriverLicenseRetryCounterResult

/**
 * IC Card error holding a driver license retry counter.
 */
class DriverLicenseRetryCounterError(type: ICCardError.Type, description: String? = null, counter: DriverLicenseRetryCounterResult? = null) : CounterHoldableError<DriverLicenseRetryCounterResult?>(type, description, counter)
