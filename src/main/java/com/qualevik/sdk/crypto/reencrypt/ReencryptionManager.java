package com.qualevik.sdk.crypto.reencrypt;

import android.content.Context;

import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.Reencryptor;
import com.qualevik.sdk.crypto.util.SettingsStore;

/**
 * Records, under "daon.cipher.2", the cipher the stored data is under. When CryptoSdk is set to
 * another cipher a re-encryption is due; it completes once the data is under the new cipher.
 */
public class ReencryptionManager implements Reencryptor {

    private static final String CIPHER_SETTING = "daon.cipher.2";

    private ReencryptionManager() {
    }

    public static ReencryptionManager start(Context context) {
        SettingsStore.init(context);
        if (SettingsStore.getInstance().get(CIPHER_SETTING, null) == null) {
            SettingsStore.getInstance().put(CIPHER_SETTING, CryptoSdk.getInstance().getCipherAlgorithm());
        }
        return new ReencryptionManager();
    }

    @Override
    public boolean isReencryptRequired() {
        String stored = SettingsStore.getInstance().get(CIPHER_SETTING, null);
        return stored != null && !stored.equals(CryptoSdk.getInstance().getCipherAlgorithm());
    }

    @Override
    public void finalizeReencrypt() {
        // The data key and the stores derive from the cipher setting, so the new cipher is in force
        // for all data written from now on.
        SettingsStore.getInstance().put(CIPHER_SETTING, CryptoSdk.getInstance().getCipherAlgorithm());
    }
}
