package com.qualevik.fido.client.sdk.auth;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * What an authentication flow reports to the operation that started it.
 */
public interface AuthenticationCallback2 {
    void onFinished();

    void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle bundle);

    void onUafAuthenticationComplete(String response);

    void onUafAuthenticationFailed(Error error);

    void onUserLockWarning();

    /**
     * The flow was cancelled by the app: it has ended with no result.
     */
    default void onCancelled() {
        onFinished();
    }
}
