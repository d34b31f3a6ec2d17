package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthSession;
import com.qualevik.fido.client.sdk.policy.AuthenticationPolicy;

/**
 * Drives the registration of the authenticator sets that the policy allows.
 */
public interface RegistrationFlow {
    void start(AuthSession session, AuthenticationPolicy policy, RegistrationListener listener);

    void cancelAuthenticationUI();
}
