package com.qualevik.fido.client.sdk.model;

/**
 * A registration assertion (base64url TLV) as sent to the server.
 */
public class AuthenticatorRegistrationAssertion {
    public String assertionScheme;
    public String assertion;
    public DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
    public Extension[] exts;
}
