package com.qualevik.fido.client.sdk.model;

/**
 * What all UAF protocol messages share: their header.
 */
public class UafProtocolMessageBase {
    public OperationHeader header;
}
