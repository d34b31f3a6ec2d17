package com.qualevik.fido.client.sdk.model;

/**
 * One set of criteria in a policy that an authenticator must meet.
 */
public class MatchCriteria {
    public String[] aaid;
    public String[] vendorID;
    public String[] keyIDs;
    public long userVerification;
    public int keyProtection;
    public int matcherProtection;
    public long attachmentHint;
    public int tcDisplay;
    public Integer[] authenticationAlgorithms;
    public String[] assertionSchemes;
    public Integer[] attestationTypes;
    public int authenticatorVersion;
    public Extension[] exts;
}
