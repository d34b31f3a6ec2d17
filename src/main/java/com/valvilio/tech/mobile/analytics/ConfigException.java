/*
 * Unchecked exception that carries only an optional message, so callers need not declare it.
 */
package com.valvilio.tech.mobile.analytics;

import androidx.annotation.Nullable;

public final class ConfigException extends RuntimeException {
    public ConfigException(@Nullable String message) {
        super(message);
    }
}
