/*
 * Turns analytics events into flat JSON payloads for a primary account and any duplicate accounts,
 * and hands each serialized payload to an EventListener. matches runs sendEvent once for the
 * primary account and then once for each duplicate that passes either the shared eventFilter or
 * the account's nonDuplicatedEvents list. sendEvent builds an event-specific "cp" map from the
 * event name, adds session, device and optional cellular and wifi fields, and serializes the
 * result with Gson. Until the cookie fetch started in init reports success or error, payloads wait
 * in pendingEvents. Both callbacks flush that list and switch to direct delivery under the same
 * lock.
 */
package com.valvilio.tech.mobile.analytics.rat

import android.content.Context
import com.google.gson.GsonBuilder
import com.valvilio.tech.mobile.analytics.AnalyticsDatabase
import com.valvilio.tech.mobile.analytics.AnalyticsException
import com.valvilio.tech.mobile.analytics.AnalyticsSession
import com.valvilio.tech.mobile.analytics.AnalyticsTracker
import com.valvilio.tech.mobile.analytics.CookieFetcher
import com.valvilio.tech.mobile.analytics.CountProvider
import com.valvilio.tech.mobile.analytics.Event
import com.valvilio.tech.mobile.analytics.EventListener
import com.valvilio.tech.mobile.analytics.JsonObjectSerializer
import com.valvilio.tech.mobile.analytics.HttpClient2
import com.valvilio.tech.mobile.analytics.QueuedEventDelivery
import com.valvilio.tech.mobile.analytics.ReferralDetails
import com.valvilio.tech.mobile.sdkutils.PreferenceUtils
import java.util.Collections
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

