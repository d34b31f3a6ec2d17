/*
 * TLS channel binding data carried inside FinalChallengeParams; each field is a public string.
 */
package com.qualevik.fido.client.sdk.model;

public class ChannelBinding {
    public String serverEndPoint;
    public String tlsServerCertificate;
    public String tlsUnique;
    public String cid_pubkey;
}
