/*
 * Logger tagged Analytics-RAT that is enabled only if isRatEnabled is true at construction.
 */
package com.valvilio.tech.mobile.analytics.rat

import logging.Logger

internal class RatLogger2 : Logger("Analytics-RAT") {

    init {
        setEnabled(isRatEnabled)
    }

    companion object {
        @JvmStatic
        var isRatEnabled = false
    }
}
