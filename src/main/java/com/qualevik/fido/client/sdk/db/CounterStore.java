package com.qualevik.fido.client.sdk.db;

/**
 * The signature counter of each authenticator, by AAID.
 */
public interface CounterStore {
    CounterEntry find(String aaid);

    void save(CounterEntry entry);

    void clear();
}
