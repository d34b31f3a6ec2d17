/*
 * Returns a new encryptor for the scheme id. Only "CDEM1" is known; any other id, including null,
 * throws.
 */
package com.qualevik.sdk.crypto.ados;

/**
 * The encryptors by scheme id.
 */
public class EncryptorFactory {

    public static Encryptor getEncryptor(String id) {
        if (SessionKeyEncryptor.ID.equals(id)) {
            return new SessionKeyEncryptor();
        }
        throw new IllegalArgumentException("Unknown encryption scheme: " + id);
    }
}
