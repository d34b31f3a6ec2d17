package com.qualevik.sdk.faceauthenticator.controller;

import com.qualevik.sdk.authenticator.controller.ClientCaptureControllerProtocol;

/**
 * The capture controller type of the separate face authenticator SDK, which this app does not ship;
 * the SDK only casts to it when such an authenticator is present.
 */
public interface FaceControllerProtocol extends ClientCaptureControllerProtocol {
}
