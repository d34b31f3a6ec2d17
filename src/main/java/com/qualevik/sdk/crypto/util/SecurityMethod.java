/*
 * Each subclass fixes a name and whether keys live in AndroidKeyStore, and overrides isAvailable
 * and, where needed, isAttested. createKeyStore builds an OsKeyStore or a file-based
 * EncryptedKeyStore from that flag. createStorage always returns EncryptedStorage under
 * SecretKeyProvider's data key, whatever the method.
 */
package com.qualevik.sdk.crypto.util;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.cryptograpy.DefaultCryptography;
import com.qualevik.sdk.crypto.keystore.EncryptedKeyStore;
import com.qualevik.sdk.crypto.keystore.OsKeyStore;
import com.qualevik.sdk.crypto.storage.EncryptedStorage;

/**
 * One way of keeping keys, named in the "keyStoreOrder" option. Methods on the platform key
 * store keep key pairs there; the software ones keep them in files under the data key.
 */
public abstract class SecurityMethod {

    private final String name;
    /**
     * True selects OsKeyStore in createKeyStore, false selects EncryptedKeyStore.
     */
    private final boolean osKeys;

    protected SecurityMethod(String name, boolean osKeys) {
        this.name = name;
        this.osKeys = osKeys;
    }

    public String getName() {
        return name;
    }

    public abstract boolean isAvailable();

    /**
     * Overriding this to true makes OsKeyStore attach attestation challenges and return
     * certificate chains.
     */
    protected boolean isAttested() {
        return false;
    }

    public SecureKeyStore createKeyStore(Context context, Bundle options) throws Exception {
        if (osKeys) {
            // Checked again here because createKeyStore can be called without isAvailable having
            // been asked.
            if (!DeviceChecks.isAndroidKeyStoreAvailable()) {
                throw new IllegalStateException("AndroidKeyStore is not available");
            }
            return new OsKeyStore(name, isAttested());
        }
        // The data key's algorithm is the SDK's current cipher, and the method name becomes the
        // store's type.
        return new EncryptedKeyStore(context, new DefaultCryptography(),
                SecretKeyProvider.getKey(context, CryptoSdk.getInstance().getCipherAlgorithm()), options, name);
    }

    public SecureStorage createStorage(Context context, Bundle options) throws Exception {
        return new EncryptedStorage(context, new DefaultCryptography(),
                SecretKeyProvider.getKey(context, CryptoSdk.getInstance().getCipherAlgorithm()));
    }
}
