package com.qualevik.sdk.authenticator.exception;

/**
 * An ADoS authenticator was asked to start with neither an ADoS mode extension nor a capture mode hint.
 */
public class AdosModeNotProvidedException extends Exception {
    public AdosModeNotProvidedException(String message) {
        super(message);
    }
}
