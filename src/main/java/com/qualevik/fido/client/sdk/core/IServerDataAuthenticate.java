/*
 * Hands server data to the app, which answers through the given callback.
 */
package com.qualevik.fido.client.sdk.core;

public interface IServerDataAuthenticate {
    void onServerData(String serverData, IServerDataAuthenticateCallback callback);
}
