package com.valvilio.tech.mobile.analytics

import android.content.Context
import java.net.HttpCookie

/**
 * Fetcher that lets you fetch the cookies for the current user.
 */
abstract class CookieFetcher {
    /**
     * Callback that returns cookies.
     */
    abstract fun fetchCookies(onSuccess: (HttpCookie) -> Unit, onError: ((Exception) -> Unit)?)

    abstract val cookieStore: PersistentCookieStore

    /**
     * Fetcher companion object.
     */
    companion object CookieFetcherCompanion {
        /**
         * Creates the correct cookie fetcher to be used for fetching the cookies.
         */
        fun create(context: Context, url: String): CookieFetcher {
            // This always returns a WebCookieFetcher, with the context and url passed through
            // unchanged.
            return WebCookieFetcher.create(context, url)
        }
    }
}
