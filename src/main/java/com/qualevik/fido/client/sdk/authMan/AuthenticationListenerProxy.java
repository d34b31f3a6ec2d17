/*
 * Fans one callback object out into eight role fields, so that a single proxy can stand in for
 * every listener interface the authentication flow calls. Each constructor fills only the roles it
 * assigns, and the roles it leaves out stay null. Every interface method checks its role's field
 * and forwards its arguments unchanged, so a call for an unset role does nothing. The proxy keeps
 * no state beyond which delegates exist.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.BackupAuthenticatorInfo;
import com.qualevik.fido.client.sdk.core.IAuthenticationListener;
import com.qualevik.fido.client.sdk.core.IChooseAccount;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticator;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IChooseBackupAuthenticator;
import com.qualevik.fido.client.sdk.core.IDisplayTransaction;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticate;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;
import com.qualevik.fido.client.sdk.core.IUserLockWarningListener;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

public class AuthenticationListenerProxy implements IChooseAuthenticator, IExternalUafAuthenticationCallback, IChooseAccount, IDisplayTransaction, IServerDataAuthenticate, IChooseBackupAuthenticator, IAuthenticationListener, IUserLockWarningListener {

    /**
     * Each field holds the delegate for one role. Null means calls for that role are dropped
     * silently, and any callback object passed with them is never invoked.
     */
    private IChooseAccount accountChooser;
    private IChooseAuthenticator authenticatorChooser;
    private IExternalUafAuthenticationCallback externalCallback;
    private IDisplayTransaction transactionDisplay;
    private IServerDataAuthenticate serverDataListener;
    private IChooseBackupAuthenticator backupAuthenticatorChooser;
    private IAuthenticationListener authenticationListener;
    private IUserLockWarningListener userLockWarningListener;

    /**
     * Full form: the one argument fills all eight roles, so every forwarded call reaches it,
     * including attempt-failure, server-data and lock-warning events.
     */
    public AuthenticationListenerProxy(com.qualevik.fido.client.sdk.core.AuthenticationCallback uafAuthenticationCallback){
        accountChooser = uafAuthenticationCallback;
        authenticatorChooser = uafAuthenticationCallback;
        externalCallback = uafAuthenticationCallback;
        transactionDisplay = uafAuthenticationCallback;
        serverDataListener = uafAuthenticationCallback;
        backupAuthenticatorChooser = uafAuthenticationCallback;
        authenticationListener = uafAuthenticationCallback;
        userLockWarningListener = uafAuthenticationCallback;
    }

    /**
     * Fills four roles: account choice, authenticator choice, completion or failure, and
     * transaction display. Server data, backup-authenticator choice, attempt-failure and
     * lock-warning calls then go nowhere.
     */
    public AuthenticationListenerProxy(IUafAuthenticationCallback uafAuthenticationCallback){
        accountChooser = uafAuthenticationCallback;
        authenticatorChooser = uafAuthenticationCallback;
        externalCallback = uafAuthenticationCallback;
        transactionDisplay = uafAuthenticationCallback;
    }

    /**
     * Adds the server-data and backup-authenticator roles to the four roles of the plain form.
     * Attempt-failure and lock-warning calls still go nowhere.
     */
    public AuthenticationListenerProxy(IUafAuthenticationExCallback uafAuthenticationCallback){
        accountChooser = uafAuthenticationCallback;
        authenticatorChooser = uafAuthenticationCallback;
        externalCallback = uafAuthenticationCallback;
        transactionDisplay = uafAuthenticationCallback;
        serverDataListener = uafAuthenticationCallback;
        backupAuthenticatorChooser = uafAuthenticationCallback;
    }

    @Override
    public void chooseAccount(AccountInfo[] accountInfo, IChooseAccountCallback iChooseAccountCallback) {
        // If no chooser is set, iChooseAccountCallback is never called, so a caller waiting on it
        // gets no answer.
        if(accountChooser != null){
            accountChooser.chooseAccount(accountInfo, iChooseAccountCallback);
        }
    }

    @Override
    public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback iChooseAuthenticatorCallback) {
        if(authenticatorChooser != null){
            authenticatorChooser.chooseAuthenticator(authenticators, iChooseAuthenticatorCallback);
        }
    }

    @Override
    public void displayTransaction(Transaction transaction, IDisplayTransactionCallback iDisplayTransactionCallback) {
        if(transactionDisplay != null){
            transactionDisplay.displayTransaction(transaction, iDisplayTransactionCallback);
        }
    }

    @Override
    public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle bundle) {
        if (authenticationListener != null) {
            authenticationListener.onAuthenticationAttemptFailed(authenticator, bundle);
        }
    }

    @Override
    public void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo) {
        if (backupAuthenticatorChooser != null) {
            backupAuthenticatorChooser.onChooseBackupAuthenticator(backupAuthenticatorInfo);
        }
    }

    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
        // Paged authenticator lists go through the authenticator chooser role rather than a role
        // of their own, so they share its null check.
        if (authenticatorChooser != null) {
            authenticatorChooser.onPagedUIAuthenticatorsReady(pagedUIAuthenticators);
        }
    }

    @Override
    public void onServerData(String s, IServerDataAuthenticateCallback iServerDataAuthenticateCallback) {
        // Server data reaches a delegate only when the full or extended constructor was used.
        if (serverDataListener != null) {
            serverDataListener.onServerData(s, iServerDataAuthenticateCallback);
        }
    }

    @Override
    public void onUafAuthenticationComplete(String authenticationResponse) {
        if(externalCallback != null) {
            externalCallback.onUafAuthenticationComplete(authenticationResponse);
        }
    }

    @Override
    public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
        // Failure goes to the same delegate as completion. Whichever of the two is called, neither
        // is reached when that role is unset.
        if(externalCallback != null){
            externalCallback.onUafAuthenticationFailed(error);
        }
    }


    @Override
    public void onUserLockWarning(){
        // Only the constructor that takes AuthenticationCallback sets this role.
        if(userLockWarningListener != null){
            userLockWarningListener.onUserLockWarning();
        }
    }
}
