/*
 * Collects device, battery, network, SIM and display facts for analytics events, reading fresh
 * platform state on each call instead of caching it. Battery values come from the sticky
 * battery-changed intent. Network values come from a NetworkMonitor whose callback is registered
 * in the constructor. SIM-related values come from the active subscription list, which needs
 * READ_PHONE_STATE. Integer results use the ConnectionQuality codes or -1 for unknown, string
 * results fall back to empty strings, and missing permissions are checked up front, logged and
 * turned into these fallback values.
 */
package com.valvilio.tech.mobile.analytics.rat

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.annotation.RestrictTo
import com.valvilio.tech.mobile.analytics.AnalyticsException
import com.valvilio.tech.mobile.analytics.AnalyticsTracker
import com.valvilio.tech.mobile.sdkutils.NetworkUtils
import com.valvilio.tech.mobile.sdkutils.network.NetworkMonitor
import java.util.Calendar

@SuppressLint("MissingPermission")
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class DeviceInfo2(context: Context, networkMonitor: NetworkMonitor? = null) {

    /**
     * Its enabled state is read from RatLogger2.isRatEnabled once, when this instance is created.
     */
    private val logger = RatLogger2()
    /**
     * Stored in place of the passed context and used for permission checks, system services and
     * the battery broadcast.
     */
    private val appContext: Context = context.applicationContext
    /**
     * Nullable cast: without a telephony service every telephony read below falls back to an empty
     * string or -1.
     */
    private val telephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    private val networkMonitor : NetworkMonitor = networkMonitor ?: NetworkMonitor(context)

    /**
     * Registers the network monitor during construction; failures are reported rather than thrown,
     * so this step cannot make construction fail.
     */
    init {
        registerNetworkCallback()
    }

    /**
     * Codes shared by networkType, detailedNetworkType and networkGenerationForSubscription; wifi
     * equals the literal 1 that networkType returns for Wi-Fi, which wifiInfo compares against,
     * while slow, medium and fast stand for 3G, 4G and 5G in the generation mapping and for
     * bandwidth bands in networkType.
     */
    object ConnectionQuality {
        const val unknown = -1
        const val wifi = 1
        const val slow = 3
        const val medium = 4
        const val fast = 5
    }

    /**
     * Arguments for NetworkCapabilities.hasTransport; the cellular and wifi values equal the
     * platform's TRANSPORT_CELLULAR and TRANSPORT_WIFI constants.
     */
    object NetworkTransportType {
        const val transportCellular = 0
        const val transportWifi = 1
        const val transportOther = 2
    }

    /**
     * Register for the broadcast just to get the stored copy of the ACTION_BATTERY_CHANGED
     * intent from history.
     */
    private fun batteryIntent(): Intent? =
        appContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    /**
     * Returns the network operator name as seen by the given subscription, or an empty string when
     * the telephony service is missing.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun operatorNameForSubscription(subscriptionId: Int): String =
        telephonyManager?.createForSubscriptionId(subscriptionId)?.networkOperatorName ?: ""

    /**
     * Get mobile network generation value where
     * 3 - maps to 3G
     * 4 - maps to 4G
     * 5 - maps to 5G
     * unknown if not found and default value is -1
     */

    @RequiresApi(Build.VERSION_CODES.N)
    private fun networkGenerationForSubscription(subscriptionId: Int): Int {
        // Checked before any subscription-scoped query, so without the permission the result is
        // -1.
        if (!NetworkUtils.hasPermission(appContext, Manifest.permission.READ_PHONE_STATE)) {
            logger.log("Application does not have READ_PHONE_STATE Permission")
            return unknownValue
        }

        // A null result from a missing telephony service, and any network type not listed below
        // such as the 2G types, falls through to -1.
        val networkType = telephonyManager?.createForSubscriptionId(subscriptionId)?.dataNetworkType

        return when (networkType) {
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> ConnectionQuality.slow
            TelephonyManager.NETWORK_TYPE_LTE -> ConnectionQuality.medium
            TelephonyManager.NETWORK_TYPE_NR -> ConnectionQuality.fast
            else -> unknownValue
        }
    }

    /**
     * Android R and later report the subscription currently carrying data, N to Q report the
     * default data subscription, and older versions give -1, the platform's invalid subscription
     * ID.
     */
    private fun defaultDataSubscriptionId(): Int = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
            SubscriptionManager.getActiveDataSubscriptionId()
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
            SubscriptionManager.getDefaultDataSubscriptionId()
        else -> unknownValue
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun otherSubscriptionId(): Int {
        // Example: active subscriptions 1 and 2 with default 1 yield 2; with one active
        // subscription or none the result is -1.
        val defaultId = defaultDataSubscriptionId()
        return activeSubscriptions().firstOrNull { it.subscriptionId != defaultId }?.subscriptionId
                ?: unknownValue
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun activeSubscriptions(): List<SubscriptionInfo> {
        // Without READ_PHONE_STATE the list is empty, which makes hasMultipleSims false and
        // otherSubscriptionId -1.
        if (!NetworkUtils.hasPermission(appContext, Manifest.permission.READ_PHONE_STATE)) {
            logger.log("Application does not have READ_PHONE_STATE Permission")
            return emptyList()
        }
        // A missing SubscriptionManager or a null list from it also becomes an empty list.
        return appContext.getSystemService(SubscriptionManager::class.java)?.activeSubscriptionInfoList
                ?: emptyList()
    }

    // Retries the registration once before reporting the failure.
    private fun registerNetworkCallback(currentRetry: Int = 0) {
        // Any Exception is caught, not only SecurityException; the first failure recurses once
        // with currentRetry 1, and a second failure goes to the tracker's exception handler, if
        // one is set, and to the log.
        try {
            networkMonitor.register()
        } catch (securityException: Exception) {
            if (currentRetry < 1) {
                registerNetworkCallback(1)
            } else {
                AnalyticsTracker.getExceptionHandler()?.invoke(
                    AnalyticsException(
                        "Network callback registration failed",
                        securityException
                    )
                )
                logger.log("Network callback registration failed", securityException)
            }
        }
    }

    /**
     * True only when at least two subscriptions are active and READ_PHONE_STATE is granted, since
     * the list is empty otherwise.
     */
    private fun hasMultipleSims() = activeSubscriptions().size > 1

    companion object {
        private const val unknownValue = -1
        /**
         * Downstream bandwidth bands for cellular in networkType: up to 24,500 kbps is slow, up to
         * 50,000 is medium, and anything above is fast.
         */
        private const val bandwidthMidKbps = 50_000
        private const val bandwidthLowKbps = 24_500
        private const val permissionMissingMessage =
            "Application does not have READ_PHONE_STATE Permission"
    }

    /**
     * Returns the charge as a percentage of EXTRA_SCALE, so level 3 on a scale of 5 gives 60.0; a
     * missing intent or extra, or a scale that is not positive, gives -1.0, which also rules out
     * dividing by zero.
     */
    fun batteryLevel(): Double {
        val batteryIntent = batteryIntent()
        val levelIndex = BatteryManager.EXTRA_LEVEL
        val level = batteryIntent?.getIntExtra(levelIndex, unknownValue)?.toDouble() ?: unknownValue.toDouble()
        val scaleIndex = BatteryManager.EXTRA_SCALE
        val scale = batteryIntent?.getIntExtra(scaleIndex, unknownValue) ?: unknownValue

        return if (level < 0 || scale <= 0) unknownValue.toDouble() else ((level * 100) / scale)
    }

    fun radioVersion(): String? = Build.getRadioVersion()

    /**
     * Returns null without a battery intent; the extra is in tenths of a degree Celsius, so 305
     * becomes 30.5, and a missing extra stays -1.0 instead of becoming -0.1.
     */
    fun batteryTemperature(): Double? {
        val tempIndex = BatteryManager.EXTRA_TEMPERATURE
        val batteryIntent = batteryIntent() ?: return null
        val temp = batteryIntent.getIntExtra(tempIndex, unknownValue).toDouble()
        return when (temp) {
            -1.0 -> -1.0
            else -> temp / 10
        }
    }

    /**
     * Returns null without a battery intent; the extra is in millivolts, so 4200 becomes 4.2
     * volts, and a missing extra stays -1.0 instead of becoming -0.001.
     */
    fun batteryVoltage(): Double? {
        val voltIndex = BatteryManager.EXTRA_VOLTAGE
        val batteryIntent = batteryIntent() ?: return null
        val volt = batteryIntent.getIntExtra(voltIndex, unknownValue).toDouble()
        return when (volt) {
            -1.0 -> -1.0
            else -> volt / 1000
        }
    }

    /**
     * On N and later the name follows the default data subscription, so with two SIMs it tracks
     * the SIM used for data; older versions use the telephony manager's default view, and a
     * missing service gives an empty string.
     */
    fun networkOperatorName(): String = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
            operatorNameForSubscription(defaultDataSubscriptionId())
        else -> telephonyManager?.networkOperatorName ?: ""
    }

    /**
     * Reports the operator of the SIM that is not the data subscription, so the result is empty on
     * single-SIM devices, without READ_PHONE_STATE and before N.
     */
    fun simOperatorName() = when {
        !hasMultipleSims() -> ""
        !NetworkUtils.hasPermission(appContext, Manifest.permission.READ_PHONE_STATE) -> {
            logger.log(permissionMissingMessage)
            ""
        }
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> operatorNameForSubscription(
            otherSubscriptionId()
        )
        else -> ""
    }


    /**
     * Uses the application's resource configuration and the Java locale form, such as en_US.
     */
    fun locale(): String = appContext.resources.configuration.locale.toString()

    fun osVersion() = "Android ${Build.VERSION.RELEASE}"

    fun isCharging(): Boolean {
        // To check whether charging or not, we are using last intent to avoid receiving new state
        // of battery continuously.
        val status = batteryIntent()?.getIntExtra(
            BatteryManager.EXTRA_STATUS,
            unknownValue
        ) ?: unknownValue

        // Full counts as charging, so a plugged-in device at 100% reports true; a missing intent
        // yields -1 and therefore false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
    }

    fun isOnline(): Boolean = networkMonitor.isOnline()

    /**
     * Avoids repeating the maker: manufacturer Maker with model Maker X1 gives Maker X1, and model
     * X1 also gives Maker X1; the prefix check is case-sensitive.
     */
    fun deviceModel(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) model else "$manufacturer $model"
    }

    @SuppressLint("MissingPermission")
    fun networkType(): Int {
        // Capabilities are read before the permission check; a null value, which the log message
        // treats as offline, leads to -1.
        val capabilities = networkMonitor.networkCapabilities()

        return if (NetworkUtils.hasPermission(appContext, Manifest.permission.ACCESS_NETWORK_STATE) && capabilities != null) {
            when {
                // Wi-Fi is tested first, so it wins when both transports are present, and returns
                // 1, the same value as ConnectionQuality.wifi.
                capabilities.hasTransport(NetworkTransportType.transportWifi) -> 1
                capabilities.hasTransport(NetworkTransportType.transportCellular) -> {
                    // The two ranges share 24,500 and the first match wins, so 24,500 kbps is
                    // slow, 30,000 and 50,000 are medium, and 60,000 is fast.
                    when (capabilities.linkDownstreamBandwidthKbps) {
                        in Int.MIN_VALUE..bandwidthLowKbps -> ConnectionQuality.slow
                        in bandwidthLowKbps..bandwidthMidKbps -> ConnectionQuality.medium
                        else -> ConnectionQuality.fast
                    }
                }
                else -> unknownValue
            }
        } else {
            logger.log("Application does not have ACCESS_NETWORK_STATE Permission or device is offline.")
            unknownValue
        }
    }

    /**
     * Unlike networkType, a non-Wi-Fi result comes from the radio generation rather than
     * bandwidth, and only when more than one SIM is active; a single-SIM cellular or any other
     * connection gives -1.
     */
    fun detailedNetworkType(): Int {
        val capabilities = networkMonitor.networkCapabilities()

        return if (NetworkUtils.hasPermission(appContext, Manifest.permission.ACCESS_NETWORK_STATE) && capabilities != null) {
            when {
                capabilities.hasTransport(NetworkTransportType.transportWifi) -> ConnectionQuality.wifi
                hasMultipleSims() -> {
                    when {
                        !NetworkUtils.hasPermission(appContext, Manifest.permission.READ_PHONE_STATE) -> {
                            logger.log(permissionMissingMessage)
                            unknownValue
                        }
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                            // The generation is read for the subscription that is not the default
                            // data one.
                            networkGenerationForSubscription(otherSubscriptionId())
                        }
                        else -> unknownValue
                    }
                }
                else -> unknownValue
            }
        } else {
            logger.log("Application does not have ACCESS_NETWORK_STATE Permission or device is offline.")
            unknownValue
        }
    }

    /**
     * Uses the application configuration rather than a specific window; any orientation other than
     * landscape or portrait, including undefined, gives 0.
     */
    fun orientation(): Int =
        when (appContext.resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> 2
            Configuration.ORIENTATION_PORTRAIT -> 1
            else -> 0
        }

    fun screenSize(): String {
        val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager?

        val displaySize = when {
            // R and later measure the current window bounds, while older versions use the default
            // display's size, both in pixels, giving text such as 1080x2340, or 0x0 without a
            // window manager.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                windowManager?.currentWindowMetrics?.bounds?.let {
                    Pair(it.width(), it.height())
                } ?: Pair(0, 0)
            }
            else -> {
                windowManager?.defaultDisplay?.let {
                    Pair(it.width, it.height)
                } ?: Pair(0, 0)
            }
        }
        return "${displaySize.first}x${displaySize.second}"
    }

    /**
     * Takes the zone's offset at the current instant, so daylight saving is included; 19,800,000
     * ms gives 5.5 and -18,000,000 ms gives -5.0.
     */
    fun timezoneOffsetHours(): Float {
        val offsetMillis =
            Calendar.getInstance().timeZone.getOffset(Calendar.getInstance().timeInMillis)
        val offsetHours = offsetMillis / (3600f * 1000L)
        return offsetHours
    }

    fun wifiInfo() : WifiDetails? {
        // Details are built only when networkType reports Wi-Fi, so a cellular or unknown
        // connection, or missing ACCESS_NETWORK_STATE, yields null.
        return if (networkType() == ConnectionQuality.wifi) {
            val wifiManager = appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            val wifInfo = wifiManager?.connectionInfo
            if (wifInfo != null) {
                WifiDetails().apply {
                    setRssi(wifInfo.rssi)
                    // Removes every double quote, including the pair the platform wraps around a
                    // readable SSID.
                    setSsid(wifInfo.ssid.replace("\"", ""))
                    // The Wi-Fi standard is available only from R, so on older versions it is left
                    // unset.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        setWifiStandard(wifInfo.wifiStandard)
                    }
                }
            } else null
        } else null
    }
}
