package com.qualevik.sdk.authenticator.controller;

/**
 * How a capture controller is configured.
 */
public class ControllerConfiguration {
    public enum AuthenticationMode {
        VERIFY,
        VERIFY_AND_REENROL
    }
}
