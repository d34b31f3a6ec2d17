package com.qualevik.sdk.crypto.ados;

import androidx.annotation.NonNull;

import java.security.PublicKey;

/**
 * Encryption params to use for one pass public key encryption using a supplied public key.
 *
 */
public class PkEncryptionParams extends BasicEncryptionParams  {
    private PublicKey publicKey;
    private byte iv[];

    public PkEncryptionParams(int sequence, @NonNull byte[] nonce, @NonNull PublicKey publicKey) {
        super(sequence, nonce);
        this.publicKey = publicKey;
    }

    /**
     * Skips the range checks, leaving nonce null and sequence 0. SecureMessageData.getEncoded
     * would fail on these params because it reads the nonce length.
     */
    public PkEncryptionParams(@NonNull PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] getIv() {
        return iv;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * The IV is null until set; neither its length nor null is checked.
     */
    public void setIv(byte[] iv) {
        this.iv = iv;
    }
}
