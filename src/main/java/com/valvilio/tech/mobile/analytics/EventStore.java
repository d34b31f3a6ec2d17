/*
 * Generic item store with batched reads and deletes; RestrictTo marks it for use only within the
 * library group.
 */
package com.valvilio.tech.mobile.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Collection;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface EventStore<T> {
    @NonNull
    Collection<T> getBatch(int maxBatchSize);

    boolean deleteBatch(int batchSize);

    void add(T item);

    @NonNull
    Collection<T> getAll();

    void clear();

    int size();
}
