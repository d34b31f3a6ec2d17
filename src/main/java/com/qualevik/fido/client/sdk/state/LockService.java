package com.qualevik.fido.client.sdk.state;

import com.qualevik.fido.client.sdk.core.IFidoSdk;

/**
 * Reports and clears the lock state of an embedded authenticator.
 */
public interface LockService {
    IFidoSdk.LockStatus getLockStatus(String aaid);

    void unlock(String aaid, String userId, String appId);
}
