package com.qualevik.fido.client.sdk.exts;

/**
 * Told when extension processing has finished: null on success, else the exception.
 */
public interface ExtensionCallback {
    void onComplete(Exception exception);
}
