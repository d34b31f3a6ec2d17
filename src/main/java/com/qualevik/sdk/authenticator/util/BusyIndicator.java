/*
 * Adds one ProgressBar, marked with a view tag, centred over the activity's content view, and
 * removes it by finding that tag again. Both methods do nothing when the content view cannot be
 * found.
 */
package com.qualevik.sdk.authenticator.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.FrameLayout;

/**
 * Shows a spinner over an activity's content while the capture waits, and removes it again.
 */
public class BusyIndicator {

    /**
     * Both methods use this tag to find the spinner, so setBusy and setNotBusy must agree on the
     * value.
     */
    private static final String TAG = "daon_busy_indicator";

    public static void setBusy(Activity activity, String message) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // An existing spinner means the screen is already busy. Returning here stops repeated
        // calls from stacking several spinners.
        if (content == null || content.findViewWithTag(TAG) != null) {
            return;
        }
        ProgressBar progress = new ProgressBar(activity);
        progress.setTag(TAG);
        // WRAP_CONTENT with CENTER gravity keeps the spinner at its own size in the middle of the
        // content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER;
        content.addView(progress, params);
    }

    public static void setNotBusy(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View progress = content != null ? content.findViewWithTag(TAG) : null;
        // Calling this when not busy does nothing.
        if (progress != null) {
            content.removeView(progress);
        }
    }
}
