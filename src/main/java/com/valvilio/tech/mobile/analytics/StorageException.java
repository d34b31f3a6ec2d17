/*
 * Unchecked exception carrying just a message that may be null, with no fields or handling of its
 * own.
 */
package com.valvilio.tech.mobile.analytics;

import androidx.annotation.Nullable;

public final class StorageException extends RuntimeException {
    public StorageException(@Nullable String message) {
        super(message);
    }
}
