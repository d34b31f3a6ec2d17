/*
 * A stateless utility with one static method that narrows an arbitrary object to the callback
 * type.
 */
package com.valvilio.tech.mobile.analytics.rat;

import android.telephony.TelephonyManager.CellInfoCallback;

/**
 * Casts an object to {@link android.telephony.TelephonyManager.CellInfoCallback}.
 */
public final class CellInfoCallbacks {

    /**
     * Null passes through as null; any object of another type throws ClassCastException when the
     * cast runs.
     */
    public static CellInfoCallback toCellInfoCallback(Object obj) {
        return (CellInfoCallback) obj;
    }

}
