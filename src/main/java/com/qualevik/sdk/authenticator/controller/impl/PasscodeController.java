/*
 * Passcode entry for SecretCaptureController: registration and authentication both hand the
 * passcode to submit, and the controller's mode decides whether it is enrolled or checked.
 */
package com.qualevik.sdk.authenticator.controller.impl;

import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.controller.PasscodeControllerProtocol;

/**
 * The passcode capture controller.
 */
public class PasscodeController extends SecretCaptureController implements PasscodeControllerProtocol {

    @Override
    protected String getEnrolmentFile() {
        // Preference key under which the passcode hash is stored.
        return "daon.passcode";
    }

    @Override
    public void registerPasscode(char[] passcode, CaptureCompleteListener listener) {
        submit(passcode, listener);
    }

    @Override
    public void authenticatePasscode(char[] passcode, CaptureCompleteListener listener) {
        submit(passcode, listener);
    }
}
