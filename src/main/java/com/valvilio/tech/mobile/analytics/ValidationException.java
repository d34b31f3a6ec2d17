/*
 * Runtime exception with a nullable message and no extra state, so throwing it needs no throws
 * clause.
 */
package com.valvilio.tech.mobile.analytics;

import androidx.annotation.Nullable;

public final class ValidationException extends RuntimeException {
    public ValidationException(@Nullable String message) {
        super(message);
    }
}
