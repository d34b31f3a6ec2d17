package com.qualevik.sdk.crypto.ados;

/**
 * What an {@link Encryptor} produced.
 */
public interface EncryptionResult {
    byte[] getEncryptedData();
}
