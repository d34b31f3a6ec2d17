package com.qualevik.sdk.device.authenticator;

/**
 * What a device biometric authenticator reports: an error (ending the attempt), a failed match
 * (the flag tells whether the user asked to fall back to another method), or success.
 */
public interface AuthenticationCallback2 {
    void onAuthenticationError(int errorCode, CharSequence errString);

    void onAuthenticationFailed(boolean fallbackRequested);

    void onAuthenticationSucceeded();
}
