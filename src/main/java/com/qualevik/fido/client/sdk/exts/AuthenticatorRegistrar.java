package com.qualevik.fido.client.sdk.exts;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;

/**
 * An extension step that runs asynchronously during a registration and reports when done.
 */
public interface AuthenticatorRegistrar {
    void process(AuthOperationState state, ExtensionCallback callback);
}
