/*
 * Activity that reads an ASM authenticate request JSON and a target ASM identifier from its
 * launching intent. It deserialises the request with Gson, builds an ASM intent from it and
 * dispatches the intent through sendUafAsmIntent. onUafAppCommsComplete finishes the activity and
 * forwards the payload or the error to ExternalCallbackRegistry. A failure while sending also
 * finishes the activity and reports an error there.
 */
package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmRequest;
import com.qualevik.fido.client.sdk.uaf.UafActivity;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestIntent;
import com.google.gson.Gson;

import res.StringResources;

/**
 * Activity responsible for sending a UAF authentication intent and emitting an authentication response from the UAF
 * authenticator application.
 */
public class UafAsmAuthenticateActivity extends UafActivity {

    /**
     * Extra names the launching intent must use for the request JSON and the ASM identifier.
     */
    public static String EXTRA_AUTHENTICATE_ASM_REQUEST = "AuthenticateAsmRequest";
    public static String EXTRA_UAF_ASM_IDENTIFIER = "UafAsmIdentifier";
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(StringResources.LayoutResources.AUTHENTICATE_ASM);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {

            Bundle extras = getIntent().getExtras();
            // If the intent has no extras, getExtras returns null, and the resulting exception
            // lands in the Throwable branch as UNEXPECTED_ERROR.
            String asmAuthenticationRequestJson = extras.getString(EXTRA_AUTHENTICATE_ASM_REQUEST);
            String uafAsmIdentifier = extras.getString(EXTRA_UAF_ASM_IDENTIFIER);

            AuthenticateAsmRequest asmRequest = new Gson().fromJson(asmAuthenticationRequestJson, AuthenticateAsmRequest
                    .class);

            AsmRequestIntent requestIntent = new AsmRequestIntent(asmRequest);
            Intent intent = requestIntent.buildIntent();

            sendUafAsmIntent(AsmRequest.Type.Authenticate, intent, uafAsmIdentifier);

        } catch (UafProcessingException e) {
            SdkLog.error("Failed to send UAF authentication ASM intent");
            // The activity is finished before the error is delivered, here and in the completion
            // callback.
            finish();
            ExternalCallbackRegistry.getInstance().deliverError(e.getError());
        } catch (Throwable e) {
            SdkLog.error("Failed to send UAF authentication ASM intent");
            SdkLog.error(SdkLog.getStackTrace(e));
            finish();
            ExternalCallbackRegistry.getInstance().deliverError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        }

    }

    @Override
    protected void onUafAppCommsComplete(int requestId, String responseIntentPayload, com.qualevik.fido.client.sdk.core.Error operationError) {
        finish();

        // Success is decided by comparing error codes, not object identity. For example, an error
        // whose code equals NO_ERROR's code delivers the payload.
        if (operationError.getCode() == com.qualevik.fido.client.sdk.core.Error.NO_ERROR.getCode()) {
            ExternalCallbackRegistry.getInstance().deliverResult(responseIntentPayload);
        } else {
            ExternalCallbackRegistry.getInstance().deliverError(operationError);
        }

    }

}
