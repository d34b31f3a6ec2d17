/*
 * Holds the mutable data of one authentication run, on top of the operation fields inherited from
 * AuthOperationState. It tracks chosen and excluded ids, the server data, an attempt counter, a
 * candidate-key session, the listener proxy and the retry managers. The copy constructor,
 * mergeFrom and reset are the three ways to derive a state, combine two, or recycle one for a new
 * run.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.auth.AuthOperationItem;
import com.qualevik.fido.client.sdk.auth.AuthRetryAttemptManager;
import com.qualevik.fido.client.sdk.auth.AuthenticationAccountManager;
import com.qualevik.fido.client.sdk.auth.CandidateKeyProvider;
import com.qualevik.fido.client.sdk.auth.UserAuthRetryAttemptManager;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationState extends AuthOperationState<AuthOperationItem, AuthenticationRequest> {

    /**
     * The fields are public and are read and written directly by the flow. The lists start empty
     * rather than null.
     */
    public List<String> selectedIds = new ArrayList<>();
    public List<String> excludedIds = new ArrayList<>();
    public String serverData;
    public int attemptCount;
    public CandidateKeyProvider session;
    public AuthenticationListenerProxy listener;
    public UserAuthRetryAttemptManager userRetryManager;
    public AuthRetryAttemptManager authRetryManager;
    public boolean extended;
    public boolean fcOverridden;
    public String authenticatedUserName;

    public AuthenticationState() {
    }

    /**
     * Copies the listener, the retry managers and both id lists into fresh lists. serverData,
     * attemptCount and session are not copied and start at their defaults.
     */
    public AuthenticationState(AuthenticationState copyFrom) {
        super(copyFrom);
        listener = copyFrom.listener;
        userRetryManager = copyFrom.userRetryManager;
        authRetryManager = copyFrom.authRetryManager;
        extended = copyFrom.extended;
        selectedIds.addAll(copyFrom.selectedIds);
        // fcOverridden and authenticatedUserName are not copied either and start at their
        // defaults.
        excludedIds.addAll(copyFrom.excludedIds);
    }

    /**
     * Appends the other state's ids without removing duplicates, so an id present in both states
     * appears twice afterwards.
     */
    public void mergeFrom(AuthenticationState other) {
        super.merge(other);
        selectedIds.addAll(other.selectedIds);
        excludedIds.addAll(other.excludedIds);
    }

    /**
     * Replaces the lists and the session with fresh objects and clears the inherited progress. The
     * listener, both retry managers, extended, fcOverridden and authenticatedUserName are kept.
     */
    public void reset() {
        selectedIds = new ArrayList<>();
        excludedIds = new ArrayList<>();
        serverData = null;
        attemptCount = 0;
        session = new AuthenticationAccountManager();
        finished = false;
        managers = null;
        managerIndex = 0;
        operations = null;
        authProcess = null;
    }

}
