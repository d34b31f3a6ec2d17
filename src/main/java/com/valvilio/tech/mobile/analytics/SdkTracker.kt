/*
 * Filters analytics events and turns each "_rem_install" event into a JSON payload that is sent
 * through an EventListener delivery; that delivery is told to dispatch one item when the tracker
 * is built. matches builds the payload from the static info, the session's app version and the
 * event time. Other events return false and send nothing. initialize can change the endpoint: when
 * the resolved URL differs, it calls onReady on the old delivery and builds a new
 * QueuedEventDelivery on a fresh thread pool, keeping the old retry policy.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context
import android.os.Build
import com.google.gson.GsonBuilder
import com.valvilio.tech.mobile.analytics.SdkTracker.EventKeys.KEY_ACC
import com.valvilio.tech.mobile.analytics.SdkTracker.EventKeys.KEY_AID
import com.valvilio.tech.mobile.analytics.SdkTracker.EventKeys.KEY_APP_INFO
import com.valvilio.tech.mobile.analytics.SdkTracker.EventKeys.KEY_APP_NAME
import com.valvilio.tech.mobile.analytics.SdkTracker.EventKeys.KEY_APP_VER
import com.valvilio.tech.mobile.analytics.SdkTracker.EventKeys.KEY_CP
import com.valvilio.tech.mobile.analytics.SdkTracker.EventKeys.KEY_ETYPE
import com.valvilio.tech.mobile.analytics.SdkTracker.EventKeys.KEY_MOS
import com.valvilio.tech.mobile.analytics.SdkTracker.EventKeys.KEY_RSDKS
import com.valvilio.tech.mobile.analytics.SdkTracker.EventKeys.KEY_TS1
import com.valvilio.tech.mobile.analytics.SdkTracker.EventKeys.KEY_VER
import com.valvilio.tech.mobile.sdkutils.PreferenceUtils
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.Executors

// private API used to track SDK usage
internal class SdkTracker(
    private var delivery: EventListener,
    private val staticInfo: SdkStaticInfo,
    private var endpoint: String
) : BaseFilter() {
    object EventKeys {
        const val KEY_ACC = "acc"
        const val KEY_AID = "aid"
        const val KEY_TS1 = "ts1"
        const val KEY_MOS = "mos"
        const val KEY_APP_NAME = "app_name"
        const val KEY_APP_VER = "app_ver"
        const val KEY_VER = "ver"
        const val KEY_ETYPE = "etype"
        const val KEY_CP = "cp"
        const val KEY_RSDKS = "rsdks"
        const val KEY_APP_INFO = "app_info"
    }

    /**
     * serializeNulls keeps keys whose value is null, such as a missing appVersion, in the payload
     * instead of dropping them.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(JSONObject::class.java, JsonObjectSerializer())
        .serializeNulls()
        .create()

    init {
        // Runs once per instance, whichever constructor is used. A delivery that initialize puts
        // in place later does not get this call.
        delivery.onItemAdded(DispatchMode.one)
    }

    /**
     * Builds the delivery itself from the database named DATABASE_NAME, a ten-thread pool and the
     * given client, with no retry policy.
     */
    constructor(
        context: Context,
        client: HttpClient2,
        url: String
    ) : this(
        QueuedEventDelivery.create(
            AnalyticsDatabase.create(context, DATABASE_NAME),
            Executors.newFixedThreadPool(10),
            client,
            null,
            context
        ),
        SdkStaticInfo.create(context),
        url
    )

    override fun matches(event: Event, metaData: AnalyticsSession): Boolean {
        val valuesMap = HashMap<String, Any>()
        return when (event.name) {
            "_rem_install" -> {
                valuesMap[KEY_ETYPE] = INSTALL_EVENT_TYPE
                valuesMap[KEY_CP] = hashMapOf(KEY_APP_INFO to staticInfo.appInfo)
                valuesMap[KEY_RSDKS] = staticInfo.sdkInfo
                // app_ver is filled from the session's appVersion.
                valuesMap[KEY_APP_VER] = metaData.appVersion
                valuesMap[KEY_MOS] = "Android ${Build.VERSION.RELEASE}"
                // Integer division by 1,000 drops the remainder; for example, 1234567 gives 1234.
                valuesMap[KEY_TS1] = event.timestamp / 1_000
                valuesMap[KEY_APP_NAME] = staticInfo.packageName
                valuesMap[KEY_VER] = "9.1.0"
                valuesMap[KEY_ACC] = ACC_VALUE
                valuesMap[KEY_AID] = AID_VALUE
                // The whole map becomes one JSON string, queued through delivery. Returning true
                // marks the event as matched.
                delivery.onMessage(gson.toJson(valuesMap))
                true
            }
            else -> false
        }
    }

    override fun initialize(context: Context, url: String) {
        // An empty url falls back to the value stored under DEFAULT_ENDPOINT_KEY in the
        // preferences named with the package name plus ".sdk.endpoint". If nothing is stored
        // there, the result is an empty string.
        val newUrl = if (url.isNotEmpty()) url else
            PreferenceUtils.getString(
                context,
                context.packageName + ".sdk.endpoint",
                DEFAULT_ENDPOINT_KEY,
                ""
            ).toString()

        // If the URL is unchanged, delivery is left as it is, so repeated calls with the same
        // endpoint do nothing.
        if (newUrl != endpoint) {
            endpoint = newUrl
            delivery.onReady()
            // This is read before delivery is replaced, so the new delivery keeps the same retry
            // policy.
            val retryPolicy = (delivery as QueuedEventDelivery).retryPolicy
            delivery = QueuedEventDelivery.create(
                AnalyticsDatabase.create(context, DATABASE_NAME),
                Executors.newFixedThreadPool(10),
                HttpClient2.create(newUrl, false, -1),
                retryPolicy,
                context
            )
        }
    }

    companion object {
        /**
         * Builds an HttpClient2 for url with verbose off and a timeout of -1, and also stores url
         * as the tracker's current endpoint.
         */
        fun create(
            context: Context,
            url: String
        ): SdkTracker {
            return SdkTracker(
                context,
                HttpClient2.create(
                    url,
                    false,
                    -1
                ),
                url
            )
        }

        private const val DATABASE_NAME = "database_analytics_sdk"
        private const val INSTALL_EVENT_TYPE = "_rem_internal_install"
        private const val ACC_VALUE = 477L
        private const val AID_VALUE = 1L
        /**
         * The preference key that initialize reads when it is given an empty url.
         */
        const val DEFAULT_ENDPOINT_KEY = "default_endpoint"
    }
}
