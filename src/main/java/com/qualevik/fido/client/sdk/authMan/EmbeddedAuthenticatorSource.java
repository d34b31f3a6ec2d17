/*
 * Authenticator source for the authenticators built into the SDK, held under a fixed id.
 * registerEmbedded builds and registers them. The overrides plug the local registration,
 * authentication and deregistration handlers into the inherited manager, creating a new handler on
 * every call.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.auth.AuthenticationController;
import com.qualevik.fido.client.sdk.dereg.AuthenticatorDeregistrar;
import com.qualevik.fido.client.sdk.reg.AuthenticatorRegistrationTask;

public class EmbeddedAuthenticatorSource extends AbstractAuthenticatorManager<AuthenticatorRequest> {

    /**
     * The registry key of this source; findById must be given this value to return it.
     */
    public static String managerName = "EmbeddedAuthenticatorManager";

    public static void registerEmbedded() {
        EmbeddedAuthenticatorRegistrar registrar = new EmbeddedAuthenticatorRegistrar();
        registrar.registerEmbeddedAuthenticators();
    }

    @Override
    protected AuthCallback createDeregProcess() {
        return new AuthenticatorDeregistrar();
    }

    @Override
    protected Registrar createRegProcess() {
        return new AuthenticatorRegistrationTask();
    }

    @Override
    protected AuthManagerCallbacks createAuthProcess() {
        return new AuthenticationController();
    }

    @Override
    public AuthenticatorSource.SourceType getSourceType() {
        return AuthenticatorSource.SourceType.Embedded;
    }

    @Override
    public String getId() {
        return managerName;
    }
}
