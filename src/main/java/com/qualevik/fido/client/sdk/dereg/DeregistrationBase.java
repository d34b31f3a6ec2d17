/*
 * Keeps the authenticator source that runs a deregistration, which subclasses reach through
 * getManager, and answers forwarded responses with nothing.
 */
package com.qualevik.fido.client.sdk.dereg;

import com.qualevik.fido.client.sdk.auth.ManagerAwareCallback;
import com.qualevik.fido.client.sdk.authMan.AuthCallback;
import com.qualevik.fido.client.sdk.authMan.AuthErrorHandler;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;

/**
 * Base of the deregistrations a source runs: keeps the source, and takes no forwarded responses.
 */
public abstract class DeregistrationBase implements AuthCallback, ManagerAwareCallback, AuthErrorHandler {

    private AuthenticatorSource manager;

    @Override
    public void setManager(AuthenticatorSource manager) {
        this.manager = manager;
    }

    protected AuthenticatorSource getManager() {
        return manager;
    }

    @Override
    public void onResponse(int reqId, String response, ResponseCallback callback) {
        // Completes at once with null, because a deregistration sends back no response.
        callback.complete(null);
    }
}
