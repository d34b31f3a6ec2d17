/*
 * Declares two retry-count settings and three authentication entry points. Each entry point takes
 * a UAF request, extras and an AuthenticatorFilter; they differ only in callback type.
 */
package com.qualevik.fido.client.sdk.auth;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk.AuthenticatorFilter;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;

/**
 * Authenticates the user with the authenticators that a UAF authentication request accepts.
 */
public interface AuthenticationOperationApi {
    /**
     * setRetryAttempts sets the number of user verification attempts, and reportRetriesRemaining
     * passes on how many are left.
     */
    void setRetryAttempts(int numberOfUserAuthAttempts);

    void reportRetriesRemaining(int retriesRemaining);

    void authenticateUaf(String authenticationRequest, Bundle extras, AuthenticatorFilter filter, IUafAuthenticationCallback callback);

    void authenticateUafEx(String authenticationRequest, Bundle extras, AuthenticatorFilter filter, IUafAuthenticationExCallback callback);

    void authenticate(String authenticationRequest, Bundle extras, AuthenticatorFilter filter, AuthenticationCallback callback);
}
