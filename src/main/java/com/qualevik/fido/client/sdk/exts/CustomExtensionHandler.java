package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;

/**
 * The app's own extensions: the extras the app passed with the operation's request are returned
 * as they are, so they go to the server with the SDK's extensions.
 */
public class CustomExtensionHandler implements ExtensionHandler {

    @Override
    public Bundle handle(AuthOperationState state) {
        return state.extras;
    }
}
