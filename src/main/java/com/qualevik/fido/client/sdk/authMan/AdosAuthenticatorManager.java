/*
 * Authenticator source for the embedded ADoS authenticators, with the fixed id NAME and the ADoS
 * processors for authentication, registration and deregistration. The static register entry point
 * hands discovery and wiring to AdosRegistrar.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.auth.AdosAuthenticationProcessor;
import com.qualevik.fido.client.sdk.dereg.AuthenticatorDeregistrar;
import com.qualevik.fido.client.sdk.reg.AdosRegistrationHandler;

public class AdosAuthenticatorManager extends AbstractAuthenticatorManager<AdosAuthenticatorRecord> {
    public static String NAME = "ADoSAuthenticatorManager";

    /**
     * Each call builds a new registrar, and registerEmbeddedAuthenticators then creates a fresh
     * manager instance.
     */
    public static void register() {
        AdosRegistrar factory = new AdosRegistrar();

        factory.registerEmbeddedAuthenticators();
    }

    @Override
    protected AuthManagerCallbacks createAuthProcess() {
        return new AdosAuthenticationProcessor();
    }

    @Override
    public SourceType getSourceType() {
        return SourceType.ADoS;
    }

    @Override
    public String getId() {
        return NAME;
    }

    @Override
    protected AuthCallback createDeregProcess() {
        return new AuthenticatorDeregistrar();
    }

    @Override
    public Registrar createRegProcess() {
        return new AdosRegistrationHandler();
    }
}
