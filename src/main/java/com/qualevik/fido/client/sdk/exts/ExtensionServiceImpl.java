/*
 * Runs the configured extension steps of an operation and collects their results.
 * generateExtensions calls each ExtensionHandler in list order and adds its bundle to the config's
 * header extensions. Then, for an AuthSession only, it chains the AuthenticatorRegistrars through
 * their callbacks before reporting to the ExtensionCallback. processExtensions merges the
 * ExtensionProcessors' bundles, and its array overload filters request extensions. The setters
 * supply the lists and the config, and the config must be set before generateExtensions runs.
 */
package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;
import com.qualevik.fido.client.sdk.authMan.AuthSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.state.ExtensionProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link ExtensionService} built by {@link ExtensionRegistry}: handlers and registrars run in
 * list order, and their bundles become the extensions of the response held by the config.
 */
public class ExtensionServiceImpl implements ExtensionService {

    private List<ExtensionHandler> extensionHandlers = new ArrayList<>();
    private List<ExtensionProcessor> extensionProcessors = new ArrayList<>();
    private List<AuthenticatorRegistrar> authenticatorRegistrars = new ArrayList<>();
    private AppConfig config;

    public void setExtensionHandlers(List<ExtensionHandler> extensionHandlers) {
        this.extensionHandlers = extensionHandlers;
    }

    public void setExtensionProcessors(List<ExtensionProcessor> extensionProcessors) {
        this.extensionProcessors = extensionProcessors;
    }

    public void setAuthenticatorRegistrars(List<AuthenticatorRegistrar> authenticatorRegistrars) {
        this.authenticatorRegistrars = authenticatorRegistrars;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    @Override
    public void generateExtensions(AuthOperationState state, ExtensionCallback callback) {
        try {
            for (ExtensionHandler handler : extensionHandlers) {
                // A null bundle from a handler adds nothing; the first handler that throws stops
                // the loop, and the bundles of earlier handlers stay in the config.
                config.addHeaderExtensions(handler.handle(state));
            }
        } catch (Exception e) {
            callback.onComplete(e);
            return;
        }
        // Registrars run only for a registration, one after the other.
        if (state instanceof AuthSession) {
            runRegistrar(state, 0, callback);
        } else {
            callback.onComplete(null);
        }
    }

    /**
     * Each registrar's callback starts the next one, so the ExtensionCallback is reached only once
     * the last registrar reports or one of them throws.
     */
    private void runRegistrar(final AuthOperationState state, final int index, final ExtensionCallback callback) {
        if (index >= authenticatorRegistrars.size()) {
            callback.onComplete(null);
            return;
        }
        // An array, so the anonymous callback can set it; it records whether this registrar
        // reported before the exception.
        final boolean[] completed = new boolean[1];
        try {
            authenticatorRegistrars.get(index).process(state, new AuthenticatorRegistrar.Callback() {
                @Override
                public void onComplete(Bundle extensions) {
                    completed[0] = true;
                    config.addHeaderExtensions(extensions);
                    runRegistrar(state, index + 1, callback);
                }
            });
        } catch (Exception e) {
            // A failure after the registrar reported belongs to the steps that followed it.
            if (completed[0]) {
                // When a registrar calls back synchronously, the later registrars and the final
                // callback run inside this try, and rethrowing keeps their exception from reaching
                // the ExtensionCallback a second time.
                throw e;
            }
            callback.onComplete(e);
        }
    }

    @Override
    public Bundle processExtensions(AuthenticationState state) {
        Bundle result = new Bundle();
        for (ExtensionProcessor processor : extensionProcessors) {
            Bundle bundle = processor.process(state);
            if (bundle != null) {
                // A later processor overwrites keys set by an earlier one.
                result.putAll(bundle);
            }
        }
        return result;
    }

    @Override
    public Extension[] processExtensions(Extension[] extensions) {
        if (extensions == null) {
            return null;
        }
        List<Extension> result = new ArrayList<>();
        for (Extension extension : extensions) {
            // Only ids that start with "com.qualevik." are dropped: "com.qualevik.a.b.dereg" is
            // removed, while "com.qualevikx" and extensions without an id are kept.
            if (extension.id == null || !extension.id.matches("^com\\.qualevik\\..*")) {
                result.add(extension);
            }
        }
        return result.toArray(new Extension[0]);
    }
}
