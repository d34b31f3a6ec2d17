package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;

import com.qualevik.fido.client.sdk.authMan.AsmAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.AuthManagerCallbacks;
import com.qualevik.fido.client.sdk.authMan.AuthResultHolder;
import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmResponse;
import com.qualevik.fido.client.sdk.model.AuthenticateIn;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestBuilder;
import com.qualevik.fido.client.sdk.uaf.asm.AsmVersionResolver;
import com.qualevik.fido.client.sdk.uaf.asm.AsmCleaner;
import com.qualevik.fido.client.sdk.uaf.client.ClientIntents;
import com.qualevik.fido.client.sdk.util.TaskExecutor;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Handles authentication for external UAF ASMs.</p>
 *
 * <ul>
 * <li>Authentication requests are sent to the external UAF ASM</li>
 * <li>When a response is received from the UAF ASM it is passed to a FinaliseAsmTask. This
 * processes the UAF ASM response and checks if there are any further AAIDs to be processed.
 * If at least one AAID has not yet been processed an attempt to authenticate with that
 * AAID will be made.</li>
 * </ul>
 *
 * <p>When all AAIDs have been processed the onResult callback is called with an
 * AuthResultHolder object which can be used by a client to obtain the response.</p>
 */
public class AsmAuthentication extends AbstractAuthOperation<AuthenticatorRecord> implements IExternalUafAuthenticationCallback {

    // Access to GSON for constructing requests and parsing responses
    private Gson gson = new Gson();
    /**
     * Set while a response is being processed, and cleared again in onPostExecute or onCancelled.
     */
    private FinaliseAsmTask finaliseTask;

    // The index of the current AAID being processed
    private int currentIndex = 0;

    /**
     * Reads currentIndex, so the error names the AAID that failed. The index only moves forward
     * after a success, so it still points at the failing AAID.
     */
    protected Error wrapError(Error error) {
        return new Error(error, getCurrentAuthenticator());
    }

    /**
     * Extends the basic startOperations method and triggers the authentication
     * to begin.
     */
    @Override
    public void startOperations(AuthenticatorGroup group, AuthenticationState state, AuthManagerCallbacks.AuthManagerListener callback) {
        // The base setup must run first, because performAuthentication reads the group, session
        // context and callback it stores.
        super.startOperations(group, state, callback);
        performAuthentication();
    }

