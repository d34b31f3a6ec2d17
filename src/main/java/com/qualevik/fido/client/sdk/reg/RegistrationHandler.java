package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthManagerHandle;
import com.qualevik.fido.client.sdk.authMan.AuthOperationBase;
import com.qualevik.fido.client.sdk.authMan.AuthSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRecord;
import com.qualevik.fido.client.sdk.authMan.Registrar;
import com.qualevik.fido.client.sdk.core.Error;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the base class for UAF registration operations. It extends the base class {@link AuthOperationBase}.
 * It provides the basis for your own implementation of registration handling if required.<br><br>
 * Refer to the {@link Registrar} interface for information on registration handling.
 *
 * @param <T> This is the type of authenticator record as populated by the derived class
 */

public abstract class RegistrationHandler<T extends AuthenticatorRecord> extends AuthOperationBase implements Registrar {

	/**
	 * getAuthenticators returns this live list, so subclasses change it in place.
	 */
	private List<RegistrationEntry<T>> authenticators = new ArrayList<RegistrationEntry<T>>();
	private RegistrationCallback callback;
	private AuthSession session;	


	@Override
	@SuppressWarnings("unchecked")
	public void startRegistration(AuthenticatorGroup authenticators, AuthSession session, RegistrationCallback callback) {
		
		// Entries are added in group AAID order. If any lookup throws, the failure is reported and
		// the method returns. Entries already added stay in the list, and group, session and
		// callback are not set.
		for( String AAID : authenticators.getAaidList() ) {
			AuthManagerHandle authenticator;
			try {
				authenticator = findAuthenticator(authenticators, AAID);
			}
			catch(Exception e) {
				callback.restartWithError(Error.UNEXPECTED_ERROR);
				return;
			}
			RegistrationEntry<T> entry = new RegistrationEntry<T>();
			entry.handle = authenticator;
			this.authenticators.add(entry);			
		}
		// These are set only after every AAID has been found.
		setGroup(authenticators);
		this.session = session;
		this.callback = callback;		
	}

	protected List<RegistrationEntry<T>> getAuthenticators() {
		return authenticators;
	}
	
	protected RegistrationCallback getCallback() {
		return callback;
	}
	
	protected AuthSession getSession() {
		return session;
	}

}
