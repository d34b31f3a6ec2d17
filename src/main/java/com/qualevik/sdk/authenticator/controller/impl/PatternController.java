/*
 * Pattern entry for SecretCaptureController: registration and authentication both hand the drawn
 * dots to submit, and the controller's mode decides whether they are enrolled or checked.
 */
package com.qualevik.sdk.authenticator.controller.impl;

import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.controller.PatternControllerProtocol;

/**
 * The pattern capture controller; the pattern is the sequence of dots drawn.
 */
public class PatternController extends SecretCaptureController implements PatternControllerProtocol {

    @Override
    protected String getEnrolmentFile() {
        // Distinct from the passcode key, so the two hashes never overwrite each other.
        return "daon.pattern";
    }

    @Override
    public void registerPattern(char[] pattern, CaptureCompleteListener listener) {
        submit(pattern, listener);
    }

    @Override
    public void authenticatePattern(char[] pattern, CaptureCompleteListener listener) {
        submit(pattern, listener);
    }
}
