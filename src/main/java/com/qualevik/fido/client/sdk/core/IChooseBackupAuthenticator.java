/*
 * Receives the backup authenticator choice, wrapped in a BackupAuthenticatorInfo.
 */
package com.qualevik.fido.client.sdk.core;

public interface IChooseBackupAuthenticator {
    void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo);
}
