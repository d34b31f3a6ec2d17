package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.sdk.authenticator.AdosAuthenticator;

/**
 * An embedded authenticator whose verification the ADoS server does.
 */
public class AdosAuthenticatorRecord extends AuthenticatorRequest {

    public AdosAuthenticatorRecord(Authenticator info, AdosAuthenticator adosAuthenticator) {
        super(info, adosAuthenticator);
    }
}
