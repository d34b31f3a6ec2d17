/*
 * Holds one authenticator's signature counter, with an AAID fixed at construction and a count that
 * CounterStore saves.
 */
package com.qualevik.fido.client.sdk.db;

public class CounterEntry {
    private final String aaid;
    private int count;

    public CounterEntry(String aaid, int count) {
        this.aaid = aaid;
        this.count = count;
    }

    public String getAaid() { return aaid; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
