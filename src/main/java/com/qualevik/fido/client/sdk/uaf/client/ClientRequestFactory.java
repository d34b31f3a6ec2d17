package com.qualevik.fido.client.sdk.uaf.client;

import com.qualevik.fido.client.sdk.model.UAFMessage;

/**
 * Factory class for creation of UAF Client requests
 */
public class ClientRequestFactory {

    /**
     * Creates a Discover Request
     * 
     * @return ClientRequest
     */
    public static ClientRequest createDiscoverRequest() {
        // A discover request carries no message, extras, cid_pubkey or error fields.
        return new ClientRequest(ClientOperation.DISCOVER, null, null, null,
                null, null);
    }

    /**
     * Create a request to indicate to UAF client the status of the latest operation
     * 
     * @param message
     *            item to be included in message
     * @param errorCode
     *            item to be included in message
     * @param errorDescription
     *            item to be included in message
     * @return ClientRequest
     */
    public static ClientRequest createCompletionStatusRequest(
            UAFMessage message, Short errorCode, String errorDescription) {
        // A completion status carries the message and the error fields, while extras and
        // cid_pubkey stay null.
        return new ClientRequest(ClientOperation.UAF_OPERATION_COMPLETION_STATUS, message,
                null, null, errorCode, errorDescription);
    }

    /**
     * Creates a UAF operation request
     * 
     * @param uafMessage
     *            item to be included in message
     * @param extras
     *            item to be included in message
     * @param cid_pubkey
     *            item to be included in message
     * @return ClientRequest
     */
    public static ClientRequest createOperationRequest(UAFMessage uafMessage,
            String extras, String cid_pubkey) {
        // An operation request leaves both error fields null.
        return new ClientRequest(ClientOperation.UAF_OPERATION, uafMessage, extras,
                cid_pubkey, null, null);
    }

}
