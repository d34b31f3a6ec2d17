package com.qualevik.fido.client.sdk.uaf.asm;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.Version;

/**
 * Picks the protocol version to send to an ASM authenticator: the highest of its asmVersions
 * not above the SDK's first supported version. Returns null when there is none.
 */
public class AsmVersionResolver {

    public static Version resolve(AsmAuthenticatorInfo info) {
        Version bound = SdkInstance.getInstance().getSupportedVersions()[0];
        Version highest = null;
        if (info == null || info.asmVersions == null) return null;
        for (Version v : info.asmVersions) {
            if (v != null && v.compareTo(bound) <= 0 && (highest == null || v.compareTo(highest) > 0)) {
                highest = v;
            }
        }
        return highest;
    }

    public static Version resolveVersion(AsmAuthenticatorInfo info) {
        return resolve(info);
    }
}
