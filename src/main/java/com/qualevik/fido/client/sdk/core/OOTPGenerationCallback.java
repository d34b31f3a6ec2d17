package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * What an OTP generation reports to the app: the same choices as an authentication, then the OTP.
 */
public abstract class OOTPGenerationCallback implements IChooseAccount, IChooseAuthenticator, IDisplayTransaction,
        IServerDataAuthenticate, IChooseBackupAuthenticator, IAuthenticationListener {

    public abstract void onOtpGenerated(String ootpVerificationValue, String ootpIv, Authenticator[] successfulAuthenticators, Bundle attemptData);

    public abstract void onUafAuthenticationFailed(Error error);

    @Override
    public void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo) {
    }
}
