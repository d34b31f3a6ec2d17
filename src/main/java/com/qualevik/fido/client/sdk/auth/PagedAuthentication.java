/*
 * Runs an authentication in which each authenticator set chosen from the policy becomes its own
 * page, and all pages run at once. chooseAuthenticatorSet asks the listener to pick sets, and the
 * answer arrives at onChooseAuthenticatorComplete. That call validates restricted sets, generates
 * extensions once, then builds one AuthenticationState per set and starts each immediately. Each
 * step reports back through onAuthenticatorResult; the first page to finish all its steps marks
 * the state busy, processes extensions and finishes, after which results from other pages are
 * dropped. onPagedAuthenticatorChosen gathers each page's UI authenticator and hands them to the
 * listener once every page has reported.
 */
package com.qualevik.fido.client.sdk.auth;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.authMan.AuthOperation;
import com.qualevik.fido.client.sdk.authMan.AuthResultHolder;
import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionCallback;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.pagedui.PagedUiHelper;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

import java.util.ArrayList;
import java.util.List;

class PagedAuthentication extends AuthenticationOperation2 {
    /**
     * Run state read by the callbacks; subclasses may return a different object from getState(),
     * but releaseAuthManager reads this field directly.
     */
    private PagedState state = new PagedState();

    /**
     * Sets chosen by the listener; index i is both the page number and the index into the sessions
     * array.
     */
    private Authenticator[][] authenticatorSets;
    /**
     * Set only after extension generation succeeds, so a failed generation is tried again on the
     * next choice.
     */
    private boolean extensionsReady;

    protected class PagedState {
        /**
         * Page whose session currentSession() returns; stays 0 until a result arrives.
         */
        int selectedIndex;
        /**
         * One UI authenticator per page, filled by onPagedAuthenticatorChosen.
         */
        AuthenticationPagedUIAuthenticator[] pagedAuthenticators;
        /**
         * Volatile so that writes are visible to callbacks on other threads; counts pages that
         * have supplied a UI authenticator.
         */
        volatile int pagesCompleted;
        AuthenticationState[] sessions;
        /**
         * Set once a page has completed every step; from then on, incoming results are ignored.
         */
        volatile boolean busy;
    }

