package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.uaf.UafActivity;

/**
 * Discovers the authenticators of installed FIDO UAF clients or ASMs through intents sent from a
 * relay activity; each task has its own request code.
 */
public interface DiscoveryTask {

    /**
     * Told when the task has finished: the message is null on success.
     */
    interface Callback {
        void onComplete(int requestCode, String responseMessage, Throwable error);
    }

    int getRequestCode();

    void execute(UafActivity activity, Callback callback);

    void onUafResponse(String response, Error error);
}
