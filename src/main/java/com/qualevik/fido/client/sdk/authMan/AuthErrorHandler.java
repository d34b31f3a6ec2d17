package com.qualevik.fido.client.sdk.authMan;

/**
 * Told of an authenticator error during an operation, and answers whether to retry.
 */
public interface AuthErrorHandler {

    interface ErrorCallback {
    }

    void onAuthenticationError(int errorCode, String errorMessage, ErrorCallback errorCallback);
}
