package com.qualevik.sdk.authenticator.controller;

/**
 * A capture controller: drives one registration or authentication capture of an embedded
 * authenticator and reports to its listener.
 */
public interface CaptureControllerProtocol {
    String getAuthenticatorId();

    String getInstanceId();

    boolean isRegistration();

    ControllerConfiguration.AuthenticationMode getAuthenticationMode();

    /**
     * Milliseconds to wait before the controller is terminated (0 for none).
     */
    int getTerminationDelay();

    void setListener(CaptureControllerListener listener);

    void startCapture();

    void completeCapture();

    void destroy();
}
