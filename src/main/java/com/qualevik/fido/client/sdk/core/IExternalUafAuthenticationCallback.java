/*
 * Final outcome of an authentication: the UAF response string, or an Error.
 */
package com.qualevik.fido.client.sdk.core;

public interface IExternalUafAuthenticationCallback {
    void onUafAuthenticationComplete(String response);

    void onUafAuthenticationFailed(Error error);
}
