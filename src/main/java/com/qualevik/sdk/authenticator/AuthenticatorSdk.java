/*
 * Holds process-wide SDK state in one eagerly created instance: the application context, the
 * initialization bundle, the capture fragment factory and an optional preferences DataStore.
 * initialize stores the context and parameters, copies three string-valued switches from the
 * bundle into GlobalSettings, then sets up shared preferences, the crypto SDK and finally
 * InitializationManager, whose callback reports success or failure. A volatile flag drops calls
 * that arrive while an initialization is pending and is cleared in both outcome callbacks, so
 * initialize can run again afterwards. Other code reads the stored context, parameters and factory
 * through the getters.
 */
package com.qualevik.sdk.authenticator;

import android.content.Context;
import android.os.Bundle;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.qualevik.sdk.authenticator.authenticator.GlobalSettings;
import com.qualevik.sdk.authenticator.util.DataStoreHelper;
import com.qualevik.sdk.authenticator.util.InitializationManager;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.qualevik.sdk.crypto.CryptoSdk;

/**
 * The Authenticator SDK for Android.
 */

public class AuthenticatorSdk {
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static AuthenticatorSdk instance = new AuthenticatorSdk();
    private CaptureFragmentFactory captureFragmentFactory;
    /**
     * Held as Object and cast back in getDataStore; null means setDataStore was never called,
     * which is what hasDataStore tests.
     */
    private Object dataStore;
    private Context context;
    private Bundle parameters;
    /**
     * True from the start of initialize until InitializationManager reports back; volatile so the
     * value written in the callback is seen by later callers on other threads.
     */
    private volatile boolean initializing = false;

    /**
     * All three extension values are read as strings and parsed with Boolean.parseBoolean, so any
     * value other than "true" (ignoring case) turns the switch off.
     */
    public static final String EXT_FIX_DEVICE_OS_CAPTURE = "com.qualevik.sdk.device.os.fix.capture";
    public static final String EXT_OVERLAY_DETECTION_ENABLED = "com.qualevik.sdk.overlaydetection.enabled";
    public static final String EXT_SCREEN_CAPTURE_ENABLED = "com.qualevik.sdk.screencapture.enabled";

    public interface InitializeCallback {
        void onAuthenticatorSdkInitSuccess();

        void onAuthenticatorSdkInitFailure(Throwable e);
    }

    private AuthenticatorSdk() {
    }

    public static AuthenticatorSdk getInstance() {
        return instance;
    }

    public CaptureFragmentFactory getCaptureFragmentFactory() {
        return captureFragmentFactory;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The unchecked cast is only reached after setDataStore, which accepts only a
     * DataStore<Preferences>.
     */
    public DataStore<Preferences> getDataStore() {
        return hasDataStore() ? (DataStore<Preferences>) dataStore : null;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public boolean hasDataStore() {
        return dataStore != null;
    }

    /**
     * Besides keeping the store here, publishes it to DataStoreHelper and tells SharedPreference
     * that a store exists.
     */
    public void setDataStore(DataStore<Preferences> store) {
        dataStore = store;
        DataStoreHelper.preferenceDataStore = store;
        SharedPreference.setHasDataStore();
    }

    /**
     * This method is used to initialize the SDK.
     *
     * @param context    Application context.
     * @param parameters Initialization parameters.
     * @param callback  callback to notify initialization success or failure
     */

    public void initialize(Context context, Bundle parameters, InitializeCallback callback) {
        // Delegates with a null factory, so getCaptureFragmentFactory returns null after this
        // overload.
        initialize(context, parameters, null, callback);
    }

    private void setCaptureFragmentFactory(CaptureFragmentFactory factory) {
        captureFragmentFactory = factory;
    }

    /**
     * This method is used to initialize the SDK. Calls made while an initialization is in progress are ignored.
     *
     * @param context    Application context.
     * @param parameters Initialization parameters.
     * @param factory An instance of the {@link CaptureFragmentFactory} SDK interface.
     * @param callback  callback to notify initialization success or failure
     */

    public void initialize(Context context, Bundle parameters, CaptureFragmentFactory factory, InitializeCallback callback) {

        // A call made while another is pending returns at once and never invokes its own callback.
        if (initializing) return;

        initializing = true;

        this.parameters = parameters;
        this.context = context;

        // Each apply helper skips a null bundle, leaving the GlobalSettings values unchanged.
        applyScreenCapture(parameters);
        applyOverlayDetection(parameters);
        applyFixDeviceOsCapture(parameters);

        setCaptureFragmentFactory(factory);

        // SharedPreference and the crypto SDK are set up before InitializationManager starts;
        // InitializationManager gets the same context and parameters plus the factory stored just
        // above.
        SharedPreference.initialize(context);

        CryptoSdk.getInstance().initialize(context, parameters);

        InitializationManager.getInstance().initialize(context, parameters, captureFragmentFactory, new InitializationManager.InitializationCallback() {
            @Override
            public void onInitialized() {
                // The flag is cleared before the callback runs, so the callback itself may call
                // initialize again.
                initializing = false;
                callback.onAuthenticatorSdkInitSuccess();
            }

            @Override
            public void onInitializationFailed(Throwable e) {
                initializing = false;
                callback.onAuthenticatorSdkInitFailure(e);
            }
        });
    }

    private void applyScreenCapture(Bundle parameters) {
        if(parameters != null) {
            // Default "false": screen capture stays off unless the bundle sets the key to "true".
            String screenCaptureEnabled = parameters.getString(EXT_SCREEN_CAPTURE_ENABLED, "false");
            GlobalSettings.getInstance().setScreenCaptureEnabled(Boolean.parseBoolean(screenCaptureEnabled));
        }
    }

    private void applyOverlayDetection(Bundle parameters) {
        if(parameters != null) {
            // Default "true": overlay detection stays on when the key is missing; a value such as
            // "no" turns it off.
            String overlayDetectionEnabled = parameters.getString(EXT_OVERLAY_DETECTION_ENABLED, "true");
            GlobalSettings.getInstance().setOverlayDetectionEnabled(Boolean.parseBoolean(overlayDetectionEnabled));
        }
    }

    private void applyFixDeviceOsCapture(Bundle parameters) {
        if(parameters != null) {
            // Default "false": the device OS capture fix is only enabled by an explicit "true".
            String fixDeviceOSCapture = parameters.getString(EXT_FIX_DEVICE_OS_CAPTURE, "false");
            GlobalSettings.getInstance().setFixDeviceOsCapture(Boolean.parseBoolean(fixDeviceOSCapture));
        }
    }
}
