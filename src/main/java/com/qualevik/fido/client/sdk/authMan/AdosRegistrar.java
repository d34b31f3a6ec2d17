/*
 * Registers the embedded ADoS authenticators: it asks the authenticator factory for the supported
 * factors and creates one shared AdosAuthenticatorManager. For each factor it builds a UAF
 * authenticator, checks its AAID against the SDK licensing, and if licensed adds the same handle
 * to both the manager and AuthenticatorDiscovery. AAIDs come from buildAaid, which maps each known
 * factor to a fixed code.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AuthenticatorFactory;

import java.text.MessageFormat;
import java.util.List;

public class AdosRegistrar extends EmbeddedAuthenticatorRegistrar {
    @Override
    protected String buildAaid(Authenticator authenticator, Authenticator.Factor factor) {
        String factorStr;
        switch (factor) {
            case VOICE:
                factorStr = "84";
                break;
            case FACE:
                factorStr = "82";
                break;
            case PASSCODE:
                factorStr = "83";
                break;
            // Any other factor is an unchecked failure that escapes registration.
            default:
                throw new RuntimeException("Unexpected internal ADoS authenticator factor: " + factor);
        }
        return MessageFormat.format("{0}#{1}{2}", "D409", factorStr, String.format("%02X", authenticator.getVersionCode()));
    }

    private void registerEmbedded(Authenticator.Factor factor, AdosAuthenticator authenticator,
                                           AuthenticatorSource source) {
        com.qualevik.fido.client.sdk.model.Authenticator fidoAuth = buildUafAuthenticator(authenticator, factor);
        // The licence is checked per AAID; unlicensed factors are only logged, so the manager may
        // hold fewer authenticators than factors, even none.
        if (SdkInstance.getInstance().getLicensing().isLicensed(fidoAuth.getAaid())) {
            SdkLog.debug("Add ADoS embedded authenticator with AAID " + fidoAuth.getAaid() + " to the registry");
            AdosAuthenticatorRecord rec = new AdosAuthenticatorRecord(fidoAuth, authenticator);
            AuthManagerHandle<AdosAuthenticatorRecord> fidoAuthenticator =
                    new AuthManagerHandle<>(source, rec);
            // The same handle object goes to the manager and to discovery, so both see one record.
            source.addAuthenticator(fidoAuthenticator);
            AuthenticatorDiscovery.getInstance().register(fidoAuthenticator);
        } else {
            SdkLog.warn("Embedded authenticator with AAID " + fidoAuth.getAaid() + " is NOT licensed.");
        }
    }


    @Override
    public void registerEmbeddedAuthenticators() {
        SdkLog.debug("Add ADoS Embedded Authenticators to Registry");

        List<Authenticator.Factor> adosAuthenticators = AuthenticatorFactory.getSupportedAdosAuthenticators();

        if (adosAuthenticators.size() > 0) {
            // Created only when at least one factor exists, and registered with the registry
            // before any licence check, so it is registered even if every factor proves
            // unlicensed.
            AuthenticatorSource manager = new AdosAuthenticatorManager();

            AuthenticatorRegistry.getInstance().register(manager);

            for (Authenticator.Factor factor : adosAuthenticators) {
                SdkLog.debug("Wrap ADoS embedded SDK ADoS authenticator with factor: " + factor);

                AdosAuthenticator sdkAdosAuthenticator = AuthenticatorFactory.getAdosAuthenticator(factor);

                AdosRegistrar.this.registerEmbedded(factor, sdkAdosAuthenticator, manager);
            }
        }
    }
}
