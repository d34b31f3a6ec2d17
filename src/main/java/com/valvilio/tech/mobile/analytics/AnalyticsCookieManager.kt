package com.valvilio.tech.mobile.analytics

import android.content.Context
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

/**
 * Extension of CookieManager that uses a [PersistentCookieStore].
 *
 * @param baseUrl The app url.
 * @param context Android context.
 * @param defaultHandler Handler whose cookie store is wrapped; a new CookieManager is used if it
 * is not a CookieManager.
 */
class AnalyticsCookieManager(baseUrl: String, context: Context,
                             defaultHandler: CookieHandler? = CookieHandler.getDefault()) :
        CookieManager(PersistentCookieStore(
                (defaultHandler as? CookieManager ?: CookieManager()).cookieStore,
                baseUrl, context), CookiePolicy.ACCEPT_ORIGINAL_SERVER)
