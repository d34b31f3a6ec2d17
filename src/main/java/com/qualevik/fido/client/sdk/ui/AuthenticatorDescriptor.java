package com.qualevik.fido.client.sdk.ui;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Read-only view of one UAF authenticator's metadata for paged UI code. UIHelper derives the
 * factor and the server-based flag.
 */
public class AuthenticatorDescriptor {

    private final Authenticator authenticator;

    public AuthenticatorDescriptor(@NonNull Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    /**
     * Returns the AAID of the authenticator.
     * @return The AAID of the authenticator.
     */
    public String getAaid() {
        return authenticator.getAaid();
    }

    /**
     * Returns the factor of the authenticator.
     * @return The factor of the authenticator.
     */
    public com.qualevik.sdk.authenticator.Authenticator.Factor getFactor() {
        return UIHelper.getFactor(authenticator);
    }

    /**
     * Returns the metadata for the UAF authenticator.
     * @return The metadata for the UAF authenticator.
     */
    public Authenticator getMetadata() {
        return authenticator;
    }

    /**
     * Returns a value indicating if the authenticator requires a server based solution.
     * @return True if the authenticator is server based, false otherwise.
     */
    public boolean isServerBased() {
        // Server based here means UIHelper reports the authenticator as ADOS compatible.
        return UIHelper.isAdosCompatible(authenticator);
    }
}
