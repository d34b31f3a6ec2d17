package com.qualevik.sdk.crypto.ados;

import androidx.annotation.NonNull;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Scheme "CDEM1": one AES-256 session key per session, wrapped for the recipient with its RSA
 * public key (OAEP, SHA-256); each piece of data is encrypted with AES/CBC/PKCS5Padding under the
 * session key and the session IV (the one given in the parameters, else a random one).
 */
public class SessionKeyEncryptor implements Encryptor {

    static final String ID = "CDEM1";

    private SecretKey sessionKey;
    private byte[] iv;
    private byte[] wrappedSessionKey;

    @Override
    public void init(@NonNull EncryptionParams params) {
        PkEncryptionParams pkParams = (PkEncryptionParams) params;
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            sessionKey = generator.generateKey();
            iv = pkParams.getIv();
            if (iv == null || iv.length != 16) {
                iv = new byte[16];
                new SecureRandom().nextBytes(iv);
            }
            Cipher wrap = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            wrap.init(Cipher.WRAP_MODE, pkParams.getPublicKey());
            wrappedSessionKey = wrap.wrap(sessionKey);
        } catch (Exception e) {
            throw new IllegalStateException("Encryptor initialisation failed", e);
        }
    }

    @NonNull
    @Override
    public String getId() {
        return ID;
    }

    @Override
    public EncryptionResult encrypt(@NonNull byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sessionKey, new IvParameterSpec(iv));
            return new SessionKeyEncryptionResult(cipher.doFinal(data), iv, wrappedSessionKey);
        } catch (Exception e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }
}
