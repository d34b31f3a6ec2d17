package com.qualevik.fido.client.sdk.core;

import android.content.Context;

import com.qualevik.fido.client.sdk.core.impl.FidoSdk;

/**
 * Hands out the SDK's one IFidoSdk, bound to the application context.
 */
public class FidoSdkFactory {

    private static IFidoSdk instance;

    public static synchronized IFidoSdk getFidoSdk(Context context) {
        if (instance == null) {
            instance = new FidoSdk(context);
        }
        return instance;
    }
}
