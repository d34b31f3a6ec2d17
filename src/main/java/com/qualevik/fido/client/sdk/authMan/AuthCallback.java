/*
 * A source's deregistration: deregister takes the request and a Listener, which is told onSuccess
 * or onFailure with an Error.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.core.Error;

/**
 * A deregistration run by a source.
 */
public interface AuthCallback extends AuthOperationHandler {

    interface Listener {
        void onSuccess();

        void onFailure(Error error);
    }

    void deregister(DeregistrationInfo request, Listener callback);
}
