package com.qualevik.sdk.ados.authenticator.model;

/**
 * The SRP passcode data sent (compressed JSON) to the ADoS server: the verifier v at enrolment,
 * else the client proof m1 with the client public value a; Base64 each.
 */
public class SRPPasscodeData {
    public String v;
    public String m1;
    public String a;
}
