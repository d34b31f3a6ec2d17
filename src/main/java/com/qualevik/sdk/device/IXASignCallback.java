package com.qualevik.sdk.device;

/**
 * Told the result of a signing with a device key; attempts are not reported to it.
 */
public interface IXASignCallback extends IXAAuthenticationHandler {
    @Override
    default void onAuthenticationAttempt(int attempt, boolean success) {
    }
}
