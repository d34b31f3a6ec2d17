package com.qualevik.fido.client.sdk.core;

/**
 * Told when the server's result for a UAF response has been processed.
 */
public interface INotifyUafResultCallback {

    /**
     * A key or authenticator that the server reports as about to expire.
     */
    class ExpiryWarning {
    }

    void onNotifyUafResultComplete(Error error);

    void onExpiryWarning(ExpiryWarning[] warnings);
}
