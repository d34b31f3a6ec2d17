/*
 * Stores one value per AAID in the SDK preferences under the current app id, keyed as the AAID
 * followed by _MID. clearMids removes every such key for that app id. Client discovery reads the
 * stored value to decide which client may publish an AAID.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.util.SDKPreferences;

public class MidPreferenceStore implements AuthenticatorBindingStore {

    @Override
    public String getMid(String aaid) {

        // Returns whatever SDKPreferences gives for a missing key, which discovery treats as "no
        // owner" when it is null.
        return SDKPreferences.instance().getString(SdkInstance.getInstance().getAppId(), aaid + "_MID");
    }

    public static void clearMids() {
        SDKPreferences.instance().removeKeysWithPostfix(SdkInstance.getInstance().getAppId(), "_MID");
    }


    @Override
    public void putMid(String aaid, String mid) {
        SDKPreferences.instance().putString(SdkInstance.getInstance().getAppId(), aaid + "_MID", mid);
    }
}
