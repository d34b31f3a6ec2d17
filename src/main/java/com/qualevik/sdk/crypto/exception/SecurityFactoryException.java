package com.qualevik.sdk.crypto.exception;

/**
 * No secure key store or storage could be created, or the crypto SDK is not initialised.
 */
public class SecurityFactoryException extends Exception {
    public SecurityFactoryException(String message) {
        super(message);
    }
}
