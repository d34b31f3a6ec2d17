package com.qualevik.fido.client.sdk.model;

/**
 * A signed authentication assertion (base64url TLV) as sent to the server.
 */
public class AuthenticatorSignAssertion {
    public String assertionScheme;
    public String assertion;
    public Extension[] exts;
}
