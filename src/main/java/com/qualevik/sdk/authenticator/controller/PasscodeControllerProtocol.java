package com.qualevik.sdk.authenticator.controller;

/**
 * The controller of the passcode authenticator: the app's screen hands it the passcode.
 */
public interface PasscodeControllerProtocol extends ClientCaptureControllerProtocol {

    void registerPasscode(char[] passcode, CaptureCompleteListener listener);

    void authenticatePasscode(char[] passcode, CaptureCompleteListener listener);
}
