package com.qualevik.fido.client.sdk.core;

/**
 * How the app hands back the server's answer to the server data it was given.
 */
public interface IServerDataAuthenticateCallback {
    void onServerAuthenticateComplete(String response, short responseCode);
}
