/*
 * Starts a UAF authentication for the app and uses the running flag to refuse overlapping runs.
 * Each public entry point wraps its callback in an AuthenticationListenerProxy and calls
 * startAuthentication. That method validates the request, checks SDK initialisation, builds a
 * fresh AuthenticationState and runs FilterAuthenticatorsTask. The task parses the request and
 * filters discovered authenticators by policy, then hands the session and policy to a flow from
 * AuthenticationFlowFactory. The flow's callbacks clear running and forward results to the
 * listener, and cancelAuthenticationUI stops whichever of the task or flow exists.
 */
package com.qualevik.fido.client.sdk.auth;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthenticationListenerProxy;
import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.BackupAuthenticatorInfo;
import com.qualevik.fido.client.sdk.core.IFidoSdk.AuthenticatorFilter;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.policy.AuthenticationPolicy;
import com.qualevik.fido.client.sdk.policy.PolicyEngine;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.uaf.client.UafClientCleaner;
import com.qualevik.fido.client.sdk.util.TaskExecutor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AuthenticationOperation implements AuthenticationOperationApi, IUafCancellableClientOperation {

    /**
     * HTML escaping is turned off so the JSON built for the final challenge keeps characters such
     * as <, > and & unescaped.
     */
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Current session. It is null until a request first passes validation and the SDK check, and
     * it is kept after the run ends, so the retry setters below still act on the last session.
     */
    private AuthenticationState session;

    /**
     * Filtering task in progress. It is set to null when the task completes, is cancelled, or a
     * new session starts.
     */
    private FilterAuthenticatorsTask authTask;

    /**
     * Flow created after filtering succeeds; cancelAuthenticationUI forwards to it.
     */
    private AuthenticationEventListener operation;

    /**
     * True from task start until the flow finishes or fails, or the run is cancelled; while it is
     * true, new requests are ignored.
     */
    private boolean running = false;

    /**
     * Set the number of user authentication retry attempts permitted.
     * @param numberOfUserAuthAttempts The number of attempts permitted.
     */
    @Override
    public void setRetryAttempts(final int numberOfUserAuthAttempts) {

        // Before any session exists the value is dropped, not kept for a later session.
        if (session != null) {
            session.userRetryManager.setUserRetryAttempts(numberOfUserAuthAttempts);
        }
    }

    /**
     * Sets the remaining retry count on the session's authRetryManager; has no effect while no
     * session exists.
     */
    @Override
    public void reportRetriesRemaining(final int retriesRemaining) {

        if (session != null) {
            session.authRetryManager.setRetriesRemaining(retriesRemaining);
        }
    }

    /**
     * Replaces all per-run state. References to the previous task and flow are dropped first, so a
     * later cancel cannot reach them, and new account and retry managers are created for the run.
     * extensions records whether the caller used an extended entry point.
     */
    private void initSession(final AuthenticationListenerProxy callbackProxy,
                             final boolean extensions) {

        authTask = null;
        operation = null;

        session = new AuthenticationState();
        session.listener = callbackProxy;
        session.session = new AuthenticationAccountManager();
        session.userRetryManager = new UserAuthRetryAttemptManager();
        session.authRetryManager = new AuthRetryAttemptManager();
        session.extended = extensions;

        UafClientCleaner.getInstance().clear();
    }

    /**
     * A call made while running is true returns without any callback, so the caller hears nothing
     * for it. A null request or an uninitialised SDK is reported through the proxy before any
     * session is built, leaving running false and the previous session in place. running is set
     * before execute, so the guard holds from that point on.
     */
    private void startAuthentication(final String authenticationRequest,
                                     final Bundle extras,
                                     final AuthenticatorFilter filter,
                                     final AuthenticationListenerProxy callbackProxy,
                                     final boolean extensions) {

        SdkLog.debug("**************************");
        SdkLog.debug("SDK UAF AUTHENTICATE START");
        SdkLog.debug("**************************");

        if (!running) {

            SdkLog.debug("Async task not running, go ahead...");

            if (validateRequest(authenticationRequest, callbackProxy) == false) {
                return;
            }

            if (SdkInstance.getInstance().isInitialised() == false) {
                callbackProxy.onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error.SDK_NOT_INITIALISED);
                return;
            }

            initSession(callbackProxy, extensions);

            authTask = new FilterAuthenticatorsTask(authenticationRequest, extras, filter);
            running = true;

            authTask.execute();
        }
        else {
            SdkLog.debug("Async task running, do nothing.");
        }
    }

    /**
     * Plain UAF entry point: the session is marked as not extended. A null callback throws at once
     * instead of being reported.
     */
    @Override
    public void authenticateUaf(final String authenticationRequest, final Bundle extras, final AuthenticatorFilter filter, final IUafAuthenticationCallback callback) {

        if (callback == null) {
            throw new NullPointerException("authenticationCallback is null");
        }

        final AuthenticationListenerProxy proxy = new AuthenticationListenerProxy(callback);

        startAuthentication(authenticationRequest, extras, filter, proxy, false);
    }

    /**
     * Same as authenticateUaf, but marks the session as extended.
     */
    @Override
    public void authenticateUafEx(final String authenticationRequest, final Bundle extras, final AuthenticatorFilter filter, final IUafAuthenticationExCallback callback) {

        if (callback == null) {
            throw new NullPointerException("authenticationCallback is null");
        }

        final AuthenticationListenerProxy proxy = new AuthenticationListenerProxy(callback);

        startAuthentication(authenticationRequest, extras, filter, proxy, true);
    }

    /**
     * Only a null request is rejected here; the message content is checked later by
     * UafMessageUtils in the background task.
     */
    private boolean validateRequest(final String authenticationRequest,
                                    final AuthenticationListenerProxy callbackProxy) {

        if (authenticationRequest == null) {
            SdkLog.error("authenticationRequest is null");
            callbackProxy.onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
            return false;
        }

        return true;
    }

    /**
     * Also marks the session as extended, with an AuthenticationCallback wrapped in the proxy.
     */
    @Override
    public void authenticate(final String authenticationRequest, final Bundle extras, final AuthenticatorFilter filter, final AuthenticationCallback authenticationCallback) {

        if (authenticationCallback == null) {
            throw new NullPointerException("authenticationCallback is null");
        }

        final AuthenticationListenerProxy proxy = new AuthenticationListenerProxy(authenticationCallback);

        startAuthentication(authenticationRequest, extras, filter, proxy, true);
    }

    /**
     * Cancels the task with interruption allowed. It then clears running unconditionally, so a new
     * request can start even before the flow has reported, and finally tells the flow to close its
     * UI.
     */
    @Override
    public void cancelAuthenticationUI() {

        if (authTask != null) {
            SdkLog.debug("cancelAuthenticationUI cancelling mFilterAuthAuthenticatorsTask");
            authTask.cancel(true);
        }

        running = false;

        if (operation != null) {
            operation.cancelAuthenticationUI();
        }
    }

    private class FilterAuthenticatorsTask extends TaskExecutor<com.qualevik.fido.client.sdk.core.Error> {

        private final AuthenticatorFilter filter;
        private final String requestMessage;
        private final Bundle extras;
        private AuthenticationPolicy policy;
        /**
         * Captured at construction, so the task keeps working on the session it was created for
         * even if the outer field is later replaced.
         */
        private final AuthenticationState session = AuthenticationOperation.this.session;

        FilterAuthenticatorsTask(final String requestMessage, final Bundle extras, final AuthenticatorFilter filter) {
            this.requestMessage = requestMessage;
            this.filter = filter;
            this.extras = extras;
        }

        /**
         * Only the task still recorded in authTask resets the state, so a cancelled older task
         * cannot clear running for a newer one.
         */
        @Override
        protected void onCancelled() {
            if (authTask == this) {
                running = false;
                authTask = null;
            }
        }

        /**
         * Exactly one UAF message is accepted; any other count is a PROTOCOL_ERROR. The cast to
         * AuthenticationRequest[] depends on validateUafMessage having been asked for Auth
         * requests.
         */
        @Override
        protected com.qualevik.fido.client.sdk.core.Error doInBackground() {

            PolicyEngine policyEngine = SdkInstance.getInstance().getPolicyEngine();

            SdkLog.debug("Authentication: " + requestMessage);

            try {
                final UafProtocolMessageBase[] uafMessages = UafMessageUtils.validateUafMessage(requestMessage, UafMessageUtils.OpDirection.Request, Operation.Auth, true);
                if (uafMessages.length != 1) {
                    SdkLog.error("Invalid number of UAF messages in the request.");
                    throw new UafProcessingException(com.qualevik.fido.client.sdk.core.Error.PROTOCOL_ERROR);
                }

                session.messages = (AuthenticationRequest[]) uafMessages;
                session.messageIndex = UafMessageUtils.getMostPreferredMessageIndex(session.messages);
                session.extras = extras;

                AuthenticationRequest request = session.getCurrentMessage();

                Extensions.initialise(request.header.exts);

                // An app ID that is null or empty falls back to the app's own facet ID; otherwise
                // the request's appID is used as it is. requestId then feeds both the final
                // challenge and the policy filter.
                session.requestId =
                        (request.header.appID == null || (request.header.appID != null && request.header.appID.length() == 0)) ?
                                UafMessageUtils.getFacetId(SdkInstance.getInstance().getContext()) : request.header.appID;

                session.sessionId = UafMessageUtils.createFinalChallenge(session.requestId, request.challenge, gson);

                // Filter the discovered authenticators by the request policy
                policy = policyEngine.filterAuthenticators(AuthenticatorDiscovery.getInstance().getAuthenticators(), request.policy, session.requestId, filter, null);

                // Filtering has two steps. The discovered authenticators are first matched against
                // the request policy and the caller's filter, then narrowed further by the request
                // itself. An empty result after both steps ends the task with
                // NO_SUITABLE_AUTHENTICATOR.
                policy = policyEngine.filterByRequest(policy, request);

                if (policy.getAuthenticators().length == 0) {
                    SdkLog.error("No suitable authenticators found.");
                    throw new UafProcessingException(com.qualevik.fido.client.sdk.core.Error.NO_SUITABLE_AUTHENTICATOR);
                }
            } catch (UafProcessingException e) {
                SdkLog.error("Authentication failed. Error: [" + e.getError() + "]");
                return e.getError();
            } catch (Throwable e) {
                SdkLog.error("Exception thrown during authentication");

                SdkLog.error(SdkLog.getStackTrace(e));

                return com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR;
            }

            return com.qualevik.fido.client.sdk.core.Error.NO_ERROR;
        }

        @Override
        protected void onPostExecute(com.qualevik.fido.client.sdk.core.Error result) {

            // Cleared first so cancelAuthenticationUI no longer targets a finished task. The
            // one-attempt warning and the retry loading run whether or not filtering succeeded.
            // Only code 0 goes on to the flow; any other code clears running and reports the
            // failure.
            authTask = null;

            SdkLog.debug("Authentication filter authenticators post execute");

            if (session.userRetryManager.getUserRetryAttempts() == 1) {
                session.listener.onUserLockWarning();
            }

            session.authRetryManager.loadRetriesRemaining();

            if (result.getCode() == 0) {
                authenticate();
            }
            else {

                SdkLog.error("Filter authenticators error. Code: " + result.getCode() + ". Message: " + result.getMessage());

                running = false;
                session.listener.onUafAuthenticationFailed(result);
            }
        }

        /**
         * Stores the flow on the outer object so cancelAuthenticationUI can reach it, then starts
         * it with a callback that passes flow events on to the listener.
         */
        private void authenticate() {

            AuthenticationOperation.this.operation = AuthenticationFlowFactory.createFlow(session.getCurrentMessage());

            AuthenticationOperation.this.operation.start(session, policy, new AuthenticationCallback2() {

                @Override
                public void onFinished() {
                    // Only clears running; the listener is not notified here.
                    running = false;
                }

                @Override
                public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle bundle) {
                    session.listener.onAuthenticationAttemptFailed(authenticator, bundle);
                }

                @Override
                public void onUafAuthenticationComplete(String auth) {
                    running = false;
                    session.listener.onUafAuthenticationComplete(auth);
                }

                @Override
                public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                    running = false;

                    // A failure carrying the BACKUP_AUTHENTICATOR_CHOSEN code is matched by code,
                    // not by identity. It goes to onChooseBackupAuthenticator with the error's
                    // authenticator instead of being reported as a failure.
                    if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.BACKUP_AUTHENTICATOR_CHOSEN.getCode()) {
                        BackupAuthenticatorInfo backupAuth = new BackupAuthenticatorInfo();
                        backupAuth.setAuthenticator(error.getAuthenticator());
                        session.listener.onChooseBackupAuthenticator(backupAuth);
                        return;
                    }
                    session.listener.onUafAuthenticationFailed(error);
                }

                @Override
                public void onUserLockWarning() {
                    session.listener.onUserLockWarning();
                }
            });
        }
    }
}
