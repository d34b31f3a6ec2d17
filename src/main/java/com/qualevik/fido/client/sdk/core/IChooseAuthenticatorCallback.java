package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * How the app answers a request to choose one of the authenticator sets that satisfy the policy.
 */
public interface IChooseAuthenticatorCallback {
    void onChooseAuthenticatorComplete(Authenticator[] authenticators);

    /**
     * Answers with the offered sets unchosen: the first, most preferred set is taken.
     */
    default void onChooseAuthenticatorComplete(Authenticator[][] authenticatorSets) {
        onChooseAuthenticatorComplete(authenticatorSets == null || authenticatorSets.length == 0 ? new Authenticator[0] : authenticatorSets[0]);
    }

    void onChooseAuthenticatorFailed(String message);
}
