package com.qualevik.sdk.authenticator.controller;

import android.os.Bundle;

/**
 * The outcome of a capture: its type (for example "TerminateSuccess", "TerminateFailure",
 * "ServerValidationError"), the error if any, and further information.
 */
public class CaptureCompleteResult {
    private final String type;
    private final AuthenticatorError error;
    private final Bundle info = new Bundle();

    public CaptureCompleteResult(String type) {
        this(type, null);
    }

    public CaptureCompleteResult(String type, AuthenticatorError error) {
        this.type = type;
        this.error = error;
    }

    public String getType() {
        return type;
    }

    public AuthenticatorError getError() {
        return error;
    }

    public Bundle getInfo() {
        return info;
    }
}
