package com.valvilio.tech.mobile.analytics;

import androidx.annotation.Nullable;

/**
 * Implementations may return null when no value is available, so callers must handle that.
 */
public abstract class ValueProvider {
    /**
     * Gets the item's value.
     * @return the value, or `null`.
     */
    @Nullable
    public abstract String getValue();
}
