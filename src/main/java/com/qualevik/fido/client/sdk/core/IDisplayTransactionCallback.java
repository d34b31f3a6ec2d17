/*
 * The app's answer to a transaction display: the transaction when done, or a failure message.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Transaction;

public interface IDisplayTransactionCallback {
    void onDisplayTransactionComplete(Transaction transaction);

    void onDisplayTransactionFailed(String message);
}
