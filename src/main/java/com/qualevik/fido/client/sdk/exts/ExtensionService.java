package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;
import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.model.Extension;

/**
 * The SDK extensions of an operation, as {@link ExtensionRegistry#getRegistry()} serves them.
 */
public interface ExtensionService {

    /**
     * Runs the extension handlers for the operation (and, for a registration, the authenticator
     * registrars) and adds what they return to the extensions of the response. The callback gets
     * null on success, else the exception.
     */
    void generateExtensions(AuthOperationState state, ExtensionCallback callback);

    /**
     * Applies the server's extensions to the stored keys once the authenticators have run.
     */
    Bundle processExtensions(AuthenticationState state);

    /**
     * The request extensions to hand on to an external FIDO client: the SDK's own are left out.
     */
    Extension[] processExtensions(Extension[] extensions);
}
