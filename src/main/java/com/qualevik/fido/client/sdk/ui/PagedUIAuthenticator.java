package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.sdk.authenticator.controller.AuthenticationInstance;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

/**
 * One authenticator page in a multi-factor UI. Controller instances are tracked per AAID in the
 * shared AuthenticatorGroup, so pages for the same AAID reuse one instance.
 */
public abstract class PagedUIAuthenticator {

    Authenticator metadata;
    com.qualevik.sdk.authenticator.Authenticator sdkAuthenticator;
    Bundle bundle;
    com.qualevik.sdk.authenticator.Authenticator.AuthenticatorCallback callback;
    AuthenticatorGroup authManager;
    AuthenticatorSet authenticatorSet;

    public PagedUIAuthenticator(Authenticator metadata,
            com.qualevik.sdk.authenticator.Authenticator sdkAuthenticator, Bundle bundle,
            com.qualevik.sdk.authenticator.Authenticator.AuthenticatorCallback callback, AuthenticatorGroup authManager,
            String [] aaids) {
        super();
        this.metadata = metadata;
        this.sdkAuthenticator = sdkAuthenticator;
        this.bundle = bundle;
        this.callback = callback;
        this.authManager = authManager;
        // Built from the AAIDs given here. getFactorIndex finds this authenticator's position in
        // it.
        this.authenticatorSet = new AuthenticatorSet(aaids);
    }

    /**
     * Returns the authenticator info for this authenticator.

     * @return  The authenticator info for this authenticator.
     * @see {@link AuthenticatorDescriptor}
     */
    public AuthenticatorDescriptor getAuthenticatorInfo() {
        return new AuthenticatorDescriptor(metadata);
    }

    /**
     * Returns the authenticator set to which this authenticator belongs.
     * @return The authenticator set to which this authenticator belongs.
     */
    public AuthenticatorSet getAuthenticatorSet() {
        return authenticatorSet;
    }

    /**
     * Returns the controller used to display the authentication / registration UI for this authenticator.
     *
     * If no instance exists for this authenticator a new controller is created; an authentication instance
     * is recorded so that it can be retrieved later. If an instance already exists, the controller for that
     * instance is returned, or null if the instance is shown by a fragment.
     *
     * @return  The controller used to display the authentication / registration UI for this authenticator.
     * @throws Exception if the controller cannot be obtained.
     */
    public CaptureControllerProtocol getController() throws Exception {
        CaptureControllerProtocol controller;
        String instanceId = authManager.getInstanceId(metadata.getAaid());
        if (instanceId == null) {
            // No instance, start with a new controller
            controller = getFreshController();
            // Only controllers that are an AuthenticationInstance are recorded. Any other
            // controller is created afresh on every call.
            if (controller instanceof AuthenticationInstance) {
                authManager.addInstance(metadata.getAaid(), controller.getInstanceId(),
                        AuthenticatorGroup.ControllerType.CONTROLLER);
            }
        } else if (authManager.getController(metadata.getAaid()) == AuthenticatorGroup.ControllerType.FRAGMENT) {
            // Fragment already exists so return null
            controller = null;
        } else {
            // Return the controller for the existing instance
            controller = getControllerWithInstanceId(instanceId);
        }
        return controller;
    }

    /**
     * Returns the index in the authenticator set of this authenticator.
     *
     * @return The factor index in the authenticator set of this authenticator. -1 if it is not found.
     */
    public int getFactorIndex() {
        if (authenticatorSet != null) {
            for (int i = 0; i < authenticatorSet.getNumberOfFactors(); i++) {
                // Matches by AAID, so if the set lists the same AAID twice, the first position is
                // returned.
                if (authenticatorSet.getAuthenticatorInfo(i).getAaid().equals(metadata.getAaid())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the metadata for this authenticator.
     *
     * @return  The metadata for this authenticator.
     * @see {@link Authenticator}
     */
    public Authenticator getMetadata() {
        return metadata;
    }

    /**
     * Returns the instance with the supplied instance Id.
     * @param instanceId The instance Id to use to retrieve an instance.
     * @return The instance associated with the supplied instance Id.
     * @throws Exception if the instance cannot be obtained.
     */
    protected abstract CaptureControllerProtocol getControllerWithInstanceId(String instanceId) throws Exception;

    /**
     * Returns a new instance for this authenticator.
     * @return The new instance.
     * @throws Exception if the instance cannot be created.
     */
    protected abstract CaptureControllerProtocol getFreshController() throws Exception;
}
