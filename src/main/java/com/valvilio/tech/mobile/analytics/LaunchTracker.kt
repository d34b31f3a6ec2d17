/*
 * Records launch, install, update, visit and session-end events from activity lifecycle callbacks.
 * It keeps per-app launch history under PREFS_NAME. The constructor snapshots the stored history
 * into LaunchInfo, writes back the updated values, and sets flags for the callbacks to consume.
 * The callbacks work only after registerLifecycleCallbacks is called, and they detach once every
 * created activity is destroyed.
 */
package com.valvilio.tech.mobile.analytics

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.content.Context
import android.os.Bundle
import com.valvilio.tech.mobile.sdkutils.AppInfo
import com.valvilio.tech.mobile.sdkutils.PreferenceUtils
import java.util.Date
import androidx.annotation.RestrictTo

/**
 * The LaunchTracker class keeps track of a user's app launch.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class LaunchTracker internal constructor(context: Context) {

    /**
     * Get the latest information about the current launch of the app.
     *
     * @return [LaunchInfo] containing launch information
     */
    var launchInfo: LaunchInfo

    private val lifecycleCallbacks = LifecycleCallbacks()

    /**
     * Only the visit event on resume checks this flag. Launch, install, update and session-end
     * events are sent regardless of it.
     */
    private var trackingEnabled = true
    /**
     * This flag and versionChanged are set in init and cleared on the first session start. Their
     * events therefore fire at most once per tracker.
     */
    private var initialLaunch = false
    private var versionChanged = false
    /**
     * True while more activities have been started than stopped. Both start and stop read it to
     * find session boundaries.
     */
    private var sessionStarted = false
    var launcherActivityName: String

    @SuppressWarnings("MagicNumber")
    internal inner class LifecycleCallbacks : ActivityLifecycleCallbacks {
        private var startedCount = 0
        private var stoppedCount = 0
        private var createdCount = 0
        private var destroyedCount = 0
        /**
         * Set on start and cleared on resume. A visit is counted only for a resume that follows a
         * start, not for a resume after a mere pause.
         */
        private var pendingResume = false

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            createdCount++
        }

        override fun onActivityStarted(activity: Activity) {
            startedCount++

            launchInfo.activity = activity

            // Only a start with no open session emits the launch events. Later starts within the
            // same session skip this block.
            if (!sessionStarted) {
                if (initialLaunch) {
                    Event("_rem_init_launch", null).track()
                    Event("_rem_install", null).track()
                    initialLaunch = false
                }

                if (versionChanged) {
                    Event("_rem_update", null).track()
                    Event("_rem_install", null).track()
                    versionChanged = false
                }

                Event("_rem_launch", null).track()
                sessionStarted = true
            }

            pendingResume = true
        }

        override fun onActivityResumed(activity: Activity) {
            launchInfo.activity = activity

            // Example: when a dialog closes, the resume follows only a pause. pendingResume is
            // false, so no visit is tracked.
            if (trackingEnabled && pendingResume) {

                val referralDetails = activity.intent.data?.let {
                    ReferralUriParser.parse(it)
                }

                if (referralDetails != null && referralDetails.isValid()) {
                    Event("_rem_visit", mapOf("ref_model" to referralDetails)).track()
                } else {
                    Event("_rem_visit", null).track()
                }
            }

            pendingResume = false
        }

        override fun onActivityPaused(activity: Activity) {
            // No-op.
        }

        override fun onActivityStopped(activity: Activity) {
            stoppedCount++

            sessionStarted = startedCount > stoppedCount
            // Example: two starts and two stops make 2 > 2 false, which ends the session. A third
            // start then reopens it and sends _rem_launch again.
            if (!sessionStarted) {
                Event("_rem_end_session", null).track()
                // When the SDK is not initialized, requireInstance reports this to the exception
                // handler and yields null, so endSession is skipped.
                AnalyticsTracker.requireInstance()?.endSession()
            }

            if (launchInfo.activity == activity) {
                launchInfo.activity = null
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // No-op.
        }

        override fun onActivityDestroyed(activity: Activity) {
            destroyedCount++

            if (createdCount <= destroyedCount) {
                // Stop the tracker once the last activity is destroyed
                AnalyticsTracker.requireInstance()?.stop()
                // Once destroyed activities match created ones, the tracker stops and these
                // callbacks detach. Later activities are tracked only if the callbacks are
                // registered again.
                unregisterLifecycleCallbacks(activity)
            }
        }
    }

    /**
     * Enables tracking of lifecycle events.
     */
    internal fun setTrackingEnabled(enabled: Boolean) {
        trackingEnabled = enabled
    }

    private fun getAppVersion(): String? {
        return AppInfo.instance.appVersion
    }

    init {
        val currentDate = Date()
        val updatedVersion = getAppVersion()

        launcherActivityName = resolveLauncherActivityName(context)

        // A missing stored date (-1) falls back to currentDate itself, and the initialLaunch check
        // below relies on that.
        val initialLaunchDate = dateOrDefault(
            PreferenceUtils.getLong(context, PREFS_NAME, PreferenceKeys.KEY_INITIAL_LAUNCH_DATE, -1L),
            currentDate
        )

        val lastUpdateDate = dateOrDefault(
            PreferenceUtils.getLong(context, PREFS_NAME, PreferenceKeys.KEY_LAST_UPDATE_DATE, -1L),
            currentDate
        )

        val lastLaunchDate = dateOrDefault(
            PreferenceUtils.getLong(context, PREFS_NAME, PreferenceKeys.KEY_LAST_LAUNCH_DATE, -1L),
            currentDate
        )

        var launchCount = PreferenceUtils.getInt(context, PREFS_NAME, PreferenceKeys.KEY_LAST_VERSION_LAUNCHES, 0)

        var currentVersion = PreferenceUtils.getString(context, PREFS_NAME, PreferenceKeys.KEY_LAST_VERSION, null)

        // On a first run the current version is saved at once. versionChanged is then false, so a
        // fresh install sends no update event.
        if (currentVersion == null && updatedVersion != null) {
            PreferenceUtils.putString(context, PREFS_NAME, PreferenceKeys.KEY_LAST_VERSION, updatedVersion)
            currentVersion = updatedVersion
        }

        // The snapshot holds the values from before this launch. Example: with 4 stored launches
        // of the same version, LaunchInfo reports 4 while 5 is written back, and its dates are
        // those stored earlier.
        launchInfo = LaunchInfo(
            currentVersion,
            launchCount,
            initialLaunchDate,
            lastLaunchDate,
            lastUpdateDate
        )

        // True when no initial date was stored, because dateOrDefault then returned currentDate.
        // The date is written only in that case.
        initialLaunch = initialLaunchDate == currentDate
        if (initialLaunch) {
            PreferenceUtils.putLong(context, PREFS_NAME, PreferenceKeys.KEY_INITIAL_LAUNCH_DATE, currentDate.time)
        }

        versionChanged = currentVersion != updatedVersion
        if (versionChanged) {
            // If the app version can't be read but one was stored, versionChanged is true yet
            // nothing is written. The stored launch count stays unchanged.
            updatedVersion?.let {
                PreferenceUtils.putString(context, PREFS_NAME, PreferenceKeys.KEY_LAST_VERSION, updatedVersion)
                PreferenceUtils.putLong(context, PREFS_NAME, PreferenceKeys.KEY_LAST_UPDATE_DATE, currentDate.time)
                launchCount = 1
                PreferenceUtils.putInt(context, PREFS_NAME, PreferenceKeys.KEY_LAST_VERSION_LAUNCHES, launchCount)
            }
        } else {
            launchCount++
            PreferenceUtils.putInt(context, PREFS_NAME, PreferenceKeys.KEY_LAST_VERSION_LAUNCHES, launchCount)
        }

        // This is written after the snapshot, so the next launch sees this launch's time as its
        // lastLaunchDate.
        PreferenceUtils.putLong(context, PREFS_NAME, PreferenceKeys.KEY_LAST_LAUNCH_DATE, currentDate.time)

        unregisterLifecycleCallbacks(context)
    }

    private fun dateOrDefault(time: Long, currentDate: Date): Date =
        if (time != -1L) Date(time) else currentDate

    private fun resolveLauncherActivityName(context: Context): String {
        context.packageName?.let { packageName ->
            context.packageManager.getLaunchIntentForPackage(packageName)?.let { intent ->
                return AnalyticsUtils.getComponentClassName(intent)
            }
        }

        return ""
    }

    private fun unregisterLifecycleCallbacks(context: Context) {
        (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(
            lifecycleCallbacks
        )
    }

    internal fun registerLifecycleCallbacks(context: Context) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(
            lifecycleCallbacks
        )
    }

    /**
     * The LaunchInfo class helps to keep track of a user's app launch.
     */
    class LaunchInfo(
        var version: String?,
        val launchCount: Int,
        val initialLaunchDate: Date,
        val lastLaunchDate: Date,
        val lastUpdateDate: Date
    ) {
        /**
         * Holds the current activity: set on start and resume, cleared on stop if it still
         * matches, and null when none is tracked.
         */
        var activity: Activity? = null
    }

    /**
     * Preference keys under which the launch information is stored.
     */
    object PreferenceKeys {
        const val KEY_INITIAL_LAUNCH_DATE = "initialLaunchDate"
        const val KEY_LAST_UPDATE_DATE = "lastUpdateDate"
        const val KEY_LAST_LAUNCH_DATE = "lastLaunchDate"
        const val KEY_LAST_VERSION = "lastVersion"
        const val KEY_LAST_VERSION_LAUNCHES = "lastVersionLaunches"
    }

    companion object {
        private const val PREFS_NAME = "com.valvilio.esd.sdk.analytics.launchInformation"
    }
}
