package com.qualevik.fido.client.sdk.reg;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * What a registration flow reports to the operation that started it.
 */
public interface RegistrationListener {
    void onFinished();

    void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle bundle);

    void onUafRegistrationComplete(String response);

    void onUafRegistrationFailed(Error error);

    void onUserLockWarning();
}
