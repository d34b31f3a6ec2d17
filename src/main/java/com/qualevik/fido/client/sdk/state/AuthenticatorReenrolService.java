package com.qualevik.fido.client.sdk.state;

/**
 * Has an embedded authenticator enrol its user again.
 */
public interface AuthenticatorReenrolService {
    void reenrol(String aaid, String username, String appId);
}
