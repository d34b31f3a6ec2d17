package com.valvilio.tech.mobile.analytics

import android.content.Context
import java.net.HttpCookie

/**
 * The Tracker class handles the creation of the library's singleton instance and modifying its state.
 * Use the Tracker to enable test mode and modify the user's opt-out privileges.
 */
abstract class AnalyticsTracker internal constructor() {

    /**
     * Initializes the tracker with the filter.
     *
     * @param eventFilter Filtered tracking data set.
     */
    @Throws(IllegalArgumentException::class)
    internal abstract fun initialize(eventFilter: EventFilter)

    /**
     * Manually stops and flushes the tracker.
     */
    abstract fun flush()

    /**
     * Stops the tracker.
     */
    abstract fun stop()

    /**
     * Tracks [event].
     */
    abstract fun track(event: Event)

    @Deprecated(
        message = "This SDK will drop usage of listener class, use `getRpCookie(callback: (value: HttpCookie?) -> Unit, fetchError: ((exception: Exception?) -> Unit)?)` instead."
    )
    abstract fun fetchRpCookieLegacy(callback: CookieCallback, fetchError: ErrorCallback?)

    /**
     * Manually fetches the rp token cookie then passes the cookie to
     * the callback.
     *
     * @param callback      fetches the rp cookie when it is successful
     * @param fetchError    catches any error while fetching rp cookie
     */
    abstract fun fetchRpCookie(callback: (value: HttpCookie?) -> Unit, fetchError: ((exception: Exception?) -> Unit)?)

    /**
     * Sets the tracker to opt out of all tracking
     *
     * @param optOut determines the opt out status for the tracker
     */
    abstract fun setOptOut(optOut: Boolean)

    /**
     * Sets the app to opt out of just the automated collections.
     *
     * @param optOut determines the opt out status for automated collection
     */
    @Deprecated("Use {@link #setShouldTrackEventHandler(ShouldTrackEventHandler)} instead.")
    abstract fun setLegacyOptOut(optOut: Boolean)

    /**
     * Refreshes the tracker with a new set of user info (if available)
     *
     * @param userValueProvider block to get new user info
     */
    abstract fun setUser(userValueProvider: ValueProvider?)

    /**
     * Sets the user ID for the current session that was manually logged in.
     */
    abstract fun setUserId(userId: String)

    /**
     * Turns the debug mode switch of tracker to [enabled].
     */
    abstract fun setDebugMode(enabled: Boolean)

    /**
     * Turns the test mode switch of tracker to [enabled].
     */
    abstract fun setTestMode(enabled: Boolean)

    /**
     * Tracks exception error.
     */
    abstract fun trackError(exception: Exception)

    /**
     * Sets screen name.
     */
    abstract fun setScreenName(screenName: String)

    /**
     * Sets referrer.
     */
    abstract fun setReferrer(uri: String?)

    /**
     * Ends custom session.
     */
    abstract fun endSession()

    /**
     * Overrides any property in tracker for testing purpose.
     */
    @Throws(StorageException::class)
    abstract fun setCustomParameter(key: String, newValue: String)

    companion object {
        // There is one instance per process. Every call to initialize builds a new
        // RealAnalyticsManager and replaces the stored instance.
        private var instance: AnalyticsTracker? = null

        fun getInstance() = instance

        // Passing null clears the instance, so getInstance returns null again.
        internal fun setInstance(instance: AnalyticsTracker?) {
            this.instance = instance
        }

        // The exception handler is held by RealAnalyticsManager; these accessors only forward to
        // it.
        @JvmStatic
        fun getExceptionHandler() = RealAnalyticsManager.errorHandler

        @JvmStatic
        fun setExceptionHandler(exceptionHandler: ((Exception) -> Unit)?) {
            RealAnalyticsManager.errorHandler = exceptionHandler
        }

        fun initialize(
            context: Context,
            disableCommonTracking: Boolean = false
        ) {
            setInstance(
                RealAnalyticsManager(
                    context,
                    disableCommonTracking
                )
            )
        }

        @JvmStatic
        fun requireInstance() = getInstance().apply { if (this == null) getExceptionHandler()?.invoke(
            ValidationException("Analytics SDK was not initialized.")
        ) }

        /**
         * Assign [handler] to [RealAnalyticsManager.shouldTrackEventHandler] as a way to conditionally
         * control tracking. For example, to filter which events will be processed by the [EventFilter],
         * one can set [handler] to a compliant implementation.
         */
        @JvmStatic
        fun setShouldTrackEventHandler(handler: (event: String) -> Boolean) {
            RealAnalyticsManager.eventFilter = handler
        }

        /**
         * Method deprecated. Use [setShouldTrackEventHandler] instead, which provides a more
         * concise way to add functional programming to conditional event tracking.
         */
        @JvmStatic
        @Deprecated(
            message = "This SDK will drop usage of listener class",
            replaceWith = ReplaceWith("AnalyticsManager.setShouldTrackEventHandler { true }")
        )
        fun setTrackEventListener(listener: StringFilter?) {
            // With a null listener every event is tracked. Otherwise the listener decides for each
            // event name.
            RealAnalyticsManager.eventFilter = { listener?.accepts(it) ?: true }
        }
    }
}
