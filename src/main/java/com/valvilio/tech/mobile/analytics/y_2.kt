package com.valvilio.tech.mobile.analytics

/**
 * The entry point the app calls to create its events: f(type, parameters) is
 * [RatTracker.createEvent], and the returned [Event] is tracked with d().
 */
@Suppress("ClassName")
object y_2 {
    @JvmStatic
    fun f(type: String, parameters: Map<String, Any>?): Event = RatTracker.createEvent(type, parameters)
}
