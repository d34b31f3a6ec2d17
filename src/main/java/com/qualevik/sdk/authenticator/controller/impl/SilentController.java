package com.qualevik.sdk.authenticator.controller.impl;

import com.qualevik.sdk.authenticator.controller.BaseCaptureController;
import com.qualevik.sdk.authenticator.controller.ClientCaptureControllerProtocol;

/**
 * The silent authenticator's controller: nothing is captured, completing makes or finds the keys.
 */
public class SilentController extends BaseCaptureController implements ClientCaptureControllerProtocol {

    @Override
    protected void onCaptureComplete() {
    }
}
