package com.qualevik.fido.client.sdk.model;

/**
 * A server request that carries a challenge and the policy of acceptable authenticators.
 */
public class UafRequestWithPolicy extends UafProtocolMessageBase {
    public String challenge;
    public Policy policy;
}
