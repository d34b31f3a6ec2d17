/*
 * Supplies the paged UI with capture controllers for authenticating with a fixed set of key infos.
 * A page either gets the controller already active under an instance id, or gets a new
 * authentication controller from the SDK authenticator.
 */
package com.qualevik.fido.client.sdk.ui;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

/**
 * A paged-UI authenticator that authenticates with the given keys.
 */
public class AuthenticationPagedUIAuthenticator extends PagedUIAuthenticator {

    private final Context context;
    private final com.qualevik.sdk.authenticator.Authenticator.KeyInfo[] keys;

    public AuthenticationPagedUIAuthenticator(Authenticator metadata, com.qualevik.sdk.authenticator.Authenticator sdkAuthenticator,
                                              Bundle bundle, com.qualevik.sdk.authenticator.Authenticator.AuthenticatorCallback callback,
                                              AuthenticatorGroup authManager, Context context,
                                              com.qualevik.sdk.authenticator.Authenticator.KeyInfo[] keys) {
        // The base class receives the AAID list of the authenticator group this authenticator
        // belongs to.
        super(metadata, sdkAuthenticator, bundle, callback, authManager, authManager.getAaidList());
        this.context = context;
        this.keys = keys;
    }

    @Override
    protected CaptureControllerProtocol getControllerWithInstanceId(String instanceId) {
        // Finds the controller already active under the id instead of making a new one.
        return com.qualevik.sdk.authenticator.Authenticator.Instance.getActiveController(instanceId);
    }

    @Override
    protected CaptureControllerProtocol getFreshController() throws Exception {
        // Each call makes a new controller, using the keys given at construction together with the
        // inherited bundle and callback.
        return sdkAuthenticator.getAuthenticationController(keys, bundle, callback);
    }
}
