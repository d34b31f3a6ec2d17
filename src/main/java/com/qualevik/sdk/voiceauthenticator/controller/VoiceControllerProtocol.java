package com.qualevik.sdk.voiceauthenticator.controller;

import com.qualevik.sdk.authenticator.controller.ClientCaptureControllerProtocol;

/**
 * The capture controller type of the separate voice authenticator SDK, which this app does not ship;
 * the SDK only casts to it when such an authenticator is present.
 */
public interface VoiceControllerProtocol extends ClientCaptureControllerProtocol {
}
