/*
 * Collects analytics events, attaches session, login, device and launch metadata to each one, and
 * passes it to every registered EventFilter. Construction registers receivers and lifecycle
 * callbacks, sets processing to true and starts the App Set ID request. Events tracked while
 * processing is true are queued in pendingEvents. When the App Set ID task completes, a
 * single-thread executor fetches the advertising ID, clears processing and replays the queue
 * through track, so early events carry both IDs. After that, track launches a coroutine on
 * coroutineContext that builds metadata and runs the trackers, while login state is read from and
 * written to LocalCache.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context
import android.content.Intent
import androidx.annotation.VisibleForTesting
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdClient
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.Task
import com.valvilio.tech.mobile.sdkutils.AppInfo
import com.valvilio.tech.mobile.sdkutils.Precompiler
import java.net.HttpCookie
import java.util.Date
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RealAnalyticsManager internal constructor(
    ctx: Context,
    uidCookieManager: UidCookieManager? = null,
    private val cache: LocalCache = LocalCache.getOrCreate(ctx),
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(),
    testMode: Boolean = false,
    private val appSetIdClient: AppSetIdClient? = null
) : AnalyticsTracker() {

    private val context: Context = ctx.applicationContext.also { AppInfo.init(it) }

    private val logger = AnalyticsLogger()

    /**
     * Holds at most one tracker per concrete class, which initialize enforces; startProcess and
     * setUserId iterate it.
     */
    private val trackers = ArrayList<EventFilter>()

    private val sessionStore = LaunchTracker(this.context)

    private val privacyManager = LocationProvider(this.context)

    private val appVersion: String
        get() = Precompiler.getInstance().appVersion ?: ""

    var cookieManager: CookieFetcher

    var advertisingId: String? = null
    var appSetId: String? = null

    /**
     * Built on first use, from the manager passed to the constructor or else a new default
     * UidCookieManager.
     */
    private val sender: UidCookieManager by lazy {
        uidCookieManager ?: UidCookieManager()
    }

    /**
     * Replaced in init and by endSession; startTime is fixed at construction and never reset.
     */
    private var sessionId: String = ""
    private val startTime: Date = Date()

    /**
     * Gates the location lookup in buildMetaData and is written only by setOptOut.
     */
    private var enabled = true

    /**
     * Every read and write happens inside synchronized(pendingEvents), in track and in
     * flushPendingEvents.
     */
    val pendingEvents = ArrayList<Event>(10)

    /**
     * True from fetchAppSetId until flushPendingEvents takes the lock; while it is true, track
     * queues events and setDebugMode and setUser skip the UID update.
     */
    val processing = AtomicBoolean(false)

    /**
     * Written only by setDebugMode; when it is true, flushPendingEvents pushes UIDs after the
     * replay.
     */
    val loggedIn = AtomicBoolean(false)

    /**
     * Test mode swaps in Dispatchers.Unconfined, so launched coroutines start right away in the
     * calling thread.
     */
    @VisibleForTesting
    internal var coroutineContext: CoroutineContext = Dispatchers.Main

    /**
     * Always supplies a fresh UidCookieManager and keeps the default cache, executor and App Set
     * client.
     */
    constructor(ctx: Context, testMode: Boolean = false) : this(ctx, UidCookieManager(), testMode = testMode)

    init {
        // The "test" event sits in the queue before processing starts and is replayed by the first
        // flush.
        if (testMode) {
            coroutineContext = Dispatchers.Unconfined
            pendingEvents.add(Event("test", null))
        }
        EventBroadcastReceiver(cache).register(this.context)
        sessionStore.registerLifecycleCallbacks(this.context)
        ExternalEventReceiver().register(this.context)
        sessionId = generateSessionId()

        val urlString = EndpointResolver.resolveEndpoint(context)
        // The property has no initializer, so Kotlin requires it to be assigned here, before
        // construction finishes.
        cookieManager = CookieFetcher.create(context, urlString)

        // From this call on, tracked events are queued until the App Set ID listener schedules the
        // flush.
        fetchAppSetId()

        // Each loaded factory creates one tracker, and a second factory yielding an already
        // registered class makes initialize throw, which aborts construction.
        AnalyticsUtils.loadFactories(RealAnalyticsManager::class.java.classLoader!!)
            .forEach {
                initialize(it.create(this.context))
            }
    }

    /*
      Generates a unique session identifier (random UUID)
     */
    private fun generateSessionId(): String {
        return UUID.randomUUID().toString()
    }

    /*
      Collects the metadata attached to every processed event.
     */
    private suspend fun buildMetaData(): AnalyticsSession {
        // The cache is read on every call, so login changes made through setUserLogin show up in
        // the metadata of later events.
        return withContext(coroutineContext) {
            val launchInfo = sessionStore.launchInfo
            val meta = AnalyticsSession()

            meta.loginMethod = AnalyticsSession.LoginMethod.parse(cache.loginMethod)
            meta.logoutScope = AnalyticsSession.LogoutScope.parse(cache.logoutMethod)

            meta.userId = cache.userId
            meta.loggedIn = cache.isLoggedIn

            meta.advertisingId = advertisingId
            meta.sessionId = sessionId
            meta.sessionStart = startTime
            meta.clientId = SessionManager.currentClientId()
            meta.appSetId = appSetId
            // Location is attached only when enabled is true and the provider reports it is
            // available; otherwise it is null.
            meta.location = if (enabled && privacyManager.isLocationAvailable()) {
                privacyManager.getLocation().location
            } else {
                null
            }
            meta.appVersion = appVersion
            meta.previousVersion = launchInfo.version
            meta.launchCount = launchInfo.launchCount

            meta.initialLaunchDate = launchInfo.initialLaunchDate
            meta.lastLaunchDate = launchInfo.lastLaunchDate
            meta.lastUpdateDate = launchInfo.lastUpdateDate
            meta.activity = launchInfo.activity
            meta.launchFrom = ""

            // A MAIN intent aimed at a component other than the launcher activity counts as an external launch
            var launchFrom = "internal"
            // Example: launcher "a.Main" and an intent for component "a.Deep" with ACTION_MAIN
            // give "external", while an empty class name, the launcher's own name or any other
            // action gives "internal".
            meta.activity?.apply {
                val intent = this.intent
                if (intent != null) {
                    val appMainActivity = sessionStore.launcherActivityName
                    val className: String = AnalyticsUtils.getComponentClassName(intent)
                    val inExternalPackage = (className.isNotEmpty() && appMainActivity != className)
                    if (inExternalPackage && Intent.ACTION_MAIN == intent.action) {
                        launchFrom = "external"
                    }
                }
            }
            // launchFrom always ends up "internal" or "external".
            meta.launchFrom = launchFrom
            meta.easyId = cache.easyId
            meta
        }
    }

    /*
      Gets the Google App Set ID from Google Play services.
     */
    private fun fetchAppSetId() {
        // Set before the request is made, so events tracked before the listener fires are queued
        // rather than processed without IDs.
        processing.set(true)
        val client = appSetIdClient ?: AppSet.getClient(context)
        val appSetIdInfo = client.appSetIdInfo
        appSetIdInfo.addOnCompleteListener { currTask -> onAppSetIdComplete(currTask) }
    }

    /**
     * Both success and failure schedule the flush, so the queue is drained even when no App Set ID
     * is available.
     */
    private fun onAppSetIdComplete(currTask: Task<AppSetIdInfo>) {
        if (currTask.isSuccessful) {
            val info = currTask.result
            appSetId = info.id
        } else {
            logger.error(currTask.exception, "Retrieving Google App Set ID failed")
            errorHandler?.invoke(AnalyticsException("Retrieving Google App Set ID failed", currTask.exception))
        }
        schedulePendingFlush()
    }

    /* Stores the user login state in the cache.
        @param isLogin boolean, true if the user is logged in, false otherwise.
        @param userId user identifier string when the user is logged in.
    */
    private fun setUserLogin(isLogin: Boolean, userId: String? = null) {
        // Every call also resets loginMethod, logoutMethod and easyId to null, so a login or
        // logout leaves none of those values behind.
        cache.edit()
                .setLoggedIn(isLogin)
                .setUserId(userId)
                .setLoginMethod(null)
                .setLogoutMethod(null)
                .setEasyId(null)
                .apply()
    }

    /**
     * Passes the <code>event</code> to every tracker and returns
     * true if any of them processed it.
     */
    private suspend fun startProcess(event: Event, aggregator: AnalyticsSession): Boolean {
        // Every tracker's matches is called even after an earlier one returned true, so all
        // matching trackers see the event.
        return withContext(coroutineContext) {
            var processed = false

            for (entry in trackers) {
                if (entry.matches(event, aggregator)) {
                    processed = true
                }
            }

            return@withContext processed
        }
    }

    private fun schedulePendingFlush() {
        // Runs the flush on the executor's single thread, because
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread.
        executor.submit { flushPendingEvents() }
    }

    private fun flushPendingEvents() {
        try {
            // The advertising ID stays unset when no info is returned.
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (adInfo != null) {
                advertisingId = adInfo.id
            }
        } catch (e: Exception) {
            // Processing continues without an advertising ID.
            logger.error(e, "Retrieving Google advertising ID failed")
            errorHandler?.invoke(AnalyticsException("Retrieving Google advertising ID failed", e))

        } finally {
            // processing is cleared inside the lock before the replay, so each track call made
            // here takes the coroutine path instead of adding to the list being iterated.
            synchronized(pendingEvents) {
                processing.set(false)

                logger.debug("Processing %d Pending Events \uD83C\uDF89!", pendingEvents.size)

                try {
                    for (event in pendingEvents) {
                        track(event)
                    }
                } catch (e: Exception) {
                    logger.warn(
                        e,
                        "\uD83D\uDCA5 %d pending events were dropped from processing. " +
                                "This should not happen, please report it to the analytics SDK team " +
                                "https://wiki.example/analytics-sdk",
                        pendingEvents.size
                    )
                    errorHandler?.invoke(AnalyticsException("Pending " + pendingEvents.size + " events were dropped from processing", e))
                }

                // The queue is cleared whether or not the replay threw, so dropped events are not
                // retried.
                pendingEvents.clear()
            }
            // A loggedIn change made while processing was true is applied here, after the replay.
            if (loggedIn.get()) {
                sender.updateUids(null, SessionManager.currentClientId(), advertisingId)
            }
        }
    }

    @VisibleForTesting
    fun clearTrackers() {
        trackers.clear()
    }

    override fun initialize(tracker: EventFilter) {
        // Duplicates are detected by runtime class, so a second instance of an already registered
        // class is rejected even when it is a different object.
        if (trackers.any { tracker::class.java == it::class.java }) {
            throw IllegalArgumentException("Tracker is already added.")
        }
        trackers.add(tracker)
    }

    override fun stop() {
        // Clears the cookie for whatever domain the current provider yields.
        val domain = sender.domainProvider.value
        sender.clearCookie(domain)
    }

    override fun setOptOut(isOptOut: Boolean) {
        // The stored value feeds the location gate in buildMetaData; passing false leaves the
        // location object's own flag unchanged.
        enabled = isOptOut
        if (isOptOut) {
            privacyManager.getLocation().enabled = true
        }
    }

    override fun setLegacyOptOut(isOptOut: Boolean) {
        sessionStore.setTrackingEnabled(isOptOut)
    }

    /*
      Updates the UIDs when enabled and no processing is pending; disabling clears the cookie.
     */
    override fun setDebugMode(isDebug: Boolean) {
        loggedIn.set(isDebug)
        // While processing is true, the update is left to flushPendingEvents, which checks
        // loggedIn after the replay.
        if (loggedIn.get() && !processing.get()) {
            sender.updateUids(null, SessionManager.currentClientId(), advertisingId)
        } else if (!loggedIn.get()) {
            stop()
        }
    }

    override fun fetchRpCookieLegacy(callback: CookieCallback, errorCallback: ErrorCallback?) {
        fetchRpCookie(
            { httpCookie -> callback.onCookie(httpCookie) },
            { exception -> errorCallback?.onException(exception) }
        )
    }

    override fun fetchRpCookie(callback: (HttpCookie?) -> Unit, onError: ((Exception?) -> Unit)?) {
        // Delegates to the CookieFetcher created in init for the resolved endpoint.
        cookieManager.fetchCookies(callback, onError)
    }

    /* Starts a new session with a newly generated session id.
     */
    override fun endSession() {
        // Only the ID changes; sessionStart in the metadata keeps the construction time.
        sessionId = generateSessionId()
    }

    /**
     * Add a track request
     */
    override fun track(event: Event) {
        val localEventFilter = eventFilter

        // When eventFilter is set it alone decides, and events for which it returns false are
        // dropped without checking blockedEventNames. Without a filter, e.g. with
        // blockedEventNames ["_rem_login"], that name is dropped and other names pass.
        if ((localEventFilter != null && !localEventFilter(event.eventName)) ||
            (localEventFilter == null && blockedEventNames.contains(event.eventName))
        ) {
            return
        }

        // The check and the add share the lock used by the flush, so an event is either queued
        // before the replay or processed directly, never added after the queue was cleared.
        val queued = synchronized(pendingEvents) { processing.get() && pendingEvents.add(event) }
        // Each event processed directly gets its own scope and coroutine on coroutineContext.
        if (!queued) CoroutineScope(coroutineContext).launch {
            val aggregator = buildMetaData()

            logger.debug("\u2699\uFE0F Processing event %s", event.eventName)

            val processed = startProcess(event, aggregator)
            if (!processed) {
                logger.debug("No tracker processed event: %s", event.eventName)
            }
        }
    }

    /* Clears the user login state and tracks a '_rem_logout' event.
     */
    @VisibleForTesting
    override fun flush() {
        setUserLogin(false)
        val builder = Event("_rem_logout", null)
        builder.track()
    }

    /*
      Sets the domain provider used for the UID cookies; null selects the default provider.
     */
    override fun setUser(provider: ValueProvider?) {
        val valueProvider = provider ?: UidCookieManager.getDefaultDomainProvider()
        // When the UIDs cannot be pushed now, only the provider is stored on the sender.
        if (loggedIn.get() && !processing.get()) {
            sender.updateUids(valueProvider, SessionManager.currentClientId(), advertisingId)
        } else {
            sender.domainProvider = valueProvider
        }
    }

    /**
     * Passes the given url to every BaseFilter tracker
     */
    override fun setUserId(url: String) {
        // Trackers that are not BaseFilter instances are skipped.
        trackers.forEach { tracker ->
            if (tracker is BaseFilter) {
                tracker.initialize(context, url)
            }
        }
    }

    /* Tracks a login failure error with the given `error`.
    @param error the login error
    */
    @VisibleForTesting
    override fun trackError(error: Exception) {
        setUserLogin(false)
        val params = HashMap<String, String?>()
        // localizedMessage may be null, which the nullable map value type allows.
        params["idsdk_error"] = error.localizedMessage
        val builder = Event("_rem_login_failure", params)
        builder.track()
    }

    /**
     * Stores the user as logged in and tracks a '_rem_login' event
     * @param identifier the user identifier
     */
    @VisibleForTesting
    override fun setScreenName(identifier: String) {
        setUserLogin(true, identifier)
        Event("_rem_login", null).track()
    }

    override fun setTestMode(enabled: Boolean) {
        cookieManager.cookieStore.enabled = enabled
    }

    override fun setReferrer(param: String?) {
        cache.edit()
                .setEasyId(param)
                .apply()
    }

    override fun setCustomParameter(pushRequestIdentifier: String, pushConversionAction: String) {
        // If either argument is empty, StorageException is thrown before any event is built; e.g.
        // ("abc", "") throws.
        if (pushRequestIdentifier.isEmpty() || pushConversionAction.isEmpty()) {
            throw StorageException("The push conversion tracking failed. One of the parameters is empty.")
        }
        val params = hashMapOf(
            "push_request_id" to pushRequestIdentifier,
            "push_cv_action" to pushConversionAction
        )
        val event = Event("_rem_push_cv", params)
        track(event)
    }

    companion object {

        /**
         * Companion properties are shared by every instance in the process.
         */
        var eventFilter: ((String) -> Boolean)? = null

        var errorHandler: ((Exception) -> Unit)? = null

        val blockedEventNames = arrayListOf<String>()

        /**
         * Replaces the list's contents rather than appending, so an empty list removes all blocked
         * names.
         */
        fun setBlockedEventNames(events: List<String>) {
            blockedEventNames.clear()
            blockedEventNames.addAll(events)
        }
    }
}
