/*
 * Wraps another CookieStore and keeps a copy of the cookie named "rp" (any case) in private
 * SharedPreferences, so that the cookie is put back into the wrapped store when a new instance is
 * built. Every call is passed on to the wrapped store. add, remove and removeAll also update the
 * saved copy. While enabled is false, get hides "rp" and "rat_v" cookies from hosts other than the
 * base URL's host.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI

open class PersistentCookieStore(
    private val store: CookieStore,
    baseUrl: String,
    context: Context
) : CookieStore {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Host part of baseUrl, or null if the URI has none; in that case get treats every URI whose
     * host is not null as a foreign host.
     */
    private val baseHost: String? = URI.create(baseUrl).host
    var enabled = true

    init {
        // When the store is initialized, if a cookie is stored in SharedPreferences, then
        // re-add it to the actual store.

        val rpCookieJson = prefs.getString(KEY_COOKIE, null)
        val rpURI = prefs.getString(KEY_COOKIE_URL, null)

        if (rpCookieJson != null && rpURI != null) {
            // Both keys must be present. They are written and removed together, so a half-saved
            // cookie is ignored.
            store.add(URI.create(rpURI), gson.fromJson(rpCookieJson, HttpCookie::class.java))
        }
    }

    /**
     * Returns a new list of every cookie whose name is neither rp nor rat_v, ignoring case; the
     * input list is not changed.
     */
    private fun filterOutRpCookies(list: List<HttpCookie>): List<HttpCookie> {
        val filteredCookies = arrayListOf<HttpCookie>()

        for (cookie in list) {
            val cookieName = cookie.name
            if (COOKIE_NAME_RP.equals(cookieName, ignoreCase = true).not() &&
                COOKIE_NAME_RAT_V.equals(cookieName, ignoreCase = true).not()) {
                filteredCookies += cookie
            }
        }

        return filteredCookies
    }

    override fun add(uri: URI, cookie: HttpCookie) {
        // When a cookie is added, if the current cookie is an "rp" cookie, then add its data to
        // SharedPreferences.
        if (COOKIE_NAME_RP.equals(cookie.name, ignoreCase = true)) {
            // Only the latest rp cookie is kept, because a later add overwrites both keys. apply()
            // writes in the background.
            prefs.edit()
                .putString(KEY_COOKIE_URL, uri.toString())
                .putString(KEY_COOKIE, gson.toJson(cookie))
                .apply()
        }

        store.add(uri, cookie)
    }

    override fun get(uri: URI): List<HttpCookie> {
        var cookies = store.get(uri)
        // When disabled, rp/rat_v cookies are not sent to hosts other than the base host.
        if (enabled.not() && uri.host != baseHost) {
            cookies = filterOutRpCookies(cookies)
        }
        return cookies
    }

    override fun getCookies(): List<HttpCookie> {
        return store.cookies
    }

    override fun getURIs(): List<URI> {
        return store.getURIs()
    }

    override fun remove(uri: URI, cookie: HttpCookie): Boolean {
        if (COOKIE_NAME_RP.equals(cookie.name, ignoreCase = true)) {
            // The saved copy is dropped by cookie name alone, whatever uri is given.
            prefs.edit().remove(KEY_COOKIE).remove(KEY_COOKIE_URL).apply()
        }

        return store.remove(uri, cookie)
    }

    override fun removeAll(): Boolean {
        prefs.edit().clear().apply()  // Remove any stored rp cookie.

        return store.removeAll()
    }

    companion object {
        private const val PREFS_NAME = "rakuten_analytics_cookie_store"
        private const val KEY_COOKIE = "rp_cookie"
        private const val KEY_COOKIE_URL = "rp_cookie_URL"
        private const val COOKIE_NAME_RP = "rp"
        private const val COOKIE_NAME_RAT_V = "rat_v"
    }
}
