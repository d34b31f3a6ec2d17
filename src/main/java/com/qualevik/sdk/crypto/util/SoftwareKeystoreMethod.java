/*
 * Offers key pairs in AndroidKeyStore whenever that provider is registered, with no hardware or
 * attestation requirement.
 */
package com.qualevik.sdk.crypto.util;

import com.qualevik.sdk.crypto.CryptoSdk;
/**
 * Key pairs in the platform key store.
 */
public class SoftwareKeystoreMethod extends SecurityMethod {

    public SoftwareKeystoreMethod() {
        super("SoftwareKeystore", true);
    }

    @Override
    public boolean isAvailable() {
        return DeviceChecks.isAndroidKeyStoreAvailable();
    }
}
