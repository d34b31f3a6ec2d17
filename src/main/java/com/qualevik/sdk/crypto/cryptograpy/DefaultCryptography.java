/*
 * Encrypts with AES-GCM under a fresh random 12-byte IV and a 128-bit tag, and returns the IV
 * followed by the cipher text and tag. decrypt reads the IV back from the first 12 bytes. A
 * subclass can add associated data, which must be the same when encrypting and decrypting.
 */
package com.qualevik.sdk.crypto.cryptograpy;

import com.qualevik.sdk.crypto.Cryptography;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES/GCM with a random 12-byte IV written before the cipher text.
 */
public class DefaultCryptography implements Cryptography {

    private static final int IV_LENGTH = 12;

    /**
     * Null means no associated data. A subclass value that differs at decryption makes doFinal
     * fail the tag check.
     */
    protected byte[] getAssociatedData() {
        return null;
    }

    @Override
    public byte[] encrypt(SecretKey key, byte[] data) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        if (getAssociatedData() != null) {
            cipher.updateAAD(getAssociatedData());
        }
        byte[] encrypted = cipher.doFinal(data);
        // The layout is 12 IV bytes, then the cipher text with its 16-byte tag. For example, 5
        // plaintext bytes give 12 + 5 + 16 = 33 bytes.
        return ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array();
    }

    @Override
    public byte[] decrypt(SecretKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
        if (getAssociatedData() != null) {
            cipher.updateAAD(getAssociatedData());
        }
        // Input shorter than 28 bytes (IV plus tag) cannot decrypt. A wrong key or any altered
        // byte throws AEADBadTagException.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
