package com.qualevik.sdk.device;

/**
 * Told how a device-key authentication (biometric prompt or signing) goes.
 */
public interface IXAAuthenticationHandler {
    void onAuthenticationAttempt(int attempt, boolean success);

    void onAuthenticationComplete(byte[] result);

    void onAuthenticationFailed(int code, CharSequence message);
}
