/*
 * Returns a new Bundle on each call holding a fixed SDK version string under one key, ignoring the
 * operation state.
 */
package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;

public class VersionExtension implements ExtensionHandler{

    @Override
    public Bundle handle(final AuthOperationState authOperationState) {
        Bundle bundle = new Bundle();
        bundle.putString("com.qualevik.sdk.version", "4.5.189");
        return bundle;
    }
}
