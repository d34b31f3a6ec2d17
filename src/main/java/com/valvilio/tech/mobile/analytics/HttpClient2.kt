/*
 * Abstract HTTP client with callback-based post and get; both factory methods return an
 * HttpClientImpl, built either from a URL, a verbose flag and a timeout or, for tests, from a
 * supplied OkHttpClient and URL.
 */
package com.valvilio.tech.mobile.analytics

import androidx.annotation.VisibleForTesting
import okhttp3.OkHttpClient
import okhttp3.Response

internal abstract class HttpClient2 {

    abstract fun post(bytes: ByteArray, onSuccess: (Response) -> Unit, onError: (Exception) -> Unit)

    abstract fun get(onSuccess: (Response) -> Unit, onError: (Exception) -> Unit)

    companion object {
        fun create(url: String, verbose: Boolean, timeoutMs: Int): HttpClient2 {
            return HttpClientImpl(url, verbose, timeoutMs)
        }

        @VisibleForTesting
        fun createWithClient(client: OkHttpClient, url: String): HttpClient2 {
            return HttpClientImpl(client, url)
        }
    }
}
