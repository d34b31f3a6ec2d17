package com.valvilio.tech.mobile.analytics

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * OkHttp implementation of [HttpClient2]: POSTs the payload to, or GETs, the endpoint url. The
 * callbacks run on OkHttp's threads, with the response closed after onSuccess returns.
 */
internal class HttpClientImpl(private val client: OkHttpClient, private val url: String) : HttpClient2() {

    /**
     * A timeout of -1 (or any value below 1) keeps OkHttp's defaults; verbose logs each request.
     */
    constructor(url: String, verbose: Boolean, timeoutMs: Int) : this(
        OkHttpClient.Builder().apply {
            if (timeoutMs > 0) {
                connectTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
                readTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            }
            if (verbose) {
                addInterceptor { chain ->
                    AnalyticsLogger().debug("%s %s", chain.request().method, chain.request().url)
                    chain.proceed(chain.request())
                }
            }
        }.build(),
        url
    )

    override fun post(bytes: ByteArray, onSuccess: (Response) -> Unit, onError: (Exception) -> Unit) {
        val body = bytes.toRequestBody("application/x-www-form-urlencoded".toMediaType())
        execute(Request.Builder().url(url).post(body).build(), onSuccess, onError)
    }

    override fun get(onSuccess: (Response) -> Unit, onError: (Exception) -> Unit) {
        execute(Request.Builder().url(url).get().build(), onSuccess, onError)
    }

    private fun execute(request: Request, onSuccess: (Response) -> Unit, onError: (Exception) -> Unit) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use { onSuccess(it) }
            }
        })
    }
}
