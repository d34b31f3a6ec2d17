package com.qualevik.sdk.crypto.ados;

/**
 * Data that has a byte encoding to send.
 */
public interface EncodedData {
    byte[] getEncoded();
}
