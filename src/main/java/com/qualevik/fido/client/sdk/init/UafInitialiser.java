package com.qualevik.fido.client.sdk.init;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;

/**
 * Initialises the SDK: settings, databases, licence and device checks, authenticator discovery.
 */
public interface UafInitialiser {
    void initialise(Bundle configuration, CaptureFragmentFactory captureFragmentFactory, IUafInitialiseCallback initialiseCallback);

    boolean isInitialised();
}
