package com.qualevik.sdk.authenticator.util;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

/**
 * Holds the app's preferences DataStore once the app hands one to AuthenticatorSdk.setDataStore.
 */
public class DataStoreHelper {
    public static DataStore<Preferences> preferenceDataStore;
}
