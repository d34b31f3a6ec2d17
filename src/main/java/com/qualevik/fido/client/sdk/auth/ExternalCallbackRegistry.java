package com.qualevik.fido.client.sdk.auth;

import android.os.Handler;
import android.os.Looper;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;

/**
 * Hands the result that a relay activity got from an external UAF client or ASM back to the
 * operation that started it, on the main thread. Each result goes to the callback registered
 * last, once.
 */
public class ExternalCallbackRegistry {

    private static final ExternalCallbackRegistry INSTANCE = new ExternalCallbackRegistry();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IExternalUafAuthenticationCallback callback;

    public static ExternalCallbackRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(IExternalUafAuthenticationCallback callback) {
        this.callback = callback;
    }

    public void deliverResult(final String response) {
        final IExternalUafAuthenticationCallback target = take();
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onUafAuthenticationComplete(response);
                }
            });
        }
    }

    public void deliverError(final Error error) {
        final IExternalUafAuthenticationCallback target = take();
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onUafAuthenticationFailed(error);
                }
            });
        }
    }

    private synchronized IExternalUafAuthenticationCallback take() {
        IExternalUafAuthenticationCallback target = callback;
        callback = null;
        return target;
    }
}
