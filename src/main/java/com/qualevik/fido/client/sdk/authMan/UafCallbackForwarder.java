/*
 * Lets a caller that implements only the registration callbacks, or the extended set, be passed to
 * code that expects five separate listener interfaces. The constructor chosen decides which
 * targets are filled. The plain registration callback fills only the chooser and the registration
 * target, while the extended callback fills all five. Each interface method checks its own field
 * and passes the same arguments on unchanged, so calls for an unfilled target are ignored.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IAuthenticationListener;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticator;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticate;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.core.IUserLockWarningListener;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

/**
 * Forwards each call to whichever wrapped callback the constructor filled in. Each method drops
 * the call when that target is null.
 */
public class UafCallbackForwarder implements IExternalUafRegistrationCallback, IChooseAuthenticator, IServerDataAuthenticate, IAuthenticationListener, IUserLockWarningListener {

	/**
	 * Set only in the constructors, so which targets are null stays fixed for the object's life.
	 */
	private IExternalUafRegistrationCallback registrationCallback;
	private IChooseAuthenticator chooser;
	private IServerDataAuthenticate serverDataAuthenticate;
	private IAuthenticationListener authenticationListener;
	private IUserLockWarningListener userLockWarningListener;
	
	/**
	 * Both assignments compile only because this callback type is assignable to both interfaces.
	 * With this constructor, server-data, failed-attempt and lock-warning calls are dropped.
	 */
	public UafCallbackForwarder(IUafRegistrationCallback callback) {
		chooser = callback;
		registrationCallback = callback;
	}
	
	public UafCallbackForwarder(IUafRegistrationExCallback callback) {
		chooser = callback;
		registrationCallback = callback;
		serverDataAuthenticate = callback;
		authenticationListener = callback;
		userLockWarningListener= callback;
	}
	
	@Override
	public void chooseAuthenticator(Authenticator[][] authenticators,
			IChooseAuthenticatorCallback callback) {
		if (chooser != null) {
			chooser.chooseAuthenticator(authenticators, callback);
		}
	}

	@Override
	public void onAuthenticationAttemptFailed(Authenticator authenticator,
			Bundle bundle) {
		if (authenticationListener != null) {
			authenticationListener.onAuthenticationAttemptFailed(authenticator, bundle);
		}
	}

	@Override
	public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators authenticators) {
		if (chooser != null) {
			chooser.onPagedUIAuthenticatorsReady(authenticators);
		}
	}

	/**
	 * With the plain registration constructor this field is null, so the supplied
	 * IServerDataAuthenticateCallback gets no call from here.
	 */
	@Override
	public void onServerData(String serverData,
			IServerDataAuthenticateCallback callback) {
		if (serverDataAuthenticate != null) {
			serverDataAuthenticate.onServerData(serverData, callback);
		}
	}

	@Override
	public void onUafRegistrationComplete(String regResponse) {
		if (registrationCallback != null) {
			registrationCallback.onUafRegistrationComplete(regResponse);
		}			
	}
	
	@Override
	public void onUafRegistrationFailed(Error error) {
		if (registrationCallback != null) {
			registrationCallback.onUafRegistrationFailed(error);
		}
	}

    @Override
    public void onUserLockWarning() {
        if (userLockWarningListener != null) {
            userLockWarningListener.onUserLockWarning();
        }
    }
}
