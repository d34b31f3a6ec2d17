/*
 * Base for authenticator-operation handlers: it holds the AuthenticatorGroup for the running
 * operation and derives the AAIDs and managing source from it. Response handling and UI
 * cancellation are no-ops here for subclasses to override. setGroup must run before getAaids or
 * getManager, which dereference the group.
 */
package com.qualevik.fido.client.sdk.authMan;

import androidx.annotation.Nullable;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;

abstract public class AuthOperationBase implements AuthOperationHandler {
    private AuthenticatorGroup group;

    @Override
    public void onResponse(int reqId, String response, ResponseCallback callback) {
    }

    protected void setGroup(AuthenticatorGroup managerGroup) throws UafProcessingException {
        this.group = managerGroup;
    }

    @Override
    public void cancelAuthenticationUI() {

    }

    protected String[] getAaids() {
        return group.getAaidList();
    }

    protected AuthenticatorSource getManager() {
        return group.getManager();
    }

    protected AuthenticatorGroup getGroup() {
        return group;
    }

    @Nullable
    protected AuthManagerHandle findAuthenticator(AuthenticatorGroup managerGroup, String aaid)
            throws UafProcessingException {
        AuthManagerHandle authenticator = null;

        for (AuthManagerHandle a : managerGroup.getManager().getAuthenticators())
            if (aaid.equals(a.getRecord().getAuthenticator().getAaid())) {
                authenticator = a;

                break;
            }
        if (authenticator == null) {
            String error = "AAID: " + aaid + " is not managed by authenticator manager with ID: " + managerGroup.getManager().getId();

            SdkLog.error(error);

            throw new RuntimeException(error);
        }
        return authenticator;
    }
}
