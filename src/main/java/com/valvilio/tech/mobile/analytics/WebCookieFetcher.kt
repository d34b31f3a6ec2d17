package com.valvilio.tech.mobile.analytics

import android.content.Context
import java.net.HttpCookie
import java.net.URI
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * [CookieFetcher] that GETs the endpoint with the cookies held for it in an
 * [AnalyticsCookieManager] (whose [PersistentCookieStore] keeps the "rp" cookie across runs) and
 * keeps those it sets. The rp cookie is then passed to onSuccess and becomes the client ID;
 * without one onError is called.
 */
internal class WebCookieFetcher(
    private val client: HttpClient2,
    private val url: String,
    private val cookieManager: AnalyticsCookieManager
) : CookieFetcher() {

    override val cookieStore: PersistentCookieStore
        get() = cookieManager.cookieStore as PersistentCookieStore

    override fun fetchCookies(onSuccess: (HttpCookie) -> Unit, onError: ((Exception) -> Unit)?) {
        val uri = URI.create(url)
        client.get(
            onSuccess = { response ->
                val rp = cookieStore.get(uri).firstOrNull { it.name.equals("rp", ignoreCase = true) }
                if (rp != null) {
                    SessionManager.update(rp)
                    onSuccess(rp)
                } else {
                    onError?.invoke(AnalyticsException("No rp cookie was set by $url (HTTP ${response.code})"))
                }
            },
            onError = { exception -> onError?.invoke(exception) }
        )
    }

    companion object {
        fun create(context: Context, url: String): WebCookieFetcher {
            val cookieManager = AnalyticsCookieManager(url, context)
            val jar = object : CookieJar {
                override fun loadForRequest(url: HttpUrl): List<Cookie> =
                    cookieManager.cookieStore.get(url.toUri()).mapNotNull { Cookie.parse(url, it.toString()) }

                override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) =
                    cookieManager.put(url.toUri(), mapOf("Set-Cookie" to cookies.map { it.toString() }))
            }
            return WebCookieFetcher(
                HttpClient2.createWithClient(OkHttpClient.Builder().cookieJar(jar).build(), url), url, cookieManager
            )
        }
    }
}
