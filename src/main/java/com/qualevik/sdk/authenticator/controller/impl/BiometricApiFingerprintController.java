package com.qualevik.sdk.authenticator.controller.impl;

import androidx.biometric.BiometricManager;

/**
 * The fingerprint controller chosen by "com.qualevik.sdk.enableBiometricApiController": the
 * biometric prompt also accepts the weaker biometrics the platform offers.
 */
public class BiometricApiFingerprintController extends FingerprintCaptureController {

    @Override
    protected int getAllowedAuthenticators() {
        return BiometricManager.Authenticators.BIOMETRIC_WEAK;
    }
}
