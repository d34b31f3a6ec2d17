/*
 * Turns a server policy and the device's authenticators into an AuthenticationPolicy.
 * filterAuthenticators comes first: for each accepted combination, the backtracking search in
 * assign looks for one distinct authenticator per criteria entry that is not disallowed, passes
 * the filter and matches the entry. filterByRequest then narrows that result using the key records
 * stored for the request's app. matches applies the built-in criteria fields and then each
 * CriteriaMatcher, and the matchers get onBegin at the start of every filterAuthenticators call.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.db.SdkDatabase;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Matches a UAF policy against the authenticators on this device (UAF protocol, policy
 * processing): an accepted combination is kept when each of its criteria is met by a distinct
 * authenticator that no disallowed criteria names.
 */
public class PolicyEngine {

    /**
     * Extra criteria tests that matches runs after its built-in ones. The constructor adds a
     * VendorIdMatcher, and any matcher can reject an authenticator.
     */
    private final List<CriteriaMatcher> matchers = new ArrayList<>();
    /**
     * Optional. When it is null, keysFor falls back to the SdkInstance database, but the keyIDs
     * test in matches finds no key at all.
     */
    private SdkDatabase database;

    public PolicyEngine() {
        matchers.add(new VendorIdMatcher());
    }

    public void setDatabase(SdkDatabase database) {
        this.database = database;
    }

    /**
     * Returns the accepted combinations the device can satisfy, in policy order, each as one
     * authenticator per criteria entry together with its attempt count.
     */
    public AuthenticationPolicy filterAuthenticators(Authenticator[] available, Policy policy, String appId,
                                                     IFidoSdk.AuthenticatorFilter filter, Bundle bundle) {
        List<Authenticator[]> sets = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        // A null device list, policy or accepted array yields an empty result, and in that case
        // the matchers' onBegin is not called.
        if (available == null || policy == null || policy.accepted == null) {
            return new AuthenticationPolicy(new Authenticator[0][], new int[0]);
        }
        // Matchers receive the bundle once per call, before any combination is tested, so whatever
        // they set up in onBegin spans every combination of this call.
        for (CriteriaMatcher m : matchers) {
            m.onBegin(bundle);
        }
        for (MatchCriteria[] combination : policy.accepted) {
            // Null or empty combinations are skipped, so they add neither a set nor a count.
            if (combination == null || combination.length == 0) {
                continue;
            }
            List<Authenticator> chosen = new ArrayList<>();
            // On success, chosen holds one authenticator per entry in entry order. On failure,
            // backtracking has already emptied it, and the combination adds nothing.
            if (!assign(combination, 0, chosen, available, policy, appId, filter, bundle)) {
                chosen = null;
            }
            if (chosen != null) {
                sets.add(chosen.toArray(new Authenticator[0]));
                // The attempt count of a set is the number of criteria entries in its combination,
                // so a two-entry combination records 2.
                counts.add(combination.length);
            }
        }
        // Counts are copied index by index, so attemptCounts[i] belongs to the i-th kept set,
        // which is how getAttemptCount pairs them.
        int[] attemptCounts = new int[counts.size()];
        for (int i = 0; i < attemptCounts.length; i++) {
            attemptCounts[i] = counts.get(i);
        }
        return new AuthenticationPolicy(sets.toArray(new Authenticator[0][]), attemptCounts);
    }

    /**
     * For authentication, keeps the sets whose authenticators all hold a key for the request's
     * app; for registration, drops the sets with an authenticator already registered for the user.
     */
    public AuthenticationPolicy filterByRequest(AuthenticationPolicy policy, UafRequestWithPolicy request) {
        // A missing header gives a null appId, which is passed to the key lookup unchanged.
        String appId = request.header == null ? null : request.header.appID;
        List<Authenticator[]> sets = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (Authenticator[] set : policy.getAuthenticatorSets()) {
            boolean keep = true;
            for (Authenticator a : set) {
                KeyRecord[] keys = keysFor(a.getAaid(), appId);
                // For authentication, a single authenticator with no key for the app drops the
                // whole set.
                if (request instanceof AuthenticationRequest && keys.length == 0) {
                    keep = false;
                } else if (request instanceof RegistrationRequest) {
                    for (KeyRecord k : keys) {
                        if (k.getUsername() != null && k.getUsername().equals(((RegistrationRequest) request).username)) {
                            keep = false;
                        }
                    }
                }
            }
            if (keep) {
                sets.add(set);
                // Carries over the count the earlier result held for this set. getAttemptCount
                // finds it by identity or by element equality and returns 1 if it is absent.
                counts.add(policy.getAttemptCount(set));
            }
        }
        int[] attemptCounts = new int[counts.size()];
        for (int i = 0; i < attemptCounts.length; i++) {
            attemptCounts[i] = counts.get(i);
        }
        return new AuthenticationPolicy(sets.toArray(new Authenticator[0][]), attemptCounts);
    }

