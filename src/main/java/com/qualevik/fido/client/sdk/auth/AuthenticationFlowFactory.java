/*
 * Picks the object that handles an authentication request, based on the SDK's configured
 * authenticator choice UI. Standard gets the base AuthenticationOperation2. PagedMultipleChoice
 * gets the multiple-choice paged flow only when some accepted criteria carries both an AAID and
 * key IDs, or the pagedLayout setting is "1". Every other case, including PagedMultipleChoice
 * without either condition, gets PagedAuthentication.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AuthenticationFlowFactory {

    public static AuthenticationEventListener createFlow(AuthenticationRequest request) {
        if (SdkInstance.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
            return new AuthenticationOperation2();
        } else if (SdkInstance.getInstance().getAuthenticatorChoiceUI() ==
                IFidoSdk.AuthenticatorChoiceUI.PagedMultipleChoice
                    && (hasAaidAndKeyIds(request) || isPagedLayoutEnabled())) {
                return new PagedMultipleChoiceAuthentication();
        } else {
            return new PagedAuthentication();
        }
    }

    private static boolean isPagedLayoutEnabled() {
        // Putting the literal first means a missing (null) setting gives false instead of an
        // exception.
        return "1".equals(SdkInstance.getInstance().getConfiguration().getString("com.qualevik.sdk.pagedLayout"));
    }

    private static boolean hasAaidAndKeyIds(
            AuthenticationRequest request) {
        boolean hasAaidAndKeyIds = false;
        // The search stops at the first criteria, in any accepted group, with both fields set; an
        // empty accepted list gives false.
        for (MatchCriteria[] matchCriteriaArray : request.policy.accepted) {
            for (MatchCriteria matchCriteria : matchCriteriaArray) {
                if (matchCriteria.aaid != null && matchCriteria.keyIDs != null) {
                    hasAaidAndKeyIds = true;
                    break;
                }
            }
            if (hasAaidAndKeyIds) {
                break;
            }
        }
        return hasAaidAndKeyIds;
    }
}
