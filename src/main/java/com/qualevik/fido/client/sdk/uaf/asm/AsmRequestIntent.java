package com.qualevik.fido.client.sdk.uaf.asm;

import android.content.Intent;

import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.google.gson.Gson;

/**
 * UAF ASM Request Intent class
 * 
 *         Asm requests are built from this class
 */
public class AsmRequestIntent {

    private AsmRequest request;

    /**
     * Constructor used to add the request to the intent
     * 
     * @param request
     *            Asm Request
     */
    public AsmRequestIntent(AsmRequest request) {
        this.request = request;
    }

    /**
     * Gets the AsmRequest
     * 
     * @return the request body for the intent
     */
    public AsmRequest getRequest() {
        return request;
    }

    /**
     * Returns the built intent
     * 
     * @return Intent to ASM
     */
    public Intent buildIntent() {
        Intent asmIntent = new Intent();

        // The action and MIME type together select ASM activities. sendUafAsmIntent then pins the
        // exact component.
        asmIntent.setAction("org.fidoalliance.intent.FIDO_OPERATION");
        asmIntent.setType("application/fido.uaf_asm+json");

        Gson gson = new Gson();
        // A null request gives an intent with no "message" extra.
        if (request != null) {
            // serialise the request body
            String message = gson.toJson(request);
            // getUafAsmResponse reads back the same "message" key.
            asmIntent.putExtra("message", message);
        }

        return asmIntent;
    }

}
