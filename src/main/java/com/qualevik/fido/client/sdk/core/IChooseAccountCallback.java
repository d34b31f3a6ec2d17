package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.AccountInfo;

/**
 * How the app answers a request to choose the account to authenticate.
 */
public interface IChooseAccountCallback {
    void onChooseAccountComplete(AccountInfo account);

    void onChooseAccountFailed(String message);
}
