package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;

/**
 * A capture screen that CaptureActivity hosts; it reports back through CaptureCallback.
 */
public interface EmbeddedView {

    interface CaptureCallback {
        void onCaptureComplete(Bundle extras);

        void onCaptureFailed(Bundle extras, int errorCode, String errorDescription);
    }

    void cancel();

    boolean isCancelledByParentActivity();

    void setCancelledByParentActivity(boolean cancelledByParentActivity);
}
