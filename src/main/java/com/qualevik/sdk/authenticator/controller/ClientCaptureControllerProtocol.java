package com.qualevik.sdk.authenticator.controller;

/**
 * A capture controller whose capture the app's own screen drives.
 */
public interface ClientCaptureControllerProtocol extends CaptureControllerProtocol {
}
