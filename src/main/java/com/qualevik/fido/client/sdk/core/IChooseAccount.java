/*
 * Asks the app to pick one of several accounts, answering through the callback.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.AccountInfo;

public interface IChooseAccount {
    void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback);
}
