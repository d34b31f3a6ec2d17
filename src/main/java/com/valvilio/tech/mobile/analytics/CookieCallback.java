package com.valvilio.tech.mobile.analytics;

import androidx.annotation.Nullable;

import java.net.HttpCookie;

/**
 * A callback that receives a cookie.
 *
 * @deprecated The SDK will use lambda function.
 */
@kotlin.Deprecated(message = "The SDK will use lambda function.")
public interface CookieCallback {
    /**
     * Invoked with the cookie.
     * @param cookie the cookie, or null.
     */
    void onCookie(@Nullable HttpCookie cookie);
}
