package com.qualevik.sdk.authenticator.controller;

/**
 * Base of the controllers that the app's own capture screen drives: keeps the listener that is
 * told when the capture completes.
 */
public abstract class BaseClientCaptureController implements ClientCaptureControllerProtocol {

    private CaptureCompleteListener captureCompleteListener;

    public CaptureCompleteListener getCaptureCompleteListener() {
        return captureCompleteListener;
    }

    protected void setCaptureCompleteListener(CaptureCompleteListener listener) {
        this.captureCompleteListener = listener;
    }
}
