package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.core.Error;

/**
 * An operation that a source runs for one group of its authenticators; it can be handed a
 * response (for example an abort) and told to close its UI.
 */
public interface AuthOperationHandler {

    /**
     * Told when a forwarded response has been handled: null on success, else the error.
     */
    interface ResponseCallback {
        void complete(Error error);
    }

    void onResponse(int reqId, String response, ResponseCallback callback);

    void cancelAuthenticationUI();
}
