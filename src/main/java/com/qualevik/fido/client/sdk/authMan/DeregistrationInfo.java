package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.model.DeregistrationRequest;

/**
 * A deregistration to carry out: the server's request and the app ID it applies to.
 */
public class DeregistrationInfo {
    public DeregistrationRequest deregisterRequest;
    public String appId;
}
