/*
 * Registers a whole authenticator group with an external UAF client in one exchange, and can
 * deregister it on abort. startRegistration builds one client request per session message, with a
 * policy built from the group, and starts UafClientRegisterActivity; the result returns through
 * onUafRegistrationComplete or onUafRegistrationFailed. A success is finalised on a background
 * FinaliseClientRegistrationTask, which binds the first response to every entry, sets aborting and
 * reconciles the session's final challenge with the client's fcParams. A later onResponse either
 * completes its abort callback at once or, once aborting is set, sends one deregistration for all
 * entries and completes from the deregistration callbacks.
 */
package com.qualevik.fido.client.sdk.reg;

import android.content.Intent;

import com.qualevik.fido.client.sdk.authMan.AuthOperationHandler;
import com.qualevik.fido.client.sdk.authMan.AuthResultHolder;
import com.qualevik.fido.client.sdk.authMan.AuthSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;
import com.qualevik.fido.client.sdk.authMan.DiscoveredClient;
import com.qualevik.fido.client.sdk.authMan.Registrar;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.dereg.DeregistrationCallbackDispatcher;
import com.qualevik.fido.client.sdk.dereg.UafClientDeregisterActivity;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.policy.PolicyBuilder;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.uaf.client.ClientIntents;
import com.qualevik.fido.client.sdk.uaf.client.UafClientCleaner;
import com.qualevik.fido.client.sdk.util.TaskExecutor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles registration with external UAF clients.
 */
public class ExternalClientRegistration extends RegistrationHandler<AuthenticatorRecord> implements IExternalUafRegistrationCallback, IUafDeregistrationCallback {

    /**
     * Running finalise task, cleared when it posts its result or is cancelled.
     */
    protected FinaliseClientRegistrationTask finaliseTask;

    private AuthOperationHandler.ResponseCallback abortCallback;
    /**
     * Set by finalise once the response is bound; until then onResponse treats an abort as having
     * nothing to deregister.
     */
    private boolean aborting = false;

    /**
     * disableHtmlEscaping keeps characters such as <, >, = and & literal in the JSON instead of
     * writing them as unicode escapes; the same instance writes requests and parses responses.
     */
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * With more than one AAID, the error is returned unchanged.
     */
    protected Error wrapError(Error error)
    {
        //if this group only contains one authenticator, put it on the error
        if(getAaids().length==1)
        {
            return new Error(error, AuthenticatorDiscovery.getInstance().getAuthenticator(getAaids()[0]));
        }
        return error;
    }

    protected String buildDeregistrationRequest(List<DeregisterAuthenticator> authenticators) {
        // Builds a one-element JSON array holding a Dereg operation that reuses the current server
        // message's appID and serverData.
        DeregistrationRequest op = new DeregistrationRequest();
        RegistrationRequest sess = getSession().getCurrentMessage();

        op.header = new OperationHeader();
        op.header.appID = sess.header.appID;
        op.header.serverData = sess.header.serverData;
        // The version follows the same rule as buildRegistrationRequests: the server's upv in
        // strict mode, otherwise the highest version in the client's discovery data.
        if(ClientIntents.isStrictUpvEnabled())
        {
            op.header.upv = sess.header.upv;
        }
        else
        {
            op.header.upv = ClientIntents.selectHighestVersion(((DiscoveredClient) getManager()).getDiscoveryData());
        }
        op.header.op = Operation.Dereg;
        op.authenticators = authenticators.toArray(new DeregisterAuthenticator[authenticators.size()]);

        DeregistrationRequest[] requests =  {op};

        return gson.toJson(requests);
    }

    protected void startFinalise(String message)
    {
        finaliseTask = new FinaliseClientRegistrationTask(message);
        finaliseTask.execute();
    }

    /** {@inheritDoc} */
    @Override
    public void onResponse(int requestCode, String responseMessage, AuthOperationHandler.ResponseCallback abortCallback) {

        // ret stays null when not aborting, so an abort that arrives before finalise has bound the
        // response completes with no error and sends nothing.
        Error ret = null;
        if (aborting) {
            this.abortCallback = abortCallback;
            try {
                // Sends one client request that deregisters every entry of the group, each with
                // its AAID and encoded key ID.
                sendDeregistrationRequest(buildDeregisterAuthenticators());
                // Returning here leaves completion to onUafDeregistrationComplete or
                // onUafDeregistrationFailed through abortCallback.
                return;
            } catch (Exception e) {
                SdkLog.error("Failed to abort registration with client: "+e.getMessage());
                SdkLog.error(SdkLog.getStackTrace(e));
                ret = Error.UNEXPECTED_ERROR;
            }
        }
        // Reached when not aborting or when sending failed; in the second case abortCallback gets
        // UNEXPECTED_ERROR.
        abortCallback.complete(ret);
    }

