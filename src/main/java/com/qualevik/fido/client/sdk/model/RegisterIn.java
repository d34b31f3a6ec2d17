/*
 * Arguments of an ASM Register request: the app, the user name, the final challenge and the
 * attestation type.
 */
package com.qualevik.fido.client.sdk.model;

public class RegisterIn {
    public String appID;
    public String username;
    public String finalChallenge;
    public short attestationType;
}
