package com.qualevik.sdk.authenticator.controller;

/**
 * A capture screen (fragment) bound to the controller of one authenticator instance.
 */
public interface AuthenticationInstance {
    String getAuthenticatorId();

    String getInstanceId();

    CaptureControllerProtocol getController();

    void setController(CaptureControllerProtocol controller);

    void cancel();

    boolean isCancelledByParentActivity();

    void setCancelledByParentActivity(boolean cancelledByParentActivity);
}
