/*
 * Client registration reply: the header is inherited, plus the final challenge parameters string
 * and the registration assertions.
 */
package com.qualevik.fido.client.sdk.model;

public class RegistrationResponse extends UafProtocolMessageBase {
    public String fcParams;
    public AuthenticatorRegistrationAssertion[] assertions;
}
