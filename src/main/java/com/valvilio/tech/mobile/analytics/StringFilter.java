package com.valvilio.tech.mobile.analytics;

import androidx.annotation.NonNull;

/**
 * Tells whether a string value is accepted.
 * @deprecated The SDK will use lambda function.
 */
@kotlin.Deprecated(message = "The SDK will use lambda function.")
public interface StringFilter {
    /**
     * The value is non-null; return true to accept it and false to reject it.
     */
    boolean accepts(@NonNull String value);
}
