/*
 * Picks the registration flow from the SDK's authenticator choice UI setting:
 * RegistrationOperation for Standard, MultiAuthenticatorRegistration for any other setting.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;

public class RegistrationFactory {

    public static RegistrationFlow create() {
        if (SdkInstance.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard){
            return new RegistrationOperation();
        } else {
            return new MultiAuthenticatorRegistration();
        }
    }
}
