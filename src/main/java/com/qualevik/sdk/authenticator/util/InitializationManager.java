/*
 * Initialises each runtime authenticator in list order, and starts the next one only from the
 * previous one's success callback, so two are never initialising at once. Each success registers
 * that authenticator with AuthenticatorFactory before the chain moves on. The first failure is
 * passed to the caller and stops the chain, and authenticators registered before it stay
 * registered. With an empty list, onInitialized is called at once.
 */
package com.qualevik.sdk.authenticator.util;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.ados.authenticator.authenticator.SRPPasscodeAdosAuthenticator;
import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.AuthenticatorFactory;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.DynamicAuthenticator;

import java.util.ArrayList;
import java.util.List;

/**
 * Initialises the authenticators that need it at run time (the ADoS ones) one after the other,
 * hands each that succeeds to AuthenticatorFactory, and reports once all are done.
 */
public class InitializationManager {

    public interface InitializationCallback {
        void onInitialized();

        void onInitializationFailed(Throwable e);
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final InitializationManager instance = new InitializationManager();

    public static InitializationManager getInstance() {
        return instance;
    }

    /**
     * This method is protected, so a subclass can supply a different list. The order of the list
     * is the order of initialisation.
     */
    protected List<AdosAuthenticator> createDynamicAuthenticators() {
        List<AdosAuthenticator> list = new ArrayList<>();
        // One ADoS authenticator a factor: for the passcode, the SRP one, which extends the plain one.
        list.add(new SRPPasscodeAdosAuthenticator());
        return list;
    }

    public void initialize(Context context, Bundle parameters, CaptureFragmentFactory factory, InitializationCallback callback) {
        initializeNext(createDynamicAuthenticators(), 0, context, parameters, factory, callback);
    }

    private void initializeNext(final List<AdosAuthenticator> pending, final int index, final Context context, final Bundle parameters,
                                final CaptureFragmentFactory factory, final InitializationCallback callback) {
        // An index past the end means every authenticator succeeded, or the list was empty.
        if (index >= pending.size()) {
            callback.onInitialized();
            return;
        }
        final AdosAuthenticator authenticator = pending.get(index);
        // A null parameters bundle becomes an empty one for this authenticator only. The original
        // null is passed down the chain, so each step builds its own empty bundle.
        authenticator.initialize(context, parameters != null ? parameters : new Bundle(), factory, new DynamicAuthenticator.InitializeCallback() {
            @Override
            public void onAuthenticatorInitSuccess() {
                AuthenticatorFactory.addAdosAuthenticator(authenticator);
                initializeNext(pending, index + 1, context, parameters, factory, callback);
            }

            @Override
            public void onAuthenticatorInitFailure(Throwable e) {
                // After a failure no later authenticator is tried and onInitialized is never
                // called.
                callback.onInitializationFailed(e);
            }
        });
    }
}
