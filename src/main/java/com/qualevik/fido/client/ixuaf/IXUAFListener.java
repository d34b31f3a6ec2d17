package com.qualevik.fido.client.ixuaf;

import com.qualevik.fido.client.sdk.model.Transaction;

/**
 * Told, in the custom UI mode, what the app's own screens must show.
 */
public interface IXUAFListener {
    void onDisplayTransaction(Transaction transaction);

    void onUserLockWarning();
}
