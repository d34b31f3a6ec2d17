package com.qualevik.sdk.crypto.util;

import com.qualevik.sdk.crypto.CryptoSdk;
/**
 * Key pairs in files under the data key.
 */
public class SoftwareMethod extends SecurityMethod {

    public SoftwareMethod() {
        super("Software", false);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