    /** {@inheritDoc} */
    @Override
    public void startRegistration(AuthenticatorGroup group, AuthSession session, Registrar.RegistrationCallback callback) {
        super.startRegistration(group, session, callback);
        // The whole group goes in one request, so unlike the ASM handler there is no
        // per-authenticator index.
        register();
    }

    /**
     * Send an UAF deregistration message to the current client.
     * @param request authenticators to deregister.
     */
    protected void sendDeregistrationRequest(List<DeregisterAuthenticator> request)
    {
        String requestString = buildDeregistrationRequest(request);
        SdkLog.debug("Send deregistration request message to external UAF client with ID: "+getManager().getId());
        SdkLog.debug("Deregistration request message: "+requestString);
        // The callback is registered before the activity starts, so the deregistration result can
        // come back to this object.
        DeregistrationCallbackDispatcher.getInstance().setCallback(this);
        Intent intent = new Intent(SdkInstance.getInstance().getContext(), UafClientDeregisterActivity.class);
        intent.putExtra(UafClientDeregisterActivity.EXTRA_DEREGISTRATION_REQUEST,requestString);
        // The activity takes an array of client identifiers, and only this client's ID is put in
        // it.
        String[] subidents = new String[1];
        subidents[0] = getManager().getId();
        intent.putExtra(UafClientDeregisterActivity.EXTRA_UAF_CLIENT_IDENTIFIERS, subidents);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the SDK context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkInstance.getInstance().getContext().startActivity(intent);

    }

