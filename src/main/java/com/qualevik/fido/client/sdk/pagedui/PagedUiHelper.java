/*
 * Writes one debug log line per authenticator set of an AuthenticationPolicy, numbering the pages
 * from 0 and listing each set's AAIDs. prepareMultipleChoice does exactly the same by delegating
 * to prepare.
 */
package com.qualevik.fido.client.sdk.pagedui;

import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.policy.AuthenticationPolicy;

/**
 * Lays the policy's authenticator sets out for the paged UI: one page per set.
 */
public class PagedUiHelper {

    public static void prepare(AuthenticationPolicy policy) {
        Authenticator[][] sets = policy.getAuthenticatorSets();
        for (int page = 0; page < sets.length; page++) {
            StringBuilder aaids = new StringBuilder();
            for (Authenticator a : sets[page]) {
                // A separator goes before each AAID except the first, so a set of A and B logs "A,
                // B", and an empty set logs nothing after the colon.
                aaids.append(aaids.length() == 0 ? "" : ", ").append(a.getAaid());
            }
            SdkLog.debug("Paged UI page " + page + ": " + aaids);
        }
    }

    public static void prepareMultipleChoice(AuthenticationPolicy policy) {
        prepare(policy);
    }
}
