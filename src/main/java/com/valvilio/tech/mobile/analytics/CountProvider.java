package com.valvilio.tech.mobile.analytics;

/**
 * Subclasses supply the count; as an int it can never be null.
 */
public abstract class CountProvider {
    /**
     * Gets the item's count.
     * @return the count.
     */
    public abstract int getCount();
}
