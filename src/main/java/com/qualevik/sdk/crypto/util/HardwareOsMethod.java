package com.qualevik.sdk.crypto.util;

import com.qualevik.sdk.crypto.CryptoSdk;

/**
 * Key pairs made and held by the platform key store in secure hardware.
 */
public class HardwareOsMethod extends SecurityMethod {

    public HardwareOsMethod() {
        super("HardwareOS", true);
    }

    @Override
    public boolean isAvailable() {
        return DeviceChecks.isAndroidKeyStoreAvailable() && CryptoSdk.getInstance().isHardwareOsKeysSupported();
    }
}
