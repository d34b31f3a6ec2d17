/*
 * An immutable holder whose getters return the same references it was built with, so a caller that
 * changes the returned map changes this object's entries.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.tlv.TlvValue;

import java.util.Map;

/**
 * A signed assertion returned by an external client and its parsed TLV entries.
 */
public class AuthenticatorResponse {
    private final AuthenticatorSignAssertion assertion;
    private final Map<Integer, TlvValue> entries;

    /**
     * Neither argument is checked or copied, and a null is kept as given.
     */
    public AuthenticatorResponse(AuthenticatorSignAssertion assertion, Map<Integer, TlvValue> entries) {
        this.assertion = assertion;
        this.entries = entries;
    }

    public AuthenticatorSignAssertion getAssertion() {
        return assertion;
    }

    public Map<Integer, TlvValue> getEntries() {
        return entries;
    }
}
