package jp.co.fenvarel.onboarding.iccardsdk.types.internal.error

/**
 * General IC Card error that holds no counter.
 */
class GeneralICCardError(type: ICCardError.Type, description: String? = null) : ICCardError(type, description)
