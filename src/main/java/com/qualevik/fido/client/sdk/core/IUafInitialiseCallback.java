/*
 * Initialisation outcome: completion, or an error code with a message, and separately a list of
 * warnings as Error values.
 */
package com.qualevik.fido.client.sdk.core;

import java.util.List;

public interface IUafInitialiseCallback {
    void onUafInitialiseComplete();

    void onUafInitialiseFailed(int errorCode, String message);

    void onUafInitializeWarnings(List<Error> warnings);
}
