/*
 * Contract for producing a one-time password by running an authentication through the given
 * AuthenticationOperationApi for an app and user. The run is narrowed by the authenticator filter
 * and the generation mode, and the result is delivered to the callback. getOOTPTimeToLive reports
 * a time-to-live value as an int.
 */
package com.qualevik.fido.client.sdk.otp;

import com.qualevik.fido.client.sdk.auth.AuthenticationOperationApi;
import com.qualevik.fido.client.sdk.core.IFidoSdk.AuthenticatorFilter;
import com.qualevik.fido.client.sdk.core.IFidoSdk.OOTPGenerationMode;
import com.qualevik.fido.client.sdk.core.OOTPGenerationCallback;

/**
 * The OOTP generation operation: an authentication whose OTP authenticator returns the OTP.
 */
public interface OotpOperation {

    void generateOtp(AuthenticationOperationApi authenticationProcessor, String appId, String username,
                     AuthenticatorFilter authenticatorFilter, OOTPGenerationMode ootpGenerationMode,
                     OOTPGenerationCallback ootpCallback);

    int getOOTPTimeToLive();
}
