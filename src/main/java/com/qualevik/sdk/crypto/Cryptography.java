package com.qualevik.sdk.crypto;

import javax.crypto.SecretKey;

/**
 * A symmetric cipher used by the secure stores.
 */
public interface Cryptography {
    byte[] encrypt(SecretKey key, byte[] data) throws Exception;

    byte[] decrypt(SecretKey key, byte[] data) throws Exception;
}
