/*
 * The headless counterpart of the registration listener. onReadyToAuthenticate hands over an
 * AuthenticatorChoiceGroup in place of the authenticator-set arrays; the other callbacks match.
 */
package com.qualevik.fido.client.ixuaf;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;

public interface IXUAFRegisterHeadlessEventListener {
    void onReadyToAuthenticate(AuthenticatorChoiceGroup group);

    void onRegistrationComplete();

    void onRegistrationFailed(Error error);

    void onUserLockWarning();

    void onExpiryWarning(INotifyUafResultCallback.ExpiryWarning[] warnings);
}
