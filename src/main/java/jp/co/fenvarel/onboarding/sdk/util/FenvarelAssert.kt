package jp.co.fenvarel.onboarding.sdk.util

object FenvarelAssert {

    // Intentionally does nothing.
    @JvmStatic
    fun execute(
        condition: Boolean,
        message: String,
    ) { }

    // Intentionally does nothing.
    @JvmStatic
    fun execute(
        condition: Boolean,
    ) { }
}
