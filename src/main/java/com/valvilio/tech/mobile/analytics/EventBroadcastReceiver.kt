package com.valvilio.tech.mobile.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.annotation.RestrictTo
import com.valvilio.tech.mobile.sdkutils.StringEncoder

/**
 * This is a BroadcastReceiver that turns the events broadcasted by the SDK into analytics events
 * and updates the cached user state.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Deprecated("Support for LocalBroadcastManager will be removed. " +
        "Apps should use {@link Event} instead")
class EventBroadcastReceiver(private val cache: LocalCache) : BroadcastReceiver() {

    private val logger = AnalyticsLogger()
    override fun onReceive(context: Context?, intent: Intent) {
        // An intent with no action is ignored, and any action not matched below falls through with
        // no effect.
        when (intent.action ?: return) {
            EventNames.loginAction -> {
                cache.edit()
                        .setLoggedIn(true)
                        .setLoginMethod(intent.getStringExtra("loginMethod"))
                        .apply()
                Event("_rem_login", null).track()
            }
            // The broadcast easy ID is stored as the broadcasted user ID, while the cached easy ID
            // is cleared rather than set.
            EventNames.easyIdAction -> {
                cache.edit()
                        .setBroadcastedUserId(intent.getStringExtra(easyIdExtra))
                        .setEasyId(null)
                        .apply()
            }
            // Logout clears the login method, broadcasted user ID and easy ID, but leaves the
            // stored userId key untouched.
            EventNames.logoutAction -> {
                cache.edit()
                        .setLoggedIn(false)
                        .setLoginMethod(null)
                        .setLogoutMethod(intent.getStringExtra("logoutMethod"))
                        .setBroadcastedUserId(null)
                        .setEasyId(null)
                        .apply()
                Event("_rem_logout", null).track()
            }
            EventNames.pushNotifyAction -> {
                // If no tracking ID can be built, no push event is tracked.
                val trackingId = buildTrackingId(intent) ?: return
                val data = mapOf("tracking_id" to trackingId)
                Event("_rem_push_notify", data).track()
            }
            EventNames.pushReceivedAction -> {
                val data = HashMap<String, String>()
                // The tracking ID is resolved before anything is tracked, so a missing ID returns
                // with no event.
                val trackingId = buildTrackingId(intent) ?: return
                data["tracking_id"] = trackingId
                if (hasPushRequestId(intent)) {
                    // hasPushRequestId has already ensured a non-empty string, so toString never
                    // yields "null" here.
                    data["push_request_id"] = intent.getStringExtra("push_request_id").toString()
                }
                Event("_rem_push_received", data).track()
            }
            EventNames.discoverVisitPreviewAction ->
                Event("_rem_discover_discoverpreview_visit", null).track()
            EventNames.discoverRedirectPreviewAction -> {
                val data = HashMap<String, String>()
                if (intent.hasExtra("prApp")) {
                    // An extra that is present but null is sent as an empty string rather than
                    // omitted.
                    data["prApp"] = intent.getStringExtra("prApp") ?: ""
                }
                if (intent.hasExtra("prStoreUrl")) {
                    data["prStoreUrl"] = intent.getStringExtra("prStoreUrl") ?: ""
                }
                Event("_rem_discover_discoverpreview_redirect", data).track()
            }
            EventNames.discoverShowMorePreviewAction ->
                Event("_rem_discover_discoverpreview_showmore", null).track()
            EventNames.discoverTapPreviewAction -> {
                val data = HashMap<String, String>()
                if (intent.hasExtra("prApp")) {
                    data["prApp"] = intent.getStringExtra("prApp") ?: ""
                }
                Event("_rem_discover_discoverpreview_tap", data).track()
            }
            EventNames.discoverVisitPageAction ->
                Event("_rem_discover_discoverpage_visit", null).track()
            EventNames.discoverRedirectPageAction -> {
                val data = HashMap<String, String>()
                if (intent.hasExtra("prApp")) {
                    data["prApp"] = intent.getStringExtra("prApp") ?: ""
                }
                if (intent.hasExtra("prStoreUrl")) {
                    data["prStoreUrl"] = intent.getStringExtra("prStoreUrl") ?: ""
                }
                Event("_rem_discover_discoverpage_redirect", data).track()
            }
            EventNames.discoverTapPageAction -> {
                val data = HashMap<String, String>()
                if (intent.hasExtra("prApp")) {
                    data["prApp"] = intent.getStringExtra("prApp") ?: ""
                }
                Event("_rem_discover_discoverpage_tap", data).track()
            }
        }
    }

    /**
     * Checks if a non-empty push request ID exists in the intent.
     */
    private fun hasPushRequestId(intent: Intent): Boolean {
        val pushRequestId = "push_request_id"
        return intent.hasExtra(pushRequestId) &&
                !intent.getStringExtra(pushRequestId).isNullOrEmpty()
    }

    /**
     * Constructs the tracking id with a prefix to easily identity the method by which it was
     * received. The prefix is rid or nid when the intent has a rid or notification_id extra. If
     * neither exists, the encoded message body (or title, if there is no message) is appended to
     * the msg prefix instead. If that value is missing or cannot be encoded, null is returned.
     */
    private fun buildTrackingId(intent: Intent): String? {
        // Check if notification has a RID and use it for the tracking id if available.
        return when {
            // rid takes priority over notification_id, then message, then title. For example, a
            // rid of "abc" gives "rid:abc". A rid extra that is present but null gives "rid:null".
            intent.hasExtra("rid") -> "rid:${intent.getStringExtra("rid")}"
            intent.hasExtra("notification_id") -> "nid:${intent.getStringExtra("notification_id")}"
            // When a message extra is present but null or not encodable, null is returned without
            // falling back to title.
            intent.hasExtra("message") -> "msg:${intent.getStringExtra("message")?.let { StringEncoder.encode(it) } ?: return null}"
            else -> "msg:${intent.getStringExtra("title")?.let { StringEncoder.encode(it) } ?: return null}"
        }
    }

    // Register receiver to listen to events.
    internal fun register(ctx: Context) {
        val filter = IntentFilter().apply {
            addAction(EventNames.loginAction)
            addAction(EventNames.easyIdAction)
            addAction(EventNames.logoutAction)
            addAction(EventNames.pushNotifyAction)
            addAction(EventNames.pushReceivedAction)
            addAction(EventNames.discoverVisitPreviewAction)
            addAction(EventNames.discoverRedirectPreviewAction)
            addAction(EventNames.discoverShowMorePreviewAction)
            addAction(EventNames.discoverTapPreviewAction)
            addAction(EventNames.discoverVisitPageAction)
            addAction(EventNames.discoverRedirectPageAction)
            addAction(EventNames.discoverTapPageAction)
        }

        // Only these twelve actions reach onReceive, so a new case there also needs an addAction
        // here.
        AnalyticsUtils.registerLocalReceiver(ctx, this, filter)
    }

    private companion object EventBroadcastCompanion {
        const val eventPrefix = "com.valvilio.esd.sdk.events."
        const val easyIdExtra = "easyid"
    }

    /**
     * These are the identifiers for the ESD broadcasts that we listen on internally for collecting
     * information on different types of events in the library.
     */
    object EventNames {
        /**
         * Each action is eventPrefix plus a suffix; for example, loginAction is
         * "com.valvilio.esd.sdk.events.user.login".
         */
        const val loginAction = eventPrefix + "user.login"
        const val logoutAction = eventPrefix + "user.logout"
        const val easyIdAction = eventPrefix + "user.easyid"
        const val pushNotifyAction = eventPrefix + "push.notify"
        const val pushReceivedAction = eventPrefix + "push.received"
        const val discoverVisitPreviewAction = eventPrefix + "discover.visitpreview"
        const val discoverRedirectPreviewAction = eventPrefix + "discover.redirectpreview"
        const val discoverShowMorePreviewAction = eventPrefix + "discover.showmorepreview"
        const val discoverTapPreviewAction = eventPrefix + "discover.tappreview"
        const val discoverVisitPageAction = eventPrefix + "discover.visitpage"
        const val discoverRedirectPageAction = eventPrefix + "discover.redirectpage"
        const val discoverTapPageAction = eventPrefix + "discover.tappage"
    }
}
