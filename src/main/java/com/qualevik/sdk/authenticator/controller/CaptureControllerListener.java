/*
 * Callbacks through which a capture controller reports rejected attempts, errors, and completed
 * registration, authentication or termination, each naming the controller that reports it.
 */
package com.qualevik.sdk.authenticator.controller;

import android.os.Bundle;

/**
 * What a capture controller reports; "stopped" tells whether the controller has ended.
 */
public interface CaptureControllerListener {
    void onVerificationAttemptFailed(CaptureControllerProtocol captureController, Bundle extras);

    /**
     * errorCode and errorText describe the failure to the listener; stopped says whether the
     * controller ended with it.
     */
    void onFailed(CaptureControllerProtocol captureController, int errorCode, String errorText, boolean stopped);

    void onRegisterComplete(CaptureControllerProtocol captureController, String publicKey, boolean stopped);

    void onAuthenticateComplete(CaptureControllerProtocol captureController, String[] authenticationInfo, boolean stopped);

    void onTerminateComplete(CaptureControllerProtocol captureController, boolean stopped);

    void onDestroyed(CaptureControllerProtocol captureController);
}
