/*
 * Activity that reads a get-registrations request JSON and an ASM identifier from its launching
 * intent. It deserialises the request as a plain AsmRequest and sends it as a GetRegistrations ASM
 * intent. When communication completes, it finishes the activity and passes the response payload
 * or the error to ExternalCallbackRegistry. Send failures also finish the activity and report an
 * error there.
 */
package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.uaf.UafActivity;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestIntent;
import com.google.gson.Gson;

import res.StringResources;

/**
 * Activity responsible for sending a UAF get registrations intent to the UAF authenticator application and emitting
 * the get registrations response.
 */
public class UafAsmGetRegistrationsActivity extends UafActivity {

    /**
     * Extra names the caller must use when launching this activity.
     */
    public static String EXTRA_GET_REGISTRATIONS_ASM_REQUEST = "GetRegistrationsAsmRequest";
    public static String EXTRA_UAF_ASM_IDENTIFIER = "UafAsmIdentifier";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(StringResources.LayoutResources.GET_REGISTRATIONS_ASM);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {

            Bundle extras = getIntent().getExtras();
            // Missing extras make getExtras return null. The resulting exception is caught below
            // and reported as UNEXPECTED_ERROR.
            String asmGetRegistrationsRequestJson = extras.getString(EXTRA_GET_REGISTRATIONS_ASM_REQUEST);
            String uafAsmIdentifier = extras.getString(EXTRA_UAF_ASM_IDENTIFIER);

            // Parsed as the base AsmRequest type, unlike authentication, which uses a dedicated
            // request subclass.
            AsmRequest asmRequest = new Gson().fromJson(asmGetRegistrationsRequestJson, AsmRequest.class);

            AsmRequestIntent requestIntent = new AsmRequestIntent(asmRequest);
            Intent intent = requestIntent.buildIntent();

            sendUafAsmIntent(AsmRequest.Type.GetRegistrations, intent, uafAsmIdentifier);

        } catch (UafProcessingException e) {
            SdkLog.error("Failed to send UAF get registrations ASM intent");
            finish();
            ExternalCallbackRegistry.getInstance().deliverError(e.getError());
        } catch (Throwable e) {
            SdkLog.error("Failed to send UAF get registrations ASM intent");
            SdkLog.error(SdkLog.getStackTrace(e));
            finish();
            ExternalCallbackRegistry.getInstance().deliverError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        }

    }

    @Override
    protected void onUafAppCommsComplete(int requestId, String responseIntentPayload, com.qualevik.fido.client.sdk.core.Error operationError) {
        // Finishing first means the activity closes whether the result or the error is delivered.
        finish();

        // Only an error whose code equals NO_ERROR's code counts as success.
        if (operationError.getCode() == com.qualevik.fido.client.sdk.core.Error.NO_ERROR.getCode()) {
            ExternalCallbackRegistry.getInstance().deliverResult(responseIntentPayload);
        } else {
            ExternalCallbackRegistry.getInstance().deliverError(operationError);
        }

    }

}
