package com.qualevik.fido.client.sdk.authMan;

import java.util.Collections;
import java.util.List;

/**
 * The per-authenticator results of one step of an operation.
 */
public class AuthResultHolder<T> {
    private final List<T> items;

    public AuthResultHolder(List<? extends T> items) {
        this.items = Collections.unmodifiableList(items);
    }

    public List<T> getItems() {
        return items;
    }
}
