/*
 * Ordered, append-only collection of Key objects, filled through the package-private addKey and
 * read through iteration and size.
 */
package com.qualevik.fido.client.sdk.state;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Keys implements Iterable<Key> {
    private final List<Key> keys = new ArrayList<>();

    void addKey(Key key) {
        keys.add(key);
    }

    @Override
    @NonNull
    public Iterator<Key> iterator() {
        return keys.iterator();
    }

    public int size() {
        return keys.size();
    }

    @Override
    public String toString() {
        // An empty collection prints as []. Two keys print as [, then each key on its own indented
        // line wrapped in brackets, then a closing ] on a new line.
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        if (keys.size() == 0) {
            sb.append(']');
        } else {
            Iterator<Key> iterator = keys.iterator();
            while (iterator.hasNext()) {
                sb.append("\n    [").append(iterator.next().toString()).append(']');
            }
            sb.append("\n]");
        }
        return sb.toString();
    }
}
