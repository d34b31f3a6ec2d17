/*
 * Walks an array from index zero and throws NoSuchElementException past the end. The array
 * reference is kept as given, not copied.
 */
package com.qualevik.fido.client.sdk.util.iterators;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the elements of an array, in order.
 */
public class ArrayIterator<T> implements Iterator<T> {

    private final T[] items;
    private int position;

    public ArrayIterator(T[] items) {
        this.items = items;
    }

    @Override
    public boolean hasNext() {
        return position < items.length;
    }

    @Override
    public T next() {
        if (position >= items.length) {
            throw new NoSuchElementException("Out of elements: " + position);
        }
        // The position moves forward after each read.
        return items[position++];
    }
}
