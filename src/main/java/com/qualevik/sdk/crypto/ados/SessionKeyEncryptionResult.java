/*
 * Adds to the ciphertext the IV and the wrapped session key that came with it, storing and
 * returning each array as given.
 */
package com.qualevik.sdk.crypto.ados;

import androidx.annotation.NonNull;

public class SessionKeyEncryptionResult extends EncryptionResultBase {
    private byte[] iv;
    private byte[] wrappedSessionKey;

    public SessionKeyEncryptionResult(@NonNull byte[] encryptedData, @NonNull byte[] iv, @NonNull byte[] wrappedSessionKey) {
        super(encryptedData);
        this.iv = iv;
        this.wrappedSessionKey = wrappedSessionKey;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getWrappedSessionKey() {
        return wrappedSessionKey;
    }

}
