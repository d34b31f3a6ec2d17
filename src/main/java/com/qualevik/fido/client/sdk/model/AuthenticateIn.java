/*
 * Arguments of an ASM Authenticate request: the app, the key ids to use, the final challenge and
 * the transactions.
 */
package com.qualevik.fido.client.sdk.model;

public class AuthenticateIn {
    public String appID;
    public String[] keyIDs;
    public String finalChallenge;
    public Transaction[] transaction;
}
