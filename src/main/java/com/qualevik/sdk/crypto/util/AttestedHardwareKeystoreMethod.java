package com.qualevik.sdk.crypto.util;

import com.qualevik.sdk.crypto.CryptoSdk;

/**
 * Key pairs in the platform key store, in secure hardware, with attestation.
 */
public class AttestedHardwareKeystoreMethod extends SecurityMethod {

    public AttestedHardwareKeystoreMethod() {
        super("HardwareKeystoreAttested", true);
    }

    @Override
    public boolean isAvailable() {
        return DeviceChecks.isAndroidKeyStoreAvailable() && CryptoSdk.getInstance().isHardwareOsKeysSupported() && CryptoSdk.getInstance().isKeyAttestationSupported();
    }

    @Override
    protected boolean isAttested() {
        return true;
    }
}
