/*
 * Holds the AAIDs of one accepted combination and, on each request, looks up the discovered
 * authenticator at a given index.
 */
package com.qualevik.fido.client.sdk.ui;

import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;

/**
 * The authenticators (by AAID) that together make one accepted combination.
 */
public class AuthenticatorSet {
    private final String[] aaids;

    public AuthenticatorSet(String[] aaids) {
        // A null array becomes empty, which gives zero factors and isMultiFactor false.
        this.aaids = aaids == null ? new String[0] : aaids;
    }

    public int getNumberOfFactors() {
        return aaids.length;
    }

    public boolean isMultiFactor() {
        return aaids.length > 1;
    }

    public AuthenticatorDescriptor getAuthenticatorInfo(int index) {
        return new AuthenticatorDescriptor(AuthenticatorDiscovery.getInstance().getAuthenticator(aaids[index]));
    }
}
