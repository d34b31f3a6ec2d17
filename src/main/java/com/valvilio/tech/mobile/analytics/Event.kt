package com.valvilio.tech.mobile.analytics

/**
 * An analytics event: a name and its parameters, stamped with the time it was created. [track]
 * hands it to the SDK's tracker; the app calls it under its JVM name d().
 */
class Event(val name: String, data: Map<*, *>?) {

    /**
     * A copy of the given parameters with string keys; empty when none were given.
     */
    val data: Map<String, Any?> = data?.entries?.associate { it.key.toString() to it.value } ?: emptyMap()

    val eventName: String
        get() = name

    /**
     * Creation time in milliseconds.
     */
    val timestamp: Long = System.currentTimeMillis()

    /**
     * Tracks the event through the initialized tracker; without one the exception handler is told
     * and the event is dropped.
     */
    @JvmName("d")
    fun track() {
        AnalyticsTracker.requireInstance()?.track(this)
    }
}
