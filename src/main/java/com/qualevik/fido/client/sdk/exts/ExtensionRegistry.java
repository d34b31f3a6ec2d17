/*
 * Builds one ExtensionService when the class is first used, wired with the SDK's extension
 * handlers, authenticator registrars, extension processors and the shared AppConfig. The private
 * constructor fills three lists, hands them and the config to an ExtensionServiceImpl, and keeps
 * that object; getRegistry returns the same instance to every caller. Because INSTANCE is created
 * in a static initializer, the JVM's class initialisation ensures the constructor runs only once,
 * even with concurrent first calls.
 */
package com.qualevik.fido.client.sdk.exts;

import com.qualevik.fido.client.sdk.ados.AdosDekManager;
import com.qualevik.fido.client.sdk.dereg.ExtensionDeregistrationHandler;
import com.qualevik.fido.client.sdk.otp.OotpPolicyExtension;
import com.qualevik.fido.client.sdk.otp.OtpEncryptionKeyExtension;
import com.qualevik.fido.client.sdk.state.ExtensionProcessor;
import com.qualevik.fido.client.sdk.state.ForceUnlockExtensionProcessor;
import com.qualevik.fido.client.sdk.state.GenericExtensionProcessor;
import com.qualevik.fido.client.sdk.state.ReenrolExtensionHandler;
import com.qualevik.fido.client.sdk.state.ReenrolExtensionProcessor;
import com.qualevik.fido.client.sdk.state.UnlockExtensionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The Extension Registry which registers all supported SDK extensions
 */
public class ExtensionRegistry {

    /**
     * Eagerly created, so building the registry also creates every handler, registrar and
     * processor listed below, and triggers Extensions' own static initialisation.
     */
    private static ExtensionRegistry INSTANCE = new ExtensionRegistry();

    private ExtensionService registry;

    private ExtensionRegistry() {

        ExtensionServiceImpl builder = new ExtensionServiceImpl();

        //Register handlers
        List<ExtensionHandler> extensionHandlers = new ArrayList<ExtensionHandler>();
        extensionHandlers.add(new AdosDekManager());
        extensionHandlers.add(new OotpPolicyExtension());
        extensionHandlers.add(new OtpEncryptionKeyExtension());

        extensionHandlers.add(new CustomExtensionHandler());
        extensionHandlers.add(new AuxiliaryExtensionHandler());
        extensionHandlers.add(new SdkEnvironmentExtension());

        UnlockExtensionHandler unlockExtensionHandler = new UnlockExtensionHandler();
        // Force unlock is switched on before the handler is added, so the registered instance is
        // the configured one.
        unlockExtensionHandler.setForceUnlock(true);
        extensionHandlers.add(unlockExtensionHandler);

        extensionHandlers.add(new ReenrolExtensionHandler());
        extensionHandlers.add(new DeviceInfoExtension());
        extensionHandlers.add(new ExtendedDeviceInfoExtension());
        extensionHandlers.add(new AuthenticatorMetadataExtension());
        extensionHandlers.add(new VersionExtension());

        // Registrars are kept separate from handlers; they take a callback rather than returning a
        // Bundle, as SafetyNetExtension shows.
        List<AuthenticatorRegistrar> authenticatorRegistrars = new ArrayList<AuthenticatorRegistrar>();
        authenticatorRegistrars.add(new ExtensionDeregistrationHandler());
        authenticatorRegistrars.add(new SafetyNetExtension());

        //Register Processors
        List<ExtensionProcessor> extensionProcessors = new ArrayList<ExtensionProcessor>();
        extensionProcessors.add(new ReenrolExtensionProcessor());
        extensionProcessors.add(new ForceUnlockExtensionProcessor());
        extensionProcessors.add(new GenericExtensionProcessor());

        //Add extension handlers and processors to the builder
        builder.setExtensionHandlers(extensionHandlers);
        builder.setExtensionProcessors(extensionProcessors);
        builder.setAuthenticatorRegistrars(authenticatorRegistrars);

        // This is the same AppConfig object Extensions holds, so later calls to
        // Extensions.initialise change the config the registry already references.
        builder.setConfig(Extensions.getHandler());

        // The builder itself becomes the service; callers see it only through the ExtensionService
        // interface.
        registry = builder;
    }

    /**
     * Get the Extension Registry which is used to handle SDK extensions
     */
    public static ExtensionService getRegistry() {
        return INSTANCE.registry;
    }
}
