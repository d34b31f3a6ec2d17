/*
 * Registers each authenticator of a group with an external UAF ASM, one at a time, and can undo
 * those registrations on abort. startRegistration begins at registrationIndex 0, and
 * registerCurrent builds a RegisterIn for the AAID at that index and starts
 * UafAsmRegisterActivity; the result returns through onUafRegistrationComplete or
 * onUafRegistrationFailed. A successful response is bound to the current entry on a background
 * FinaliseAsmRegistrationTask, whose onPostExecute advances registrationIndex and either registers
 * the next AAID or reports all entries to the registrar callback. An abort shares this index
 * state: onResponse walks abortIndex from 0 up to registrationIndex and deregisters only entries
 * that hold a key ID.
 */
package com.qualevik.fido.client.sdk.reg;

import android.content.Intent;

import com.qualevik.fido.client.sdk.authMan.AuthOperationHandler;
import com.qualevik.fido.client.sdk.authMan.AsmAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.AuthResultHolder;
import com.qualevik.fido.client.sdk.authMan.AuthSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;
import com.qualevik.fido.client.sdk.authMan.Registrar;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.dereg.DeregistrationCallbackDispatcher;
import com.qualevik.fido.client.sdk.dereg.UafAsmDeregisterActivity;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DeregisterAsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterIn;
import com.qualevik.fido.client.sdk.model.RegisterAsmRequest;
import com.qualevik.fido.client.sdk.model.RegisterAsmResponse;
import com.qualevik.fido.client.sdk.model.RegisterIn;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.uaf.asm.AsmCleaner;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestBuilder;
import com.qualevik.fido.client.sdk.uaf.asm.AsmVersionResolver;
import com.qualevik.fido.client.sdk.uaf.client.ClientIntents;
import com.qualevik.fido.client.sdk.util.TaskExecutor;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles registration with external UAF ASMs.
 */
public class ExternalAsmRegistration extends RegistrationHandler<AuthenticatorRecord> implements IExternalUafRegistrationCallback, IUafDeregistrationCallback {

    /**
     * Ranks the attestation types that selectAttestationType may choose, where a higher number
     * wins; any tag missing from this map ranks 0, below all three.
     */
    private static final Map<Integer, Integer> attestationRanks = new HashMap<>(3);
    static
    {
        attestationRanks.put(TlvTag.TAG_ATTESTATION_ECDAA.value,1);
        attestationRanks.put(TlvTag.TAG_ATTESTATION_BASIC_SURROGATE.value,2);
        attestationRanks.put(TlvTag.TAG_ATTESTATION_BASIC_FULL.value,3);
    }

    /**
     * Running finalise task, set after a successful ASM response and cleared in onPostExecute or
     * onCancelled.
     */
    private FinaliseAsmRegistrationTask finaliseTask;

    /**
     * Set by onResponse for each abort and completed by whichever step ends the abort walk: the
     * last advanceAbort, a failed deregistration or an exception in abortCurrent.
     */
    private AuthOperationHandler.ResponseCallback abortCallback;
    private Gson gson = new Gson();
    /**
     * Entry being deregistered during an abort walk; onResponse resets it to 0.
     */
    private int abortIndex = 0;
    /**
     * Index into both getAaids() and getAuthenticators() for the entry being registered; after the
     * last success it equals getAaids().length, which advanceAbort relies on to include every
     * entry.
     */
    private int registrationIndex = 0;

    /**
     * Attaches the authenticator at registrationIndex, so the error names the entry whose
     * registration or finalising failed.
     */
    protected Error wrapError(Error error)
    {
        return new Error(error, currentAuthenticator());
    }

