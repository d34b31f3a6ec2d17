/*
 * Callback interface with a readiness signal, notices when an item is added or removed, and a
 * message that may be null.
 */
package com.valvilio.tech.mobile.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface EventListener {
    void onReady();

    void onItemAdded(@NonNull CountProvider item);

    void onItemRemoved(@NonNull CountProvider item);

    void onMessage(@Nullable String message);
}