    /**
     * Send a UAF registration message to the current client.
     * @param request messages to send.
     */
    protected void sendRegistrationRequest(RegistrationRequest[] request)
    {
        SdkLog.debug("Send registration request message to external UAF client: "+getManager().getId());
        String requestString = gson.toJson(request);
        SdkLog.debug("Registration request message: "+requestString);
        // The callback is registered before the activity starts, so the registration result can
        // come back to this object.
        RegistrationCallbackDispatcher.getInstance().setCallback(this);
        Intent intent = new Intent(SdkInstance.getInstance().getContext(), UafClientRegisterActivity.class);
        intent.putExtra(UafClientRegisterActivity.EXTRA_REGISTRATION_REQUEST,requestString);
        intent.putExtra(UafClientRegisterActivity.EXTRA_UAF_CLIENT_IDENTIFIER, getManager().getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkInstance.getInstance().getContext().startActivity(intent);
    }

    private void register()
    {
        try
        {
            // Any exception while building or sending, including the UNSUPPORTED_VERSION thrown by
            // buildRegistrationRequests, is reported as UNEXPECTED_ERROR passed through wrapError.
            sendRegistrationRequest(buildRegistrationRequests());
        }
        catch (Exception e)
        {
            SdkLog.error("Exception thrown while attempting to perform registration: "+getGroup().toString());
            SdkLog.error(SdkLog.getStackTrace(e));
            getCallback().restartWithError(wrapError(Error.UNEXPECTED_ERROR));
        }
    }

    protected List<DeregisterAuthenticator> buildDeregisterAuthenticators() {
        List<DeregisterAuthenticator> authenticators = new ArrayList<>();
        // Adds one DeregisterAuthenticator per registration entry, pairing the entry's AAID with
        // its encoded key ID.
        for (RegistrationEntry<AuthenticatorRecord> rec : getAuthenticators()) {
            DeregisterAuthenticator attemptAuth = new DeregisterAuthenticator();
            attemptAuth.aaid = rec.handle.getRecord().getAuthenticator().getAaid();
            attemptAuth.keyID = UafMessageUtils.uafEncodeKeyId(rec.keyId);
            authenticators.add(attemptAuth);
        }
        return authenticators;
    }

    protected RegistrationRequest[] buildRegistrationRequests()
    {
        RegistrationRequest[] sessionRequests = getSession().messages;
        // Produces one client request per session message, in the same order.
        RegistrationRequest[] clientRequests = new RegistrationRequest[sessionRequests.length];
        for(int i=0;i<sessionRequests.length;i++)
        {
            RegistrationRequest clientRequest = new RegistrationRequest();
            // The header object is shared with the session message, so the upv and exts set below
            // are also written onto the session's own header.
            clientRequest.header = sessionRequests[i].header;
            // In strict mode the server's upv is passed through unchanged; otherwise it is
            // replaced, and a client that advertises no usable version fails with
            // UNSUPPORTED_VERSION.
            if (!ClientIntents.isStrictUpvEnabled())
            {
                //find highest version in discovery data
                clientRequest.header.upv = ClientIntents.selectHighestVersion(((DiscoveredClient)getManager()).getDiscoveryData());
                if (clientRequest.header.upv == null)
                {
                    throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
                }
            }
            // The registry rewrites the server's extensions before they are forwarded.
            clientRequest.header.exts = ExtensionRegistry.getRegistry().processExtensions(sessionRequests[i].header.exts);

            clientRequest.challenge = sessionRequests[i].challenge;

            clientRequest.username = sessionRequests[i].username;

            // The policy is built from this handler's group instead of being copied from the
            // server message.
            clientRequest.policy = PolicyBuilder.createPolicy(getGroup());

            clientRequests[i] = clientRequest;
        }
        return clientRequests;
    }


    /** {@inheritDoc} */
    @Override
    public void onUafDeregistrationComplete() {
        // abortCallback was set in onResponse before this deregistration was sent.
        abortCallback.complete(null);
    }

    /** {@inheritDoc} */
    @Override
    public void onUafDeregistrationFailed(int code, String message)
    {
        SdkLog.error("UAF deregistration on external UAF clients failed. Code: "+code+", Message: "+message);
        abortCallback.complete(new Error(code, message));
    }

    /** {@inheritDoc} */
    @Override
    public void onUafRegistrationComplete(String message)
    {
        SdkLog.debug("UAF registration on external UAF client succeeded.");

        // The response is recorded with UafClientCleaner under the client's ID before finalising,
        // so it is kept even if binding fails.
        UafClientCleaner.getInstance().addRegistration(getManager().getId(), message);
        startFinalise(message);
    }

    /** {@inheritDoc} */
    @Override
    public void onUafRegistrationFailed(Error error) {
        SdkLog.error("UAF registration on external UAF client failed. Code: "+error.getCode()+", Message: "+error.getMessage());
        // Control returns to the registrar with the error, attaching the authenticator only when
        // the group has a single one.
        getCallback().restartWithError(wrapError(error));
    }

    /**
     * Handle finalising of the registration with a client. Executed after a successful UAF registration from one or more authenticators within a client.
     */
    protected class FinaliseClientRegistrationTask extends TaskExecutor<Error> {

        private String responseMessage;

        FinaliseClientRegistrationTask(String responseMessage) {
            this.responseMessage = responseMessage;
        }


        @Override
        protected void onPostExecute(Error result) {
            finaliseTask = null;
            SdkLog.debug("Finalise Registration post execute");

            // On success every entry of the group is reported at once under the session's
            // stepIndex.
            if (result.getCode() == 0) {
                getCallback().onAuthenticatorResult(getSession().stepIndex, new AuthResultHolder<RegistrationEntry>(getAuthenticators()));
            } else {
                SdkLog.error("Finalise registration error. Code: "+result.getCode()+". Message: "+result.getMessage());
                getCallback().restartWithError(wrapError(result));
            }
        }

        @Override
        protected Error doInBackground() {
            // Every exception becomes an Error value, so failures reach onPostExecute instead of
            // escaping the background work.
            try {
                finalise();
            } catch (UafProcessingException u) {
                SdkLog.error("Finalise registration failed. Error: [" + u.getError() + "]");
                return u.getError();
            } catch (Throwable t) {
                SdkLog.error("Exception thrown during finalise registration.");
                SdkLog.error(SdkLog.getStackTrace(t));
                return Error.UNEXPECTED_ERROR;
            }
            return Error.NO_ERROR;
        }

        /**
         * Handles the processing of one or more UAF registrations.
         * @throws Exception
         */
        protected void finalise() throws Exception {
            // Only the first response in the array is used, and it is bound to every entry of the
            // group; an empty array throws here and is reported as UNEXPECTED_ERROR.
            RegistrationResponse[] jresps = gson.fromJson(responseMessage, RegistrationResponse[].class);
            new ClientRegistrationBinder(jresps[0]).bind(getAuthenticators());

            //we assume success from here
            aborting = true;

            // aborting is already set, so after a PROTOCOL_ERROR here a later abort still
            // deregisters the bound keys. The first client whose fcParams differ from sessionId
            // replaces it; a later differing client fails. Example: if sessionId is A and this
            // client returns B, sessionId becomes B; a second client returning C then throws
            // PROTOCOL_ERROR.
            if(!getSession().sessionId.equals(jresps[0].fcParams))
            {
                if(getSession().finalChallengeUpdated)
                {
                    SdkLog.error("External clients returned different final challenges. FC1: "+getSession().sessionId+", FC2: "+jresps[0].fcParams);
                    SdkLog.debug("External clients use different fcParams");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }

                // Later reads of sessionId in this session, such as the finalChallenge in
                // ExternalAsmRegistration.registerCurrent, use the client's value.
                getSession().sessionId = jresps[0].fcParams;
                getSession().finalChallengeUpdated = true;
            }
        }

        /** {@inheritDoc} */
        @Override
        protected void onCancelled() {
            finaliseTask = null;
        }
    }
}
