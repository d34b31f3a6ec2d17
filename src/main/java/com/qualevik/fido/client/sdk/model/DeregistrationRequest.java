/*
 * Server deregistration message: the header is inherited, plus the AAID and key-id pairs to
 * remove.
 */
package com.qualevik.fido.client.sdk.model;

public class DeregistrationRequest extends UafProtocolMessageBase {
    public DeregisterAuthenticator[] authenticators;
}
