package com.valvilio.tech.mobile.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Called with the host app's context; it must return a filter instance, never null.
 */
public interface FilterFactory {
    /**
     * Creates an `EventFilter` instance.
     * @param context the host app's context.
     * @return the `EventFilter` instance.
     */
    @NonNull
    EventFilter create(@NonNull Context context);
}
