package com.valvilio.tech.mobile.analytics;

import androidx.annotation.Nullable;

/**
 * A callback that receives an error.
 *
 * @deprecated The SDK will use lambda function.
 */
@kotlin.Deprecated(message = "The SDK will use lambda function.")
public interface ErrorCallback {
    /**
     * Invoked when an operation fails.
     * @param e the exception.
     */
    void onException(@Nullable Exception e);
}
