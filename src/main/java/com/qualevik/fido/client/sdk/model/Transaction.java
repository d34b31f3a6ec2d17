package com.qualevik.fido.client.sdk.model;

/**
 * Transaction content for the user to confirm: text or a PNG, base64url-encoded.
 */
public class Transaction {
    public String contentType;
    public String content;
    public DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;
}