    /**
     * Nothing is returned from here. The outcome arrives later on this object through
     * onUafAuthenticationComplete or onUafAuthenticationFailed.
     */
    protected void sendAsmRequest(AuthenticateAsmRequest request) {
        SdkLog.info("Send authentication request message to external UAF ASM: " + getManager().getId());

        String message = gson.toJson(request);
        SdkLog.info("Authentication request message: " + message);

        // Register so we get notified when we get a response back from the UAF ASM
        ExternalCallbackRegistry.getInstance().register(this);

        // Create an activity that will proxy the authentication request to the UAF ASM
        Intent intent = new Intent(SdkInstance.getInstance().getContext(),
                UafAsmAuthenticateActivity.class);
        intent.putExtra(UafAsmAuthenticateActivity.EXTRA_AUTHENTICATE_ASM_REQUEST, message);
        // The same manager id is later handed to AsmCleaner together with the response.
        intent.putExtra(UafAsmAuthenticateActivity.EXTRA_UAF_ASM_IDENTIFIER, getManager().getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity is started only after the registration above, so its reply always has a
        // listener. Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
        // context that is not an Activity.
        SdkInstance.getInstance().getContext().startActivity(intent);
    }

    /**
     * currentIndex indexes both getAaids() and getOperations(), so both must list the
     * authenticators in the same order and with the same length.
     */
    protected String getCurrentAaid() {
        return getAaids()[currentIndex];
    }

    protected AsmAuthenticatorInfo getAsmAuthenticatorInfo() {
        return ((AsmAuthenticatorManager) getManager()).getInfoByAaid(getCurrentAaid());
    }

    protected AuthOperationItem<AuthenticatorRecord> getCurrentTask() {
        return getOperations().get(currentIndex);
    }

    protected Authenticator getCurrentAuthenticator() {
        return getCurrentTask().handle.getRecord().getAuthenticator();
    }

    /**
     * Builds and sends one ASM request for the AAID at currentIndex. Failures are reported through
     * the callback's onError and are never thrown to the caller.
     */
    protected void performAuthentication() {
        try {
            AsmAuthenticatorInfo info  = getAsmAuthenticatorInfo();

            Version v;
            // With strict UPV, the version from the server request is used as-is. Otherwise it is
            // resolved from what the ASM reports.
            if (ClientIntents.isStrictUpvEnabled()) {
                AuthenticationRequest req = getSessionContext().getCurrentMessage();
                v = req.header.upv;
            } else {
                v = AsmVersionResolver.resolveVersion(info);
            }

            // Either path can yield no version, and then nothing is sent.
            if (v == null) {
                throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
            }

            AuthenticateIn authenticateIn = new AuthenticateIn();
            authenticateIn.appID = getSessionContext().requestId;
            authenticateIn.finalChallenge = getSessionContext().sessionId;

            // Only the AAID that the group picked to handle the transaction receives it. Every
            // other AAID authenticates without a transaction.
            if (getCurrentAaid().equals(getGroup().getHandlingAaid())) {
                AuthenticationRequest req = getSessionContext().getCurrentMessage();
                authenticateIn.transaction = req.transaction;
            }

            // Key IDs are limited to those the session holds for this AAID under the request
            // policy.
            authenticateIn.keyIDs = getSessionContext().session.getAaidsFor(getCurrentAaid(), getSessionContext().getCurrentMessage().policy);

            // authenticatorIndex selects the authenticator inside the ASM. It is unrelated to
            // currentIndex.
            AuthenticateAsmRequest authenticateAsmRequest = (AuthenticateAsmRequest) AsmRequestBuilder.authenticate(info.authenticatorIndex, v, authenticateIn).build();

            sendAsmRequest(authenticateAsmRequest);

        } catch (UafProcessingException e) {
            SdkLog.error("ASM authentication failed. Error: [" + e.getError() + "]");
            getCallback().handleError(e.getError());
        } catch (Throwable t) {
            SdkLog.error("Exception thrown while performing ASM authentication");
            SdkLog.error(SdkLog.getStackTrace(t));
            getCallback().handleError(Error.UNEXPECTED_ERROR);
        }
    }

    /**
     * This callback is overridden to receive the response for the authentication and then
     * pass it to our FinaliseAsmTask. This ensures that the response processing is
     * done on a background thread.
     */
    @Override
    public void onUafAuthenticationComplete(String responseMessage) {
        SdkLog.info("UAF authentication with external UAF ASM succeeded.");

        // Hand the response message issued for the request to the AsmCleaner.
        AsmCleaner.getInstance().clear(getManager().getId(), responseMessage);

        // Each response gets a new task. The field only tracks the one currently in flight.
        finaliseTask = new FinaliseAsmTask(responseMessage);
        finaliseTask.execute();
    }

    @Override
    public void onUafAuthenticationFailed(Error error) {
        // There is no retry and no move to the next AAID, so one failed AAID fails the whole
        // group.
        SdkLog.error("ASM authentication failed. AAID: " + getCurrentAaid() + ", Error: [" + error + "]");
        getCallback().handleError(wrapError(error));
    }

    /**
     * This task is used to finalise authentication. It is pending when a UAF response has been
     * received and will continue to run until the UAF response has been fully processed.
     *
     * If the processing of the UAF response is successful the next AAID is processed or, when
     * none remain, an onResult callback is sent back to the client. If not then an onError
     * callback is sent.
     */
    protected class FinaliseAsmTask extends TaskExecutor<Error> {

        private String responseMessage;

        FinaliseAsmTask(String responseMessage) {
            this.responseMessage = responseMessage;
        }

        @Override
        protected void onPostExecute(Error result) {
            finaliseTask = null;

            SdkLog.info("Finalise Authentication post execute");

            // Code 0 is what doInBackground returns as Error.NO_ERROR.
            if (result.getCode() == 0) {
                // Advance only on success. With 3 AAIDs, indices 0, 1 and 2 are sent one after
                // another, and reaching 3 ends the loop.
                currentIndex++;

                if (currentIndex < getAaids().length) {
                    performAuthentication();
                } else {
                    // All operations are returned together, once every AAID has authenticated.
                    getCallback().onAuthenticatorResult(getSessionContext().stepIndex,new AuthResultHolder<AuthOperationItem>(getOperations()));
                }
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
            catch (Throwable t) {
                SdkLog.error("Exception thrown during finalise authentication.");
                SdkLog.error(SdkLog.getStackTrace(t));
                return Error.UNEXPECTED_ERROR;
            }
        }


        /**
         * Only the current operation is passed to the parser, so each ASM response binds to
         * exactly one AAID.
         */
        protected void finaliseAuthentication() throws Exception {
            AuthenticateAsmResponse response = gson.fromJson(responseMessage, AuthenticateAsmResponse.class);
            AuthenticatorResponseParser parser = new AsmAuthResponseTask(response, getSessionContext().session);
            List tasks = new ArrayList<>(1);
            tasks.add(getCurrentTask());
            parser.execute(tasks);
        }

        @Override
        protected void onCancelled() {
            finaliseTask = null;
        }
    }
}
