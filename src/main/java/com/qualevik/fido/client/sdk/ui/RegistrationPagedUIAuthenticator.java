/*
 * Supplies the paged UI with capture controllers for registering the given user id. A page either
 * gets an already active controller found by instance id, or gets a new registration controller
 * from the SDK authenticator.
 */
package com.qualevik.fido.client.sdk.ui;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

/**
 * A paged-UI authenticator that registers a key for the given user id.
 */
public class RegistrationPagedUIAuthenticator extends PagedUIAuthenticator {

    private final Context context;
    private final String userId;

    public RegistrationPagedUIAuthenticator(Authenticator metadata, com.qualevik.sdk.authenticator.Authenticator sdkAuthenticator,
                                            Bundle bundle, com.qualevik.sdk.authenticator.Authenticator.AuthenticatorCallback callback,
                                            AuthenticatorGroup authManager, Context context, String userId) {
        // The base class receives the AAIDs of the authenticator group this authenticator belongs
        // to.
        super(metadata, sdkAuthenticator, bundle, callback, authManager, authManager.getAaidList());
        this.context = context;
        this.userId = userId;
    }

    @Override
    protected CaptureControllerProtocol getControllerWithInstanceId(String instanceId) {
        return com.qualevik.sdk.authenticator.Authenticator.Instance.getActiveController(instanceId);
    }

    @Override
    protected CaptureControllerProtocol getFreshController() throws Exception {
        // Each call makes a new registration controller, using the user id from construction
        // together with the inherited bundle and callback.
        return sdkAuthenticator.getRegistrationController(userId, bundle, callback);
    }
}
