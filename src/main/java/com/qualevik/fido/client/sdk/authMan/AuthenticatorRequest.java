package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * An embedded authenticator: its UAF description and the authenticator SDK object that does the work.
 */
public class AuthenticatorRequest extends AuthenticatorRecord {

    private final com.qualevik.sdk.authenticator.Authenticator sdkAuthenticator;

    public AuthenticatorRequest(Authenticator info, com.qualevik.sdk.authenticator.Authenticator sdkAuthenticator) {
        super(info);
        this.sdkAuthenticator = sdkAuthenticator;
    }

    public Authenticator getInfo() {
        return getAuthenticator();
    }

    public com.qualevik.sdk.authenticator.Authenticator getSdkAuthenticator() {
        return sdkAuthenticator;
    }
}
