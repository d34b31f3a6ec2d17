/*
 * Defines how capture data is handed to a controller and how that controller reacts to the
 * server's authentication response.
 */
package com.qualevik.sdk.authenticator.controller;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface AdosCaptureControllerProtocol {

    void completeCaptureWithData(byte[] data, CaptureCompleteListener listener);
    void completeCaptureWithData(byte[] data, byte[] ppData, CaptureCompleteListener listener);
    void onServerAuthenticationFailed(@NonNull Bundle serverResponse);
    void terminateOnServerResponse(@NonNull Bundle serverResponse);

}