@Suppress("TooManyFunctions")
internal class RatTracker(
    config: RatConfig,
    eventDelivery: EventListener,
    private val device: DeviceInfo2,
    private val staticInfo: RatStaticInfo,
    private var rpCookieFetcher: CookieFetcher,
    private val cellular: CellInfoCollector,
    runtimeForTest: Boolean = false
) : com.valvilio.tech.mobile.analytics.RatTracker(eventDelivery) {

    /**
     * Replaced by initialize when it resolves a different endpoint, and compared there to decide
     * whether delivery must be rebuilt.
     */
    private var endpoint = config.url
    private val primaryAccount = config.primary
    /**
     * Same mutable list the config holds. shouldSend appends to it, so the set of duplicate
     * accounts can grow after construction.
     */
    private val duplicateAccounts = config.duplicates

    /**
     * The JSONObject adapter makes values of that type serialize through JsonObjectSerializer.
     * serializeNulls keeps keys whose value is null, so a null advertising id still appears as
     * "cka":null while cka tracking is on.
     */
    private val gson = GsonBuilder().registerTypeAdapter(JSONObject::class.java, JsonObjectSerializer()).serializeNulls().create()

    /**
     * Last page name sent by a _rem_visit without a referrer. The next such visit reads it as its
     * "ref" and then overwrites it.
     */
    private val previousScreen = AtomicReference<String>()
    /**
     * Serialized JSON payloads held while queueing is true. Besides being a synchronized list, it
     * is also locked explicitly wherever queueing is checked or the list is flushed, so the check
     * and the add or flush happen as one step.
     */
    val pendingEvents: MutableCollection<String> = Collections.synchronizedList(ArrayList<String>(10))

    // assume we must queue until we have a cookie
    private val queueing = AtomicBoolean(false)

    /**
     * Set by setTrackAdvertisingId. When false, the "cka" key is left out of every payload.
     */
    private var ckaEnabled = true
    /**
     * Set by setTrackMnoParams. When true, sendEvent adds the nested "mno" map.
     */
    private var includeDeviceInfo = false

    companion object {
        /**
         * Events whose names carry this prefix are passed through. The prefix is stripped to form
         * etype, and their data is merged into the top level of the payload.
         */
        private const val EVENT_PREFIX = "rat."
        const val DEFAULT_ENDPOINT_KEY = "default_endpoint"
        const val DATABASE_NAME = "database_analytics"

        /**
         * Shared by every instance. When non-null it replaces the per-account nonDuplicatedEvents
         * rule in matches. It receives the event name and a duplicate account's accountId, and
         * returns true to send the event to that account.
         */
        var eventFilter: ((String, Int) -> Boolean)? = null

        /**
         * Count provider that always reports zero. It is handed to onItemAdded when the pending
         * queue is flushed.
         */
        private val DEFAULT_STATIC_INFO = object : CountProvider() {
            override fun getCount() = 0
        }

        val defaultStaticInfo: CountProvider
            @Suppress("unused", "MemberVisibilityCanBePrivate")
            get() = DEFAULT_STATIC_INFO

        private val LOGGER = RatLogger2()
    }

    /**
     * The test flag seeds one "test" string, which is delivered like a payload at the first flush.
     * Queueing is switched on before the fetch starts, so every event created while the fetch runs
     * goes to pendingEvents.
     */
    init {
        if (runtimeForTest) {
            pendingEvents.add("test")
        }
        queueing.set(true)
        rpCookieFetcher.fetchCookies(
            onSuccess = { cookie ->

                val eventDelivery = eventDelivery

                synchronized(pendingEvents) {
                    // Clearing the flag inside the lock means a concurrent sendEvent has either
                    // added its payload before this flush or sees queueing as false and delivers
                    // directly. No payload is left in the list after the clear below.
                    queueing.set(false)
                    eventDelivery.onItemAdded(defaultStaticInfo)
                    try {
                        // If onMessage throws partway through, the remaining payloads are not
                        // retried. The error is logged and reported with the list size, and the
                        // clear below drops them.
                        pendingEvents.forEach { eventDelivery.onMessage(it) }
                    } catch (error: Exception) {
                        LOGGER.error(error, "\uD83D\uDCA5 %d pending events were dropped from processing. This should not happen, please report it to the analytics SDK team https://wiki.example/confluence/x/Aw_JqQ", pendingEvents.size)
                        AnalyticsTracker.getExceptionHandler()?.invoke(AnalyticsException("${pendingEvents.size} pending events were dropped from processing", error))
                    }
                    pendingEvents.clear()
                }
            },
            onError = { exception ->
                synchronized(pendingEvents) {
                    // A failed cookie fetch ends queueing the same way as a success, so queued and
                    // later events are still delivered.
                    queueing.set(false)
                    eventDelivery.onItemAdded(defaultStaticInfo)
                    pendingEvents.forEach { eventDelivery.onMessage(it) }
                    pendingEvents.clear()
                }
            } // Cookie fetch failed
        )
    }

    /**
     * Builds the device, static-info, cookie and cell collaborators from an Android Context. The
     * cookie fetcher is bound to config.endpoint.
     */
    constructor(context: Context, config: RatConfig, eventDelivery: EventListener) :
            this(
                config,
                eventDelivery,
                DeviceInfo2(context),
                RatStaticInfo.create(context),
                CookieFetcher.create(context, config.endpoint),
                CellInfoCollector(context)
            )

    /**
     * Payload keys
     */
    private object Keys {
        // These keys are written by sendEvent either at the top level of the payload or inside its
        // "cp", "loc" or "mno" maps.
        const val EVENT_TYPE = "etype"
        const val CP = "cp"

        const val APP_NAME = "app_name"
        const val APP_VERSION = "app_ver"
        const val VERSION = "ver"
        const val ACC = "acc"
        const val AID = "aid"


        const val GAS = "gas"
        const val USER_AGENT = "ua"

        const val ECNO = "ecno"
        const val RSSI = "rssi"
        const val SINR = "sinr"
        const val RSDKS = "rsdks"
        const val APP_INFO = "app_info"
        const val USER_ID = "userid"
        const val SUBSCRIPTION_ID = "subscription_id"
        const val EASYID = "easyid"
        const val MOBILE_NETWORK = "mnetw"
        const val MOBILE_CARRIER_NAME = "mcn"
        const val MOBILE_CARRIER_NAME_DETAIL = "mcnd"
        const val MOBILE_BATTERY = "mbat"
        const val POWER_STATUS = "powerstatus"
        const val ONLINE = "online"

        const val MOBILE_OS = "mos"
        const val TIMESTAMP = "ts1"
        const val DEVICE_ID_LIST = "deviceid_list"
        const val CKA = "cka"
        const val LOCAL_TIME = "ltm"
        const val RESOLUTION = "res"
        const val TIME_ZONE_OFFSET = "tzo"
        const val PV = "pv"
        const val LOCATION = "loc"
        const val MODEL = "model"
        const val DLN = "dln"
        const val COOKIE_SESSION = "cks"
        const val COOKIE_PERSISTENT = "ckp"
        const val MOBILE_ORIENTATION = "mori"

        const val REF_MODEL = "ref_model"
        const val REF = "ref"
        const val REF_COMP = "ref_comp"
        const val REF_LINK = "ref_link"
        const val DEEPLINK = "deeplink"
        const val PGN = "pgn"
        const val REF_TYPE = "ref_type"
        const val TITLE = "title"
        const val MOBILE_NETWORK_DETAIL = "mnetwd"

        /**
         * Mobile network and SIM keys
         */
        const val MCC = "mcc"
        // The cell keys are joined to a sim prefix in putCellInfo, so MNC is stored as "sim1_mnc"
        // or "sim2_mnc".
        const val MNC = "mnc"
        const val CGI = "cgi"
        const val CELL_ID = "cell_id"
        const val PCELL_ID = "pcell_id"
        const val LOC_ID = "loc_id"
        const val SIGNAL_POW = "signal_pow"
        const val SIGNAL_QUAL = "signal_qual"
        const val DEVICE_BASEBAND = "device_baseband"
        const val WIFI_SSID = "wifi_ssid"
        const val DEVICE_BATTERY_VOLT = "device_mbat_volt"
        const val DEVICE_BATTERY_TEMP = "device_mbat_temp"
        const val WIFI_RSSI = "wifi_rssi"
        const val WIFI_STANDARD = "wifi_standard"

        /**
         * App-specific payload keys
         */
        const val PUSH_NOTIFY_VALUE = "push_notify_value"

        const val LOGOUT_METHOD = "logout_method"

        const val LOGIN_METHOD = "login_method"

        const val DAYS_SINCE_FIRST_USE = "days_since_first_use"
        const val DAYS_SINCE_LAST_USE = "days_since_last_use"
        const val PREVIOUS_VERSION = "previous_version"
        const val LAUNCHES_SINCE_LAST_UPGRADE = "launches_since_last_upgrade"
        const val DAYS_SINCE_LAST_UPGRADE = "days_since_last_upgrade"
        const val CAMPAIGN_ID = "campaign_id"
        const val IMPRESSIONS = "impressions"
        const val LONGITUDE = "long"
        const val LATITUDE = "lat"
        const val SPEED = "speed"
        const val ACCURACY = "accu"
        const val ALTITUDE = "altitude"
        const val TMS = "tms"
    }

    /**
     * Holds the endpoint URL and the accounts. endpoint, duplicates and primary just return url,
     * duplicateAccounts and primaryAccount, and the tracker keeps a reference to the same
     * duplicates list.
     */
    data class RatConfig(
        val url: String,
        val primaryAccount: RatTrackerFactory.RatAccount,
        val duplicateAccounts: MutableList<RatTrackerFactory.RatAccount> = ArrayList()
    ) {
        val endpoint: String
            get() {
                return url
            }
        val duplicates: MutableList<RatTrackerFactory.RatAccount>
            get() {
                return duplicateAccounts
            }
        val primary: RatTrackerFactory.RatAccount
            get() {
                return primaryAccount
            }
    }

    /**
     * Puts both keys of the pair into the payload's "cp" only when the event has a value for each.
     * If either is missing, the payload gets no cp at all. Example: deviceId "d1" and pnpClientId
     * "p1" give cp = {deviceId: d1, pnpClientId: p1}.
     */
    private fun copyPairToCp(pair: List<String>, event: Event, payload: HashMap<String, Any?>) {
        if (hasValue(event, pair[0]) && hasValue(event, pair[1])) {
            val copy = HashMap<String, Any?>()
            copy[pair[0]] = event.data[pair[0]]
            copy[pair[1]] = event.data[pair[1]]
            payload[Keys.CP] = copy
        }
    }

    /**
     * Writes eleven prefixed cell fields into result. With prefix "sim1", mcc lands under
     * "sim1_mcc" and the built key under "sim1_cgi". A null field still creates its key.
     */
    private fun putCellInfo(result: HashMap<String, Any?>, prefix: String, info: RatDeviceInfo) {
        result["${prefix}_${Keys.MCC}"] = info.mcc
        result["${prefix}_${Keys.MNC}"] = info.mnc
        result["${prefix}_${Keys.PCELL_ID}"] = info.physicalCellId
        result["${prefix}_${Keys.CELL_ID}"] = info.cellId
        result["${prefix}_${Keys.LOC_ID}"] = info.locationId
        result["${prefix}_${Keys.CGI}"] = info.buildKey()
        result["${prefix}_${Keys.SIGNAL_POW}"] = info.signalPower
        result["${prefix}_${Keys.SIGNAL_QUAL}"] = info.signalQuality
        result["${prefix}_${Keys.ECNO}"] = info.ecNo
        result["${prefix}_${Keys.RSSI}"] = info.rssi
        result["${prefix}_${Keys.SINR}"] = info.sinr
    }

    /**
     * Builds the deviceid_list map. The advertising id comes from the session and may be null; the
     * other two ids come from staticInfo.
     */
    private fun deviceIds(advertisingId: String?) = HashMap<String, String?>().apply {
        put("advertising_id", advertisingId)
        put("android_id", staticInfo.androidId)
        put("guid", staticInfo.guid)
    }

    /**
     * Normalizes result[key] in place and reports whether it now holds an integer. Int and Long
     * values are kept. A String is parsed, so "123" becomes 123 and returns true, while "12a" is
     * reported, logged and returns false. Absent keys and other types also return false, and
     * sendEvent then overwrites the key with the account's id.
     */
    private fun convertToInteger(data: MutableMap<String, Any?>, key: String): Boolean {
        val value = data[key] ?: return false
        if (value !is Int && value !is Long) {
            if (value is String) {
                try {
                    data[key] = value.toInt()
                    return true
                } catch (exception: NumberFormatException) {
                    AnalyticsTracker.getExceptionHandler()?.invoke(AnalyticsException("Values set for $key is an invalid number format", exception))
                    LOGGER.warn("The key \"$key\" was set to an invalid value of \"$value\". It must be a value which can be converted to an integer.")
                }
            } else {
                LOGGER.warn("The value for key \"$key\" is an invalid type. It must be an integer, long,or a String which can be converted to an integer.")
            }
            return false
        }
        return true
    }

    /**
     * True when the key exists and its toString is non-empty. A key present with a null value
     * counts as having a value, because null prints as "null".
     */
    private fun hasValue(event: Event, key: String) =
        event.data.containsKey(key) && event.data[key].toString().isNotEmpty()

    /**
     * Builds one payload for one account and either delivers or queues it. Returns false when the
     * event is discarded, either by the name rules below or by a failure while serializing or
     * handing it on.
     */
    private fun sendEvent(
        event: Event,
        session: AnalyticsSession,
        account: RatTrackerFactory.RatAccount,
        isPrimary: Boolean
    ): Boolean {
        val result = HashMap<String, Any?>()
        // Reference time for the day counts in the update and launch branches. It is taken once,
        // so every count in a payload uses the same moment.
        val sentAt = Date()
        // Second payload, built only for a primary send of a visit that has a referrer.
        var urgent: String? = null
        var validToSend = true
        var referral: ReferralDetails? = null
        result[Keys.EVENT_TYPE] = event.name
        // Each branch fills "cp" or other event-specific fields. etype starts as the event name
        // and is replaced only for visits and prefixed events.
        when (event.name) {
            "_rem_install" -> {
                result[Keys.CP] = HashMap<String, Any>()
                    .apply { put(Keys.APP_INFO, staticInfo.appInfo) }
                result[Keys.RSDKS] = staticInfo.sdkInfo
            }

            "_rem_update" -> result[Keys.CP] =
                HashMap<String, Any?>().apply {
                    put(Keys.PREVIOUS_VERSION, session.previousVersion)
                    put(Keys.LAUNCHES_SINCE_LAST_UPGRADE, session.launchCount)
                    put(Keys.DAYS_SINCE_LAST_UPGRADE, DateHelper.daysBetween(session.lastUpdateDate, sentAt))
                }

            "_rem_launch" -> {
                result[Keys.CP] = HashMap<String, Any>().apply {
                    put(Keys.DAYS_SINCE_FIRST_USE, DateHelper.daysBetween(session.initialLaunchDate, sentAt))
                    put(Keys.DAYS_SINCE_LAST_USE, DateHelper.daysBetween(session.lastLaunchDate, sentAt))
                }
            }

            "_rem_login" -> {
                val loginMethod = session.loginMethod
                if (loginMethod != null) {
                    result[Keys.CP] = HashMap<String, Any>().apply {
                        put(Keys.LOGIN_METHOD, loginMethod.toString())
                    }
                }
            }

            "_rem_logout" -> {
                val logoutScope = session.logoutScope
                if (logoutScope != null) {
                    result[Keys.CP] = HashMap<String, Any>().apply {
                        put(Keys.LOGOUT_METHOD, logoutScope.toString())
                    }
                }
            }

            "_rem_iam_impressions" ->
                result[Keys.CP] = HashMap<String, Any?>().apply {
                    put(Keys.IMPRESSIONS, event.data[Keys.IMPRESSIONS])
                    put(Keys.CAMPAIGN_ID, event.data[Keys.CAMPAIGN_ID])
                    put(Keys.SUBSCRIPTION_ID, event.data[Keys.SUBSCRIPTION_ID])
                }

            "_rem_visit" -> {

                // Visits are sent with etype "pv" instead of the event name.
                result[Keys.EVENT_TYPE] = Keys.PV

                // Note: Referrer model CP is read instead of event CP
                val referrer: ReferralDetails? = event.data[Keys.REF_MODEL] as ReferralDetails?
                referral = referrer

                result[Keys.CP] = HashMap<String, Any>().apply {
                    // Without a referrer, the page name is the event's page_id, or the current
                    // activity's class name when page_id is absent. previousScreen links this page
                    // to the previous one, so visiting A and then B gives B a "ref" of A.
                    if (referrer == null) {
                        val currentPage = event.data["page_id"] as String?
                        val activity = session.activity
                        result[Keys.PGN] = when {
                            currentPage == null && activity != null -> activity.javaClass.name
                            else -> currentPage
                        }
                        val previous = previousScreen.get()
                        if (previous != null) {
                            result[Keys.REF] = previous
                        }
                        previousScreen.set(result[Keys.PGN] as String?)
                        put(Keys.REF_TYPE, session.launchFrom)

                        // Get title from activity if any
                        if (activity != null && activity.title != null) {
                            put(Keys.TITLE, activity.title)
                        }
                    } else {
                        // With a referrer, the visit is marked external and ref is the referring
                        // package. Empty link and comp strings are left out. Any referrer
                        // parameters are merged into cp and overwrite keys of the same name.
                        result[Keys.REF] = referrer.packageName
                        put(Keys.REF_TYPE, "external")
                        if (referrer.link.isNotEmpty()) {
                            put(Keys.REF_LINK, referrer.link)
                        }
                        if (referrer.comp.isNotEmpty()) {
                            put(Keys.REF_COMP, referrer.comp)
                        }
                        referrer.parameters?.let { putAll(it) }
                    }
                }
            }

            "_rem_push_received" -> {
                if (hasValue(event, "tracking_id")) {
                    result[Keys.CP] = HashMap<String, Any?>().apply {
                        put(Keys.PUSH_NOTIFY_VALUE, event.data["tracking_id"])
                        // add push_request_id if any
                        if (event.data.containsKey("push_request_id")) {
                            put("push_request_id", event.data["push_request_id"])
                        }
                    }
                }
            }
            "_rem_push_notify" -> {
                if (hasValue(event, "tracking_id")) {
                    result[Keys.CP] = HashMap<String, Any?>().apply {
                        put(Keys.PUSH_NOTIFY_VALUE, event.data["tracking_id"])
                    }
                }
            }
            "_rem_push_cv" -> {
                // Both ids must pass hasValue. Otherwise validToSend is false and nothing is sent
                // for this account.
                if (hasValue(event, "push_request_id") && hasValue(event, "push_cv_action")) {
                    result[Keys.CP] = HashMap<String, Any?>().apply {
                        put("push_request_id", event.data["push_request_id"])
                        put("push_cv_action", event.data["push_cv_action"])
                    }
                } else {
                    // Discard cv event if it is missing push_request_id or push_cv_action.
                    validToSend = false
                }
            }
            "_rem_push_auto_register", "_rem_push_auto_unregister" -> {
                copyPairToCp(listOf("deviceId", "pnpClientId"), event, result)
            }

            "_rem_discover_discoverpreview_visit", "_rem_discover_discoverpage_visit",
            "_rem_discover_discoverpreview_showmore", "_rem_end_session", "_rem_init_launch" -> {
            }

            "_rem_discover_discoverpage_redirect", "_rem_discover_discoverpreview_redirect" -> {
                // prApp and prStoreUrl are each copied only if present, so cp can be an empty map.
                result[Keys.CP] = HashMap<String, Any?>().apply {
                    if (event.data.containsKey("prApp")) put("prApp", event.data["prApp"])
                    if (event.data.containsKey("prStoreUrl")) put("prStoreUrl", event.data["prStoreUrl"])
                }
            }

            "_rem_discover_discoverpage_tap", "_rem_discover_discoverpreview_tap" -> {
                if (event.data.containsKey("prApp")) {
                    result[Keys.CP] = HashMap<String, Any?>().apply {
                        put("prApp", event.data["prApp"])
                    }
                }
            }

            else -> {
                // Prefixed names are custom events. Every occurrence of "rat." is removed, so
                // "rat.click" becomes etype "click". The event data is merged into the top level,
                // where the later steps honor any acc, aid, userid or easyid it supplies.
                if (event.name.startsWith(EVENT_PREFIX)) {
                    result.remove(Keys.EVENT_TYPE)
                    result[Keys.EVENT_TYPE] = event.name.replace(EVENT_PREFIX, "")
                    result.putAll(event.data)
                } else if (event.name[0] == '_') {
                    if (event.data.isNotEmpty()) {
                        result[Keys.CP] = event.data
                    }
                } else {
                    validToSend = false
                }
            }
        }

        if (validToSend) {
            // The shared dateFormat is locked so concurrent sends never use it at the same time.
            // ltm records the session start, not the event time.
            synchronized(staticInfo.dateFormat) {
                result[Keys.LOCAL_TIME] = staticInfo.dateFormat.format(session.sessionStart)
            }
            result[Keys.COOKIE_SESSION] = session.sessionId
            result[Keys.COOKIE_PERSISTENT] = session.clientId
            result[Keys.GAS] = session.appSetId

            result[Keys.APP_VERSION] = session.appVersion
            result["deviceid_list"] = deviceIds(session.advertisingId)
            result[Keys.USER_AGENT] = "${staticInfo.packageName}/${session.appVersion}"

            val location = session.location
            if (location != null) {
                result[Keys.LOCATION] = HashMap<String, Any>().apply {
                    put(Keys.LONGITUDE, location.longitude)
                    put(Keys.LATITUDE, location.latitude)
                    put(Keys.SPEED, location.speed)
                    put(Keys.ACCURACY, location.accuracy)
                    put(Keys.ALTITUDE, location.altitude)
                    put(Keys.TMS, location.time)
                }
            }

            // cka is included only while setTrackAdvertisingId(true) is in effect; it is enabled by
            // default.
            if (ckaEnabled) result[Keys.CKA] = session.advertisingId
            // The session's userId is used only when the payload has no non-null userid, and only
            // prefixed events can supply one.
            if (session.userId != null && result[Keys.USER_ID] == null) result[Keys.USER_ID] =
                session.userId

            // A battery level of -1.0 is sent as an empty string. Any other level is sent as its
            // string form, so 0.5 becomes "0.5".
            result[Keys.MOBILE_BATTERY] = device.batteryLevel().let { if (it == -1.0) "" else it.toString() }

            result[Keys.TIME_ZONE_OFFSET] = device.timezoneOffsetHours()
            result[Keys.RESOLUTION] = device.screenSize()
            result[Keys.MOBILE_OS] = device.osVersion()
            result[Keys.MOBILE_ORIENTATION] = device.orientation()
            result[Keys.DLN] = device.locale()
            result[Keys.MODEL] = device.deviceModel()
            result[Keys.POWER_STATUS] = if (device.isCharging()) 1 else 0

            result[Keys.ONLINE] = device.isOnline()
            result[Keys.MOBILE_CARRIER_NAME] = device.networkOperatorName()
            result[Keys.MOBILE_CARRIER_NAME_DETAIL] = device.simOperatorName()
            // Network types of -1 are likewise sent as empty strings; other values stay integers.
            result[Keys.MOBILE_NETWORK] = device.networkType().let { if (it == -1) "" else it }
            result[Keys.MOBILE_NETWORK_DETAIL] = device.detailedNetworkType().let { if (it == -1) "" else it }
            // Event timestamps are in milliseconds while ts1 is in whole seconds, so 12345 becomes
            // 12.
            result[Keys.TIMESTAMP] = event.timestamp / 1000
            result[Keys.APP_NAME] = staticInfo.packageName
            result[Keys.VERSION] = "9.1.0"

            // fill config data if acc/aid wasn't supplied with the event
            if (!convertToInteger(result, Keys.ACC)) {
                // The ids come from the account this call targets, so a duplicate send carries
                // that duplicate's ids.
                result[Keys.ACC] = account.accountId
            }

            if (!convertToInteger(result, Keys.AID)) {
                result[Keys.AID] = account.applicationId
            }

            // easyid comes from the session only when it is non-empty and the payload has no
            // non-null easyid.
            if (session.easyId?.isNotEmpty() == true && result[Keys.EASYID] == null) {
                result[Keys.EASYID] = session.easyId
            }

            // Device details go into a nested "mno" map, only while setTrackMnoParams(true) is in
            // effect. At most the first two cell entries are included, as sim1 and sim2.
            if (includeDeviceInfo) {
                val mno = HashMap<String, Any?>()
                mno[Keys.DEVICE_BATTERY_VOLT] = device.batteryVoltage()
                mno[Keys.DEVICE_BATTERY_TEMP] = device.batteryTemperature()
                mno[Keys.DEVICE_BASEBAND] = device.radioVersion()

                // An empty list leaves out every sim key.
                val infoList = cellular.getCellInfoList()

                infoList.getOrNull(0)?.let { putCellInfo(mno, "sim1", it) }
                infoList.getOrNull(1)?.let { putCellInfo(mno, "sim2", it) }

                // Wifi keys appear only when wifiInfo returns non-null.
                val wifiInfo: WifiDetails? = device.wifiInfo()
                if (wifiInfo != null) {
                    mno[Keys.WIFI_SSID] = wifiInfo.ssid
                    mno[Keys.WIFI_RSSI] = wifiInfo.rssi
                    mno[Keys.WIFI_STANDARD] = wifiInfo.standard
                }
                result["mno"] = mno
            }

            try {
                // The base payload is serialized before the referral rewrite below, so that change
                // of result only affects the second, deeplink payload.
                val json = gson.toJson(result)

                // For a primary visit with a referrer, a second payload follows the first. It has
                // etype "deeplink" and the referrer's account and app ids. Duplicate sends never
                // produce it.
                if (referral != null && isPrimary) {
                    result[Keys.EVENT_TYPE] = Keys.DEEPLINK
                    result[Keys.ACC] = referral.accountId
                    result[Keys.AID] = referral.appId
                    urgent = gson.toJson(result)
                }

                synchronized(pendingEvents) {
                    // The queueing check and the add share the pendingEvents lock with the cookie
                    // callbacks, so json and urgent stay adjacent and in order whether they are
                    // queued or delivered.
                    if (queueing.get()) {
                        pendingEvents.add(json)
                        if (urgent != null) {
                            pendingEvents.add(urgent)
                        }
                    } else {
                        eventDelivery.onMessage(json)
                        if (urgent != null) {
                            eventDelivery.onMessage(urgent)
                        }
                    }
                }

            } catch (exception: Exception) {
                // Any exception while serializing or handing on the payload is reported and
                // logged, and the send counts as failed in matches.
                AnalyticsTracker.getExceptionHandler()?.invoke(AnalyticsException("The " + event.name + " event is discarded due to unexpected payload creation issue.", exception))
                LOGGER.error(exception, "The " + event.name + " event is discarded due to unexpected payload creation issue.")
                validToSend = false
            }
        }
        return validToSend
    }

    /**
     * Sends to the primary account first and then to the duplicates. Returns true only if every
     * attempted send was valid; a duplicate that is skipped does not count as a failure. Example:
     * a valid primary send plus one discarded duplicate send gives false.
     */
    override fun matches(event: Event, metaData: AnalyticsSession): Boolean {
        val primarySuccess = sendEvent(event, metaData, primaryAccount, true)
        var duplicateSuccess = true
        // While eventFilter is set, the nonDuplicatedEvents lists are ignored entirely.
        if (eventFilter != null) {
            duplicateAccounts.forEach {
                if (eventFilter?.invoke(event.name, it.accountId) == true) {
                    if (!sendEvent(event, metaData, it, false)) {
                        duplicateSuccess = false
                    }
                }
            }
        } else {
            duplicateAccounts.forEach {
                // Without a filter, each duplicate receives every event except the names on its
                // nonDuplicatedEvents list.
                if (!it.nonDuplicatedEvents.contains(event.name)) {
                    if (!sendEvent(event, metaData, it, false)) {
                        duplicateSuccess = false
                    }
                }
            }
        }

        return primarySuccess && duplicateSuccess
    }

    /**
     * An empty url means the endpoint is read through PreferenceUtils, using the package-based
     * name and DEFAULT_ENDPOINT_KEY with an empty-string default. Nothing changes when the
     * resolved endpoint equals the current one.
     */
    override fun initialize(context: Context, url: String) {

        val newEndpoint = if (url.isEmpty()) {
            PreferenceUtils.getString(
                context,
                context.packageName + ".rat.endpoint",
                RatTracker.DEFAULT_ENDPOINT_KEY,
                ""
            ).toString()
        } else {
            url
        }

        // check if the endpoint has changed, if yes well create a new QueuedEventDelivery with
        // that url
        if (endpoint != newEndpoint) {
            endpoint = newEndpoint

            // onReady is called on the outgoing delivery before it is replaced.
            eventDelivery.onReady()

            // keep the current retry policy
            val policy = (eventDelivery as QueuedEventDelivery).retryPolicy
            val database = AnalyticsDatabase.create(context, DATABASE_NAME)
            val pool = Executors.newFixedThreadPool(10)
            eventDelivery = QueuedEventDelivery.create(
                database,
                pool,
                HttpClient2.create(newEndpoint, false, -1),
                policy,
                context)

            // also update the RP cookie fetcher
            rpCookieFetcher = CookieFetcher.create(context, newEndpoint)
        }
    }

    /**
     * Registers a new duplicate account and returns true only when it was added. Non-positive ids,
     * the primary account and accounts already in the list (compared with equals) give false.
     * Example: (0, 5) gives false, while (10, 20) is added and gives true, then false on a second
     * call.
     */
    override fun shouldSend(accountId: Int, applicationId: Int): Boolean {
        val account = RatTrackerFactory.RatAccount(accountId, applicationId)
        val match = account == primaryAccount

        return if (accountId <= 0 || applicationId <= 0 || match || duplicateAccounts.contains(account)) {
            false
        } else {
            duplicateAccounts.add(account)
        }
    }

    /**
     * The tracking id is the static guid, the same value sent inside deviceid_list.
     */
    override val trackingId: String
        get() = staticInfo.guid

    override fun setTrackAdvertisingId(enabled: Boolean) {
        this.ckaEnabled = enabled
    }

    override fun setTrackMnoParams(enabled: Boolean) {
        this.includeDeviceInfo = enabled
    }
}
