package com.valvilio.tech.mobile.sdkutils

/**
 * Build identifiers of the host app. appVersion is the app's version name (it is sent as app_ver
 * and in the user agent), null before [AppInfo.init].
 */
class Precompiler private constructor() {
    val appVersion: String?
        get() = if (isAppInfoReady()) AppInfo.instance.appVersion else null

    private fun isAppInfoReady() = try {
        AppInfo.instance
        true
    } catch (e: UninitializedPropertyAccessException) {
        false
    }

    companion object {
        private val INSTANCE = Precompiler()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
