package com.qualevik.fido.client.sdk.exception;

import com.qualevik.fido.client.sdk.core.Error;

/**
 * Carries the UAF {@link Error} that stopped an operation.
 */
public class UafProcessingException extends RuntimeException {

    private final Error error;

    public UafProcessingException(Error error) {
        super(error == null ? null : error.toString());
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
