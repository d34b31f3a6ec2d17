/*
 * Extends AuthOperationState with a forwarder, a retry-attempt manager and a flag for the final
 * challenge. The copy constructor copies the base state through super, plus callback and
 * retryAttemptManager; finalChallengeUpdated is not copied and starts false.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.auth.UserAuthRetryAttemptManager;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.reg.RegistrationEntry;

/**
 * The state of one registration: the requests, the authenticator groups and where it stands.
 */
public class AuthSession extends AuthOperationState<RegistrationEntry, RegistrationRequest> {
    public UafCallbackForwarder callback;
    public UserAuthRetryAttemptManager retryAttemptManager;
    public boolean finalChallengeUpdated;

    public AuthSession() {
    }

    public AuthSession(AuthSession source) {
        super(source);
        callback = source.callback;
        retryAttemptManager = source.retryAttemptManager;
    }
}
