package com.valvilio.tech.mobile.analytics.rat

import java.util.Date
import java.util.concurrent.TimeUnit

internal object DateHelper {
    /**
     * Whole days from [from] to [to].
     */
    fun daysBetween(from: Date, to: Date): Long = TimeUnit.MILLISECONDS.toDays(to.time - from.time)
}
