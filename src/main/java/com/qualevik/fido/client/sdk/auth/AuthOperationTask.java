package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;

import java.util.Collection;

/**
 * A step applied to the authentication items of one group (signing, binding assertions).
 */
public interface AuthOperationTask<T extends AuthenticatorRecord> {
    void process(Collection<AuthOperationItem<T>> items) throws Exception;
}
