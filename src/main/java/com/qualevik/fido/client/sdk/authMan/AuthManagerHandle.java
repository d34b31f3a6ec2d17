/*
 * Pairs a record of type T, fixed at construction, with an AuthenticatorSource that setManager can
 * swap later, so callers should read getManager each time rather than keep the source.
 */
package com.qualevik.fido.client.sdk.authMan;

/**
 * Ties an authenticator record to the source (manager) that operates it.
 */
public class AuthManagerHandle<T extends AuthenticatorRecord> {

    private AuthenticatorSource manager;
    private final T record;

    public AuthManagerHandle(AuthenticatorSource manager, T record) {
        this.manager = manager;
        this.record = record;
    }

    public AuthenticatorSource getManager() {
        return manager;
    }

    public void setManager(AuthenticatorSource manager) {
        this.manager = manager;
    }

    public T getRecord() {
        return record;
    }
}
