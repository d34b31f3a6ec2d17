/*
 * Base activity that starts a UAF client or ASM activity through an explicit intent and turns the
 * activity result into a protocol message or an Error for subclasses. Each send method records the
 * pending operation or ASM request type, then launches with request code 1 for a client or 2 for
 * an ASM. onActivityResult routes on that code to a handler that checks the result code and
 * extracts the message. Whatever the outcome, the handler ends in onUafAppCommsComplete, and
 * exceptions thrown along the way are caught and turned into an error callback. A send must come
 * before its result, because the result handlers read the state that the send stored.
 */
package com.qualevik.fido.client.sdk.uaf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.authMan.AsmAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.authMan.DiscoveredClient;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.AsmResponse;
import com.qualevik.fido.client.sdk.uaf.asm.AsmErrorMapper;
import com.qualevik.fido.client.sdk.uaf.asm.AsmIntentHelper;
import com.qualevik.fido.client.sdk.uaf.client.ClientIntents;
import com.qualevik.fido.client.sdk.uaf.client.UafOperationType;
import com.google.gson.Gson;

import res.R;

/**
 * 
 *         This class contains functionality for communicating with the UAF ASM and UAF Client
 */
public abstract class UafActivity extends Activity {

    /**
     * Read by onUafClientActivityResult so the client response is checked against the operation
     * that was started; each client send overwrites it, so only the latest request is tracked.
     */
    private UafOperationType pendingClientRequest;
    /**
     * Read by getUafAsmResponse to check the ASM response against the request type that was sent;
     * each ASM send overwrites it.
     */
    private AsmRequest.Type asmRequestType;

    Gson gson = new Gson();

    /**
     * Sends an intent to the UAF ASM
     * 
     * @param requestType
     *            asm request type: Discover/Authentication/Transaction/ etc
     * @param asmIntent
     *            Intent to send to the ASM
     * @param asmResolveInfo
     *            relevant information associated with the ASM
     * @throws UafProcessingException
     *             UafProcessingException
     */
    public void sendUafAsmIntent(AsmRequest.Type requestType, Intent asmIntent,
            ResolveInfo asmResolveInfo) throws UafProcessingException {
        // Stored before launching because the result arrives later in a separate callback that has
        // no other way to know the request type.
        this.asmRequestType = requestType;
        // An explicit component sends the intent to the resolved ASM activity rather than to any
        // app that matches the intent's action and type.
        asmIntent.setComponent(new ComponentName(
                asmResolveInfo.activityInfo.packageName,
                asmResolveInfo.activityInfo.name));

        // Request code 2 makes onActivityResult route the result to onUafAsmActivityResult.
        startActivityForResult(asmIntent, 2);
    }

    /**
     * Sends an intent to the UAF client
     * 
     * @param operation
     *            operation to perform: Registration/Authentication/Deregistration
     * @param clientIntent
     *            intent to start the operation
     * @param clientResolveInfo
     *            details of client to send request to
     * @throws UafProcessingException
     *             UafProcessingException
     */
    public void sendUafClientIntent(UafOperationType operation, Intent clientIntent,
            ResolveInfo clientResolveInfo) throws UafProcessingException {
        this.pendingClientRequest = operation;
        clientIntent.setComponent(new ComponentName(
                clientResolveInfo.activityInfo.packageName,
                clientResolveInfo.activityInfo.name));

        // Request code 1 makes onActivityResult route the result to onUafClientActivityResult.
        startActivityForResult(clientIntent, 1);
    }

    protected void sendUafAsmIntent(AsmRequest.Type requestType, Intent asmIntent,
            String asmId) throws UafProcessingException {
        // The registry entry for the id is cast to AsmAuthenticatorManager to obtain the
        // ResolveInfo used for the explicit component.
        AsmAuthenticatorManager asm = (AsmAuthenticatorManager) AuthenticatorRegistry
                .getInstance().findById(asmId);

        // An unknown id raises FIDO_UAF_CLIENT_NOT_FOUND and no intent is sent.
        if (asm == null) {
            throw new UafProcessingException(
                    Error.FIDO_UAF_CLIENT_NOT_FOUND);
        }

        sendUafAsmIntent(requestType, asmIntent,
                asm.getResolveInfo());
    }

    protected void sendUafClientIntent(UafOperationType operation, Intent clientIntent,
            String clientId) throws UafProcessingException {
        DiscoveredClient client = (DiscoveredClient) AuthenticatorRegistry
                .getInstance().findById(clientId);

        // An unknown id raises FIDO_UAF_CLIENT_NOT_FOUND and no activity is started.
        if (client == null) {
            throw new UafProcessingException(
                    Error.FIDO_UAF_CLIENT_NOT_FOUND);
        }

        sendUafClientIntent(operation, clientIntent, client.getResolveInfo());
    }

