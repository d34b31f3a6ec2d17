/*
 * Pairs a paged-UI authenticator with its page index, so both travel together; both are fixed at
 * construction.
 */
package com.qualevik.fido.client.sdk.ui;

/**
 * A paged-UI authenticator and its position among the pages.
 */
public class IndexedAuthenticator {
    private final PagedUIAuthenticator authenticator;
    private final int index;

    public IndexedAuthenticator(PagedUIAuthenticator authenticator, int index) {
        this.authenticator = authenticator;
        this.index = index;
    }

    public PagedUIAuthenticator getAuthenticator() {
        return authenticator;
    }

    public int getIndex() {
        return index;
    }
}
