package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;

import com.qualevik.fido.client.sdk.authMan.AuthManagerCallbacks;
import com.qualevik.fido.client.sdk.authMan.AuthResultHolder;
import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;
import com.qualevik.fido.client.sdk.authMan.DiscoveredClient;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.policy.PolicyBuilder;
import com.qualevik.fido.client.sdk.uaf.client.ClientIntents;
import com.qualevik.fido.client.sdk.uaf.client.UafClientCleaner;
import com.qualevik.fido.client.sdk.util.TaskExecutor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.SignatureException;

/**
 * Sends all pending requests to an external UAF client in a single message and processes the reply
 * on a background task.
 */
public class ExternalClientAuthentication extends AbstractAuthOperation<AuthenticatorRecord> implements IExternalUafAuthenticationCallback {

    // Access to GSON for constructing requests and parsing responses
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    protected FinaliseClientTask finaliseTask;

    /**
     * An authenticator is attached only when exactly one AAID is involved. With several there is
     * no single authenticator to name.
     */
    protected Error wrapError(Error error) {
        // If we are processing for a specific authenticator then wrap the error.
        if (getAaids().length == 1) {
            String aaid = getAaids()[0];
            return new Error(error, AuthenticatorDiscovery.getInstance().getAuthenticator(aaid));
        } else {
            return error;
        }
    }

    /**
     * Extends the basic startOperations method and triggers the authentication
     * to begin.
     */
    @Override
    public void startOperations(AuthenticatorGroup group, AuthenticationState state, AuthManagerCallbacks.AuthManagerListener callback) {
        super.startOperations(group, state, callback);
        performAuthentication();
    }