    /**
     * Gives UAF protocol message from an ASM response intent
     * 
     * @param data
     *            data returned from the ASM
     * @return string containing UAF protocol message
     * @throws UafProcessingException
     *             UafProcessingException
     */
    protected String getUafAsmResponse(Intent data) throws UafProcessingException {
        SdkLog.debug("getUafAsmResponse called.");

        AsmIntentHelper.checkResponse(data, asmRequestType);
        String message = data.getStringExtra("message");

        // This RuntimeException is caught by the Throwable branch of onActivityResult and reported
        // as UNEXPECTED_ERROR.
        if (message == null) {
            throw new RuntimeException("UAF ASM response intent is missing the message extra");
        }

        AsmResponse response;
        try {
            // The JSON is parsed only to read statusCode; the caller receives the original string
            // unchanged.
            response = gson.fromJson(message, AsmResponse.class);
        } catch (Exception ex) {
            throw new RuntimeException("Failed to parse ASM response.");
        }

        // A non-success status is mapped through AsmErrorMapper, and the resulting exception
        // reaches the subclass as that Error with a null message.
        if (response.statusCode != Error.NO_ERROR.getCode()) {
            throw new UafProcessingException(AsmErrorMapper.toError(response.statusCode));
        }

        return message;
    }

    /**
     * Dispatches the result of a UAF client or ASM request to its handler.
     * {@inheritDoc}
     */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            try {
                super.onActivityResult(requestCode, resultCode, data);

                SdkLog.debug("********************************");
                SdkLog.debug("***** onActivityResult. requestCode = " + requestCode + ". resultCode = " + resultCode + " *********");
                SdkLog.debug("********************************");

                // A request code other than 1 or 2 produces no callback at all.
                switch (requestCode) {
                case 1:
                    onUafClientActivityResult(requestCode, resultCode, data);
                    break;
                case 2:
                    onUafAsmActivityResult(requestCode, resultCode, data);
                    break;

                }
            }
            catch (UafProcessingException err) {
                // The exception's own Error is passed through unchanged, and the message argument
                // is null.
                String errorMessage = "UAF Client Error. Code: " + err.getError().getCode() + ", Message: " + err.getError().getMessage();
                SdkLog.error(errorMessage);
                onUafAppCommsComplete(requestCode, null, err.getError());
            }

            catch (Throwable err) {
                // Every other failure, including the RuntimeExceptions raised by the response
                // parsers, is wrapped as UNEXPECTED_ERROR carrying the throwable's localized
                // message.
                String errorMessage = "UAF Client Activity Error: " + err.getMessage();
                SdkLog.error(errorMessage);
                onUafAppCommsComplete(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(), err.getLocalizedMessage()));
            }
        }

    /**
     * Override in subclasses to receive the result of a UAF client or ASM request
     */
    protected void onUafAppCommsComplete(int requestCode, String message, Error error) {}

    /**
     * RESULT_OK and a RESULT_CANCELED that carries an intent both go on to parsing, so the
     * statusCode inside the response decides the outcome. A cancel without data is reported
     * directly as an error.
     */
    protected void onUafAsmActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case RESULT_OK:
            SdkLog.debug("ASM RESULT_OK");
            break;

        case RESULT_CANCELED:
            SdkLog.debug("ASM RESULT_CANCELLED");
    
            if (data == null) {
                String errorMessage = "ASM No intent returned";
                SdkLog.error(errorMessage);
                onUafAppCommsComplete(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(), (String)getText(R.string.no_intent_returned)));
                return;
            }
            else {
                SdkLog.debug("ASM Intent returned, process it.");
            }
            break;

        default:
            String errorMessage = "ASM Unexpected activity result code: " + resultCode;
            SdkLog.error(errorMessage);
            // For example, resultCode 5 gives the unexpected_result_code string followed by "5".
            onUafAppCommsComplete(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(), getText(R.string.unexpected_result_code) + Integer.toString(resultCode)));
            return;
    
        }
        // Any exception thrown by getUafAsmResponse propagates to the catch blocks in
        // onActivityResult instead of reaching this callback.
        onUafAppCommsComplete(requestCode, getUafAsmResponse(data), Error.NO_ERROR);
    }

    protected void onUafClientActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case RESULT_OK:
            SdkLog.debug("CLIENT RESULT_OK");
            break;

        case RESULT_CANCELED:
            SdkLog.debug("CLIENT RESULT_CANCELLED");
    
            if (data == null) {
                String errorMessage = "No intent returned";
                SdkLog.error(errorMessage);
                onUafAppCommsComplete(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(), (String)getText(R.string.no_intent_returned)));
                return;
            }
            else {
                SdkLog.debug("Client Intent returned, process it.");
            }
            // When the returned errorCode is UNEXPECTED_ERROR and the componentName matches one of
            // two specific client activities, this throws USER_CANCELLED, so the cancel is not
            // reported as a generic error.
            ClientIntents.checkSamsungFingerCancel(data);
            break;

        default:
            String errorMessage = "Client Unexpected activity result code: " + resultCode;
            SdkLog.error(errorMessage);
            onUafAppCommsComplete(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(), getText(R.string.unexpected_result_code) + Integer.toString(resultCode)));
            return;
    
        }
        // The message passed here can be null when the client returns a check-policy result or an
        // operation result without a message extra.
        onUafAppCommsComplete(requestCode, ClientIntents.getUafClientResponse(pendingClientRequest, data), Error.NO_ERROR);
    }
}
