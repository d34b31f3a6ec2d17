/*
 * Holds one pending initialisation callback: register stores it, and notifyComplete or
 * notifyFailure takes it and calls it.
 */
package com.qualevik.fido.client.sdk.init;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;

/**
 * Hands the end of the external-authenticator discovery, which runs in InitialiseSdkActivity, back
 * to the initialisation that started it.
 */
public class InitialiseListenerRegistry {

    private static final InitialiseListenerRegistry INSTANCE = new InitialiseListenerRegistry();

    /**
     * A new register replaces a callback that was never notified.
     */
    private IUafInitialiseCallback callback;

    public static InitialiseListenerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(IUafInitialiseCallback callback) {
        this.callback = callback;
    }

    /**
     * take clears the stored callback under the lock, so at most one notification reaches a
     * registered callback; later calls do nothing until register is called again.
     */
    public void notifyComplete() {
        IUafInitialiseCallback target = take();
        if (target != null) {
            target.onUafInitialiseComplete();
        }
    }

    public void notifyFailure(Error error) {
        IUafInitialiseCallback target = take();
        if (target != null) {
            target.onUafInitialiseFailed(error.getCode(), error.getMessage());
        }
    }

    private synchronized IUafInitialiseCallback take() {
        IUafInitialiseCallback target = callback;
        callback = null;
        return target;
    }
}
