/*
 * Builds the intent that carries one request to an external FIDO UAF client. The operation name
 * goes in "UAFIntentType", the message goes in as Gson JSON, and each other field is added only
 * when it is non-null.
 */
package com.qualevik.fido.client.sdk.uaf.client;

import android.content.Intent;

import com.google.gson.Gson;
import com.qualevik.fido.client.sdk.model.UAFMessage;

/**
 * A request to an external FIDO UAF client, sent as an intent (FIDO UAF Android intent binding).
 */
public class ClientRequest {

    private final ClientOperation type;
    private final UAFMessage message;
    private final String extras;
    private final String channelBindings;
    /**
     * Boxed so that null can mean "no response code", in which case toIntent leaves the extra out.
     */
    private final Short responseCode;
    private final String errorDescription;

    public ClientRequest(ClientOperation type, UAFMessage message, String extras, String channelBindings,
                         Short responseCode, String errorDescription) {
        this.type = type;
        this.message = message;
        this.extras = extras;
        this.channelBindings = channelBindings;
        this.responseCode = responseCode;
        this.errorDescription = errorDescription;
    }

    /**
     * The action and MIME type select the UAF client activities. The type must be non-null,
     * because type.name() runs on every call.
     */
    public Intent toIntent() {
        Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
        intent.setType("application/fido.uaf_client+json");
        intent.putExtra("UAFIntentType", type.name());
        if (message != null) {
            intent.putExtra("message", new Gson().toJson(message));
        }
        if (extras != null) {
            intent.putExtra("extras", extras);
        }
        if (channelBindings != null) {
            intent.putExtra("channelBindings", channelBindings);
        }
        if (responseCode != null) {
            // Unboxed so that the extra is stored as a short rather than as a Short object.
            intent.putExtra("responseCode", responseCode.shortValue());
        }
        if (errorDescription != null) {
            intent.putExtra("errorDescription", errorDescription);
        }
        return intent;
    }
}
