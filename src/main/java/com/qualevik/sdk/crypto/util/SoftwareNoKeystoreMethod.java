package com.qualevik.sdk.crypto.util;

import com.qualevik.sdk.crypto.CryptoSdk;
/**
 * Key pairs in files under the data key, for devices without a platform key store.
 */
public class SoftwareNoKeystoreMethod extends SecurityMethod {

    public SoftwareNoKeystoreMethod() {
        super("SoftwareNoKeystore", false);
    }

    @Override
    public boolean isAvailable() {
        return !DeviceChecks.isAndroidKeyStoreAvailable();
    }
}
