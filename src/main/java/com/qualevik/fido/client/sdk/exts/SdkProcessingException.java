package com.qualevik.fido.client.sdk.exts;

/**
 * A setting or extension that the SDK could not process.
 */
public class SdkProcessingException extends RuntimeException {
    public SdkProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
