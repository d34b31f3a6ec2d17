/*
 * Holds one process-wide AppConfig, a DefaultAppConfig, and rebuilds its contents on initialise:
 * cleared first, then the SDK instance's extensions, then the caller's.
 */
package com.qualevik.fido.client.sdk.exts;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.model.Extension;

public class Extensions {

    private static Extensions INSTANCE = new Extensions();

    private AppConfig handler;

    private Extensions() {
        handler = new DefaultAppConfig();
    }

    public static AppConfig getHandler() {
        return INSTANCE.handler;
    }

    /**
     * Reset runs first so extensions from an earlier call do not carry over.
     */
    public static void initialise(Extension[] extensions) {
        getHandler().reset();
        getHandler().addExtensions(SdkInstance.getInstance().getExtensions());
        getHandler().addExtensions(extensions);
    }

}
