/*
 * Forwards a deregistration request, received as JSON in the launching intent, to the ASM named by
 * a second extra, and reports the outcome to the shared DeregistrationCallbackDispatcher. onCreate
 * parses and sends the request, and the ASM's answer arrives later through onUafAppCommsComplete.
 * Each path closes the activity before it reports: either a send failure in onCreate or the ASM's
 * answer.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterAsmRequest;
import com.qualevik.fido.client.sdk.uaf.UafActivity;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestIntent;

import resources.StringResources;

/**
 * Forwards a JSON DeregisterAsmRequest to an ASM by intent, then reports the result once to
 * DeregistrationCallbackDispatcher.
 */
public class UafAsmDeregisterActivity extends UafActivity {

    /**
     * Intent extra keys: the caller puts the request JSON and the ASM identifier under these
     * names.
     */
    public static String EXTRA_DEREGISTER_ASM_REQUEST = "DeregisterAsmRequest";
    public static String EXTRA_UAF_ASM_IDENTIFIER = "UafAsmIdentifier";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(StringResources.LayoutResources.uaf_asm_register_activity);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            Bundle extras = getIntent().getExtras();
            String json = extras.getString(EXTRA_DEREGISTER_ASM_REQUEST);
            String asmId = extras.getString(EXTRA_UAF_ASM_IDENTIFIER);
            DeregisterAsmRequest asmRequest = new Gson().fromJson(json, DeregisterAsmRequest.class);
            Intent intent = new AsmRequestIntent(asmRequest).buildIntent();
            sendUafAsmIntent(AsmRequest.Type.Deregister, intent, asmId);
        } catch (UafProcessingException e) {
            SdkLog.error("Failed to send UAF deregistration ASM intent");
            finish();
            // A UafProcessingException carries its own UAF error, which is passed on unchanged;
            // finish() comes first, so the dispatcher is told only once the activity is already
            // closing.
            DeregistrationCallbackDispatcher.getInstance().sendError(e.getError());
        } catch (Throwable t) {
            SdkLog.error("Failed to send UAF deregistration ASM intent");
            SdkLog.error(SdkLog.getStackTrace(t));
            finish();
            // Anything else, including missing extras or JSON that Gson cannot parse, is logged
            // with its stack trace and reported as UNEXPECTED_ERROR.
            DeregistrationCallbackDispatcher.getInstance().sendError(Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    protected void onUafAppCommsComplete(int requestCode, String message, Error error) {
        finish();
        // Success is tested by comparing codes, so any Error whose code equals NO_ERROR's counts
        // as success.
        if (error.getCode() == Error.NO_ERROR.getCode()) {
            DeregistrationCallbackDispatcher.getInstance().sendComplete();
        } else {
            DeregistrationCallbackDispatcher.getInstance().sendError(error);
        }
    }
}
