package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;

/**
 * An operation that is told which source runs it.
 */
public interface ManagerAwareCallback {
    void setManager(AuthenticatorSource manager);
}
