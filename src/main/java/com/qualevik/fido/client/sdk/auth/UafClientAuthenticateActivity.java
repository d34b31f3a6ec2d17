/*
 * Activity that forwards an authentication request string from its launching intent to a UAF
 * client application. The request is passed unparsed to ClientIntents.operationIntent and sent
 * through sendUafClientIntent with a target client identifier. When communication completes, it
 * finishes and delivers the response payload or the error through ExternalCallbackRegistry. Send
 * failures also finish the activity and report an error.
 */
package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.uaf.UafActivity;
import com.qualevik.fido.client.sdk.uaf.client.ClientIntents;
import com.qualevik.fido.client.sdk.uaf.client.UafOperationType;

import res.StringResources;

/**
 * Activity responsible for sending a UAF authentication intent to the UAF authenticator application and
 * emitting the authentication response.
 */
public class UafClientAuthenticateActivity extends UafActivity {

    /**
     * Extra names under which the caller supplies the request and the target client identifier.
     */
    public static String EXTRA_AUTHENTICATION_REQUEST = "AuthenticationRequest";
    public static String EXTRA_UAF_CLIENT_IDENTIFIER = "UafClientIdentifier";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(StringResources.LayoutResources.AUTHENTICATE_CLIENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {

            Bundle extras = getIntent().getExtras();
            String authenticationRequest = extras.getString(EXTRA_AUTHENTICATION_REQUEST);
            String uafClientIdentifier = extras.getString(EXTRA_UAF_CLIENT_IDENTIFIER);
            // The same operation value is used both to build the intent and to send it.
            UafOperationType operation = UafOperationType.Authentication;

            Intent intent = ClientIntents.operationIntent(operation, authenticationRequest);
            sendUafClientIntent(operation, intent, uafClientIdentifier);

        } catch (UafProcessingException e) {
            // Logs the error's code and message before forwarding that same Error.
            SdkLog.error("Failed to send UAF authentication client intent. Error Code: " + e.getError().getCode() + ", Message: " + e.getError().getMessage());
            finish();
            ExternalCallbackRegistry.getInstance().deliverError(e.getError());
        } catch (Throwable e) {
            SdkLog.error("Failed to send UAF authentication client intent");
            SdkLog.error(SdkLog.getStackTrace(e));
            finish();
            ExternalCallbackRegistry.getInstance().deliverError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        }

    }

    @Override
    protected void onUafAppCommsComplete(int requestId, String responseIntentPayload, com.qualevik.fido.client.sdk.core.Error operationError) {
        finish();

        // Success means the error code equals NO_ERROR's code; any other code is delivered as an
        // error.
        if (operationError.getCode() == com.qualevik.fido.client.sdk.core.Error.NO_ERROR.getCode()) {
            ExternalCallbackRegistry.getInstance().deliverResult(responseIntentPayload);
        } else {
            ExternalCallbackRegistry.getInstance().deliverError(operationError);
        }

    }

}
