package com.qualevik.fido.client.sdk.model;

/**
 * The metadata the authenticator-metadata extension reports for one registration: the assertion
 * and the public key algorithm and encoding read from it.
 */
public class AuthenticatorExt {
    private String assertionScheme;
    private String assertion;
    private short publicKeyAlgAndEncoding;

    public AuthenticatorExt(AuthenticatorRegistrationAssertion assertion) {
        this.assertionScheme = assertion.assertionScheme;
        this.assertion = assertion.assertion;
    }

    public void setPublicKeyAlgAndEncoding(short publicKeyAlgAndEncoding) { this.publicKeyAlgAndEncoding = publicKeyAlgAndEncoding; }
}
