package com.qualevik.fido.client.sdk.exts;

import android.content.Context;

/**
 * Derives the device id that the SDK reports, without revealing the device's own identifier.
 */
public interface DeviceIdHasher {
    String hash(Context context);
}
