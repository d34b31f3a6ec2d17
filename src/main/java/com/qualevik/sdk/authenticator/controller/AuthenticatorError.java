package com.qualevik.sdk.authenticator.controller;

/**
 * An error code and message reported by an authenticator capture.
 */
public class AuthenticatorError {
    private final int code;
    private final String message;

    public AuthenticatorError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
