package com.qualevik.sdk.crypto;

import android.content.Context;

import com.qualevik.sdk.crypto.reencrypt.ReencryptionManager;

/**
 * Hands out the re-encryptor of the crypto SDK.
 */
public class ReencryptorFactory {
    public static Reencryptor getReencryptor(Context context) {
        return ReencryptionManager.start(context);
    }
}
