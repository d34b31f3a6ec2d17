/*
 * Callbacks that an authentication with a transaction display reports through: the authenticator
 * sets as an array of arrays, the accounts, the transaction content, the outcome, and warnings
 * about expiring keys or a user lock.
 */
package com.qualevik.fido.client.ixuaf;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;

public interface IXUAFAuthenticateTransactionEventListener {
    void onAuthListAvailable(Authenticator[][] authenticatorSets);

    void onAccountListAvailable(AccountInfo[] accounts);

    void onAuthDisplayTransaction(Transaction transactionContent);

    void onAuthenticationComplete();

    void onAuthenticationFailed(Error error);

    void onAuthExpiryWarning(INotifyUafResultCallback.ExpiryWarning[] expiringKeys);

    void onAuthConfirmationOTP(String otp);

    void onUserLockWarning();

    /**
     * The result of submitting a failed attempt: success carries the authenticator and a token,
     * while failure carries a numeric code and a message.
     */
    void onSubmitFailedAttemptComplete(Authenticator authenticator, String token);

    void onSubmitFailedAttemptFailed(int errorCode, String errorMessage);
}
