/*
 * Base for encryption results that stores the ciphertext array as passed in and returns that same
 * array.
 */
package com.qualevik.sdk.crypto.ados;

import androidx.annotation.NonNull;

public abstract class EncryptionResultBase implements EncryptionResult {
    private byte encryptedData[];

    EncryptionResultBase(@NonNull byte encryptedData[]) {
        this.encryptedData = encryptedData;
    }

    @Override
    public byte[] getEncryptedData() {
        return encryptedData;
    }
}
