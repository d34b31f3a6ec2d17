/*
 * Builds Storage instances over private SharedPreferences files whose names are a common prefix
 * plus "default", or "enrolment." and an authenticator id. An enrolment store also records the key
 * store type that the secure storage factory picks. The default store also keeps bundles,
 * serialised through a Parcel and Base64 under "bundle." plus a name.
 */
package com.qualevik.sdk.authenticator.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import com.qualevik.sdk.crypto.SecureStorageFactory;

/**
 * The authenticator SDK's stores: a default one, and one for each authenticator's enrolment data.
 */
public class StorageUtils {

    private static final String PREFIX = "com.qualevik.sdk.storage.";
    private static final String STORAGE_TYPE = "storageType";

    public static Storage getDefaultStorage(Context context) {
        return new Storage(context, PREFIX + "default");
    }

    public static Storage getEnrolmentStorage(Context context, String authenticatorId) {
        // Each call opens a new Storage over the same preferences file, so values written through
        // one are read through the next.
        return new Storage(context, PREFIX + "enrolment." + authenticatorId);
    }

    /**
     * Records which key store method, of the requested order, the authenticator's enrolment uses.
     */
    public static void updateEnrolmentStorage(Context context, String authenticatorId, String keyStoreOrder) throws Exception {
        Bundle options = new Bundle();
        options.putString("key.property.algorithm", "EC");
        if (keyStoreOrder != null) {
            options.putString("keyStoreOrder", keyStoreOrder);
        }
        // Only the factory's chosen type is kept; the key store object itself is discarded.
        String type = SecureStorageFactory.getKeyStoreInstance(context, options).getType();
        getEnrolmentStorage(context, authenticatorId).write(STORAGE_TYPE, type);
    }

    public static String getEnrolmentStorageType(Context context, String authenticatorId) {
        return getEnrolmentStorage(context, authenticatorId).read(STORAGE_TYPE, null);
    }

    /** Keeps a bundle (for example the last operation's "extensions") under a name. */
    public static void setBundle(Context context, String name, Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            getDefaultStorage(context).write("bundle." + name, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            // Recycled in finally so the pooled parcel is returned even if writing fails.
            parcel.recycle();
        }
    }

    public static Bundle getBundle(Context context, String name) {
        String encoded = getDefaultStorage(context).read("bundle." + name, null);
        // A name never set, or since removed, reads back as an empty bundle, never as null.
        if (encoded == null) {
            return new Bundle();
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end, so it is rewound before readBundle reads
            // the data.
            parcel.setDataPosition(0);
            Bundle bundle = parcel.readBundle(StorageUtils.class.getClassLoader());
            return bundle != null ? bundle : new Bundle();
        } finally {
            parcel.recycle();
        }
    }

    public static void removeBundle(Context context, String name) {
        getDefaultStorage(context).remove("bundle." + name);
    }
}
