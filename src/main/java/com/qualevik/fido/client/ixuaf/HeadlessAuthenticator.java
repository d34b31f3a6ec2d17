package com.qualevik.fido.client.ixuaf;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.ui.AuthenticatorDescriptor;
import com.qualevik.fido.client.sdk.ui.AuthenticatorSet;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticator;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

/**
 * Wraps an authenticator and allows access to the authenticator's controller and descriptors
 */
public class HeadlessAuthenticator {
	/**
	 * The constructor is package-private, so instances are created only inside this package, as
	 * the choice group and AuthenticatorWithIndex do.
	 */
	private final PagedUIAuthenticator internalAuthenticator;

	HeadlessAuthenticator(@NonNull final PagedUIAuthenticator internalAuthenticator) {
		this.internalAuthenticator = internalAuthenticator;
	}

	/**
	 * Get the wrapped authenticator's authenticator set
	 *
	 * @return the authenticator set
	 */
	public AuthenticatorSet getAuthenticatorSet() {
		return internalAuthenticator.getAuthenticatorSet();
	}

	/**
	 * Get the index of the wrapped authenticator's authenticator set
	 *
	 * @return the index
	 */
	public int getAuthenticatorSetIndex() {
		// Returns the paged authenticator's factor index, whatever the method name suggests.
		return internalAuthenticator.getFactorIndex();
	}

	/**
	 * Get the controller linked to the wrapped authenticator
	 *
	 * @return the controller
	 */
	public CaptureControllerProtocol getController() throws Exception {
		// The controller is fetched from the paged authenticator on every call, and any exception
		// it throws is passed on to the caller.
		return internalAuthenticator.getController();
	}

	/**
	 * Get the descriptor object for querying metadata regarding this authenticator.
	 *
	 * @return the descriptor
	 */
	public AuthenticatorDescriptor getInfo() {
		return internalAuthenticator.getAuthenticatorInfo();
	}

	/**
	 * Indicates if this authenticator's set is a multi factor set.
	 *
	 * @return the MultiFactor status of the possible authenticator
	 */
	public boolean isPartOfMultiFactorAuthentication() {
		// Asks the same set that getAuthenticatorSet returns.
		return internalAuthenticator.getAuthenticatorSet().isMultiFactor();
	}
}
