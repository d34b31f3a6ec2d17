/*
 * Receives the result of a capture when the controller completes it.
 */
package com.qualevik.sdk.authenticator.controller;

public interface CaptureCompleteListener {
    void onCaptureComplete(CaptureCompleteResult result);
}
