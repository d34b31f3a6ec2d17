package com.qualevik.sdk.authenticator.capture;

/**
 * Marks the capture screens that take their arguments from the capture intent's extras
 * ("extra.id", "extra.handler.id", "extra.fragment", "extra.controller").
 */
public interface CaptureArguments {
}
