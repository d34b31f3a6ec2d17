package com.valvilio.tech.mobile.analytics;

import androidx.annotation.NonNull;

/**
 * Implementations decide per event and session; returning false is how an event is excluded.
 */
public interface EventFilter {
    /**
     * Tells whether the given item matches the filter or not.
     * @param item the item to be compared with the filter.
     * @param session the session that relates to the item.
     * @return `true` for success, `false` otherwise.
     */
    boolean matches(@NonNull Event item, @NonNull AnalyticsSession session);
}
