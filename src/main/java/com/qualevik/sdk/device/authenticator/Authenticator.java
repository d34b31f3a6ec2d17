package com.qualevik.sdk.device.authenticator;

import android.os.Bundle;

import java.security.Signature;

/**
 * A device biometric authenticator (BiometricPrompt, FingerprintManager or Samsung Pass) that
 * unlocks a key signature for one use.
 */
public abstract class Authenticator {

    private volatile boolean authenticating;

    public abstract void authenticate(Signature signature, Bundle options, AuthenticationCallback2 callback);

    public abstract void cancel();

    public abstract boolean hasEnrolled();

    public abstract boolean isDeviceSupported();

    /**
     * Supported by the device, with at least one biometric enrolled.
     */
    public boolean isAvailable() {
        return isDeviceSupported() && hasEnrolled();
    }

    public boolean isAuthenticating() {
        return authenticating;
    }

    protected void setAuthenticating(boolean authenticating) {
        this.authenticating = authenticating;
    }
}
