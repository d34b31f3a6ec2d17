/*
 * Turns locally broadcast intents for one external action into tracked events. register must be
 * called before anything arrives; onReceive then reads the "event-name" and "event-data" extras
 * and tracks an Event built from them.
 */
package com.valvilio.tech.mobile.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.annotation.RestrictTo

/**
 * This is a BroadcastReceiver used to catch events generated externally.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Deprecated("Support for LocalBroadcastManager will be removed. " +
        "Apps should use {@link Event} instead")
class ExternalEventReceiver : BroadcastReceiver() {
    // Register the receiver to listen to events.
    internal fun register(ctx: Context) {
        val filter = IntentFilter().apply {
            addAction(ExternalEventCompanion.externalEventAction)
        }

        AnalyticsUtils.registerLocalReceiver(ctx, this, filter)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val eventName = intent.getStringExtra("event-name")
        var eventData: Map<*, *>? = null
        val serializableExtra = intent.getSerializableExtra("event-data")
        try {
            // Only a Map extra becomes event data; any other serializable type leaves eventData
            // null, so the event is tracked without data.
            if (serializableExtra is Map<*, *>) {
                eventData = serializableExtra
            }
        } catch (e: ClassCastException) {
            AnalyticsLogger().error(e,"Failed to map data")
        }
        // Intents with a missing or empty "event-name" extra are dropped and nothing is tracked.
        if (!eventName.isNullOrEmpty()) {
            Event(eventName, eventData).track()
        }
    }

    private companion object ExternalEventCompanion {
        const val externalEventAction = "jp.co.rakuten.sdtd.analytics.ExternalEvent"
    }
}
