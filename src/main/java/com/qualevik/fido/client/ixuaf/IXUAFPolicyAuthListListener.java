/*
 * Receives an array of AuthenticatorReg for a policy, or an error code and message instead.
 */
package com.qualevik.fido.client.ixuaf;

import com.qualevik.fido.client.sdk.model.AuthenticatorReg;

public interface IXUAFPolicyAuthListListener {
    void onPolicyAuthListAvailable(AuthenticatorReg[] registrations);

    void onError(int errorCode, String message);
}
