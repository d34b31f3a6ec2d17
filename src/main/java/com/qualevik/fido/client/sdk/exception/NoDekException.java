package com.qualevik.fido.client.sdk.exception;

/**
 * The app gave no data-encryption key where one was needed.
 */
public class NoDekException extends Exception {
    public NoDekException(String message) {
        super(message);
    }
}
