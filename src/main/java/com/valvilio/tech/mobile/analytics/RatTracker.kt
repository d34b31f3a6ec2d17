package com.valvilio.tech.mobile.analytics

import android.content.Context
import com.valvilio.tech.mobile.analytics.rat.RatTracker.RatConfig
import java.util.concurrent.Executors

/**
 * Base for the tracker. The companion holds the single shared instance.
 */
internal abstract class RatTracker(
    var eventDelivery: EventListener
) : BaseFilter() {

    internal companion object {

        private const val PREFIX = "rat."

        /**
         * Method to create a generic event for the Rat
         * Tracker.
         *
         * @param type type of the [Event], prefixed with "rat.".
         * @param parameters
         * a [Map] of [String] keys to event parameter values.
         * @return [Event] - the event to be tracked.
         */
        @JvmStatic
        fun createEvent(
            type: String,
            parameters: Map<String, Any>?
        ): Event {
            // The type is prefixed, e.g. "click" becomes "rat.click". parameters may be null.
            return Event(PREFIX + type, parameters)
        }

        /**
         * Null until initialize() or setInstance() stores one.
         */
        private var instance: RatTracker? = null

        fun getInstanceOrNull(): RatTracker? {
            return instance
        }

        /**
         * Method to retrieve the instance of the [RatTracker]
         * which is already configured.
         *
         * @return [RatTracker] the instance of the Rat Tracker
         * @throws ConfigException if the Rat Tracker haven't been initialized.
         */
        @JvmStatic
        fun requireInstance(): RatTracker {
            return instance ?: throw ConfigException("RatTracker not initialized")
        }

        internal fun setInstance(sender: RatTracker?) {
            instance = sender
        }

        /**
         * Method to initialize the Rakuten Analytics Tracker.
         *
         * @param context provide the context.
         * @param config provide a [RatConfig] instance that contains an endpoint url.
         */
        fun initialize(context: Context, config: RatConfig): RatTracker {
            // Each call builds a new delivery with its own database handle and 10-thread pool, and
            // replaces any earlier instance.
            val delivery = QueuedEventDelivery.create(
                AnalyticsDatabase.create(context, "database_analytics"),
                Executors.newFixedThreadPool(10),
                HttpClient2.create(config.endpoint, false, -1),
                null,
                context
            )
            setInstance(com.valvilio.tech.mobile.analytics.rat.RatTracker(context, config, delivery))
            // Returns the instance setInstance() has just stored.
            return getInstanceOrNull() as RatTracker
        }

        @JvmStatic
        fun setEventFilter(handler: (String, Int) -> Boolean) {
            // Forwards to the implementation in the rat package.
            com.valvilio.tech.mobile.analytics.rat.RatTracker.eventFilter = handler
        }
    }

    internal abstract val trackingId: String?

    internal abstract fun shouldSend(accountId: Int, applicationId: Int): Boolean

    abstract fun setTrackAdvertisingId(enabled: Boolean)

    internal abstract fun setTrackMnoParams(enabled: Boolean)
}
