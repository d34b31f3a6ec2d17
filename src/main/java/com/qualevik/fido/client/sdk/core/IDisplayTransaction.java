/*
 * Asks the app to show a Transaction and report the outcome through the callback.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Transaction;

public interface IDisplayTransaction {
    void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback);
}
