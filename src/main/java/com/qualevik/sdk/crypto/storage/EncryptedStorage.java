/*
 * Encrypts and decrypts byte arrays by passing them, with the one secret key given at
 * construction, to the Cryptography implementation; the context is not kept. Data must be
 * decrypted with the same key and implementation that encrypted it.
 */
package com.qualevik.sdk.crypto.storage;

import android.content.Context;

import com.qualevik.sdk.crypto.Cryptography;
import com.qualevik.sdk.crypto.SecureStorage;

import javax.crypto.SecretKey;

/**
 * Secure storage with the crypto SDK's data key.
 */
public class EncryptedStorage implements SecureStorage {

    private final Cryptography cryptography;
    private final SecretKey secretKey;

    public EncryptedStorage(Context context, Cryptography cryptography, SecretKey secretKey) {
        this.cryptography = cryptography;
        this.secretKey = secretKey;
    }

    @Override
    public byte[] encrypt(byte[] data) throws Exception {
        return cryptography.encrypt(secretKey, data);
    }

    @Override
    public byte[] decrypt(byte[] data) throws Exception {
        return cryptography.decrypt(secretKey, data);
    }
}
