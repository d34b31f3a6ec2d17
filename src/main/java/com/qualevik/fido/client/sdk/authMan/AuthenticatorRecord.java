package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * An authenticator known to the SDK, as the UAF protocol describes it.
 */
public class AuthenticatorRecord {

    private final Authenticator authenticator;

    public AuthenticatorRecord(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }
}
