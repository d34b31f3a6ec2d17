package com.qualevik.fido.client.sdk.core;

/**
 * Everything an authentication reports to the app. A backup-authenticator choice is ignored
 * unless a subclass handles it.
 */
public abstract class AuthenticationCallback implements IUafAuthenticationExCallback, IAuthenticationListener, IUserLockWarningListener {

    @Override
    public void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo) {
    }
}
