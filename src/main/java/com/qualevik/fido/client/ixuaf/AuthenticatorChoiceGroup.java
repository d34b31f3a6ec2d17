/*
 * Describes one step's choice of authenticators for a headless caller. It offers them as a flat
 * list, as sets and in paged form, with lookups by AAID or by factor. The lookups return an
 * AuthenticatorWithIndex rather than a bare authenticator, and the factor lookups also come in a
 * form that takes a matcherProtected flag.
 */
package com.qualevik.fido.client.ixuaf;

import com.qualevik.fido.client.sdk.ui.AuthenticatorSet;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.sdk.authenticator.Authenticator;

import java.util.List;

/**
 * The authenticators a headless app may drive itself in one step of a registration or
 * authentication.
 */
public interface AuthenticatorChoiceGroup {
    boolean isAuthentication();

    boolean isUpdate();

    int getUpdateAuthenticatorIndex();

    int getFactorIndex();

    List<HeadlessAuthenticator> getAuthenticators();

    List<AuthenticatorSet> getAuthenticatorSets();

    PagedUIAuthenticators getPagedUIAuthenticators();

    boolean containsAaid(String aaid);

    boolean containsFactor(Authenticator.Factor factor);

    boolean containsFactor(Authenticator.Factor factor, boolean matcherProtected);

    AuthenticatorWithIndex getAuthenticatorWithAaid(String aaid);

    AuthenticatorWithIndex getAuthenticatorWithFactor(Authenticator.Factor factor);

    AuthenticatorWithIndex getAuthenticatorWithFactor(Authenticator.Factor factor, boolean matcherProtected);
}
