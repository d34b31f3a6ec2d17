package com.qualevik.fido.client.sdk.authMan;

/**
 * Remembers which manager (by id) an authenticator was bound to on registration.
 */
public interface AuthenticatorBindingStore {
    String getMid(String aaid);

    void putMid(String aaid, String mid);
}
