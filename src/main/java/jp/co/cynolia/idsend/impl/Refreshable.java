/*
 * Declares a single no-argument refresh operation for implementers to supply.
 */
package jp.co.cynolia.idsend.impl;

public interface Refreshable
{
    void refresh();
}
