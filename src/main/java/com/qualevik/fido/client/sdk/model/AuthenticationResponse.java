/*
 * Client authentication reply: the header is inherited, plus the final challenge parameters string
 * and the signed assertions.
 */
package com.qualevik.fido.client.sdk.model;

public class AuthenticationResponse extends UafProtocolMessageBase {
    public String fcParams;
    public AuthenticatorSignAssertion[] assertions;
}
