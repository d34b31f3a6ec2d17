package com.qualevik.sdk.crypto;

/**
 * Encrypts and decrypts data with a key the crypto SDK keeps.
 */
public interface SecureStorage {
    byte[] encrypt(byte[] data) throws Exception;

    byte[] decrypt(byte[] data) throws Exception;
}
