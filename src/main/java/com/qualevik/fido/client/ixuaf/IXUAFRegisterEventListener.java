/*
 * Callbacks that a registration reports through: the candidate authenticator sets as an array of
 * arrays, completion or an Error, and warnings about a user lock or expiring keys.
 */
package com.qualevik.fido.client.ixuaf;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;

public interface IXUAFRegisterEventListener {
    void onAuthListAvailable(Authenticator[][] authenticatorSets);

    void onRegistrationComplete();

    void onRegistrationFailed(Error error);

    void onUserLockWarning();

    void onExpiryWarning(INotifyUafResultCallback.ExpiryWarning[] warnings);
}