    /**
     * Returns the index of the first chosen set whose AAIDs match the operations one for one in
     * order, or -1 if none does; with sets [[A],[B]] and one operation on B it returns 1.
     */
    protected int findMatchingSetIndex(AuthOperationItem[] authOps) {
        int index = 0;
        for (Authenticator[] set : authenticatorSets) {
            if (matchesAuthenticators(authOps, set)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public void onChooseAuthenticatorComplete(Authenticator[] authenticators) {
        // Only a null choice is accepted here; a restricted choice must be given as sets
        if (authenticators != null) {
            throw new IllegalArgumentException("To restrict the choice of authenticator sets, " +
                                                       "call onChooseAuthenticatorComplete" +
                                                       "(Authenticator[][])");
        }
        // Null means no restriction, so every policy set becomes a page and no validation is
        // needed.
        beginWithSets(getAuthenticatorSets(), false);
    }

    @Override
    public void onChooseAuthenticatorComplete(Authenticator[][] sets) {
        // Restricted sets pass true so that beginWithSets checks them against the offered sets
        // first.
        beginWithSets(sets, true);
    }

    /**
     * Errors thrown before the asynchronous extension generation returns are reported at the end
     * of this method; errors inside the callback are reported from the callback itself.
     */
    protected void beginWithSets(Authenticator[][] sets, boolean hasExtensions) {
        Error error;
        try {
            if (hasExtensions) {
                UafMessageUtils.validateAuthenticatorSets(sets, getAuthenticatorSets());
            }

            // Stored before sessions are built, because initSessions and findMatchingSetIndex read
            // this field.
            authenticatorSets = sets;

            if (!extensionsReady) {
                ExtensionRegistry.getRegistry().generateExtensions(authManager, new ExtensionCallback() {
                    @Override
                    public void onComplete(Exception exception) {
                        if (exception != null) {
                            SdkLog.error("Exception thrown while generating SDK extensions.");
                            SdkLog.error(SdkLog.getStackTrace(exception));
                            notifyFailure(Error.UNEXPECTED_ERROR, callback);
                        } else {
                            extensionsReady = true;
                            initSessions();
                        }
                    }
                });
            } else {
                initSessions();
            }
            // Success skips the shared failure report below.
            return;
        } catch (UafProcessingException e) {
            SdkLog.error("Exception thrown while attempting to process policy filter result. Error: ["
                    + e.getError() + "]");
            error = e.getError();
        } catch (Exception e) {
            SdkLog.error("Exception thrown while attempting to process policy filter result.");
            SdkLog.error(SdkLog.getStackTrace(e));
            error = Error.UNEXPECTED_ERROR;
        }
        notifyFailure(error, callback);
    }

    /**
     * Builds one session per chosen set and starts each at once, so every page prompts
     * concurrently; the counters are reset so that a repeated choice starts from a clean state.
     */
    private void initSessions() {
        Error error;
        try {
            PagedState state = getState();
            state.pagesCompleted = 0;
            state.busy = false;
            int length = authenticatorSets.length;
            state.sessions = new AuthenticationState[length];
            state.pagedAuthenticators = new AuthenticationPagedUIAuthenticator[length];
            AuthenticatorGroup.OperationType opType =
                    AuthenticatorGroup.OperationType.NonTransactionOperation;
            // A non-empty transaction in the current message makes every set choose managers for
            // transaction operations.
            if (isTransaction()) {
                opType = AuthenticatorGroup.OperationType.TransactionOperation;
            }
            for (int i = 0; i < length; i++) {
                AuthenticationState session = new AuthenticationState(authManager);
                // Each set is resolved into its ordered list of managers; a set with several
                // authenticators runs them one step at a time through onAuthenticatorResult.
                session.managers = AuthenticatorGroup.choose(authenticatorSets[i], opType);
                session.operations = new ArrayList<>(session.managers.size());
                // stepIndex ties the session to its page number i.
                session.stepIndex = i;
                session.session = new AuthenticationAccountManager();
                session.session.recordResults(session.managers, session.requestId);
                state.sessions[i] = session;
                startSession(i);
            }
            return;
        } catch (UafProcessingException e) {
            SdkLog.error("Exception thrown while attempting to initialise authentication. Error: [" +
                             e.getError() + "]");
            error = e.getError();
        } catch (Exception e) {
            SdkLog.error("Exception thrown while attempting to initialise authentication.");
            SdkLog.error(SdkLog.getStackTrace(e));
            error = Error.UNEXPECTED_ERROR;
        }
        notifyFailure(error, callback);
    }

    private boolean matchesAuthenticators(final AuthOperationItem[] authOperations,
                                          final Authenticator[] authenticators) {
        // Sets of different lengths can never match, and checking the length first keeps the
        // indexed loop inside bounds.
        if (authOperations.length != authenticators.length) {
            return false;
        }
        int index = 0;
        for (AuthOperationItem authOp : authOperations) {
            // The comparison is by position, so the same AAIDs in another order do not match.
            if (!authenticators[index]
                        .getAaid()
                        .equals(authOp.handle.getRecord().getAuthenticator().getAaid())) {
                return false;
            }
            index++;
        }
        return true;
    }

    @Override
    protected boolean tryAlternativeManager(Error error) {
        return false;
    }

    @Override
    public void cancelAuthenticationUI() {
        // Close the authentication manager....
        releaseAuthManager();
        // Sessions of every page are released before the callback hears of the cancel.
        callback.onCancelled();
    }

    @Override
    protected void notifyFailure(Error error, @NonNull AuthenticationCallback2 callback) {
        callback.onUafAuthenticationFailed(error);
    }

    @Override
    protected String buildResponseMessage() {
        SdkLog.debug("Create authentication response message");

        // Collects assertions from every recorded result of the current session in order, so a
        // multi-step set yields one assertion per item of each step.
        List<AuthenticatorSignAssertion> asaList = new ArrayList<>();
        for (AuthResultHolder<AuthOperationItem> result : currentSession().operations) {
            for (AuthOperationItem opItem : result.getItems()) {
                asaList.add(opItem.assertion);
            }
        }

        // The single response is wrapped in a one-element array before being serialised to JSON.
        AuthenticationResponse[] authResp = {AuthenticationResponseBuilder.buildAuthenticationResponseList(
                currentSession().getCurrentMessage(),
                currentSession().sessionId,
                asaList)};

        return gson.toJson(authResp);
    }

    // Override of super class method
    @Override
    protected void releaseAuthManager() {
        // The guards cover a release before any sessions were built and session slots that were
        // never filled.
        if (state != null && state.sessions != null) {
            for (AuthenticationState session : state.sessions) {
                if (session != null) {
                    session.release();
                }
            }
        }
    }

    // Override of super class method
    @Override
    protected void chooseAuthenticatorSet() {
        // Offers the policy's full list of sets, with this object receiving the listener's answer.
        PagedUiHelper.prepare(policy);
        authManager.listener.chooseAuthenticator(policy.getAuthenticatorSets(), this);
    }

    protected boolean isTransaction() {
        // Null and empty transaction arrays both count as non-transaction.
        return authManager.getCurrentMessage().transaction != null &&
                authManager.getCurrentMessage().transaction.length > 0;
    }

    protected PagedState getState() {
        return state;
    }

    protected AuthenticationState currentSession() {
        // Indexes by selectedIndex, which is the page of the latest accepted result.
        return getState().sessions[getState().selectedIndex];
    }

    protected Authenticator[][] getAuthenticatorSets() {
        return policy.getAuthenticatorSets();
    }

    private void startSession(int index) {
        AuthenticationState session = getState().sessions[index];
        // Starts the session's current step; the manager reports back to onAuthenticatorResult
        // with this object as listener.
        session.getCurrentManager()
                .getManager()
                .authenticate(session.getCurrentManager(), session, this);
    }

    @Override
    public void onAuthenticatorResult(int pageIndex,
                                      AuthResultHolder<AuthOperationItem> result) {
        // Once a page has finished, results still arriving from other pages fall through and are
        // dropped.
        if (!getState().busy) {
            try {
                // Every accepted result, even an intermediate step, moves selectedIndex to its
                // page.
                getState().selectedIndex = pageIndex;
                currentSession().operations.add(result);
                currentSession().managerIndex++;

                // If more managers remain in this set, the next step starts on the same page. For
                // a set of two authenticators, the first result makes managerIndex 1 < 2 and the
                // second makes it 2, which finishes.
                if (currentSession().managerIndex < currentSession().managers.size()) {
                    startSession(pageIndex);
                    return;
                }

                // Set before finishing, so that a result from another page arriving meanwhile is
                // ignored.
                getState().busy = true;

                // Generate extension data
                ExtensionRegistry.getRegistry().processExtensions(currentSession());

                finishAuthentication();
            } catch (Exception e) {
                SdkLog.error("Exception thrown while attempting to complete authentication.");
                SdkLog.error(SdkLog.getStackTrace(e));
                // Any failure here goes through handleError with an unexpected-error code instead
                // of through notifyFailure.
                handleError(Error.UNEXPECTED_ERROR);
            }
        }
    }

    @Override
    public void onPagedAuthenticatorChosen(int page,
                                           AuthenticationPagedUIAuthenticator authenticator) {

        PagedState state = getState();

        // Until every page has an authenticator, picks are collected and the listener hears
        // nothing.
        if (state.pagesCompleted < authenticatorSets.length) {
            // Page -1 records nothing but still lets the completion check run.
            if (page != -1) {
                state.pagedAuthenticators[page] = authenticator;
                state.pagesCompleted++;
            }

            // The last missing page triggers one call carrying all pages.
            if (state.pagesCompleted == authenticatorSets.length) {
                authManager.listener
                        .onPagedUIAuthenticatorsReady(new PagedUIAuthenticators(
                                state.pagedAuthenticators, true));
            }
        } else {
            // Once all pages are known, each further pick is sent alone, tagged with its page.
            authManager.listener
                    .onPagedUIAuthenticatorsReady(new PagedUIAuthenticators(
                            new PagedUIAuthenticator[]{authenticator},
                            true,
                            true,
                            page));
        }
    }

    @Override
    public void handleError(Error error) {
        super.handleError(error);
    }
}