    /**
     * Select which attestation type to register with, based on the attestation types accepted by this ASM instance. Basic full attestation is preferred
     * over basic surrogate attestation, and basic surrogate attestation is preferred over ECDAA.
     * @param info the ASM authenticator information.
     * @return the selected attestation type, as defined in the UAF specification.
     */
    private short selectAttestationType(AsmAuthenticatorInfo info)
    {
        // Starts from the first listed type and replaces it only on a strictly higher rank, so
        // ties keep the earlier type and a list of unranked types keeps element 0. Example:
        // [ECDAA, BASIC_FULL] ranks 1 then 3, so BASIC_FULL is chosen. An empty array throws here,
        // and registerCurrent reports that as UNEXPECTED_ERROR.
        short selected = info.attestationTypes[0];
        for (int i=1; i<info.attestationTypes.length; i++)
        {
            if (rankOf(info.attestationTypes[i])>rankOf(selected))
            {
                selected = info.attestationTypes[i];
            }
        }
        return selected;
    }

    private static int rankOf(short type)
    {
        // Widens the short so it matches the map's Integer keys.
        Integer rank = attestationRanks.get((int)type);
        return rank == null ? 0 : rank;
    }


    /** {@inheritDoc} */
    @Override
    public void onResponse(int requestCode, String responseMessage, AuthOperationHandler.ResponseCallback abortCallback) {
        // Starts an abort walk from the first entry; requestCode and responseMessage are not used,
        // and abortCallback receives the outcome when the walk ends.
        this.abortIndex = 0;
        this.abortCallback = abortCallback;
        abortCurrent();
    }

    /** {@inheritDoc} */
    @Override
    public void startRegistration(AuthenticatorGroup group, AuthSession session, Registrar.RegistrationCallback callback) {
        // registrationIndex is never reset, so registration begins at index 0 only on a fresh
        // instance.
        super.startRegistration(group, session, callback);
        registerCurrent();
    }

    /**
     * Send an UAF deregistration message to the current ASM.
     * @param request message to send.
     */
    protected void sendDeregistrationRequest(DeregisterAsmRequest request)
    {
        SdkLog.debug("Send deregistration request message to external UAF ASM: "+getManager().getId());
        String requestString = gson.toJson(request);
        SdkLog.debug("Deregistration request message: "+requestString);
        // The callback is registered with the dispatcher before the activity starts, so the
        // deregistration result can come back to this object.
        DeregistrationCallbackDispatcher.getInstance().setCallback(this);
        Intent intent = new Intent(SdkInstance.getInstance().getContext(), UafAsmDeregisterActivity.class);
        intent.putExtra(UafAsmDeregisterActivity.EXTRA_DEREGISTER_ASM_REQUEST, requestString);
        intent.putExtra(UafAsmDeregisterActivity.EXTRA_UAF_ASM_IDENTIFIER, getManager().getId());
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the SDK context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkInstance.getInstance().getContext().startActivity(intent);
    }

