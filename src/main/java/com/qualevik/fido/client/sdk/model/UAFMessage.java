package com.qualevik.fido.client.sdk.model;

/**
 * The message passed to and from a FIDO UAF client: the protocol message and optional additional data.
 */
public class UAFMessage {
    private String uafProtocolMessage;
    private String additionalData;

    public UAFMessage(String uafProtocolMessage, String additionalData) {
        this.uafProtocolMessage = uafProtocolMessage;
        this.additionalData = additionalData;
    }

    public String getUafProtocolMessage() {
        return uafProtocolMessage;
    }

    public String getAdditionalData() {
        return additionalData;
    }
}
