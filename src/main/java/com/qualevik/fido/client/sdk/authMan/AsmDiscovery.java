/*
 * Queries each installed ASM in turn with a GetInfo intent and turns every answer into an
 * AsmAuthenticatorManager plus registered authenticators. execute starts a background task that
 * calls requestInfo, which sends the intent for asms[index] through the UafActivity and returns.
 * The reply comes back through onUafResponse: handleResponse records it and advances index, then
 * requestInfo sends the next request or, once done, reports completion. index, running and done
 * are shared across these calls, and the callback's onComplete fires once per run, on success or
 * failure.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.GetInfoAsmResponse;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.UafActivity;
import com.qualevik.fido.client.sdk.uaf.asm.AsmIntentHelper;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestFactory;
import com.qualevik.fido.client.sdk.util.TaskExecutor;
import com.google.gson.Gson;

public class AsmDiscovery implements DiscoveryTask {
    Gson gson = new Gson();
    private DiscoveryTask.Callback callback;
    private UafActivity uafClient;
    /**
     * Position in asms of the ASM currently asked; it advances once per handled reply.
     */
    private int index = 0;
    /**
     * While true, a second execute starts no new task and only replaces the activity and callback
     * used.
     */
    private boolean running = false;
    /**
     * Set once every ASM has replied or none exist; after that, requestInfo only reports
     * completion.
     */
    private Boolean done = false;
    private ResolveInfo[] asms;
    /**
     * Maps an AAID to a stored mid that restricts which ASM may supply that AAID.
     */
    private AuthenticatorBindingStore filter = new MidPreferenceStore();

    private class BackgroundTask extends TaskExecutor<Void> {

        @Override
        protected Void doInBackground() {
            requestInfo();
            return null;
        }

        @Override
        protected void onCancelled() {
            // Clearing running makes later replies and requestInfo calls do nothing.
            running = false;
        }
    }

    @Override
    public int getRequestCode() {
        // Fixed request code passed with every completion of this task.
        return 2;
    }

    @Override
    public void execute(UafActivity context, DiscoveryTask.Callback callback) {
        this.uafClient = context;
        this.callback = callback;
        if (!running) {
            running = true;

            new BackgroundTask().execute();
        }
    }

    protected void handleResponse(String result) {
        // Replies received after the task stopped are ignored and do not advance index.
        if (running) {
            GetInfoAsmResponse response = null;
            try {
                response = result == null ? null : gson.fromJson(result, GetInfoAsmResponse.class);
            } catch (Exception e) {
                // As in ClientDiscoveryTask, malformed JSON is treated like no reply, so one bad
                // ASM does not abort discovery.
                SdkLog.warn("Invalid GetInfo response returned by the ASM.");
            }
            // A manager is created only when the reply parsed and carries an authenticator list,
            // even an empty one.
            if (response != null && response.responseData != null && response.responseData.Authenticators != null) {

                AuthenticatorSource asmAuthManager =
                        new AsmAuthenticatorManager(response.responseData.Authenticators, asms[index]);
                AuthenticatorRegistry.getInstance().register(asmAuthManager);
                for (AsmAuthenticatorInfo info : response.responseData.Authenticators) {
                    AuthenticatorRecord rec =
                            new AuthenticatorRecord(
                                    new Authenticator(info));

                    AuthManagerHandle fidoAuthenticator =
                            new AuthManagerHandle(asmAuthManager, rec);

                    asmAuthManager.addAuthenticator(fidoAuthenticator);

                    String mid = filter.getMid(info.aaid);
                    // Discovery takes an AAID only if no source registered it yet and its stored
                    // mid, if any, occurs in this manager's id. Example: mid "a.b" with id
                    // "a.b,a.b.Main" passes; a duplicate AAID from a later ASM stays in that ASM's
                    // own manager only.
                    if (AuthenticatorDiscovery.getInstance().findAuthenticator(info.aaid) == null
                            && (mid == null || asmAuthManager.getId().contains(mid))) {
                        // Add only new AAIDs whose stored mid, if any, matches this ASM
                        SdkLog.debug("Add ASM Authenticator to registry: " + info.aaid);
                        AuthenticatorDiscovery.getInstance().register(fidoAuthenticator);
                    }
                }
                AsmIntentHelper.setAuthenticators(index, response.responseData.Authenticators);
            } else { // No response, or one without authenticators: record this ASM with none
                AsmIntentHelper.setAuthenticators(index, null);
            }

            index++;
            // Selects the next ASM in the helper, or closes the helper and marks discovery done
            // after the last reply.
            if (index < asms.length) {
                AsmIntentHelper.selectAsm(index);
            } else {
                AsmIntentHelper.finish();

                done = true;
            }
        }
    }

    @Override
    public void onUafResponse(String response, Error errorUafProcessingException) {
        handleResponse(response);
        requestInfo();
    }

    public AsmDiscovery(ResolveInfo[] asms) {
        this.asms = asms;
    }

    protected void requestInfo() {
        if (running) {
            try {
                if (!done) {
                    AsmIntentHelper.beginRequest();
                    Intent asmIntent = AsmRequestFactory.forVersion(new Version(1, 0)).build();

                    // With no ASMs, the helper is finished at once and the task falls through to
                    // report completion.
                    if (asms != null && asms.length > 0) {
                        AsmRequest.Type requestType = AsmRequest.Type.GetInfo;
                        AsmIntentHelper.setRequest(asmIntent, requestType);
                        AsmIntentHelper.setAsm(asms[index]);

                        uafClient.sendUafAsmIntent(requestType, asmIntent, asms[index]);
                        // Returning here leaves running true, so the task stays active until
                        // onUafResponse delivers the reply.
                        return;
                    } else {
                        SdkLog.debug("No acceptable FIDO ASMs found on the device");

                        AsmIntentHelper.finish();

                        done = true;
                    }
                }
                // Reached only when done, reporting success with no message or exception.
                running = false;
                callback.onComplete(getRequestCode(), null, null);
            } catch (Throwable e) {
                running = false;
                callback.onComplete(getRequestCode(), "Failed to retrieve available authenticators", e);
            }
        }
    }
}
