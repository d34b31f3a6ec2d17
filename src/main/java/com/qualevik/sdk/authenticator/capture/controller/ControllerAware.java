package com.qualevik.sdk.authenticator.capture.controller;

import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

/**
 * A capture screen that CaptureActivity hands the active controller to.
 */
public interface ControllerAware {
    void setController(CaptureControllerProtocol controller);
}
