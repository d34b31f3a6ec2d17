/*
 * Runs one authentication step across the AAIDs of an authenticator group in turn, from looking up
 * candidate signing keys to signing with the single key that remains. For the current AAID,
 * UserVerificationTask loads candidate keys and starts the authenticator, either directly or
 * through a paged UI. The authenticator then reports which keys it holds, and the list is narrowed
 * by those keys and, if needed, by an account the user picks. A transaction may be shown before
 * FinaliseAuthenticationTask signs. keyIndex, candidateKeys, terminated and lockoutError carry
 * state between these callbacks, and each successful signing moves keyIndex to the next AAID or
 * reports the result.
 */
package com.qualevik.fido.client.sdk.auth;

import android.os.Bundle;
import android.util.Log;

import com.qualevik.fido.client.sdk.auth.tx.TransactionChooser;
import com.qualevik.fido.client.sdk.auth.tx.TransactionSelector;
import com.qualevik.fido.client.sdk.authMan.AuthManagerCallbacks;
import com.qualevik.fido.client.sdk.authMan.AuthResultHolder;
import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.impl.ErrorDetails;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.otp.OtpTimeIntervalStorage;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;
import com.qualevik.fido.client.sdk.util.TaskExecutor;
import com.qualevik.sdk.authenticator.Authenticator;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationController extends AbstractAuthOperation<AuthenticatorRequest>
        implements Authenticator.AuthenticatorCallback, IChooseAccountCallback, IDisplayTransactionCallback {
    /**
     * The authenticator that cancelAuthenticationUI can cancel. It is read and written only under
     * lock. It is set only for factors other than SILENT and OTP, and cleared on failure,
     * termination and key reselection.
     */
    private Authenticator authenticator;

    /**
     * References to the running tasks, cleared in each task's onPostExecute or onCancelled.
     */
    private UserVerificationTask verificationTask;
    private FinaliseAuthenticationTask finaliseTask;

    /**
     * Keys still eligible for signing for the current AAID. UserVerificationTask fills the list,
     * then it is narrowed by authenticator keys and account choice until confirmTransaction finds
     * exactly one.
     */
    protected List<KeyRecord> candidateKeys;
    /**
     * Indexes both getAaids() and getOperations(), so the two must line up. It only advances after
     * a successful finalisation.
     */
    private int keyIndex = 0;
    private final Object lock = new Object();
    private TransactionSelector transactionHandler = new TransactionChooser();
    /**
     * Makes terminateAuthenticatorUI take effect once per run; reset whenever operations or a new
     * AAID start.
     */
    private boolean terminated = false;
    // Lockout error reported once the authenticator UI has been cancelled
    private Error lockoutError = null;

    /**
     * Used by onAuthenticateComplete and onFailed only; other paths call getCallback().handleError
     * directly, so an override here does not see those errors.
     */
    protected void handleError(Error error) {
        getCallback().handleError(error);
    }

    /**
     * Counts every failure except a fingerprint failure whose bundle carries an errorCode. When
     * the decrement leaves exactly one attempt the user is warned: 2 falling to 1 shows the
     * warning, 3 falling to 2 does not.
     */
    protected void countFailedAttempt(Authenticator authenticator, Bundle params) {
        if (
                (params == null) ||
                (authenticator.getFactor() != Authenticator.Factor.FINGERPRINT) ||
                (params.getInt("errorCode", Integer.MIN_VALUE) == Integer.MIN_VALUE)
                ) {
            getSessionContext().userRetryManager.decrementUserRetryAttempts();

            if (getSessionContext().userRetryManager.getUserRetryAttempts() == 1) {
                getCallback().showUserLockWarning();
            }
        }
    }

    /**
     * Attaches the current candidate's authenticator info, so keyIndex must be within
     * getOperations().
     */
    protected Error wrapError(Error error) {
        return new Error(error, getAuthenticatorInfo());
    }

    @Override
    public void startOperations(final AuthenticatorGroup authenticatorGroup, AuthenticationState authenticationState, AuthManagerCallbacks.AuthManagerListener callback) {
        super.startOperations(authenticatorGroup, authenticationState, callback);
        terminated = false;
        // Starts at the current keyIndex, which is not reset here.
        performAuthentication();
    }

    /**
     * Signs with the first remaining key; callers reach this only after confirmTransaction has
     * checked that exactly one key is left. The key ID is decoded from its UAF encoding before the
     * task gets it.
     */
    protected void startFinalisation(Transaction transaction) {
        finaliseTask = new FinaliseAuthenticationTask(UafMessageUtils.uafDecodeKeyId(candidateKeys.get(0).getKeyId()),
                candidateKeys.get(0).getKeyHandle(),
                transaction);
        finaliseTask.execute();
    }

    protected void setAuthenticator(Authenticator authenticator) {
        synchronized (lock) {
            this.authenticator = authenticator;
        }
    }

    /**
     * Decrements the remaining auth retries under the same condition as countFailedAttempt, so a
     * fingerprint failure carrying an errorCode leaves the count unchanged.
     */
    protected void resetRetryCounter(Authenticator authenticator, Bundle params) {
        if (
                (params == null) ||
                (authenticator.getFactor() != Authenticator.Factor.FINGERPRINT) ||
                (params.getInt("errorCode", Integer.MIN_VALUE) == Integer.MIN_VALUE)
                )    getSessionContext().authRetryManager.decrementRetries();
    }

    /**
     * Only the first call after a run starts has any effect. The instance is terminated through
     * the tag that the group recorded when authenticate was called. If no tag is recorded for the
     * current AAID, the step fails with USER_LOCKED_ON_SERVER instead, and any exception becomes
     * UNEXPECTED_ERROR.
     */
    protected void terminateAuthenticatorUI(String authenticatorAaid, boolean sendCallback, final Authenticator.TerminateCallback callback) {
        if (terminated) {
            SdkLog.debug("alreadyTerminated terminateAuthenticatorUI returning");
            return;
        }
        terminated = true;

        Bundle params = null;
        try {
            // Cleared first so that a later cancelAuthenticationUI does nothing.
            setAuthenticator(null);

            if (authenticatorAaid != null) {
                // Extension params are looked up only when a caller passes an AAID; otherwise
                // terminate gets null params.
                params = Extensions.getHandler().getExtensionParams(authenticatorAaid, getAuthenticatorInfo().getAaid());
            }

            if (getGroup().getInstanceId(getCurrentAaid()) != null) {
                getAuthenticatorInstance().terminate(getGroup().getInstanceId(getCurrentAaid()), sendCallback, params, callback);
            } else {
                getCallback().handleError(wrapError(Error.USER_LOCKED_ON_SERVER));
            }
        } catch (Exception e) {
            SdkLog.error("Exception thrown while attempting to terminate authenticator with AAID: " +
                    getAuthenticatorInfo().getAaid());
            SdkLog.error(SdkLog.getStackTrace(e));
            getCallback().handleError(wrapError(Error.UNEXPECTED_ERROR));
        }
    }

    private Authenticator getAuthenticator() {
        synchronized (lock) {
            return authenticator;
        }
    }

    /**
     * Only exceptions thrown while creating or starting the task land here; errors inside the task
     * are reported by its onPostExecute.
     */
    private void performAuthentication() {

        terminated = false;
        try {
            startUserVerification();
        } catch (Exception e) {
            SdkLog.error("Exception thrown while attempting to perform authentication of AAID: " +
                    getCurrentAaid() +
                    " as part of authentication: " + getGroup().toString());

            SdkLog.error(SdkLog.getStackTrace(e));
            getCallback().handleError(wrapError(Error.UNEXPECTED_ERROR));
        }
    }

    @Override
    public void cancelAuthenticationUI() {
        // Reaches only authenticators whose factor is neither SILENT nor OTP, and only until
        // failure, termination or key reselection clears the field.
        Authenticator nonUiAuth = getAuthenticator();
        if (nonUiAuth != null) {
            nonUiAuth.cancel();
        }
    }

    /**
     * Returns true once either the user retry attempts or the auth retries remaining reach zero.
     * For AAID D409#0102 with the biometry-access extension set, the lockout is reported at once.
     * Otherwise it is kept in lockoutError and the UI is cancelled, and onFailed reports the
     * stored lockout when the cancellation returns USER_CANCELLED.
     */
    protected boolean checkForUserLockout() {
        // Boolean.parseBoolean gives false for any value other than "true", ignoring case.
        Boolean isAccess = Boolean.parseBoolean(Extensions.getHandler().getString("com.qualevik.finger.access.biometry", "false"));
        if (getSessionContext().userRetryManager.getUserRetryAttempts() == 0) {
            if(getCurrentAaid().equals("D409#0102") && isAccess) {
                Log.d("DAON", "checkForUserLockout isAccess: TRUE");
                getCallback().handleError(wrapError(Error.USER_LOCKED_ON_SERVER));
            }
            else {
                lockoutError = wrapError(Error.USER_LOCKED_ON_SERVER);
                cancelAuthenticationUI();
            }
            return true;
        } else if (getSessionContext().authRetryManager.getRetriesRemaining() == 0) {
            if(getCurrentAaid().equals("D409#0102") && isAccess) {
                Log.d("DAON", "checkForUserLockout isAccess: TRUE");
                getCallback().handleError(wrapError(Error.USER_LOCKED_ON_SERVER));
            }
            else {
                lockoutError = wrapError(Error.USER_LOCKED_ON_SERVER);
                cancelAuthenticationUI();
            }
            return true;
        }
        return false;
    }

    protected void chooseAccount() {
        // A single key skips the account picker; otherwise the listener replies through
        // onChooseAccountComplete or onChooseAccountFailed.
        if (candidateKeys.size() == 1) {
            confirmTransaction();
        } else {
            getSessionContext().listener.chooseAccount(getSessionContext().session.toAccountInfos(candidateKeys), this);
        }
    }

    protected String getCurrentAaid() {
        // keyIndex must be below getAaids().length; FinaliseAuthenticationTask checks this before
        // starting the next AAID.
        return getAaids()[keyIndex];
    }

    protected Authenticator getAuthenticatorInstance() {
        return this.getCurrentCandidate().handle.getRecord().getSdkAuthenticator();
    }

    protected AuthOperationItem<AuthenticatorRequest> getCurrentCandidate() {
        return getOperations().get(keyIndex);
    }

    @Override
    public void onAuthenticateComplete(Authenticator authenticator, String[] keys) {
        try {
            if (keys == null || keys.length == 0) {
                SdkLog.error("Authentication failed. The authenticator does not contain any of the candidate keys.");
                handleError(wrapError(Error.KEY_DISAPPEARED_PERMANENTLY));
            } else {
                // Narrows the list only when fewer keys came back. For example, 3 candidates and 1
                // returned key leave one candidate, so chooseAccount skips the picker and goes
                // straight to confirmTransaction.
                if (keys.length < candidateKeys.size()) {
                    candidateKeys =
                            getSessionContext().session.filterByAuthenticatorKeys(candidateKeys, keys);
                }
                restartKeySelection();
            }
        } catch (UafProcessingException e) {
            SdkLog.error("Authenticate complete failed. Error: [" +
                    e.getError() + "]");
            handleError(wrapError(e.getError()));
        } catch (Exception e) {
            SdkLog.error("Authenticate complete exception.");
            SdkLog.error(SdkLog.getStackTrace(e));
            handleError(wrapError(Error.UNEXPECTED_ERROR));
        }
    }

    @Override
    public void onChooseAccountComplete(AccountInfo accountSelected) {
        // Null means the user cancelled.
        if (accountSelected == null) {
            // User has cancelled. Return
            SdkLog.error("User cancelled account selection");
            getCallback().handleError(wrapError(Error.USER_CANCELLED));
        } else {
            try {
                SdkLog.debug("User selected account: " +
                        accountSelected.getUserName());
                // The chosen account must narrow the list to one key, or confirmTransaction
                // reports UNEXPECTED_ERROR.
                candidateKeys =
                        getSessionContext().session.filterByAccount(candidateKeys, accountSelected);
                confirmTransaction();
            } catch (UafProcessingException e) {
                SdkLog.error("Choose account complete failed. Error: [" +
                        e.getError() + "]");
                getCallback().handleError(wrapError(e.getError()));
            } catch (Exception e) {
                SdkLog.error("Choose account complete exception.");
                SdkLog.error(SdkLog.getStackTrace(e));
                getCallback().handleError(wrapError(Error.UNEXPECTED_ERROR));
            }
        }
    }

    @Override
    public void onChooseAccountFailed(String msg) {
        SdkLog.error("Unexpected error choosing user account. Message: " +
                ((msg == null) ? "" : msg));
        getCallback().handleError(wrapError(Error.UNEXPECTED_ERROR));
    }

    @Override
    public void onDisplayTransactionComplete(Transaction transaction) {
        if (transaction == null) {
            // User has cancelled. Return
            SdkLog.error("User cancelled transaction.");
            getCallback().handleError(wrapError(Error.USER_CANCELLED));
        } else {
            // Signs with the transaction the user confirmed.
            startFinalisation(transaction);
        }
    }

    @Override
    public void onDisplayTransactionFailed(String msg) {
        SdkLog.error("Unexpected error displaying transaction. Message: " +
                ((msg == null) ? "" : msg));
        getCallback().handleError(wrapError(Error.UNEXPECTED_ERROR));
    }

    @Override
    public void onFailed(Authenticator authenticator, int errorCode, String errorMessage) {
        setAuthenticator(null);

        // The code and message are normalised through ErrorDetails before any of the checks below.
        ErrorDetails errorDetails = new ErrorDetails(errorCode, errorMessage);
        errorCode = errorDetails.getErrorCode();
        errorMessage = errorDetails.getErrorMessage();
        SdkLog.error(errorCode + ": " + errorMessage);
        // Code 16 goes straight to the callback and bypasses handleError.
        if (errorCode == 16) {
            getCallback().handleError(wrapError(new Error(errorCode, errorMessage)));
        } else if ((errorCode == Error.USER_CANCELLED.getCode()) && (lockoutError != null)) {
            handleError(lockoutError);
            lockoutError = null;
        } else {
            handleError(wrapError(new Error(errorCode, errorMessage)));
        }
    }

    @Override
    public void onRegisterComplete(Authenticator authenticator, String tag) {
        // N/A. Only valid when attempting to register.
    }

    @Override
    public void onVerificationAttemptFailed(Authenticator authenticator, Bundle failure) {
        // Counters are decremented before the callback hears of the failure, so
        // checkForUserLockout below reads the new values. For example, a user count falling from 1
        // to 0 makes it cancel the UI.
        countFailedAttempt(authenticator, failure);
        resetRetryCounter(authenticator, failure);
        // Account details are added only when a single candidate identifies the account.
        if(candidateKeys.size() == 1 && failure != null){
            failure.putString("userAccount",candidateKeys.get(0).getUsername());
            failure.putString("userAuthKeyId",candidateKeys.get(0).getKeyId());
        }
        getCallback().onAttemptFailed(getAuthenticatorInfo(), failure);
        checkForUserLockout();
    }

    protected com.qualevik.fido.client.sdk.model.Authenticator getAuthenticatorInfo() {
        return getCurrentCandidate().handle.getRecord().getInfo();
    }

    /**
     * Throws UafProcessingException from the transaction chooser; callers map it to an error.
     */
    protected void confirmTransaction() throws UafProcessingException {
        if (candidateKeys.size() != 1) {
            // Exactly one key should remain once key filtering is complete.
            SdkLog.error("Logic error. One candidate signing key does not remain after all key filtering is complete.");
            getCallback().handleError(wrapError(Error.UNEXPECTED_ERROR));
        } else {
            // Only the group's handling AAID shows a transaction, chosen from the current message;
            // every other AAID signs without one.
            if (getCurrentAaid().equals(getGroup().getHandlingAaid())) {
                Transaction transaction = transactionHandler.choose(
                        getSessionContext().getCurrentMessage());

                getSessionContext().listener.displayTransaction(transaction, this);
            } else {
                // Not the transaction authenticator, no transaction to display
                startFinalisation(null);
            }
        }
    }

    protected void startUserVerification() {
        // Runs for the current candidate's record; the result arrives in
        // UserVerificationTask.onPostExecute.
        verificationTask = new UserVerificationTask(getCurrentCandidate().handle.getRecord());
        verificationTask.execute();
    }

    protected int getKeyIndex() {
        return keyIndex;
    }

    protected Bundle buildAuthenticatorParams() throws Exception {
        // Builds the params for the current AAID and merges in extension params from the current
        // message header. Because putAll is used, an extension value replaces a base value under
        // the same key. Exceptions propagate to the caller's catch, which reports
        // UNEXPECTED_ERROR.
        Bundle params = Extensions.getHandler().getAuthenticatorParams(getCurrentAaid());
        params.putAll(Extensions.getHandler().getExtensionParams(getCurrentAaid(), getSessionContext().getCurrentMessage().header.exts));
        // Stores the time interval from the merged params, so it sees the extension values.
        OtpTimeIntervalStorage.storeTimeInterval(params);
        return params;
    }

    protected void restartKeySelection() {
        // Verification is over, so the cancellable authenticator is cleared before account choice
        // continues.
        setAuthenticator(null);
        chooseAccount();
    }

    /**
     * doInBackground replaces candidateKeys for the current AAID; onPostExecute then hands every
     * candidate key to the authenticator.
     */
    protected class UserVerificationTask extends TaskExecutor<Error> {
        private AuthenticatorRequest candidate;

        UserVerificationTask(AuthenticatorRequest candidate) {
            this.candidate = candidate;
        }

        @Override
        protected void onPostExecute(final Error error) {

            verificationTask = null;
            SdkLog.debug("User verification post execute");
            // Codes other than 0 are failures; doInBackground returns NO_ERROR on success.
            if (error.getCode() != 0) {
                SdkLog.error("User verification task error. Code: " +
                        error.getCode() + ". Message: " +
                        error.getMessage());
                getCallback().handleError(wrapError(new Error(error.getCode(), error.getMessage())));
            } else {
                SdkLog.debug("Attempt to authenticate user using authenticator with AAID: " + candidate.getInfo().getAaid());
                try {
                    // Every candidate is offered with a decoded key ID, so the authenticator can
                    // report the keys it holds through onAuthenticateComplete.
                    Authenticator.KeyInfo[] matchKeys = new Authenticator.KeyInfo[candidateKeys.size()];
                    int idx = 0;
                    for (KeyRecord matchKey : candidateKeys) {
                        matchKeys[idx++] = new Authenticator.KeyInfo(
                                UafMessageUtils.uafDecodeKeyId(matchKey.getKeyId()),
                                matchKey.getKeyHandle());
                    }
                    // SILENT and OTP factors are never stored through setAuthenticator, so
                    // cancelAuthenticationUI cannot reach them.
                    if (getAuthenticatorInstance().getFactor() == Authenticator.Factor.SILENT
                            || getAuthenticatorInstance().getFactor() == Authenticator.Factor.OTP) {
                        if (SdkInstance.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
                            final String tag = getAuthenticatorInstance().authenticate(matchKeys,
                                    buildAuthenticatorParams(), AuthenticationController.this);
                            // The returned tag is recorded under the AAID so that
                            // terminateAuthenticatorUI can find this instance.
                            getGroup().addInstance(getAuthenticatorInfo().getAaid(), tag, AuthenticatorGroup.ControllerType.FRAGMENT);
                        } else {
                            AuthenticationPagedUIAuthenticator pagedAuthenticator = new AuthenticationPagedUIAuthenticator(
                                    getAuthenticatorInfo(),
                                    getAuthenticatorInstance(),
                                    buildAuthenticatorParams(),
                                    AuthenticationController.this,
                                    getGroup(),
                                    SdkInstance.getInstance().getContext(),
                                    matchKeys
                            );

                            // With the non-standard choice UI, the callback receives a paged
                            // authenticator for this step instead of authenticate being called
                            // here.
                            getCallback().onPagedAuthenticatorChosen(getSessionContext().stepIndex, pagedAuthenticator);
                        }
                    } else {
                        setAuthenticator(getAuthenticatorInstance());
                        if (SdkInstance.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
                            final String tag = getAuthenticatorInstance().authenticate(matchKeys,
                                    buildAuthenticatorParams(), AuthenticationController.this);
                            getGroup().addInstance(getAuthenticatorInfo().getAaid(), tag, AuthenticatorGroup.ControllerType.FRAGMENT);
                        } else {
                            AuthenticationPagedUIAuthenticator pagedAuthenticator = new AuthenticationPagedUIAuthenticator(
                                    getAuthenticatorInfo(),
                                    getAuthenticatorInstance(),
                                    buildAuthenticatorParams(),
                                    AuthenticationController.this,
                                    getGroup(),
                                    SdkInstance.getInstance().getContext(),
                                    matchKeys
                            );

                            getCallback().onPagedAuthenticatorChosen(getSessionContext().stepIndex, pagedAuthenticator);
                        }
                    }
                } catch (Exception e) {
                    SdkLog.error("Authenticator authenticate exception.");
                    SdkLog.error(SdkLog.getStackTrace(e));
                    getCallback().handleError(wrapError(Error.UNEXPECTED_ERROR));
                }
            }
        }

        @Override
        protected Error doInBackground() {
            try {
                SdkLog.debug("Get candidate signing keys.");
                // Writes the outer candidateKeys, which onPostExecute then reads. A
                // UafProcessingException returns its own error, and any other throwable becomes
                // UNEXPECTED_ERROR.
                candidateKeys =
                        getSessionContext().session.getCandidateKeys(candidate,
                                getSessionContext().getCurrentMessage().policy,
                                getSessionContext().requestId);

            } catch (UafProcessingException e) {
                SdkLog.error("Authentication failed. Error: [" + e.getError() + "]");
                return e.getError();
            } catch (Throwable t) {
                SdkLog.error("Exception thrown while getting candidate signing keys");
                SdkLog.error(SdkLog.getStackTrace(t));
                return Error.UNEXPECTED_ERROR;
            }

            return Error.NO_ERROR;
        }

        @Override
        protected void onCancelled() {
            verificationTask = null;
        }
    }

    /**
     * Signs with the single remaining key, then moves on to the next AAID or reports the result.
     */
    protected class FinaliseAuthenticationTask extends TaskExecutor<Error> {

        private String keyId;
        private String keyHandle;
        private Transaction transaction;

        FinaliseAuthenticationTask(String keyId, String keyHandle, Transaction transaction) {

            this.keyId = keyId;
            this.keyHandle = keyHandle;
            this.transaction = transaction;
        }

        @Override
        protected void onPostExecute(final Error error) {

            finaliseTask = null;

            SdkLog.debug("Finalise Authentication post execute");
            if (error.getCode() == 0) {
                // With two AAIDs, the first success moves keyIndex from 0 to 1 and, since 1 < 2,
                // verification starts for the next AAID. The second moves it to 2, and the result
                // holding every operation item is reported.
                keyIndex++;
                if (keyIndex < getAaids().length) {
                    performAuthentication();
                } else {
                    getCallback().onAuthenticatorResult(getSessionContext().stepIndex, new AuthResultHolder<AuthOperationItem>(getOperations()));
                }
            } else {
                SdkLog.error("Final authentication error. Code: " +
                        error.getCode() + ". Message: " +
                        error.getMessage());
                getCallback().handleError(wrapError(error));
            }
        }

        @Override
        protected Error doInBackground() {
            try {
                runSignOperation();
            } catch (UafProcessingException e) {
                SdkLog.error("Finalise authentication failed. Error: [" + e.getError() + "]");
                return e.getError();
            } catch (Throwable t) {
                SdkLog.error("Exception thrown during finalise authentication.");
                SdkLog.error(SdkLog.getStackTrace(t));
                return Error.UNEXPECTED_ERROR;
            }

            return Error.NO_ERROR;
        }

        protected void runSignOperation() throws Exception {
            // The authenticated user name is recorded only on the last AAID, taken from the
            // remaining key.
            if (keyIndex == getAaids().length - 1) {
                getSessionContext().authenticatedUserName = candidateKeys.get(0).getUsername();
            }

            // The session ID, key ID and key handle are passed as the signer's three string
            // arguments, in that order.
            AuthOperationTask<AuthenticatorRequest> authenticationSigner = new AuthenticationSigner(
                    getSessionContext().sessionId,
                    keyId,
                    keyHandle,
                    transaction);

            // Only the current item is signed; the assertion is set on that same object inside
            // getOperations().
            List<AuthOperationItem<AuthenticatorRequest>> items = new ArrayList<>(1);
            items.add(getCurrentCandidate());

            authenticationSigner.process(items);
        }

        @Override
        protected void onCancelled() {
            finaliseTask = null;
        }
    }
}
