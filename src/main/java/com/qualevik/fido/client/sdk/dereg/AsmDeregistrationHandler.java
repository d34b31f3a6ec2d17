/*
 * Deregisters a request's keys on one ASM, one key at a time. deregister resets the position and
 * calls sendNext. sendNext skips entries whose AAID the ASM does not report, builds an ASM
 * Deregister request for the next key and starts the activity that delivers it. The handler
 * registers itself with the dispatcher before starting, so the result comes back here. Completion
 * advances the position and sends the next key. A failure ends the run and reports the error,
 * leaving later keys untouched.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.content.Intent;

import com.google.gson.Gson;
import com.qualevik.fido.client.sdk.authMan.AsmAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.DeregistrationInfo;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterAsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregisterIn;
import com.qualevik.fido.client.sdk.model.Version;

/**
 * Deregisters keys held by an ASM's authenticators: one ASM Deregister request per key, in turn.
 */
public class AsmDeregistrationHandler extends DeregistrationBase implements IUafDeregistrationCallback {

    private DeregistrationInfo request;
    private Listener callback;
    /**
     * The position in the request's authenticators list, which is shared between sendNext and the
     * completion callback.
     */
    private int index;

    @Override
    public void deregister(DeregistrationInfo request, Listener callback) {
        this.request = request;
        this.callback = callback;
        // Reset for each call, so a reused handler starts from the first authenticator.
        this.index = 0;
        sendNext();
    }

    private void sendNext() {
        DeregisterAuthenticator[] authenticators = request.deregisterRequest.authenticators;
        AsmAuthenticatorManager asm = (AsmAuthenticatorManager) getManager();
        // Entries for AAIDs this ASM does not know are skipped without sending anything.
        while (index < authenticators.length && asm.getInfoByAaid(authenticators[index].aaid) == null) {
            index++;
        }
        // Reached when every entry has been sent or skipped, which happens at once for an empty
        // list or one with only unknown AAIDs.
        if (index >= authenticators.length) {
            callback.onSuccess();
            return;
        }
        DeregisterAuthenticator authenticator = authenticators[index];
        AsmAuthenticatorInfo info = asm.getInfoByAaid(authenticator.aaid);
        DeregisterAsmRequest asmRequest = new DeregisterAsmRequest();
        asmRequest.requestType = AsmRequest.Type.Deregister;
        // The ASM request version is always 1.0, whatever the UAF message version was.
        asmRequest.asmVersion = new Version(1, 0);
        asmRequest.authenticatorIndex = info.authenticatorIndex;
        asmRequest.args = new DeregisterIn();
        asmRequest.args.appID = request.appId;
        asmRequest.args.keyID = authenticator.keyID;

        // The handler is registered before the activity starts, so the activity's result is routed
        // back to this instance.
        DeregistrationCallbackDispatcher.getInstance().setCallback(this);
        Intent intent = new Intent(SdkInstance.getInstance().getContext(), UafAsmDeregisterActivity.class);
        intent.putExtra(UafAsmDeregisterActivity.EXTRA_DEREGISTER_ASM_REQUEST, new Gson().toJson(asmRequest));
        intent.putExtra(UafAsmDeregisterActivity.EXTRA_UAF_ASM_IDENTIFIER, asm.getId());
        // Needed because the stored context is the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkInstance.getInstance().getContext().startActivity(intent);
    }

    @Override
    public void onUafDeregistrationComplete() {
        // The position advances before sendNext is called; otherwise the same key would be sent
        // again.
        index++;
        sendNext();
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
