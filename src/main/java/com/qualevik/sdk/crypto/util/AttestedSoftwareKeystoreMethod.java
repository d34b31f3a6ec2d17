package com.qualevik.sdk.crypto.util;

import com.qualevik.sdk.crypto.CryptoSdk;

/**
 * Key pairs in the platform key store outside secure hardware, with attestation.
 */
public class AttestedSoftwareKeystoreMethod extends SecurityMethod {

    public AttestedSoftwareKeystoreMethod() {
        super("SoftwareKeystoreAttested", true);
    }

    @Override
    public boolean isAvailable() {
        return DeviceChecks.isAndroidKeyStoreAvailable() && !CryptoSdk.getInstance().isHardwareOsKeysSupported() && CryptoSdk.getInstance().isKeyAttestationSupported();
    }

    @Override
    protected boolean isAttested() {
        return true;
    }
}
