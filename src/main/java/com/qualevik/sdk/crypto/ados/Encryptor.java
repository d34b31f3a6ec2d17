package com.qualevik.sdk.crypto.ados;

import androidx.annotation.NonNull;

public interface Encryptor {
    void init(@NonNull EncryptionParams params);
    @NonNull String getId();

    /**
     * Encrypt a message.
     *
     * @param data - the data to encrypt.
     * @return a EncryptionResult instance.
     */
    EncryptionResult encrypt(@NonNull byte[] data);
}