    /**
     * Send a UAF registration message to the current ASM.
     * @param request message to send.
     */
    protected void sendRegistrationRequest(RegisterAsmRequest request)
    {
        SdkLog.debug("Send registration request message to external UAF ASM: "+getManager().getId());
        String requestString = gson.toJson(request);
        SdkLog.debug("Registration request message: "+requestString);
        // The callback is registered before the activity starts, so onUafRegistrationComplete or
        // onUafRegistrationFailed can reach this object.
        RegistrationCallbackDispatcher.getInstance().setCallback(this);
        Intent intent = new Intent(SdkInstance.getInstance().getContext(), UafAsmRegisterActivity.class);
        intent.putExtra(UafAsmRegisterActivity.EXTRA_REGISTER_ASM_REQUEST, requestString);
        intent.putExtra(UafAsmRegisterActivity.EXTRA_UAF_ASM_IDENTIFIER, getManager().getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkInstance.getInstance().getContext().startActivity(intent);
    }

    protected String currentAaid()
    {
        // AAIDs and authenticator entries share one index, so registrationIndex must stay below
        // getAaids().length; onPostExecute checks this before it calls registerCurrent again.
        return getAaids()[registrationIndex];
    }
    protected AsmAuthenticatorInfo currentAsmInfo()
    {
        // The cast throws unless the manager is an AsmAuthenticatorManager.
        AsmAuthenticatorManager asmman = (AsmAuthenticatorManager)getManager();
        return asmman.getInfoByAaid(currentAaid());
    }
    protected RegistrationEntry<AuthenticatorRecord> currentEntry()
    {
        return getAuthenticators().get(registrationIndex);
    }
    protected Authenticator currentAuthenticator()
    {
        return currentEntry().handle.getRecord().getAuthenticator();
    }

    protected void abortCurrent()
    {
        try
        {
            // Handles one entry per call. Entries without a key ID are skipped at once; a sent
            // deregistration resumes the walk only when onUafDeregistrationComplete arrives.
            RegistrationEntry<AuthenticatorRecord> entry = getAuthenticators().get(abortIndex);
            if(entry.keyId == null) //see if the authenticator was actually registered
            {
                advanceAbort();
            }
            else
            {
                // The AAID is taken from getAaids() at the same index as the entry, so both lists
                // must be in the same order.
                AsmAuthenticatorInfo asmInfo = ((AsmAuthenticatorManager)getManager()).getInfoByAaid(getAaids()[abortIndex]);

                Version upv;
                // The protocol version is chosen as in registerCurrent: the server message's upv
                // in strict mode, otherwise a version resolved from the ASM's info.
                if(ClientIntents.isStrictUpvEnabled())
                {
                    upv = getSession().getCurrentMessage().header.upv;
                }
                else
                {
                    upv = AsmVersionResolver.resolve(asmInfo);
                }
                DeregisterIn input = new DeregisterIn();
                input.keyID = UafMessageUtils.uafEncodeKeyId(entry.keyId);
                // appID is the session's requestId, the same value that registerCurrent sent as
                // appID.
                input.appID = getSession().requestId;
                sendDeregistrationRequest((DeregisterAsmRequest)AsmRequestBuilder.create(asmInfo.authenticatorIndex, upv, input).build());
            }
        }
        catch (UafProcessingException u) {
            SdkLog.error("Abort failed. Error: [" + u.getError() + "]");
            abortCallback.complete(u.getError());
        } catch (Throwable t) {
            SdkLog.error("Exception thrown while aborting registration");
            SdkLog.error(SdkLog.getStackTrace(t));
            abortCallback.complete(Error.UNEXPECTED_ERROR);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onUafDeregistrationComplete() {
        SdkLog.debug("ASM Deregistration succeeded.");
        // The walk continues only from here, so each deregistration finishes before the next one
        // is sent.
        advanceAbort();
    }

    /** {@inheritDoc} */
    @Override
    public void onUafDeregistrationFailed(int code, String message)
    {
        SdkLog.error("UAF deregistration on external UAF ASMs failed. Code: "+code+", Message: "+message);
        // Ends the abort walk with the ASM's code and message; later entries are not visited.
        abortCallback.complete(new Error(code, message));
    }

    /** {@inheritDoc} */
    @Override
    public void onUafRegistrationComplete(String message) {
        SdkLog.debug("UAF registration with external UAF ASM succeeded.");

        // The raw response is recorded with AsmCleaner under this ASM's ID before finalising, so
        // it is kept even if binding later fails.
        AsmCleaner.getInstance().addRegistration(getManager().getId(), message);
        // Binding runs on a TaskExecutor, and its onPostExecute continues the registration chain.
        finaliseTask = new FinaliseAsmRegistrationTask(message);
        finaliseTask.execute();
    }

    /** {@inheritDoc} */
    @Override
    public void onUafRegistrationFailed(Error error) {
        SdkLog.error("ASM registration failed. AAID: "+currentAaid()+", Error: [" + error + "]");
        // Control returns to the registrar, and this handler registers no further AAIDs of the
        // group.
        getCallback().restartWithError(wrapError(error));
    }

    protected void advanceAbort()
    {
        // Example: with three entries, if the second registration failed, registrationIndex is 1,
        // so abortIndex visits 0 and 1; then 2 fails the abortIndex<=registrationIndex test and
        // the walk completes with null. After all three succeed registrationIndex is 3, and the
        // size test stops the walk instead.
        abortIndex++;
        if (abortIndex<=registrationIndex && abortIndex<getAuthenticators().size())
        {
            abortCurrent();
        }
        else
        {
            SdkLog.debug("ASM Abort Completed.");
            abortCallback.complete(null);
        }
    }

    protected void registerCurrent()
    {
        try
        {
            // Builds and sends one ASM registration for the AAID at registrationIndex; any
            // exception goes to the registrar's restartWithError instead of reaching the caller.
            AsmAuthenticatorInfo asmInfo = currentAsmInfo();

            Version upv;
            if(ClientIntents.isStrictUpvEnabled())
            {
                upv = getSession().getCurrentMessage().header.upv;
            }
            else
            {
                upv = AsmVersionResolver.resolve(asmInfo);
            }
            // A null version from either branch ends this registration with UNSUPPORTED_VERSION.
            if (upv==null)
            {
                throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
            }

            RegisterIn input = new RegisterIn();
            input.appID = getSession().requestId;
            input.username = getSession().getCurrentMessage().username;
            // The session's sessionId is sent as the final challenge; ExternalClientRegistration's
            // finalise may have replaced it earlier in the same session.
            input.finalChallenge = getSession().sessionId;
            input.attestationType =selectAttestationType(asmInfo);

            sendRegistrationRequest((RegisterAsmRequest)AsmRequestBuilder.create(asmInfo.authenticatorIndex, upv, input).build());
        }
        catch (UafProcessingException u) {
            SdkLog.error("ASM register failed. Error: [" + u.getError() + "]");
            getCallback().restartWithError(u.getError());
        } catch (Throwable t) {
            SdkLog.error("Exception thrown while performing ASM registration");
            SdkLog.error(SdkLog.getStackTrace(t));
            getCallback().restartWithError(Error.UNEXPECTED_ERROR);
        }
    }

    /**
     * Handle finalising of the registration with the ASM. Executed after a successful UAF registration from the ASM.
     */
    protected class FinaliseAsmRegistrationTask extends TaskExecutor<Error> {

        private String responseMessage;

        FinaliseAsmRegistrationTask(String responseMessage) {
            this.responseMessage = responseMessage;
        }


        /** {@inheritDoc} */
        @Override
        protected void onPostExecute(Error result) {
            finaliseTask = null;
            SdkLog.debug("Finalise Registration post execute");

            // A zero code means finalise ran without an exception. Example: with two AAIDs, the
            // first success moves registrationIndex to 1 and calls registerCurrent, and the second
            // moves it to 2 and reports all entries.
            if (result.getCode() == 0) {
                registrationIndex++;
                if(registrationIndex < getAaids().length) {
                    registerCurrent();
                }
                else
                {
                    getCallback().onAuthenticatorResult(getSession().stepIndex, new AuthResultHolder<RegistrationEntry>(getAuthenticators()));
                }
            } else {
                // registrationIndex has not advanced, so currentAaid and wrapError name the entry
                // that failed.
                SdkLog.error("Finalise registration error. AAID: "+currentAaid()+"Error: [" + result + "]");
                getCallback().restartWithError(wrapError(result));
            }
        }

        /** {@inheritDoc} */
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
         * Handle processing the ASM UAF registration response.
         * @throws Exception
         */
        protected void finalise() throws Exception {

            // The response is parsed as JSON, and the binder is given a one-item list holding only
            // the entry at registrationIndex.
            RegisterAsmResponse jresp = gson.fromJson(responseMessage, RegisterAsmResponse.class);
            AuthenticatorBinder<AuthenticatorRecord> binder = new AsmRegistrationBinder(jresp);

            List<RegistrationEntry<AuthenticatorRecord>> entries = new ArrayList<>(1);
            entries.add(currentEntry());
            binder.bind(entries);
        }

        /** {@inheritDoc} */
        @Override
        protected void onCancelled() {
            finaliseTask = null;
        }
    }
}
