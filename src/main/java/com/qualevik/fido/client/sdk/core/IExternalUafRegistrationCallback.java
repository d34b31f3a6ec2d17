/*
 * Final outcome of a registration: the UAF response string, or an Error.
 */
package com.qualevik.fido.client.sdk.core;

public interface IExternalUafRegistrationCallback {
    void onUafRegistrationComplete(String response);

    void onUafRegistrationFailed(Error error);
}
