/*
 * Sends one deregistration request, taken as a string from the launching intent, to a list of
 * external UAF clients one at a time, and reports a single result to
 * DeregistrationCallbackDispatcher. onCreate sends to the first client, and each successful answer
 * in onUafAppCommsComplete advances index and sends to the next. The first error stops the chain,
 * so later clients are not contacted. After the last success the dispatcher gets sendComplete.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.os.Bundle;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.uaf.UafActivity;
import com.qualevik.fido.client.sdk.uaf.client.ClientIntents;
import com.qualevik.fido.client.sdk.uaf.client.UafOperationType;

import resources.StringResources;

/**
 * Sends a UAF deregistration request to each of the given external UAF clients in turn, then
 * reports once to DeregistrationCallbackDispatcher: the first failure, or completion.
 */
public class UafClientDeregisterActivity extends UafActivity {

    public static String EXTRA_DEREGISTRATION_REQUEST = "DeregistrationRequest";
    public static String EXTRA_UAF_CLIENT_IDENTIFIERS = "UafClientIdentifiers";

    private String request;
    private String[] clientIds;
    /**
     * Position in clientIds of the client whose answer is awaited; it starts at 0 and only grows.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(StringResources.LayoutResources.uaf_client_register_activity);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            Bundle extras = getIntent().getExtras();
            request = extras.getString(EXTRA_DEREGISTRATION_REQUEST);
            clientIds = extras.getStringArray(EXTRA_UAF_CLIENT_IDENTIFIERS);
            index = 0;
            // With a null or empty clientIds the lookup in sendNext throws, and the catch below
            // reports that as UNEXPECTED_ERROR.
            sendNext();
        } catch (Throwable t) {
            fail(t instanceof UafProcessingException ? ((UafProcessingException) t).getError() : Error.UNEXPECTED_ERROR, t);
        }
    }

    private void sendNext() throws UafProcessingException {
        sendUafClientIntent(UafOperationType.Deregistration,
                ClientIntents.operationIntent(UafOperationType.Deregistration, request), clientIds[index]);
    }

    private void fail(Error error, Throwable t) {
        SdkLog.error("Failed to send UAF deregistration client intent");
        if (t != null) {
            SdkLog.error(SdkLog.getStackTrace(t));
        }
        finish();
        DeregistrationCallbackDispatcher.getInstance().sendError(error);
    }

    @Override
    protected void onUafAppCommsComplete(int requestCode, String message, Error error) {
        if (error.getCode() != Error.NO_ERROR.getCode()) {
            finish();
            DeregistrationCallbackDispatcher.getInstance().sendError(error);
            return;
        }
        // Example with three clients: the answers at index 0 and 1 lead to sends to clients 1 and
        // 2; the answer at 2 makes index 3, equal to the length, so the dispatcher is told of
        // completion.
        index++;
        if (index < clientIds.length) {
            try {
                sendNext();
            } catch (UafProcessingException e) {
                fail(e.getError(), e);
            }
        } else {
            finish();
            DeregistrationCallbackDispatcher.getInstance().sendComplete();
        }
    }
}
