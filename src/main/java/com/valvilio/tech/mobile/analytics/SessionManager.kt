package com.valvilio.tech.mobile.analytics

import java.net.HttpCookie

/**
 * Holds the client ID of this installation: the value of the persistent "rp" cookie that the
 * cookie fetcher received from the endpoint (sent as ckp and as the rat_uid of the UID cookie).
 */
internal object SessionManager {
    @Volatile
    private var clientId: String? = null

    fun currentClientId(): String? = clientId

    fun update(cookie: HttpCookie) {
        clientId = cookie.value
    }
}
