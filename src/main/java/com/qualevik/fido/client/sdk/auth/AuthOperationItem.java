/*
 * Holds the changing state of one authentication as public fields, which the signing and binding
 * steps fill in.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthManagerHandle;
import com.qualevik.fido.client.sdk.authMan.AuthOperation;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.tlv.TlvValue;

import java.util.Map;

/**
 * One authenticator's authentication: the authenticator, its signed data and assertion.
 */
public class AuthOperationItem<T extends AuthenticatorRecord> implements AuthOperation {
    /**
     * The handle's type parameter matches the item's own, which ties it to one kind of
     * AuthenticatorRecord.
     */
    public AuthManagerHandle<T> handle;
    public byte[] signedData;
    public AuthenticatorSignAssertion assertion;
    public Map<Integer, TlvValue> tlvEntries;
}
