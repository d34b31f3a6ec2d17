package com.valvilio.tech.mobile.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A filter that also needs the app context and a mode string before it is used.
 */
public abstract class BaseFilter implements EventFilter {
    /**
     * Initialize the filter.
     * @param context the host app's context.
     * @param mode the filtering mode.
     */
    public abstract void initialize(@NonNull Context context, @NonNull String mode);
}
