package com.qualevik.sdk.crypto.ados;

/**
 * The parameters an {@link Encryptor} is set up with.
 */
public interface EncryptionParams {
}
