/*
 * Hands a whole deregistration request to one external UAF client. The handler registers itself
 * with the dispatcher, then starts an activity that carries the request as JSON and the client's
 * identifier. The client's completion or failure is passed to the listener once, with no per-key
 * steps.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.content.Intent;

import com.google.gson.Gson;
import com.qualevik.fido.client.sdk.authMan.DeregistrationInfo;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;

/**
 * Deregisters keys held by an external FIDO UAF client: the server's deregistration request is
 * sent to that client.
 */
public class ClientDeregistrationHandler extends DeregistrationBase implements IUafDeregistrationCallback {

    private Listener callback;

    @Override
    public void deregister(DeregistrationInfo request, Listener callback) {
        this.callback = callback;
        // The handler is registered before the activity starts, so the client's result reaches
        // this instance.
        DeregistrationCallbackDispatcher.getInstance().setCallback(this);
        Intent intent = new Intent(SdkInstance.getInstance().getContext(), UafClientDeregisterActivity.class);
        intent.putExtra(UafClientDeregisterActivity.EXTRA_DEREGISTRATION_REQUEST,
                new Gson().toJson(new DeregistrationRequest[] { request.deregisterRequest }));
        // Only this source's client identifier is passed, so the request goes to that client.
        intent.putExtra(UafClientDeregisterActivity.EXTRA_UAF_CLIENT_IDENTIFIERS, new String[] { getManager().getId() });
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkInstance.getInstance().getContext().startActivity(intent);
    }

    @Override
    public void onUafDeregistrationComplete() {
        callback.onSuccess();
    }

    @Override
    public void onUafDeregistrationFailed(int errorCode, String message) {
        callback.onFailure(new Error(errorCode, message));
    }

    @Override
    public void cancelAuthenticationUI() {
    }

    @Override
    public void onAuthenticationError(int errorCode, String errorMessage, ErrorCallback errorCallback) {
    }
}