    protected void sendAuthenticationRequests(AuthenticationRequest[] requests) {
        SdkLog.info("Send authentication request message to external UAF client: " + getManager().getId());

        String message = gson.toJson(requests);
        SdkLog.info("Authentication request message: " + message);

        // Register so we get notified when we get a response back from the UAF client
        ExternalCallbackRegistry.getInstance().register(this);

        // Create an activity that will proxy the authentication request to the UAF client
        Intent intent = new Intent(SdkInstance.getInstance().getContext(),
                UafClientAuthenticateActivity.class);
        intent.putExtra(UafClientAuthenticateActivity.EXTRA_AUTHENTICATION_REQUEST, message);
        intent.putExtra(UafClientAuthenticateActivity.EXTRA_UAF_CLIENT_IDENTIFIER, getManager().getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkInstance.getInstance().getContext().startActivity(intent);
    }

    /**
     * Replaces any earlier task reference. The field is cleared when the task finishes or is
     * cancelled.
     */
    protected void startFinaliseTask(String responseMessage) {
        finaliseTask = new FinaliseClientTask(responseMessage);
        finaliseTask.execute();
    }

    protected AuthenticationRequest[] buildAuthenticationRequests() {
        // One outgoing request per pending request, in the same order.
        AuthenticationRequest[] requests = new AuthenticationRequest[getSessionContext().messages.length];

        for (int i = 0; i < getSessionContext().messages.length; ++i) {
            AuthenticationRequest req = new AuthenticationRequest();

            // The header object is shared, not copied, so the upv and exts assigned below also
            // change the pending request's header.
            req.header = getSessionContext().messages[i].header;

            if (!ClientIntents.isStrictUpvEnabled()) {
                // Without strict UPV, the highest version the discovered client advertises is
                // used.
                req.header.upv = ClientIntents.selectHighestVersion(((DiscoveredClient) getManager()).getDiscoveryData());

                if (req.header.upv == null) {
                    // This is caught in performAuthentication and reaches the listener as
                    // UNSUPPORTED_VERSION.
                    throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
                }
            }

            req.header.exts = ExtensionRegistry.getRegistry().processExtensions(getSessionContext().messages[i].header.exts);

            req.challenge = getSessionContext().messages[i].challenge;

            // Only pass the transaction on when the group has an AAID handling it
            if (getGroup().getHandlingAaid() != null) {
                req.transaction = getSessionContext().messages[i].transaction;
            }

            // The policy is narrowed to this group, taking the session attempt count into account.
            req.policy = PolicyBuilder.filterPolicy(getSessionContext().messages[i].policy, getGroup(), getSessionContext().attemptCount);

            requests[i] = req;
        }

        return requests;
    }

    /**
     * Performs the authentication with the external UAF client
     */
    protected void performAuthentication() {
        // A processing error keeps its own code; any other failure while building or sending is
        // reported as UNEXPECTED_ERROR, wrapped with the authenticator when there is a single AAID.
        try {
            AuthenticationRequest[] requests = buildAuthenticationRequests();
            sendAuthenticationRequests(requests);
        }
        catch(UafProcessingException e) {
            SdkLog.error("Authentication processing failed. Error: [" + e.getError() + "]");
            getCallback().handleError(wrapError(e.getError()));
        }
        catch(Exception e) {
            SdkLog.error("Exception thrown while attempting to perform authentication: " + getGroup().toString());
            SdkLog.error(SdkLog.getStackTrace(e));
            getCallback().handleError(wrapError(Error.UNEXPECTED_ERROR));
        }
    }

    /**
     * This callback is overriden to receive the response for the authentication. It passes
     * the response to an instance of FinaliseClientTask to process.
     */
    @Override
    public void onUafAuthenticationComplete(String responseMessage) {
        SdkLog.info("UAF authentication on external UAF client succeeded.");

        // Hand the response message issued for the request to the UafClientCleaner.
        UafClientCleaner.getInstance().clear(getManager().getId(), responseMessage);

        // The cleaner receives the response before it is processed.
        startFinaliseTask(responseMessage);
    }

    @Override
    public void onUafAuthenticationFailed(Error error) {
        SdkLog.error("UAF authentication on external UAF client failed. Code: " + error.getCode() + ", Message: " + error.getMessage());
        getCallback().handleError(wrapError(error));
    }

    /**
     * This task is used to finalise authentication. It is pending when a UAF response has been
     * received and will continue to run until the UAF response has been fully processed.
     *
     * If the processing of the UAF response is successful we will then send back an onResult
     * callback to the client. If not then an onError callback is sent.
     *
     */
    protected class FinaliseClientTask extends TaskExecutor<Error> {

        private String responseMessage;

        FinaliseClientTask(String responseMessage) {
            this.responseMessage = responseMessage;
        }

        @Override
        protected void onPostExecute(Error result) {
            finaliseTask = null;

            SdkLog.info("Finalise Authentication post execute");

            if (result.getCode() == 0) {
                getCallback().onAuthenticatorResult(getSessionContext().stepIndex, new AuthResultHolder<AuthOperationItem>(getOperations()));
            } else {
                SdkLog.error("Finalise authentication error. Code: " + result.getCode() +
                        ". Message: " + result.getMessage());
                getCallback().handleError(wrapError(result));
            }
        }

        @Override
        protected Error doInBackground() {
            try {
                finaliseAuthentication();
                return Error.NO_ERROR;
            }
            catch (UafProcessingException e) {
                SdkLog.error("Finalise authentication failed. Error: [" + e.getError() + "]");
                return e.getError();
            }
            catch (SignatureException e) {
                SdkLog.error("Authentication signature exception.");
                SdkLog.error(SdkLog.getStackTrace(e));
                // A signature failure is reported as USER_NOT_RESPONSIVE instead of
                // UNEXPECTED_ERROR.
                return Error.USER_NOT_RESPONSIVE;
            }
            catch (Throwable t) {
                SdkLog.error("Exception thrown during finalise authentication.");
                SdkLog.error(SdkLog.getStackTrace(t));
                return Error.UNEXPECTED_ERROR;
            }
        }


        protected void finaliseAuthentication() throws Exception {
            // Only the first response is used. An empty array throws and ends as UNEXPECTED_ERROR.
            AuthenticationResponse[] responses = gson.fromJson(responseMessage, AuthenticationResponse[].class);
            AuthenticatorAssertionBinder parser = new AuthenticatorAssertionBinder(responses[0], getSessionContext().session);
            // Assertions are bound before the final challenge check, so they stay bound even when
            // PROTOCOL_ERROR follows.
            parser.process(getOperations());

            // If the FC is different and has already been replaced once, fail with
            // Error.PROTOCOL_ERROR; otherwise accept the client's FC.
            if (!getSessionContext().sessionId.equals(responses[0].fcParams)) {
                if (getSessionContext().fcOverridden) {
                    SdkLog.error("External clients returned different final challenges. FC1: "
                            + getSessionContext().sessionId +
                            ", FC2: " + responses[0].fcParams);
                    SdkLog.info("External clients use different fcParams");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
                // If it's not set, update the final challenge so that we use the one from the client
                // and now prevent this from being overridden for the rest of the operation.
                else {
                    // For example, the session holds "A" and the client returns "B", so "B" is
                    // adopted. A later client returning "C" then fails.
                    getSessionContext().sessionId = responses[0].fcParams;
                    getSessionContext().fcOverridden = true;
                }
            }
        }

        @Override
        protected void onCancelled() {
            finaliseTask = null;
        }
    }
}
