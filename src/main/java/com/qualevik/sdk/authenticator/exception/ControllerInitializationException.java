package com.qualevik.sdk.authenticator.exception;

/**
 * The capture controller of an authenticator could not be created; carries the error code.
 */
public class ControllerInitializationException extends Exception {
    private final int code;

    public ControllerInitializationException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ControllerInitializationException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
