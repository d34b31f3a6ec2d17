package com.qualevik.fido.client.sdk.model;

/**
 * The final challenge the client hashes and the authenticator signs.
 */
public class FinalChallengeParams {
    public String appID;
    public String challenge;
    public String facetID;
    public ChannelBinding channelBinding;
}
