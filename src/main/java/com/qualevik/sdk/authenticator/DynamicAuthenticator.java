package com.qualevik.sdk.authenticator;

import android.content.Context;
import android.os.Bundle;

/**
 * An authenticator that the SDK initialises at run time, with the app's parameters and capture
 * screens, and that reports when it is ready.
 */
public interface DynamicAuthenticator extends Authenticator {

    interface InitializeCallback {
        void onAuthenticatorInitSuccess();

        void onAuthenticatorInitFailure(Throwable e);
    }

    void initialize(Context context, Bundle args, CaptureFragmentFactory factory, InitializeCallback callback);
}
