/*
 * Wraps one external FIDO client found by discovery as an authenticator source. It keeps the
 * parsed discovery data and the resolved Android component, and plugs the external-client
 * registration, authentication and deregistration handlers into the inherited manager. Its id is
 * built from the client's vendor and version, so two clients reporting the same pair share one id.
 * The later of the two then replaces the earlier in AuthenticatorRegistry.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.auth.ExternalClientAuthentication;
import com.qualevik.fido.client.sdk.dereg.ClientDeregistrationHandler;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.UafClientIdentifier;
import com.qualevik.fido.client.sdk.reg.ExternalClientRegistration;

public class DiscoveredClient extends AbstractAuthenticatorManager<AuthenticatorRecord> {

    private DiscoveryData discoveryData;
    private ResolveInfo resolveInfo;
    private String clientId;

    /**
     * Package-private, so only code in this package creates it. data must be non-null because the
     * id is derived from it here.
     */
    DiscoveredClient(DiscoveryData data, ResolveInfo info) {
        this.discoveryData = data;
        this.resolveInfo = info;
        this.clientId = new UafClientIdentifier(discoveryData.getClientVendor(), discoveryData.getClientVersion()).toString();
    }

    @Override
    protected AuthCallback createDeregProcess() {
        return new ClientDeregistrationHandler();
    }

    @Override
    protected Registrar createRegProcess() {
        return new ExternalClientRegistration();
    }

    @Override
    protected AuthManagerCallbacks createAuthProcess() {
        return new ExternalClientAuthentication();
    }

    @Override
    public AuthenticatorSource.SourceType getSourceType() {
        return AuthenticatorSource.SourceType.ClientWithIntentInterface;
    }

    @Override
    public String getId() {
        return clientId;
    }

    public DiscoveryData getDiscoveryData() {
        return discoveryData;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

}
