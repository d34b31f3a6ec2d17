package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;

/**
 * An extension step that runs asynchronously during a registration and reports when done.
 */
public interface AuthenticatorRegistrar {
    void process(AuthOperationState state, Callback callback);

    /**
     * Told when the step is done, with the extensions it adds to the response (or null).
     */
    interface Callback {
        void onComplete(Bundle extensions);
    }
}
