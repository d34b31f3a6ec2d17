package com.qualevik.sdk.device.authenticator;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.qualevik.sdk.device.util.DeviceInfo;

/**
 * A factory class for retrieving an appropriate local authenticator instance based on the device's capabilities.
 */
public class AuthenticatorFactory2 {

    /**
     * Constructs and returns the local authenticator instance that is most appropriate for the device.
     *
     * @param context a valid application context
     * @param lifecycleOwner can either be a Fragment or a FragmentActivity
     * @return an Authenticator instance, or null if none could be created
     */
    public static Authenticator createAuthenticator(Context context, LifecycleOwner
            lifecycleOwner) {

        // Stays null when the context is null or the API value matches no case below; that null is
        // what gets returned.
        Authenticator authenticator = null;
        if (context != null) {

            try {
                // Instantiate the authenticator, based on the API level of the device
                int apiVersion = DeviceInfo.getAPI();
                // Any value other than 1 or 2 creates nothing.
                switch (apiVersion) {

                    case 1:
                        authenticator = new FingerprintAuthenticator(context);
                        break;

                    case 2:
                        authenticator = new BiometricAuthenticator(context,
                                lifecycleOwner);
                        break;
                }

                // If there's an authenticator then make sure it is usable
                if (authenticator != null) {

                    // If the current authenticator instance is not suitable for the device
                    if (!authenticator.isDeviceSupported()) {

                        // Check if the Samsung Pass SDK is available
                        // (throws a ClassNotFoundException otherwise)
                        Class.forName("com.samsung.android.sdk.pass.SpassFingerprint");

                        // Instantiate the appropriate authenticator to be returned
                        authenticator = new SamsungAuthenticator(context);
                    }

                    // If the authenticator is usable
                    if (authenticator.isDeviceSupported()) {
                        // Only reached when the instance in hand reports support.
                        return authenticator;
                    }
                }
            } catch (Exception e) {
                // Failures end up here: a missing Spass class, or the SamsungAuthenticator
                // constructor throwing SsdkUnsupportedException.
                DeviceInfo.log(e.getMessage());
            }
        }

        // If the first instance was unsupported and the Spass class was missing, that unsupported
        // instance is still returned, not null.
        return authenticator;
    }

    /**
     * Uses the given FragmentActivity both as the context and as the lifecycle owner and calls
     * {@link #createAuthenticator(Context, LifecycleOwner)}.
     *
     * @param activity a FragmentActivity instance
     * @return an Authenticator instance, or null if none could be created
     */
    public static Authenticator createAuthenticator(FragmentActivity activity) {
        // A FragmentActivity is both the Context and the lifecycle owner, so it fills both
        // arguments.
        return AuthenticatorFactory2.createAuthenticator(activity, activity);
    }
}
