/*
 * Mutable state for a multi-step operation spread over several authenticator groups and protocol
 * messages. managerIndex, stepIndex and messageIndex point to the current group, step and message.
 * The copy constructor carries message and session data into a new state, merge appends another
 * state's groups and results, and release destroys the authenticator instances the groups created.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.auth.AuthProcess;
import com.qualevik.fido.client.sdk.auth.AuthRetryAttemptManager;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AuthOperationState<T extends AuthOperation, U extends UafProtocolMessageBase> {
    /**
     * Null until assigned; getAaids and release handle null, but getCurrentManager and merge do
     * not.
     */
    public List<AuthenticatorGroup> managers;
    public int managerIndex, stepIndex, messageIndex;
    public U[] messages;
    public boolean cancelled, finished;

    public String sessionId, requestId;
    public AuthProcess authProcess;
    public AuthRetryAttemptManager regProcess;
    public List<AuthResultHolder<T>> operations;
    public Bundle extras;

    public AuthOperationState() {
    }

    /**
     * Copies references, so both states share the same messages array and extras bundle; managers,
     * operations, the other indexes and the flags keep their defaults.
     */
    public AuthOperationState(AuthOperationState<T, U> source) {
        this.messages = source.messages;
        this.messageIndex = source.messageIndex;
        this.sessionId = source.sessionId;
        this.requestId = source.requestId;
        this.authProcess = source.authProcess;
        this.regProcess = source.regProcess;
        this.extras = source.extras;
    }

    /**
     * Both lists must be non-null. managerIndex ends one past the last group: 2 own groups plus 1
     * merged gives 3, so getCurrentManager throws until the index is changed.
     */
    protected void merge(AuthOperationState<T, U> source) {
        managers.addAll(source.managers);
        managerIndex = managers.size();
        operations.addAll(source.operations);
    }

    public AuthenticatorGroup getCurrentManager() {
        return managers.get(managerIndex);
    }

    public String[] getAaids() {
        // AAIDs are concatenated group by group, in list order.
        if (managers == null) return null;
        List<String> aaidList = new ArrayList<>();
        for (AuthenticatorGroup g : managers)
            aaidList.addAll(Arrays.asList(g.getAaidList()));
        return aaidList.toArray(new String[0]);
    }

    public U getCurrentMessage() {
        return messages[messageIndex];
    }

    public void release() {
        // Does nothing when no groups were set.
        if (managers != null)
            for (AuthenticatorGroup group : managers)
                group.destroyInstances();
    }
}
