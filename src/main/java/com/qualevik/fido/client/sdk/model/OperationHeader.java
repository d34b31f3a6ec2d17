package com.qualevik.fido.client.sdk.model;

/**
 * The header of every UAF protocol message.
 */
public class OperationHeader {
    public Version upv;
    public Operation op;
    public String appID;
    public String serverData;
    public Extension[] exts;
}
