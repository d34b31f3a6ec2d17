package com.qualevik.fido.client.sdk.db;

import android.content.Context;

/**
 * The SDK's protected store of key material, set up once the authenticator SDK is initialised.
 */
public class SecureDatabase {

    private final Context context;
    private boolean setupComplete;

    public SecureDatabase(Context context) {
        this.context = context;
    }

    public void completeSetup() {
        context.getDir("fido_secure", Context.MODE_PRIVATE);
        setupComplete = true;
    }
}
