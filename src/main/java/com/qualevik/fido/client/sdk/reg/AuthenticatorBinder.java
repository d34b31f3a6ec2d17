package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;

import java.util.Collection;

/**
 * Completes the registration entries of one group with their keys and assertions.
 */
public interface AuthenticatorBinder<T extends AuthenticatorRecord> {
    void bind(Collection<RegistrationEntry<T>> entries) throws Exception;
}
