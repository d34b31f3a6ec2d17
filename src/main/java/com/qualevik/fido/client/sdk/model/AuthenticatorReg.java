package com.qualevik.fido.client.sdk.model;

/**
 * An authenticator that a policy accepts, and whether the user already has a key registered on it.
 */
public class AuthenticatorReg {
    private final Authenticator authenticator;
    private final boolean registered;

    public AuthenticatorReg(Authenticator authenticator, boolean registered) {
        this.authenticator = authenticator;
        this.registered = registered;
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }

    public boolean isRegistered() {
        return registered;
    }
}
