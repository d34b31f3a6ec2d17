package com.qualevik.sdk.authenticator.exception;

/**
 * A capture screen or its keys could not be set up; carries the authenticator error code.
 */
public class FragmentInitializationException extends Exception {
    private final int code;

    public FragmentInitializationException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
