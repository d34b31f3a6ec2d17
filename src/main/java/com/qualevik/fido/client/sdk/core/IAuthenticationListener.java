/*
 * Told of a failed authentication attempt: the Authenticator and a Bundle of attempt data.
 */
package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;

public interface IAuthenticationListener {
    void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle attemptData);
}
