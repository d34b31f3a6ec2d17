package com.qualevik.fido.client.sdk.policy;

import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The result of matching a server policy against this device's authenticators: each set is one
 * accepted combination that the device can satisfy, in the policy's order of preference.
 */
public class AuthenticationPolicy {

    private final Authenticator[][] sets;
    private final int[] attemptCounts;

    public AuthenticationPolicy(Authenticator[][] sets, int[] attemptCounts) {
        this.sets = sets;
        this.attemptCounts = attemptCounts;
    }

    public Authenticator[][] getAuthenticatorSets() {
        return sets;
    }

    public Authenticator[][] getFilteredSets() {
        return sets;
    }

    public Authenticator[][] getAuthenticatorSetChoices() {
        return sets;
    }

    /**
     * Every authenticator that stands in some set, once each.
     */
    public Authenticator[] getAuthenticators() {
        Set<Authenticator> all = new LinkedHashSet<>();
        for (Authenticator[] set : sets) {
            for (Authenticator a : set) {
                all.add(a);
            }
        }
        return all.toArray(new Authenticator[0]);
    }

    /**
     * The attempt count of the accepted combination that the given set came from (1 when unknown).
     */
    public int getAttemptCount(Authenticator[] set) {
        for (int i = 0; i < sets.length; i++) {
            if (sets[i] == set || java.util.Arrays.equals(sets[i], set)) {
                return attemptCounts[i];
            }
        }
        return 1;
    }
}
