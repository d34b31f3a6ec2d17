package com.qualevik.fido.client.sdk.ui;

import com.qualevik.sdk.authenticator.Authenticator;

/**
 * The authenticators shown in one paged UI operation, with flags for authentication and for
 * update.
 */
public class PagedUIAuthenticators {

    /**
     * The index used when no authenticator is singled out for update. Both shorter constructors
     * pass it.
     */
    public static final int UNDEFINED_AUTHENTICATOR_INDEX = -1;

    private PagedUIAuthenticator[] pagedUIAuthenticators;
    private boolean authentication;
    private boolean update;
    private int updateAuthenticatorIndex;


    /**
     * Create an instance of the object that is not an update operation.
     *
     * @param pagedUIAuthenticatorSet The authenticators to display.
     * @param authentication True if this is an authentication operation.
     */
    public PagedUIAuthenticators(PagedUIAuthenticator[] pagedUIAuthenticatorSet, boolean authentication) {
        this(pagedUIAuthenticatorSet, authentication, false, UNDEFINED_AUTHENTICATOR_INDEX);
    }

    /**
     * Create an instance of the object without an update authenticator index.
     *
     * @param pagedUIAuthenticatorSet The authenticators to display.
     * @param authentication True if this is an authentication operation.
     * @param update True if this is an update operation.
     */
    public PagedUIAuthenticators(PagedUIAuthenticator[] pagedUIAuthenticatorSet, boolean authentication,
            boolean update) {
        this(pagedUIAuthenticatorSet, authentication, update, UNDEFINED_AUTHENTICATOR_INDEX);
    }

    /**
     * Create an instance of the object.
     *
     * @param pagedUIAuthenticatorSet The authenticators to display.
     * @param authentication True if this is an authentication operation.
     * @param update True if this is an update operation.
     * @param updateAuthenticatorIndex The position in the supplied array of the authenticator being updated.
     */
    public PagedUIAuthenticators(PagedUIAuthenticator[] pagedUIAuthenticatorSet, boolean authentication,
            boolean update, int updateAuthenticatorIndex) {
        this.authentication = authentication;
        // The array is kept as given. A null array makes every lookup return null.
        pagedUIAuthenticators = pagedUIAuthenticatorSet;
        this.update = update;
        this.updateAuthenticatorIndex = updateAuthenticatorIndex;
    }

    public boolean containsAaid(String aaid) {
        return (getAuthenticatorWithAaid(aaid) != null);
    }

    public boolean containsFactor(Authenticator.Factor factor) {
        return (getAuthenticatorWithFactor(factor) != null);
    }

    public boolean containsFactor(Authenticator.Factor factor, boolean isServerAssisted) {
        return (getAuthenticatorWithFactor(factor, isServerAssisted) != null);
    }

    /**
     * Returns the first match together with its array position, or null when nothing matches.
     */
    public IndexedAuthenticator getAuthenticatorWithAaid(String aaid) {
        if (pagedUIAuthenticators == null)
            return null;
        for (int i = 0; i < pagedUIAuthenticators.length; i++)
            if (pagedUIAuthenticators[i].getAuthenticatorInfo().getAaid().equals(aaid))
                return new IndexedAuthenticator(pagedUIAuthenticators[i], i);
        return null;
    }

    public IndexedAuthenticator getAuthenticatorWithFactor(Authenticator.Factor factor) {
        if (pagedUIAuthenticators == null)
            return null;
        // Matches on factor only, so server-based and local authenticators with the same factor
        // are not told apart here. The two-argument overload separates them.
        for (int i = 0; i < pagedUIAuthenticators.length; i++)
            if (pagedUIAuthenticators[i].getAuthenticatorInfo().getFactor() == factor)
                return new IndexedAuthenticator(pagedUIAuthenticators[i], i);
        return null;
    }

    public IndexedAuthenticator getAuthenticatorWithFactor(Authenticator.Factor factor, boolean serverBased) {
        if (pagedUIAuthenticators == null)
            return null;
        for (int i = 0; i < pagedUIAuthenticators.length; i++)
            if (pagedUIAuthenticators[i].getAuthenticatorInfo().getFactor() == factor
                    && pagedUIAuthenticators[i].getAuthenticatorInfo().isServerBased() == serverBased)
                return new IndexedAuthenticator(pagedUIAuthenticators[i], i);
        return null;
    }

    public PagedUIAuthenticator[] getPagedUIAuthenticators() {
        return pagedUIAuthenticators;
    }

    /**
     * UNDEFINED_AUTHENTICATOR_INDEX unless the four-argument constructor was given an index.
     */
    public int getUpdateAuthenticatorIndex() {
        return updateAuthenticatorIndex;
    }

    /**
     * Returns a flag indicating if this is an authentication operation.
     *
     * @return True if this is an authentication operation. False otherwise.
     */
    public boolean isAuthentication() {
        return authentication;
    }
    /**
     * Returns a flag indicating if this is an update operation.
     *
     * @return True if this is an update operation. False otherwise.
     */
    public boolean isUpdate() {
        return update;
    }

}
