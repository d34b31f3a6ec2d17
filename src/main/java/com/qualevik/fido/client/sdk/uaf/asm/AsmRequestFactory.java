/*
 * Holds one protocol version and turns it into a GetInfo request intent for ASM discovery.
 */
package com.qualevik.fido.client.sdk.uaf.asm;

import android.content.Intent;

import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.Version;

/**
 * The GetInfo request sent to each ASM during discovery, as an ASM intent.
 */
public class AsmRequestFactory {

    private final Version version;

    private AsmRequestFactory(Version version) {
        this.version = version;
    }

    public static AsmRequestFactory forVersion(Version version) {
        return new AsmRequestFactory(version);
    }

    /**
     * Creates a fresh AsmRequest on each call and hands it to AsmRequestIntent to become the
     * Intent, so repeated calls share no request object.
     */
    public Intent build() {
        AsmRequest request = new AsmRequest();
        request.requestType = AsmRequest.Type.GetInfo;
        request.asmVersion = version;
        return new AsmRequestIntent(request).buildIntent();
    }
}
