package com.qualevik.sdk.authenticator.controller;

/**
 * The controller of the pattern authenticator: the app's screen hands it the drawn pattern.
 */
public interface PatternControllerProtocol extends ClientCaptureControllerProtocol {

    void registerPattern(char[] pattern, CaptureCompleteListener listener);

    void authenticatePattern(char[] pattern, CaptureCompleteListener listener);
}
