/*
 * Runs authentication as a series of pages, where each page offers single authenticators and the
 * user's picks build up until they complete one policy set. Each page has its own ChoicePageState
 * in states, indexed by pageIndex, and getState() returns the current page's state, so the
 * inherited session logic works per page. After a pick, the page's sessions are released,
 * pageIndex advances, and filterChoices works out from the picks so far which authenticators can
 * still complete some set. An empty result ends paging: the picked sessions of all pages are
 * merged into one, extensions run, and the response is built from the merged session.
 */
package com.qualevik.fido.client.sdk.auth;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.authMan.AuthResultHolder;
import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.pagedui.PagedUiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PagedMultipleChoiceAuthentication extends PagedAuthentication {
    /**
     * One entry per page shown; entry i holds page i's sets, sessions and pick.
     */
    private List<ChoicePageState> states = new ArrayList<>();
    /**
     * Count of pages answered so far, which is also the index of the current page in states.
     */
    private int pageIndex;
    /**
     * Null until mergeSelections runs; once set, currentSession() returns it instead of a page's
     * session.
     */
    private AuthenticationState mergedSession = null;

    @Override
    public void onAuthenticatorResult(int setIndex, AuthResultHolder<AuthOperationItem> result) {
        if (!getState().busy) {
            // Set first, so any further result for this page is dropped; a new page gets a fresh
            // state with busy false.
            getState().busy = true;
            try {
                // Find response for the selected set of authenticators
                AuthOperationItem[] item = new AuthOperationItem[result.getItems().size()];
                // The result's operations identify which single-authenticator set of this page was
                // used.
                getState().selectedIndex = findMatchingSetIndex(result.getItems().toArray(item));
                // The first item's authenticator is recorded as this page's pick, which
                // collectSelectedAuthenticators reads later.
                getState().selectedAuthenticator = result.getItems().get(0).handle.getRecord().getAuthenticator();
                currentSession().operations.add(result);

                // Releases every session of this page, including ones not picked, before pageIndex
                // moves on.
                releaseAuthManager();

                // Must advance before startNextPage, which counts picks by pageIndex and appends
                // the next page at that index.
                pageIndex++;

                // Pages continue while the picks so far leave choices. For example, sets
                // {A,B},{A,C} give two pages.
                if (!startNextPage()) {
                    mergeSelections();
                    // Generate extension data
                    ExtensionRegistry.getRegistry().processExtensions(currentSession());
                    finishAuthentication();
                }
            } catch (UafProcessingException e) {
                SdkLog.error("Exception thrown while attempting to process policy filter result. Error: ["
                        + e.getError() + "]");
                // Policy errors, such as an invalid multiple-choice layout, are reported with
                // their own code.
                notifyFailure(e.getError(), callback);
            } catch (Exception e) {
                SdkLog.error("Exception thrown while attempting to complete authentication.");
                SdkLog.error(SdkLog.getStackTrace(e));
                handleError(Error.UNEXPECTED_ERROR);
            }
        }
    }

    private void addToChoices(Authenticator a, Map<String, Authenticator> choices) {
        if (a == null) {
            // The "NULL" key stands for a set that the picks already complete.
            addChoice("NULL", null, choices);
        } else {
            addChoice(a.getAaid(), a, choices);
        }
    }

    /**
     * Collects, keyed by AAID, every authenticator that could extend the picks toward some policy
     * set. With sets {A},{A,B} after picking A, {A} is complete and adds NULL while {A,B} adds B;
     * NULL next to B is rejected with PROTOCOL_ERROR. With {A,B},{A,C} after picking A then B,
     * only NULL remains and is cleared, which ends the pages.
     */
    private Authenticator[] filterChoices(Authenticator[] authenticators) {
        Map<String, Authenticator> choices = new HashMap<>();

        for (Authenticator[] set : policy.getAuthenticatorSets()) {
            Authenticator[] remaining = subtractAuthenticators(authenticators, set);
            if (remaining != null) {
                if (remaining.length == 0) {
                    addToChoices(null, choices);
                } else {
                    for (Authenticator a : remaining) {
                        addToChoices(a, choices);
                    }
                }
            }
        }

        if (!isValidSelection(choices)) {
            SdkLog.error("Invalid policy for paged multiple choice UI.");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        if (isNullOnly(choices)) {
            choices.clear();
        }

        Authenticator[] a = new Authenticator[choices.size()];
        // The order of the returned choices follows HashMap iteration, not policy order.
        return choices.values().toArray(a);
    }

    @Override
    protected void notifySuccess(String redirectUrl, @NonNull AuthenticationCallback2 callback) {
        callback.onUafAuthenticationComplete(redirectUrl);
    }

    private void addChoice(String aaid, Authenticator a, Map<String, Authenticator> choices) {
        // The first authenticator seen for an AAID wins; later duplicates are dropped.
        if (!choices.containsKey(aaid)) {
            choices.put(aaid, a);
        }
    }

    private boolean containsAaid(Authenticator search, Authenticator[] authenticators) {
        for (Authenticator a : authenticators) {
            if (a.getAaid().equals(search.getAaid())) {
                return true;
            }
        }
        return false;
    }

    private boolean isValidSelection(Map<String, Authenticator> choices) {
        // Zero or one choice, including NULL alone, is always valid.
        if (choices.size() <= 1) {
            return true;
        }
        return !(choices.containsKey("NULL"));
    }

    private boolean isNullOnly(Map<String, Authenticator> choices) {
        return choices.size() == 1 && choices.containsKey("NULL");
    }

    /**
     * Returns the set's authenticators whose AAID is not in presented. Returns null when the set
     * lacks an AAID of presented. An empty presented returns the whole set, so the first page
     * lists every authenticator of every set.
     */
    private Authenticator[] subtractAuthenticators(Authenticator[] presented,
                                                   Authenticator[] ruleItem) {
        List<Authenticator> remaining = new ArrayList<>();
        int matched = 0;
        for (Authenticator a : ruleItem) {
            if (containsAaid(a, presented)) {
                matched++;
                continue;
            }
            remaining.add(a);
        }

        // Fewer matches than presented picks means the set lacks some of them; for example, picks
        // [A,B] against {A,C} match only once.
        if (matched < presented.length) {
            return null;
        }

        Authenticator[] a = new Authenticator[remaining.size()];
        return remaining.toArray(a);
    }

    private Authenticator[] collectSelectedAuthenticators() {
        // Reads the picks of pages 0 to pageIndex-1, so it must be called after pageIndex has
        // advanced.
        Authenticator[] a = new Authenticator[pageIndex];
        for (int i = 0; i < pageIndex; i++) {
            a[i] = states.get(i).selectedAuthenticator;
        }
        return a;
    }

    private Authenticator[][] buildNextAuthenticatorSets() {
        Authenticator[] choices = filterChoices(collectSelectedAuthenticators());
        // Each remaining choice becomes its own one-authenticator set, and so one session on the
        // next page.
        Authenticator[][] set = new Authenticator[choices.length][];
        for (int i = 0; i < choices.length; i++) {
            set[i] = new Authenticator[1];
            set[i][0] = choices[i];
        }
        return set;
    }

    private void mergeSelections() {
        // Page 0's picked session becomes the base, and later pages' picked sessions are merged
        // into it in page order.
        PagedState state = states.get(0);
        mergedSession = state.sessions[state.selectedIndex];
        for (int i = 1; i < states.size(); i++) {
            state = states.get(i);
            AuthenticationState session = state.sessions[state.selectedIndex];
            mergedSession.mergeFrom(session);
        }
    }

    private boolean startNextPage() {
        Authenticator[][] authSets = buildNextAuthenticatorSets();

        if (authSets.length == 0) {
            // No more choices; so, don't display the next page...
            return false;
        }

        ChoicePageState nextState = new ChoicePageState();
        nextState.authenticatorSets = authSets;

        // The new state must be in states before the listener call, since getAuthenticatorSets
        // reads it through getState().
        states.add(nextState);

        authManager.listener.chooseAuthenticator(getAuthenticatorSets(), this);

        return true;
    }

    @Override
    protected void releaseAuthManager() {
        // The states list is never null; the real guard is that the current page has sessions.
        if (states != null && getState().sessions != null) {
            for (AuthenticationState session : getState().sessions) {
                session.release();
            }
        }
    }

    @Override
    protected void chooseAuthenticatorSet() {
        PagedUiHelper.prepareMultipleChoice(policy);
        // Starting at 0 makes the first page list every authenticator from every policy set.
        pageIndex = 0;
        startNextPage();
    }

    @Override
    protected AuthenticationState currentSession() {
        // Before merging, this is the picked session of the current page.
        return mergedSession == null ? super.currentSession() : mergedSession;
    }

    @Override
    protected Authenticator[][] getAuthenticatorSets() {
        // Returns the current page's sets, not the policy's, so validation in beginWithSets checks
        // against this page's offer.
        return getState().authenticatorSets;
    }

    @Override
    protected boolean isTransaction() {
        // Counts as a transaction only on the page whose index equals the first policy set's
        // length minus one; with two-authenticator sets, that is only page 1.
        return (pageIndex == policy.getAuthenticatorSets()[0].length - 1) && super.isTransaction();
    }

    @Override
    protected ChoicePageState getState() {
        // Each page has its own state, so the inherited counters and sessions start fresh per
        // page.
        return states.get(pageIndex);
    }

    /**
     * Adds the sets offered on this page and the authenticator picked on it.
     */
    private class ChoicePageState extends PagedState {
        Authenticator[][] authenticatorSets;
        Authenticator selectedAuthenticator;
    }
}