    /**
     * Depth-first backtracking: for entry index, tries each available authenticator in array order
     * and, at a dead end, removes it and tries the next. Example: with entries [E0, E1], A
     * matching both and B matching only E0, A is taken for E0. E1 then finds only A, already
     * chosen, so A is undone and B is taken for E0. A then fills E1.
     */
    private boolean assign(MatchCriteria[] combination, int index, List<Authenticator> chosen, Authenticator[] available,
                           Policy policy, String appId, IFidoSdk.AuthenticatorFilter filter, Bundle bundle) {
        if (index == combination.length) {
            return true;
        }
        for (Authenticator a : available) {
            // chosen.contains relies on Authenticator.equals, which that class does not override,
            // so distinctness means distinct objects.
            if (!chosen.contains(a) && !isDisallowed(a, policy, appId, bundle)
                    && passesFilter(a, appId, filter) && matches(a, combination[index], appId, bundle)) {
                chosen.add(a);
                if (assign(combination, index + 1, chosen, available, policy, appId, filter, bundle)) {
                    return true;
                }
                // Undoes the choice so that chosen again holds only the entries before index when
                // the next candidate is tried.
                chosen.remove(chosen.size() - 1);
            }
        }
        return false;
    }

    private boolean passesFilter(Authenticator a, String appId, IFidoSdk.AuthenticatorFilter filter) {
        // Any filter value other than null or None keeps only authenticators that hold no key for
        // the app.
        if (filter == null || filter == IFidoSdk.AuthenticatorFilter.None) {
            return true;
        }
        return keysFor(a.getAaid(), appId).length == 0;
    }

    /**
     * An authenticator that matches any one disallowed criteria is kept out of every combination.
     */
    private boolean isDisallowed(Authenticator a, Policy policy, String appId, Bundle bundle) {
        if (policy.disallowed == null) {
            return false;
        }
        for (MatchCriteria criteria : policy.disallowed) {
            if (matches(a, criteria, appId, bundle)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(Authenticator a, MatchCriteria c, String appId, Bundle bundle) {
        // Each criteria field is optional, since a null array or a zero bit field skips its test,
        // but every test that applies must pass.
        if (c.aaid != null && !Arrays.asList(c.aaid).contains(a.getAaid())) {
            return false;
        }
        if (c.keyIDs != null) {
            boolean found = false;
            // Passes when at least one listed key id exists for this AAID and, if an appId is
            // given, belongs to that app. Without a set database every lookup is null and the test
            // fails, even for an empty list.
            for (String keyId : c.keyIDs) {
                KeyRecord key = database == null ? null : database.getKey(a.getAaid(), keyId);
                if (key != null && (appId == null || appId.equals(key.getAppId()))) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        // Bit-overlap test: criteria 0x3 and authenticator 0x2 share bit 0x2 and pass, while
        // criteria 0x1 against 0x2 fails.
        if (c.userVerification != 0 && (c.userVerification & a.getUserVerification()) == 0) {
            return false;
        }
        // keyProtection, matcherProtection, attachmentHint and tcDisplay follow the same overlap
        // rule, and the short values are widened before the AND.
        if (c.keyProtection != 0 && (c.keyProtection & a.getKeyProtection()) == 0) {
            return false;
        }
        if (c.matcherProtection != 0 && (c.matcherProtection & a.getMatcherProtection()) == 0) {
            return false;
        }
        if (c.attachmentHint != 0 && (c.attachmentHint & a.getAttachmentHint()) == 0) {
            return false;
        }
        if (c.tcDisplay != 0 && (c.tcDisplay & a.getTcDisplay()) == 0) {
            return false;
        }
        // The authenticator's short algorithm is widened to int and compared with the non-null
        // entries of the criteria list.
        if (c.authenticationAlgorithms != null && !contains(c.authenticationAlgorithms, a.getAuthenticationAlgorithm())) {
            return false;
        }
        if (c.assertionSchemes != null && !Arrays.asList(c.assertionSchemes).contains(a.getAssertionScheme())) {
            return false;
        }
        // An authenticator with no attestation types passes this test whatever the criteria lists;
        // otherwise one shared type is enough.
        if (c.attestationTypes != null && a.getAttestationTypes() != null) {
            boolean any = false;
            for (short t : a.getAttestationTypes()) {
                any |= contains(c.attestationTypes, t);
            }
            if (!any) {
                return false;
            }
        }
        // Pluggable matchers run last, after every built-in test has passed.
        for (CriteriaMatcher m : matchers) {
            if (!m.matches(a, c, bundle)) {
                return false;
            }
        }
        return true;
    }

    private KeyRecord[] keysFor(String aaid, String appId) {
        // Prefers the database set on this engine, then the SdkInstance one. With neither, it
        // returns no keys, which drops every set for authentication and lets every authenticator
        // through a non-None filter.
        SdkDatabase db = database != null ? database : SdkInstance.getInstance().getDatabase();
        return db == null ? new KeyRecord[0] : db.getKeys(aaid, appId);
    }

    private static boolean contains(Integer[] values, int value) {
        for (Integer v : values) {
            // Null entries are skipped, and v == value unboxes v, so the comparison is numeric
            // rather than by reference.
            if (v != null && v == value) {
                return true;
            }
        }
        return false;
    }
}
