package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.policy.AuthenticationPolicy;

/**
 * An authentication flow: runs the authenticator sets the policy allows and reports to the
 * operation that started it.
 */
public interface AuthenticationEventListener {
    void start(AuthenticationState state, AuthenticationPolicy policy, AuthenticationCallback2 callback);

    void cancelAuthenticationUI();
}
