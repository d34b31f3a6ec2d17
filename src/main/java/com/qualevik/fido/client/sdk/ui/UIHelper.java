package com.qualevik.fido.client.sdk.ui;

import com.qualevik.fido.client.sdk.authMan.AuthManagerHandle;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Looks up, for the UI, what an authenticator known by its UAF description is.
 */
public class UIHelper {

    public static Authenticator getAuthenticator(String aaid) {
        return AuthenticatorDiscovery.getInstance().getAuthenticator(aaid);
    }

    /**
     * The factor of an embedded authenticator, or null for one that another client or ASM runs.
     */
    public static com.qualevik.sdk.authenticator.Authenticator.Factor getFactor(Authenticator authenticator) {
        if (authenticator == null) {
            return null;
        }
        AuthManagerHandle handle = AuthenticatorDiscovery.getInstance().findAuthenticator(authenticator.getAaid());
        if (handle != null && handle.getRecord() instanceof AuthenticatorRequest) {
            return ((AuthenticatorRequest) handle.getRecord()).getSdkAuthenticator().getFactor();
        }
        return null;
    }

    /**
     * True for an authenticator whose verification the ADoS server does.
     */
    public static boolean isAdosCompatible(Authenticator authenticator) {
        return authenticator != null
                && AuthenticatorDiscovery.getInstance().getSourceType(authenticator.getAaid()) == AuthenticatorSource.SourceType.ADoS;
    }
}
