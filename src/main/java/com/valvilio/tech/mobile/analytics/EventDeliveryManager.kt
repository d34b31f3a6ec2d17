/*
 * Batches queued event payloads and posts them over HTTP, driven by a recurring schedule on a
 * thread pool. Incoming messages are added to the store on the executor. A fixed-rate task submits
 * deliver() to the same executor, which sends up to 16 payloads at a time and deletes them after a
 * successful response. requestInFlight keeps a single post outstanding, and pendingEventCount
 * caches the store size, with -1 meaning unknown. While the network is down the schedule switches
 * to a growing backoff, and when nothing is pending a one-shot timer clears the store after 30
 * seconds unless a post is running.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context

import androidx.annotation.VisibleForTesting

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

import kotlin.random.Random

import com.valvilio.tech.mobile.sdkutils.network.NetworkMonitor

internal class EventDeliveryManager(private val eventPayloadQueue: EventStore<String?>,
                           private val executor: ExecutorService,
                           private val client: HttpClient2, strategy: CountProvider?, context: Context,
                           private val network: NetworkMonitor = NetworkMonitor(context))
    : QueuedEventDelivery() {

    companion object {
        private const val BATCH_SIZE = 16

        private const val INITIAL_DELAY_MS: Long = 30000
        private const val DEFAULT_DELAY_MS: Long = 30000
    }

    private val logger: AnalyticsLogger = AnalyticsLogger()
    /**
     * -1 means the count is unknown, so deliver() reads it from the store size before deciding
     * whether to send.
     */
    private var pendingEventCount = AtomicInteger(-1)
    private var strategy: CountProvider = strategy ?: DispatchMode.defaultStrategy()

    private val scheduler = ScheduledThreadPoolExecutor(10)
    /**
     * Backoff delay used while the network is down; it is reset to 30 s once a delivery finds the
     * network, or a message arrives after it returns.
     */
    private val retryDelayMs = AtomicLong(INITIAL_DELAY_MS)
    /**
     * Set when deliver() backs off for lack of network, so onMessage can restore the normal
     * schedule as soon as the network is available again.
     */
    val networkWaiting: AtomicBoolean = AtomicBoolean(false)
    @VisibleForTesting
    var requestInFlight = AtomicBoolean(false)

    @VisibleForTesting
    var recurringFuture: ScheduledFuture<*>? = null

    /**
     * When set, this replaces the repeat period of the recurring delivery but not its first delay.
     */
    var deliveryIntervalOverride: Long? = null

    private var pendingTask: TimerTask? = null
    private var timer = Timer()

    init {
        registerNetworkCallback(0)
        // Cancelled futures are dropped from the work queue, so frequent rescheduling does not
        // leave them piling up there.
        scheduler.removeOnCancelPolicy = true
        scheduleRecurringDelivery(this.strategy)
    }

    private fun submitDelivery() {
        executor.submit {deliver()}
    }

    private fun scheduleTimerDelivery(delayMs: Long) {
        // Only one clearing task is kept pending, so later calls leave the existing deadline in
        // place.
        if (pendingTask != null) return

        // If a post is running when this fires, pendingTask stays set, and no new clearing task is
        // armed until cancelTimer runs.
        val timerTask = newTimerTask(Runnable{
            if (!requestInFlight.get()) {
                eventPayloadQueue.clear()
                pendingTask = null
            }
        })
        pendingTask = timerTask
        // A cancelled Timer cannot schedule again, so it is replaced with a fresh instance before
        // scheduling.
        timer.cancel()
        timer = Timer()
        timer.schedule(timerTask, delayMs)
    }

    /**
     * Cancels the current recurring delivery and schedules a new one for the given strategy.
     */
    private fun scheduleRecurringDelivery(strategy: CountProvider, initialDelay: Long? = null) {
        recurringFuture?.cancel(true)
        // Period in ms from the strategy's delay in seconds, at least 100 ms; e.g. a delay of 0
        // gives 100 ms and a delay of 60 gives 60000 ms.
        val repeatDelay = Math.max(100, DispatchMode.delaySeconds(strategy) * 1000)
        try {
            // Without initialDelay the first run waits one full period; deliver() passes its
            // backoff delay here.
            recurringFuture = scheduler.scheduleAtFixedRate(
                    Runnable{submitDelivery()},
                    initialDelay ?: repeatDelay.toLong(),
                    deliveryIntervalOverride ?: repeatDelay.toLong(),
                    TimeUnit.MILLISECONDS)
        } catch (ex: Exception) {
            RealAnalyticsManager.errorHandler?.invoke(AnalyticsException("Failed to schedule recurring delivery.", ex))
        }
    }

    /**
     * Wraps the runnable in a [TimerTask].
     * @return the wrapped timer task
     */
    private fun newTimerTask(runnable: Runnable): TimerTask {
        return object : TimerTask() {
            override fun run() {
                runnable.run()
            }
        }
    }

    private fun cancelTimer() {
        pendingTask?.cancel()
        pendingTask = null
        timer.cancel()
        timer.purge()
    }

    private fun encodePayload(data: String): ByteArray {
        // The whole batch is sent as one form field whose value is the collection's toString, e.g.
        // "[a, b]".
        return ("cpkg_none=" + data).toByteArray()
    }

    /**
     * Tries register() at most twice; the second failure goes to the error handler.
     */
    private fun registerNetworkCallback(retry: Int) {
        try {
            network.register()
        } catch (ex: Exception) {
            if (retry < 1) {
                registerNetworkCallback(1)
            } else {
                RealAnalyticsManager.errorHandler?.invoke(AnalyticsException("Network callback registration failed", ex))
            }
        }
    }

    override fun onMessage(msg: String?) {
        if (msg == null) return
        // Store writes and count updates run on the executor, the same as deliveries.
        executor.submit {
            eventPayloadQueue.add(msg)
            pendingEventCount.incrementAndGet()
            // A new event after a network backoff restores the normal strategy period and resets
            // the backoff delay.
            if(networkWaiting.get() && network.isNetworkAvailable()) {
                retryDelayMs.set(INITIAL_DELAY_MS)
                networkWaiting.set(false)
                scheduleRecurringDelivery(strategy)
            }
        }
    }

    override fun onReady() {
        recurringFuture?.cancel(true)
    }

    /**
     * Schedules one extra delivery after the strategy's delay, independent of the recurring task.
     */
    override fun onItemAdded(strategy: CountProvider) {
        val s = DispatchMode.delaySeconds(strategy)
        logger.log("scheduling delivery in %d seconds", s)
        try {
            scheduler.schedule(
                    {submitDelivery()},
                    s * 1000L,
                    TimeUnit.MILLISECONDS)
        } catch (ex: Exception) {
            RealAnalyticsManager.errorHandler?.invoke(AnalyticsException("Failed to schedule single delivery.", ex))
        }
    }

    /**
     * Keeps the strategy so that later reschedules, after a backoff or when the network returns,
     * use it.
     */
    override fun onItemRemoved(strategy: CountProvider) {
        this.strategy = strategy
        scheduleRecurringDelivery(strategy)
    }

    override val retryPolicy: CountProvider get() = strategy

    @VisibleForTesting
    fun onEventsDelivered(totalToDeliver: Int) {
        executor.submit {
            logger.log("Successfully delivered %d events to RAT", totalToDeliver)
            // The count is reduced only if the store deleted the batch; otherwise -1 forces a
            // recount on the next delivery.
            if (eventPayloadQueue.deleteBatch(totalToDeliver)) {
                pendingEventCount.addAndGet(totalToDeliver * -1)
                logger.log("Deleted %d events from event db, %d events remaining ",
                        totalToDeliver, pendingEventCount.get())
            } else {
                logger.logWarning("Failed to delete %d events from event db", totalToDeliver)
                pendingEventCount.set(-1) // recounted from the event db on the next delivery
            }
            // Cleared last, so the next deliver() sees the updated count.
            requestInFlight.set(false)
        }
    }

    @VisibleForTesting
    fun deliver() {
        // Only one post runs at a time; a skipped run waits for the next scheduled tick.
        if (requestInFlight.get()) {
            logger.log("Skipping request delivery because there already is a request in flight")

            return
        }
        if (pendingEventCount.get() <= -1) {
            // on cold start or if db deletion fails, reset to the current pending request count
            pendingEventCount.set(eventPayloadQueue.size())
        }
        // With nothing to send, the clearing timer is armed instead of posting.
        if (pendingEventCount.get() <= 0) {
            logger.log("Skipping request delivery there are no events to deliver to RAT")
            requestInFlight.set(false)
            scheduleTimerDelivery(DEFAULT_DELAY_MS)
            return
        }

        if (network.isNetworkAvailable().not()) {
            logger.log("Rescheduling deliver due to no network connection.")
            // The current delay is used now, and the next one is doubled plus 1 to 30 s of jitter;
            // e.g. 30000 becomes 61000 to 90000 ms.
            val scheduledDelay = retryDelayMs.get()
            retryDelayMs.set(scheduledDelay * 2 + ((Random.nextInt(30) + 1) * 1000))
            networkWaiting.set(true)
            // Replaces the recurring task: its first run comes after the backoff delay, and later
            // runs come at the strategy period.
            scheduleRecurringDelivery(strategy, scheduledDelay)
            return
        } else {
            networkWaiting.set(false)
            retryDelayMs.set(INITIAL_DELAY_MS)
        }

        val payload: Collection<String?> = try {
            eventPayloadQueue.getBatch(BATCH_SIZE)
        } catch (e: Exception) {
            RealAnalyticsManager.errorHandler?.invoke(AnalyticsException("An error occurred while retrieving payload from database.", e))
            logger.logError(e, "An error occurred while retrieving payload from database.")
            requestInFlight.set(false)
            scheduleTimerDelivery(DEFAULT_DELAY_MS)
            return
        }
        val totalToDeliver = payload.size
        if (totalToDeliver == 0) return // no payload to deliver
        // Set before the post so that overlapping deliver() calls skip.
        requestInFlight.set(true)

        // Cancels any pending clear so the store is not emptied while this batch is being sent.
        cancelTimer()

        logger.log("RAT PAYLOAD ->\n%s", payload.toString())
        logger.log("Starting request to send %d events to RAT", totalToDeliver)
        client.post(
                encodePayload(payload.toString()),
                onSuccess = { response ->
                    if (response.isSuccessful) {
                        onEventsDelivered(totalToDeliver)
                    } else {
                        // The batch stays in the store and the count is reset for a recount, so
                        // the next tick resends it.
                        logger.log("Failed to deliver %d events to RAT", totalToDeliver)
                        pendingEventCount.set(-1)
                        requestInFlight.set(false)
                    }
                },
                onError = { ex ->
                    logger.logError(ex, "Failed to deliver %d events to RAT", totalToDeliver)
                    pendingEventCount.set(-1)
                    requestInFlight.set(false)
                }
        )
    }
}
