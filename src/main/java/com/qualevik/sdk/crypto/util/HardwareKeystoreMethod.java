package com.qualevik.sdk.crypto.util;

import com.qualevik.sdk.crypto.CryptoSdk;

/**
 * Key pairs in the platform key store when it is hardware backed.
 */
public class HardwareKeystoreMethod extends SecurityMethod {

    public HardwareKeystoreMethod() {
        super("HardwareKeystore", true);
    }

    @Override
    public boolean isAvailable() {
        return DeviceChecks.isAndroidKeyStoreAvailable() && CryptoSdk.getInstance().isHardwareOsKeysSupported();
    }
}
