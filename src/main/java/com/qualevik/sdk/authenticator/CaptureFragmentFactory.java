package com.qualevik.sdk.authenticator;

/**
 * Handed in by the app at initialisation to supply its own capture screens to the embedded
 * authenticators; the SDK keeps it and passes it on.
 */
public interface CaptureFragmentFactory {
}
