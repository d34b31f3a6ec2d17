/*
 * Holds one authenticator's registration as public, mutable fields; an AuthenticatorBinder
 * receives a collection of these entries for one group and fills in their keys and assertions.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthManagerHandle;
import com.qualevik.fido.client.sdk.authMan.AuthOperation;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;

/**
 * One authenticator's registration: the authenticator, the key it made and its assertion.
 */
public class RegistrationEntry<T extends AuthenticatorRecord> implements AuthOperation {
    public AuthManagerHandle<T> handle;
    public byte[] keyId;
    public String keyStoreType;
    public AuthenticatorRegistrationAssertion assertion;
    public String registrationData;
}
