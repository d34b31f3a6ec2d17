/*
 * Shared base for operations over a group of authenticators. startOperations resolves each AAID in
 * the group to a handle through findAuthenticator and wraps each handle in an AuthOperationItem in
 * a list. It then records the group, state and listener, which subclasses read through the
 * protected getters.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthManagerCallbacks;
import com.qualevik.fido.client.sdk.authMan.AuthOperationBase;
import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;
import com.qualevik.fido.client.sdk.authMan.AuthManagerHandle;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAuthOperation<T extends AuthenticatorRecord> extends AuthOperationBase implements AuthManagerCallbacks {
	
	private AuthManagerCallbacks.AuthManagerListener responseCallback;
	private AuthenticationState sessionContext;
	
	private List<AuthOperationItem<T>> operations;
	
	protected AbstractAuthOperation() {
		this.operations = new ArrayList<>();
	}
	
	@Override
	public void startOperations(AuthenticatorGroup group, AuthenticationState state, AuthManagerCallbacks.AuthManagerListener listener) {
		for (String aaid : group.getAaidList()) {
			
			AuthManagerHandle client;
			try {
				client = findAuthenticator(group, aaid);
			} catch (Exception e) {
				listener.handleError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
				return;
			}

			AuthOperationItem<T> item = new AuthOperationItem<>();
			item.handle = client;
			
			// The list is never cleared, so a second startOperations call appends to the earlier
			// items.
			operations.add(item);
		}
		
		// Reached only after every AAID has resolved.
		this.setGroup(group);
		this.sessionContext = state;
		this.responseCallback = listener;
	}
	
	protected AuthManagerCallbacks.AuthManagerListener getCallback() {
		return this.responseCallback;
	}
	
	protected AuthenticationState getSessionContext() {
		return this.sessionContext;
	}
	
	protected List<AuthOperationItem<T>> getOperations() {
		return this.operations;
	}
	
}
