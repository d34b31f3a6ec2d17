package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.reg.RegistrationEntry;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;

/**
 * A registration run on one group of a source's authenticators.
 */
public interface Registrar extends AuthOperationHandler {

    /**
     * What a registration reports to the operation that started it.
     */
    interface RegistrationCallback {
        void onAuthenticatorResult(int managerIndex, AuthResultHolder<RegistrationEntry> result);

        void onAuthenticatorSelected(int authIndex, RegistrationPagedUIAuthenticator registrationPagedUIAuthenticator);

        void restartWithError(Error error);

        void logAuthenticationFailure(com.qualevik.fido.client.sdk.model.Authenticator authenticator, android.os.Bundle extras);
    }

    void startRegistration(AuthenticatorGroup authenticators, AuthSession session, RegistrationCallback callback);
}
