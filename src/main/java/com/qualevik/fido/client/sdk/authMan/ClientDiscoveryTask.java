/*
 * Finds authenticators offered by external FIDO clients by sending each resolved client a
 * discovery intent in turn. execute starts a background worker whose runDiscovery sends the intent
 * for the first client. Each reply is parsed, the client and its authenticators are registered,
 * and the index advances before the next pass. The running flag gates every step. The done flag
 * turns the next pass into a completion report through the callback.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.uaf.UafActivity;
import com.qualevik.fido.client.sdk.uaf.client.ClientIntents;
import com.qualevik.fido.client.sdk.uaf.client.UafOperationType;
import com.qualevik.fido.client.sdk.uaf.client.ClientRegistry;
import com.qualevik.fido.client.sdk.util.TaskExecutor;
import com.google.gson.Gson;

/**
 * Walks the resolved clients one at a time. Each discovery intent's reply arrives in
 * onUafResponse, which records it and then calls runDiscovery for the next client or to
 * report completion.
 */
public class ClientDiscoveryTask implements DiscoveryTask {

    private UafActivity uafClient;
    private DiscoveryTask.Callback callback;
    private ResolveInfo[] clients;
    /**
     * Index of the client whose reply is awaited. It advances only after a reply has been handled.
     */
    private int currentIndex = 0;
    private boolean running = false;
    /**
     * Set after the last client's reply or when there are no clients. Nothing here clears it
     * again.
     */
    private Boolean done = false;
    private Gson gson = new Gson();
    /**
     * Supplies the client id last bound to each AAID, which decides whether this client may
     * publish that AAID.
     */
    private AuthenticatorBindingStore storage = new MidPreferenceStore();

    public ClientDiscoveryTask(ResolveInfo[] clients) {
        this.clients = clients;
    }

    @Override
    public int getRequestCode() {
        return 1;
    }

    protected void runDiscovery() {

        // Drops passes that arrive after cancellation, completion or failure.
        if (!running) {
            return;
        }

        try {

            if (done)
            {
                running = false;
                callback.onComplete(getRequestCode(), null, null);
                return;
            }

            ClientRegistry.reset();

            Intent discoveryIntent = ClientIntents.discoverIntent();

            // With no clients the run ends at once, reporting success with no message and no
            // error.
            if ((clients == null) || (clients.length < 1)) {
                SdkLog.info("No acceptable FIDO Clients found on the device");
                ClientRegistry.clear();
                running = false;
                done = true;
                callback.onComplete(getRequestCode(), null, null);
                return;
            }

            // The shared ClientRegistry is reset each pass and then given this pass's intent and
            // client before sending.
            ClientRegistry.setIntent(discoveryIntent);
            ClientRegistry.setClient(clients[currentIndex]);

            uafClient.sendUafClientIntent(UafOperationType.Discover, discoveryIntent, clients[currentIndex]);

        } catch (Throwable e) {
            // Any throwable while preparing or sending stops the run and reports it with a message
            // and the exception.
            running = false;
            callback.onComplete(getRequestCode(), "Failed to retrieve available authenticators", e);
        }
    }

    private DiscoveryData parseDiscoveryData(String response) {
        // A null response yields null. Unparsable JSON is logged and also yields null, and the
        // caller records that as a client with no results.
        if (response == null) {
            return null;
        }

        DiscoveryData discoveryData = null;

        try {
            discoveryData = gson.fromJson(response, DiscoveryData.class);
        } catch (Exception e) {
            SdkLog.warn("Invalid discovery data format returned by the client.");
        }

        return discoveryData;
    }

    private void handleDiscoveryResult(String response) {

        if (!running) {
            return;
        }

        DiscoveryData discoveryResult = parseDiscoveryData(response);

        if (discoveryResult != null) {

            // The client is registered as a source even when it lists no authenticators.
            DiscoveredClient client = new DiscoveredClient(discoveryResult, clients[currentIndex]);
            AuthenticatorRegistry.getInstance().register(client);

            if (discoveryResult.getAvailableAuthenticators() != null) {
                for (Authenticator a : discoveryResult.getAvailableAuthenticators()) {

                    AuthenticatorRecord record = new AuthenticatorRecord(a);
                    AuthManagerHandle<AuthenticatorRecord> handle = new AuthManagerHandle<>(client, record);
                    client.addAuthenticator(handle);

                    String authenticatorOwner = storage.getMid(a.getAaid());
                    // An AAID enters global discovery only if no source has claimed it yet and
                    // either no owner is stored or the stored owner is this client. For example,
                    // an AAID the embedded source already registered stays only in this client's
                    // own list.
                    if ((AuthenticatorDiscovery.getInstance().findAuthenticator(a.getAaid()) == null) &&
                            ((authenticatorOwner == null) || (authenticatorOwner.equals(client.getId())))){

                        SdkLog.info("Add Client Authenticator to registry: " + a.getAaid());
                        AuthenticatorDiscovery.getInstance().register(handle);
                    }

                }
            }

            ClientRegistry.recordResults(currentIndex, discoveryResult.getAvailableAuthenticators());

        } else {
            ClientRegistry.recordResults(currentIndex, null);
        }

        // For example, with 3 clients the replies for index 0 and 1 move the index to 1 and then
        // 2. The reply for 2 makes it 3, which clears the registry and sets done, so the following
        // runDiscovery reports completion.
        currentIndex++;
        if (currentIndex < clients.length) {
            ClientRegistry.setCurrentIndex(currentIndex);
        } else {
            ClientRegistry.clear();
            done = true;
        }
    }

    @Override
    public void execute(UafActivity client, DiscoveryTask.Callback callback) {
        this.uafClient = client;
        this.callback = callback;

        // A repeat call during a run only replaces the client and callback; no second worker
        // starts.
        if (!running) {
            running = true;
            new DiscoveryWorker().execute();
        }
    }

    @Override
    public void onUafResponse(String response, com.qualevik.fido.client.sdk.core.Error error) {
        // The error argument is not read. Only the response string decides the outcome, and a null
        // or unparsable one is recorded as no results before moving on.
        handleDiscoveryResult(response);
        runDiscovery();
    }

    private class DiscoveryWorker extends TaskExecutor<Void> {

        @Override
        protected Void doInBackground() {
            runDiscovery();
            return null;
        }

        @Override
        protected void onCancelled() {
            // Clearing running makes later replies and passes return without effect.
            running = false;
        }
    }
}
