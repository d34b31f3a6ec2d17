/*
 * Derives a per-app device id by hashing the package name and the device's ANDROID_ID, joined by a
 * colon, with SHA-256 and returning the digest as base64url text.
 */
package com.qualevik.fido.client.sdk.exts;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The device id is the SHA-256 of the app's package name and the device's ANDROID_ID, base64url.
 */
public class DefaultDeviceIdHasher implements DeviceIdHasher {

    @Override
    public String hash(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((context.getPackageName() + ":" + androidId).getBytes(StandardCharsets.UTF_8));
            // The 32-byte digest encodes, unpadded and unwrapped, to 43 URL-safe characters; any
            // failure returns null instead.
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            return null;
        }
    }
}
