/*
 * Supplies the fixed identity and metadata of a software passcode authenticator, which is always
 * reported as supported, and names PasscodeController as its default controller. initialize hands
 * off to the base class setup and reports the outcome only through the callback.
 */
package com.qualevik.sdk.ados.authenticator.authenticator;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.DynamicAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.AbstractAdosAuthenticator;
import com.qualevik.sdk.authenticator.controller.impl.PasscodeController;

/**
 * The {@code Authenticator} class for the ADoS passcode authenticator.
 */
public class PasscodeAdosAuthenticator extends AbstractAdosAuthenticator {

    @Override
    public Authenticator.Factor getFactor() {
        return Authenticator.Factor.PASSCODE;
    }

    @Override
    public String getID() {
        return "7f9e554e-1898-4d60-804e-e4980c7c6794";
    }

    @Override
    public String getDescription() {
        return "Acme ADoS Passcode Authenticator";
    }

    public int getVersionCode() {
        return 1;
    }

    public String getVersionName() {
        return "1.0.0.0";
    }

    @Override
    public String getName() {
        return "Acme ADoS Passcode";
    }

    @Override
    public Authenticator.Protection getProtection() {
        return Authenticator.Protection.SOFTWARE;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void initialize(Context context, Bundle args, CaptureFragmentFactory factory, DynamicAuthenticator.InitializeCallback callback) {
        // Catching Throwable means errors as well as exceptions reach onAuthenticatorInitFailure
        // instead of escaping to the caller.
        try {
            initialize(context, factory, args);
            callback.onAuthenticatorInitSuccess();
        } catch (Throwable e) {
            callback.onAuthenticatorInitFailure(e);
        }
    }

    @Override
    protected String[] getEncryptedFilenames() {
        // Names of the files this authenticator gives the base class as its encrypted files.
        return new String[] {"weak.codes"};
    }

    @Override
    protected Class<?> getDefaultController() {
        return PasscodeController.class;
    }
}
