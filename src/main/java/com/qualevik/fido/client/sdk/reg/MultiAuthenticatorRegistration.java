/*
 * Runs a registration in which the client picks authenticators through a paged UI. Once the client
 * chooses authenticator sets, extensions are generated and one AuthSession per set (a "step") is
 * created. Each step starts its first manager group without waiting for the others. Steps hand
 * their paged UI authenticators to onAuthenticatorSelected, and once every step has reported, all
 * of them go to the client together. The first step to finish all its groups sets finished, and
 * its state, chosen through chosenIndex, supplies the stored keys and the response. Errors abort
 * each step's groups one after another before registration fails.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthOperationHandler;
import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.authMan.AuthResultHolder;
import com.qualevik.fido.client.sdk.authMan.AuthSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionCallback;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;

import java.util.ArrayList;
import java.util.List;

class MultiAuthenticatorRegistration extends RegistrationOperation {

    /**
     * One session per authenticator set, indexed by step number.
     */
    private AuthSession[] registrationStates;
    /**
     * Number of steps that have delivered a paged UI authenticator. It is compared with the number
     * of sets to decide when to show the UI.
     */
    private volatile int pagedReadyCount;
    /**
     * Set when a step completes or a non-cancellation error arrives; later results and errors are
     * then ignored.
     */
    private volatile boolean finished;
    private RegistrationPagedUIAuthenticator [] pagedAuthenticators;
    /**
     * Step whose state getCurrentState returns, taken from the step index of the latest result.
     */
    private int chosenIndex;
    private Error lastError;
    /**
     * authIndex and abortManagerIndex form the step and group cursor of the abort walk.
     */
    private int authIndex;
    private int abortManagerIndex;
    private Authenticator[][] authenticatorSets;

    /**
     * Releases every session and reports finished without aborting any authenticator.
     */
    @Override
    public void cancelAuthenticationUI() {
        endSession();
        listener.onFinished();
    }

    @Override
    public void onAuthenticatorSelected(int decode, final RegistrationPagedUIAuthenticator authenticator) {
        // Each slot is counted only on its first fill. With two sets, step 0 reporting twice
        // leaves the count at 1, and step 1 then makes it 2, which shows both together.
        if (pagedReadyCount < authenticatorSets.length) {
            if (decode != -1) {
                if (pagedAuthenticators[decode] == null) {
                    pagedReadyCount++;
                }
                pagedAuthenticators[decode] = authenticator;
            }
            // If we have now received authenticator selections from all steps then display
            if (pagedReadyCount == authenticatorSets.length) {
                // We still need to show the UI
                session.callback.onPagedUIAuthenticatorsReady(new PagedUIAuthenticators(pagedAuthenticators, false));
            }
        } else {
            // All steps are already known, pass on this single authenticator
            PagedUIAuthenticator [] authenticators =
                {authenticator};
            // Notify the client
            session.callback.onPagedUIAuthenticatorsReady(new PagedUIAuthenticators(authenticators, false, true, decode));
        }
    }

    @Override
    protected void selectAuthenticatorSet() {
        com.qualevik.fido.client.sdk.pagedui.PagedUiHelper.prepare(policy);

        // Now notify client of the available authenticator choices for each step
        session.callback.chooseAuthenticator(policy.getAuthenticatorSets(), this);
    }

    @Override
    public void onChooseAuthenticatorComplete(Authenticator[][] authenticatorSets) {
        processAuthenticatorSets(authenticatorSets, true);
    }

    /**
     * Accepts only null, meaning the full policy sets are used without validation.
     */
    @Override
    public void onChooseAuthenticatorComplete(Authenticator[] authenticatorSet) {
        if (authenticatorSet != null) {
            throw new IllegalArgumentException("To restrict the choice of authenticator sets, call onChooseAuthenticatorComplete(Authenticator[][])");
        }
        processAuthenticatorSets(policy.getAuthenticatorSets(), false);
    }

    /**
     * Validation applies only to a subset the client chose. Extension generation reports back
     * asynchronously, and registrations start only in its callback.
     */
    protected void processAuthenticatorSets(Authenticator[][] authenticatorSets, boolean isRestrictedToSubset) {
        try {
            if (isRestrictedToSubset) {
                // Validate the authenticator sets after choice by the user
                UafMessageUtils.validateAuthenticatorSets(authenticatorSets, policy.getAuthenticatorSets());
            }

            // Store authenticator sets
            this.authenticatorSets = authenticatorSets;

            // Generate SDK extensions if required
            ExtensionRegistry.getRegistry().generateExtensions(session, new ExtensionCallback() {
                @Override
                public void onComplete(Exception exception) {
                    if (exception != null) {
                        SdkLog.error("Exception thrown while generating SDK extensions.");
                        SdkLog.error(SdkLog.getStackTrace(exception));

                        failRegistration(Error.UNEXPECTED_ERROR, listener);

                    } else {
                        // Initialise registration states
                        initRegistrations();
                    }
                }
            });
        } catch (UafProcessingException e) {
            SdkLog.error("Exception thrown while attempting to process policy filter result. Error: ["
                    + e.getError() + "]");
            failRegistration(e.getError(), listener);

        } catch (Exception e) {
            SdkLog.error("Exception thrown while attempting to process policy filter result.");
            SdkLog.error(SdkLog.getStackTrace(e));
            failRegistration(Error.UNEXPECTED_ERROR, listener);
        }
    }

    /**
     * Stores the keys of the chosen step only, using that step's request ID and message username.
     */
    @Override
    protected void storeAllKeys() {
        for (final AuthResultHolder<RegistrationEntry> operation: getCurrentState().operations) {
            for (final RegistrationEntry entry: operation.getItems()) {

                storeRegisteredKey(getCurrentState().requestId,
                        entry.keyId,
                        getCurrentState().getCurrentMessage().username,
                        entry.handle.getRecord().getAuthenticator().getAaid(),
                        entry.keyStoreType);
            }
        }
    }

    /**
     * Each step copies the parent session, gets its index, the groups chosen from its set and an
     * operations list sized to the group count. Its first group then starts. An exception part way
     * through fails the whole registration even though earlier steps have already started.
     */
    private void initRegistrations() {
        try {
            pagedReadyCount = 0;
            finished = false;
            int abortMax = authenticatorSets.length;

            registrationStates = new AuthSession[abortMax];
            pagedAuthenticators = new RegistrationPagedUIAuthenticator[abortMax];

            // Now start the registration process
            for (int loop = 0; loop < abortMax; loop++) {

                registrationStates[loop] = new AuthSession(session);
                registrationStates[loop].stepIndex = loop;
                registrationStates[loop].managers = AuthenticatorGroup.choose(
                    authenticatorSets[loop], AuthenticatorGroup.OperationType.NonTransactionOperation);
                registrationStates[loop].operations =
                        new ArrayList<>(registrationStates[loop].managers.size());

                startChooseAuthenticator(loop);
            }
        } catch (UafProcessingException e) {
            SdkLog.error("Exception thrown while attempting to initialise registration. Error: ["
                    + e.getError() + "]");
            failRegistration(e.getError(), listener);

        } catch (Exception e) {
            SdkLog.error("Exception thrown while attempting to initialise registration.");
            SdkLog.error(SdkLog.getStackTrace(e));
            failRegistration(Error.UNEXPECTED_ERROR, listener);
        }
    }

    /**
     * For a step with two groups, the first result makes managerIndex 1 and starts the second
     * group. The second result makes it 2, which equals the group count, so registration finishes.
     */
    @Override
    public void onAuthenticatorResult(int decode, final AuthResultHolder<RegistrationEntry> results) {
        if (!finished) {
            try {
                chosenIndex = decode;

                // Save the results of the completed step
                getCurrentState().operations.add(results);

                getCurrentState().managerIndex++;
                if (getCurrentState().managerIndex < getCurrentState().managers.size()) {
                    startChooseAuthenticator(decode);

                } else {
                    finished = true;
                    finishRegistration();
                }
            } catch (final Exception e) {
                SdkLog.error("Exception thrown while attempting to complete registration.");
                SdkLog.error(SdkLog.getStackTrace(e));

                restartWithError(Error.UNEXPECTED_ERROR);
            }
        }
    }

    /**
     * Restarts the abort walk at group 0 of step 0. Once finished is set, later errors are
     * ignored.
     */
    @Override
    public void restartWithError(Error error) {
        if (!finished) {
            if (error.getCode() != Error.USER_CANCELLED.getCode()) {
                // Only a user cancellation allows the user to retry
                finished = true;
            }

            lastError = error;
            authIndex = 0;
            abortManagerIndex = 0;
            abortAuthenticators();
        }
    }

    @Override
    protected void abortAuthenticators() {
        final AuthSession currentAuthSession = registrationStates[authIndex];
        // Every manager group of each step, up to and including its current one, is aborted.
        final AuthenticatorGroup group = currentAuthSession.managers.get(abortManagerIndex);
        // Each abort starts only from the previous abort's completion callback, so one runs at a
        // time, and abort errors are only logged. With step 0 at managerIndex 1 of 2 groups and
        // step 1 at 0, the order is (0,0), (0,1), (1,0), then failure.
        group.getManager().forwardToOperation(
                lastError.getCode(),
                lastError.getMessage(),
                new AuthOperationHandler.ResponseCallback() {
                    @Override
                    public void complete(final Error error) {
                        if (error != null) {
                            SdkLog.error("Failed to abort registration: " + group.toString()
                                + "with error code: " + error.getCode() + " and message: " + error.getMessage());
                        }

                        abortManagerIndex++;
                        if (abortManagerIndex > currentAuthSession.managerIndex
                                || abortManagerIndex >= currentAuthSession.managers.size()) {
                            abortManagerIndex = 0;
                            authIndex++;
                        }
                        if (authIndex < authenticatorSets.length) {
                            abortAuthenticators();
                        } else {
                            SdkLog.debug("***********************");
                            SdkLog.debug("SDK UAF REGISTER FAILED");
                            SdkLog.debug("***********************");

                            failRegistration(lastError, listener);
                        }
                     }
                });
    }

    @Override
    protected void failRegistration(Error error, @NonNull RegistrationListener listener) {
        listener.onUafRegistrationFailed(error);
    }


    /**
     * Starts the step's current group with this object as callback, so results come back through
     * onAuthenticatorResult, onAuthenticatorSelected or restartWithError.
     */
    private void startChooseAuthenticator(int decode) {
        registrationStates[decode].getCurrentManager().getManager().register(
                registrationStates[decode].getCurrentManager(),
                registrationStates[decode],
                this);
    }

    private AuthSession getCurrentState() {
        return registrationStates[chosenIndex];
    }

    /**
     * Uses only the chosen step. It flattens the assertions of its groups in order into one
     * RegistrationResponse and serialises it as a one-element JSON array.
     */
    @Override
    protected String buildResponseMessage() {
        SdkLog.debug("Create registration response message");

        List<AuthenticatorRegistrationAssertion> assertions =
                new ArrayList<>();
        for (final AuthResultHolder<RegistrationEntry> results : getCurrentState().operations) {

            for (RegistrationEntry entry : results.getItems()) {
                assertions.add(entry.assertion);
            }
        }

        RegistrationResponse [] operations = { RegistrationResponseFactory.create(
                getCurrentState().getCurrentMessage(),
                getCurrentState().sessionId,
                assertions)};

        return gson.toJson(operations);
    }

    @Override
    protected void endSession() {
        // The null checks cover calls made before registrationStates exists or after
        // initialisation stopped part way.
        if (registrationStates != null) {
            for (final AuthSession s: registrationStates) {
                if (s != null) {
                    s.release();
                }
            }
        }
    }
}
