package com.valvilio.tech.mobile.analytics

import android.net.Uri
import android.webkit.CookieManager

/**
 * Sets and clears the [COOKIE_NAME] cookie that holds the installation and advertising identifiers.
 *
 * The cookie has the following format:
 *
 * ra_uid = rat_uid={installation_uid};a_uid={advertising_identifier}
 *
 * If there is no advertising identifier it will be set as [NIL_UUID].
 */
class UidCookieManager constructor(private val cookieManager: CookieManager = CookieManager.getInstance()) {
    /**
     * Provides the domain the cookie is set on.
     */
    var domainProvider: ValueProvider = DEFAULT_DOMAIN_PROVIDER

    /**
     * Clears the [COOKIE_NAME] cookie from the given URL.
     */
    fun clearCookie(domain: String?) {
        if (domain != null && !domain.isEmpty()) {
            cookieManager.setAcceptCookie(true)
            // max-age=0 makes the cookie expire at once, which removes it from the domain.
            cookieManager.setCookie(domain, "$COOKIE_NAME=;max-age=0")
            // flush writes the change to persistent storage instead of waiting for the periodic
            // sync.
            cookieManager.flush()
        }
    }

    /**
     * Sets a [COOKIE_NAME] cookie at the given URL.
     *
     * @param installationUid the persistent uuid for a given installation of the app.
     * @param anonymousUid the advertising identifier
     */
    fun setUidCookie(domain: String?, installationUid: String?, anonymousUid: String?) {
        if (domain != null && !domain.isEmpty() && installationUid != null && anonymousUid != null) {
            val cookieValue: String = String.format(COOKIE_VALUE_FORMAT, installationUid, anonymousUid)
            // Encoded because the value itself holds "=" and ";". For example, "rat_uid=a;a_uid=b"
            // is stored as "rat_uid%3Da%3Ba_uid%3Db", so it stays one cookie.
            cookieManager.setCookie(domain, "$COOKIE_NAME=${Uri.encode(cookieValue)}")
            cookieManager.flush()
        }
    }

    /**
     * Switches to the given domain provider, clearing the cookie on the previous domain when it changes,
     * and sets the cookie on the current domain.
     */
    fun updateUids(
            domainProvider: ValueProvider?,
            installationUid: String?,
            advertisingId: String?
    ) {
        installationUid ?: return
        var adId: String? = advertisingId

        // An empty advertising ID is treated like a missing one and sent as NIL_UUID.
        if (adId == null || adId.isEmpty()) {
            adId = NIL_UUID
        }
        if (domainProvider != null) {
            val currentHost: String? = this.domainProvider.value
            val requestedHost: String? = domainProvider.value

            // Clears with the old provider's host before switching, so an empty or changed domain
            // never leaves the cookie behind on the previous host.
            if (requestedHost.isNullOrEmpty() || requestedHost != currentHost) {
                clearCookie(currentHost)
            }
            this.domainProvider = domainProvider
        }
        val newHost: String? = this.domainProvider.value

        if (newHost?.isNotEmpty() == true) {
            setUidCookie(newHost, installationUid, adId)
        }
    }

    companion object {
        private const val COOKIE_NAME: String = "ra_uid"

        const val COOKIE_VALUE_FORMAT: String = "rat_uid=%s;a_uid=%s"
        const val NIL_UUID: String = "00000000-0000-0000-0000-000000000000"

        private val DEFAULT_DOMAIN_PROVIDER: ValueProvider = object : ValueProvider() {
            override fun getValue(): String {
                return ".cookie-domain.example"
            }
        }

        fun getDefaultDomainProvider(): ValueProvider {
            return DEFAULT_DOMAIN_PROVIDER
        }
    }
}
