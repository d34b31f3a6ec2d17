package com.qualevik.fido.client.sdk.tlv;

import java.util.HashMap;
import java.util.Map;

/**
 * Collection of TLVs.
 */
public class TlvSet {
    /**
     * Keyed by tag, so a later entry with the same tag replaces the earlier one. Iteration order
     * is unspecified.
     */
    private Map<Integer,TlvValue> entries = new HashMap<Integer, TlvValue>();

    /**
     * Gets the entries.
     * 
     * @return the entries
     */
    public Map<Integer,TlvValue> getEntries() {
        // This returns the live map, so changes made through it alter this set.
        return entries;
    }

    /**
     * Adds an entry.
     * 
     * @param tlv the TLV value.
     */
    public void addEntry(TlvValue tlv) {
        entries.put(tlv.tag, tlv);
    }

    /**
     * Adds all entries in set.
     * 
     * @param set the set of entries to add.
     */
    public void addAll(TlvSet set) {
        // Entries from the added set win on tag clashes.
        entries.putAll(set.getEntries());
    }

    /**
     * To string.
     * 
     * @return the string representing this object.
     */
    @Override
    public String toString() {
        StringBuilder entryString = new StringBuilder();
        for (Map.Entry<Integer, TlvValue> entry : entries.entrySet()) {
            entryString.append(", ").append(entry.getValue().toString());
        }

        if (entryString.length() > 0) {
            // Dropping the first character leaves a leading space. Entries A and B give ", A, B",
            // which becomes "{ A, B}".
            return "{" + entryString.substring(1) + "}";
        }
        return "{}";
    }
}
