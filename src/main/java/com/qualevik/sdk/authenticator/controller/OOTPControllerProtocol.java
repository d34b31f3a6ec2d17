package com.qualevik.sdk.authenticator.controller;

/**
 * The controller of the offline OTP authenticator: generates the OTP when capture completes.
 */
public interface OOTPControllerProtocol extends ClientCaptureControllerProtocol {

    void generateOtp(CaptureCompleteListener listener);
}
