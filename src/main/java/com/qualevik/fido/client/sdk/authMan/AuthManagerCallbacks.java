package com.qualevik.fido.client.sdk.authMan;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.auth.AuthOperationItem;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;

/**
 * An authentication run on one group of a source's authenticators.
 */
public interface AuthManagerCallbacks extends AuthOperationHandler {

    /**
     * What an authentication reports to the operation that started it.
     */
    interface AuthManagerListener {
        void handleError(Error error);

        void onAuthenticatorResult(int resultCode, AuthResultHolder<AuthOperationItem> authenticatorResult);

        void onPagedAuthenticatorChosen(int position, AuthenticationPagedUIAuthenticator pagedAuthenticator);

        void showUserLockWarning();

        void onAttemptFailed(Authenticator authenticator, Bundle errorBundle);
    }

    void startOperations(AuthenticatorGroup group, AuthenticationState state, AuthManagerListener listener);
}
