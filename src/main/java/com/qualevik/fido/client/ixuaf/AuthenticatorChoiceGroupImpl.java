package com.qualevik.fido.client.ixuaf;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.ui.AuthenticatorSet;
import com.qualevik.fido.client.sdk.ui.IndexedAuthenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.sdk.authenticator.Authenticator;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal class used to implement {@link AuthenticatorChoiceGroup} interface.
 */
public class AuthenticatorChoiceGroupImpl implements AuthenticatorChoiceGroup {
	/**
	 * Every lookup is answered by the wrapped paged set; this class only wraps results and caches
	 * lists.
	 */
	private final PagedUIAuthenticators pagedUIAuthenticators;
	/**
	 * Kept as given and returned by getFactorIndex; it is never read from the paged set.
	 */
	private final int callIdx;

	/**
	 * Both lists are built on first request and then reused, so later calls return the same
	 * instances and do not see changes made to the paged array afterwards.
	 */
	private List<AuthenticatorSet> authenticatorSets;
	private List<HeadlessAuthenticator> authenticatorList;

	/**
	 * Constructor using an SDK PagedUIAuthenticators object and the call index
	 */
	AuthenticatorChoiceGroupImpl(@NonNull final PagedUIAuthenticators pagedUIAuthenticators, final int callIdx) {
		this.pagedUIAuthenticators = pagedUIAuthenticators;
		this.callIdx = callIdx;
	}

	/**
	 * Test if the group contains an authenticator that matches the given AAID.
	 *
	 * @param aaid the AAID
	 * @return true if the group contains an authenticator that matches the AAID
	 */
	@Override
	public boolean containsAaid(final String aaid) {
		return pagedUIAuthenticators.containsAaid(aaid);
	}

	/**
	 * Test if the group contains an authenticator that uses the given factor.
	 *
	 * @param factor the sought factor
	 * @return true if the group contains an authenticator that uses the given factor
	 */
	@Override
	public boolean containsFactor(final Authenticator.Factor factor) {
		return pagedUIAuthenticators.containsFactor(factor);
	}

	/**
	 * Test if the group contains an authenticator which uses a given factor.
	 *
	 * @param factor the sought factor
	 * @param matcherProtected passed on to the paged authenticators to narrow the search
	 * @return true if the group contains a matching authenticator that uses the given factor
	 */
	@Override
	public boolean containsFactor(final Authenticator.Factor factor, final boolean matcherProtected) {
		return pagedUIAuthenticators.containsFactor(factor, matcherProtected);
	}

	/**
	 * Get the authenticator in this group with the sought AAID.
	 * Returns the corresponding authenticator, or null of none was found
	 *
	 * @param aaid the AAID
	 * @return the authenticator containing this AAID, or null if none were found
	 */
	@Override
	public AuthenticatorWithIndex getAuthenticatorWithAaid(final String aaid) {
		// A null from the paged set means no match and is passed on as null rather than wrapped.
		final IndexedAuthenticator indexedAuthenticator = pagedUIAuthenticators.getAuthenticatorWithAaid(aaid);
		if (indexedAuthenticator == null) {
			return null;
		}
		return new AuthenticatorWithIndex(indexedAuthenticator);
	}

	/**
	 * Get the authenticator in this group with the a given factor.
	 *
	 * @param factor the sought factor
	 * @return the authenticator using this factor, or null if none were found
	 */
	@Override
	public AuthenticatorWithIndex getAuthenticatorWithFactor(final Authenticator.Factor factor) {
		final IndexedAuthenticator indexedAuthenticator = pagedUIAuthenticators.getAuthenticatorWithFactor(factor);
		if (indexedAuthenticator == null) {
			return null;
		}
		return new AuthenticatorWithIndex(indexedAuthenticator);
	}

	/**
	 * Get the authenticator in this group with given factor.
	 *
	 * @param factor the sought factor
	 * @param matcherProtected passed on to the paged authenticators to narrow the search
	 * @return the authenticator using this factor, or null if none were found
	 */
	@Override
	public AuthenticatorWithIndex getAuthenticatorWithFactor(final Authenticator.Factor factor, final boolean matcherProtected) {
		final IndexedAuthenticator indexedAuthenticator = pagedUIAuthenticators.getAuthenticatorWithFactor(factor, matcherProtected);
		if (indexedAuthenticator == null) {
			return null;
		}
		return new AuthenticatorWithIndex(indexedAuthenticator);
	}

	/**
	 * Get the list of HeadlessAuthenticator objects to access the controller and descriptors.
	 *
	 * @return the list of wrapped authenticators
	 */
	@Override
	public List<HeadlessAuthenticator> getAuthenticators() {
		if (authenticatorList == null) {
			// Keeps the array order: position i wraps element i of the paged array, so an index
			// taken from that array can be used with get() on this list.
			authenticatorList = new ArrayList<>(pagedUIAuthenticators.getPagedUIAuthenticators().length);
			for (int i = 0; i < pagedUIAuthenticators.getPagedUIAuthenticators().length; i++) {
				authenticatorList.add(new HeadlessAuthenticator(pagedUIAuthenticators.getPagedUIAuthenticators()[i]));
			}
		}
		// The cached list itself is returned, so a caller that changes it changes what every later
		// call returns.
		return authenticatorList;
	}

	/**
	 * Get the list of AuthenticatorSets.
	 *
	 * @return the list of AuthenticatorSet objects related to the set of authenticators in this group.
	 */
	@Override
	public List<AuthenticatorSet> getAuthenticatorSets() {
		if (authenticatorSets == null) {
			// One entry per authenticator, in the same order, so a set shared by several
			// authenticators appears once for each of them.
			authenticatorSets = new ArrayList<>();
			// Goes through getAuthenticators so the wrapper list is built first if it does not
			// exist yet.
			for (final HeadlessAuthenticator auth : getAuthenticators()) {
				authenticatorSets.add(auth.getAuthenticatorSet());
			}
		}
		return authenticatorSets;
	}

	/**
	 * Get the call index given when this group was created.
	 *
	 * @return the index
	 */
	@Override
	public int getFactorIndex() {
		return callIdx;
	}

	/**
	 * Get the underlying paged authenticators.
	 *
	 * @return the authenticators
	 */
	@Override
	public PagedUIAuthenticators getPagedUIAuthenticators() {
		return pagedUIAuthenticators;
	}

	/**
	 * Get the index of the update authenticator.
	 *
	 * @return the index of the update authenticator
	 */
	@Override
	public int getUpdateAuthenticatorIndex() {
		return pagedUIAuthenticators.getUpdateAuthenticatorIndex();
	}

	/**
	 * Indicates if the context is authentication or registration
	 *
	 * @return the mode
	 */
	@Override
	public boolean isAuthentication() {
		return pagedUIAuthenticators.isAuthentication();
	}

	/**
	 * Indicates if this is an update.
	 *
	 * @return the update status
	 */
	@Override
	public boolean isUpdate() {
		return pagedUIAuthenticators.isUpdate();
	}
}
