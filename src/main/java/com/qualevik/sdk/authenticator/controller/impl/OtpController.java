package com.qualevik.sdk.authenticator.controller.impl;

import com.qualevik.sdk.authenticator.controller.BaseCaptureController;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.controller.OOTPControllerProtocol;
import com.qualevik.sdk.authenticator.otp.OtpAuthenticator;

/**
 * The offline OTP controller: registration makes the ECDH handshake, authentication generates
 * the OTP (over the "transactionData" extension when there is one) into the result.
 */
public class OtpController extends BaseCaptureController implements OOTPControllerProtocol {

    @Override
    public void generateOtp(CaptureCompleteListener listener) {
        completeCapture(listener);
    }

    @Override
    protected void onCaptureComplete() throws Exception {
        OtpAuthenticator otp = new OtpAuthenticator();
        if (isRegistration()) {
            getResponseExtensions().putAll(otp.handshake(getContext(), getAuthenticatorId(), getExtensions()));
        } else {
            getResponseExtensions().putAll(otp.generateOtp(getContext(), getAuthenticatorId(), getExtensions(),
                    getExtensions().getString("transactionData")));
        }
    }
}
