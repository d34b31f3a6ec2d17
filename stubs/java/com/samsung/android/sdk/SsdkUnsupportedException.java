/*
 * Stand-in for the Samsung Pass SDK (com.samsung.android.sdk), which is not served by any
 * registry: thrown when the device has no Samsung Pass, which is always the case here.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
