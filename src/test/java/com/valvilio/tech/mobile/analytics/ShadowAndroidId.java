package com.valvilio.tech.mobile.analytics;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The emulated device's ANDROID_ID, which a device has from its first start and Robolectric leaves
 * unset (the analytics SDK reads it when the Application starts it): a random one for the run.
 * Registered with shadows= in robolectric.properties or @Config.
 */
@Implements(Settings.Secure.class)
public class ShadowAndroidId extends ShadowSettings.ShadowSecure {
    private static final String ANDROID_ID = UUID.randomUUID().toString().replace("-", "").substring(0, 16);

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }
}
