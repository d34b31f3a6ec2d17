/*
 * Server authentication request: the challenge and policy are inherited, plus transactions for the
 * user to confirm.
 */
package com.qualevik.fido.client.sdk.model;

public class AuthenticationRequest extends UafRequestWithPolicy {
    public Transaction[] transaction;
}
