package com.qualevik.sdk.authenticator.data;

import android.content.Context;

/**
 * The authenticator SDK's stores: a default one, and one for each authenticator's enrolment data.
 */
public class StorageUtils {

    private static final String PREFIX = "com.qualevik.sdk.storage.";

    public static Storage getDefaultStorage(Context context) {
        return new Storage(context, PREFIX + "default");
    }

    public static Storage getEnrolmentStorage(Context context, String authenticatorId) {
        return new Storage(context, PREFIX + "enrolment." + authenticatorId);
    }
}
