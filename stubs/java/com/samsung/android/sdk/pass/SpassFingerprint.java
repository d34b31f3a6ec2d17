/*
 * Stand-in for the Samsung Pass SDK's fingerprint service: without Samsung Pass no finger is
 * registered, and an identification ends at once with the "device error" status.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public interface IdentifyListener {
        void onFinished(int status);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    /** The identification could not run on this device. */
    private static final int STATUS_OPERATION_DENIED = 51;

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean showPassword) {
        listener.onFinished(STATUS_OPERATION_DENIED);
        listener.onCompleted();
    }

    public void cancelIdentify() {
    }
}
