package com.qualevik.fido.client.ixuaf;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.ui.IndexedAuthenticator;

/**
 * A class to supply an Authenticator together with its index.
 */
public class AuthenticatorWithIndex {
	private final IndexedAuthenticator indexedAuthenticator;

	public AuthenticatorWithIndex(@NonNull IndexedAuthenticator indexedAuthenticator) {
		this.indexedAuthenticator = indexedAuthenticator;
	}

	/**
	 * Get the wrapped authenticator
	 *
	 * @return the authenticator
	 */
	public HeadlessAuthenticator getAuthenticator() {
		// Each call makes a new wrapper, so two calls give different objects around the same
		// authenticator.
		return new HeadlessAuthenticator(indexedAuthenticator.getAuthenticator());
	}

	/**
	 * Get the index of the wrapped authenticator.
	 *
	 * @return the index
	 */
	public int getIndex() {
		// ControllerAccessor uses this index as a position in
		// AuthenticatorChoiceGroup.getAuthenticators().
		return indexedAuthenticator.getIndex();
	}
}
