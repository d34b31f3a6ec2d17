/*
 * Callbacks for generating an OOTP value. They deliver the accounts, the authenticator sets or a
 * headless choice group, the transaction to show, and the outcome.
 */
package com.qualevik.fido.client.ixuaf;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;

public interface OOTPGenerationEventListener {
    void onAccountListAvailable(AccountInfo[] accounts);

    void onAuthListAvailable(Authenticator[][] authenticatorSets);

    void onReadyToAuthenticate(AuthenticatorChoiceGroup group);

    void onDisplayTransaction(Transaction transaction);

    /**
     * On success, the verification value and its IV arrive together with the authenticators that
     * succeeded and a Bundle of attempt data.
     */
    void onOOTPGenerated(String ootpVerificationValue, String ootpIv, Authenticator[] successfulAuthentications, Bundle attemptData);

    void onOOTPGenerationFailed(Error error);

    void onSubmitFailedAttemptComplete(Authenticator authenticator, String attemptData);

    void onSubmitFailedAttemptFailed(int errorCode, String message);
}
