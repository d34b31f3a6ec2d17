package com.qualevik.sdk.authenticator.controller;

import android.os.Bundle;

import androidx.annotation.o0_2;

public interface AdosCaptureControllerProtocol {

    void completeCaptureWithData(byte[] data, CaptureCompleteListener listener);
    /**
     * ppData is optional. The two-argument form passes null for it.
     */
    void completeCaptureWithData(byte[] data, byte[] ppData, CaptureCompleteListener listener);
    void onServerAuthenticationFailed(@o0_2 Bundle serverResponse);
    void terminateOnServerResponse(@o0_2 Bundle serverResponse);

}
