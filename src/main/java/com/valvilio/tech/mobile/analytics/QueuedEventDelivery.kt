/*
 * Abstract event listener that exposes its retry policy. create returns an EventDeliveryManager
 * built from the payload queue, executor, HTTP client, optional retry policy and context, so
 * SdkTracker can read retryPolicy back when it rebuilds its delivery.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context
import java.util.concurrent.ExecutorService

/**
 * Delivery implementation for Rakuten Analytics Tracker.
 */
internal abstract class QueuedEventDelivery : EventListener {

    abstract val retryPolicy: CountProvider

    companion object {
        fun create(
            eventPayloadQueue: EventStore<String?>,
            executor: ExecutorService,
            client: HttpClient2,
            retryPolicy: CountProvider?,
            context: Context
        ): QueuedEventDelivery {
            return EventDeliveryManager(
                eventPayloadQueue,
                executor,
                client,
                retryPolicy,
                context
            )
        }
    }
}
