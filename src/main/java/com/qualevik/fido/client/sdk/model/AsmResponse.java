package com.qualevik.fido.client.sdk.model;

/**
 * An ASM's answer: a status code (0 = OK) and extensions; subclasses add the response data.
 */
public class AsmResponse {
    public short statusCode;
    public Extension[] exts;
}
