package com.valvilio.tech.mobile.analytics

import android.app.Activity
import android.location.Location
import java.util.Date

/**
 * Class that holds information about the current session and the most recent values retrieved.
 */
internal class AnalyticsSession {
    /**
     * The constant names must match the parsed strings exactly, so renaming a constant changes
     * which inputs parse.
     */
    enum class LoginMethod {
        password,
        one_tap_login;

        companion object LoginMethodCompanion {
            /**
             * Returns enum value for a particular LoginEvent string.
             */
            fun parse(value: String?): LoginMethod? {
                // Null gives null, but any other string that is not an exact, case-sensitive
                // constant name makes valueOf throw IllegalArgumentException.
                return value?.let { valueOf(value) }
            }
        }
    }

    enum class LogoutScope {
        single,
        all;

        companion object LogoutScopeCompanion {
            /**
             *  Returns enum value for the particular LogoutScope string.
             */
            fun parse(value: String?): LogoutScope? {
                // This follows the same rules as LoginMethod.parse: null gives null, and an
                // unknown name throws.
                return value?.let { valueOf(value) }
            }
        }
    }

    /**
     * Login Method from the last active log in.
     */
    var loginMethod: LoginMethod? = null

    /**
     * Logout scope from the last log out by a user.
     */
    var logoutScope: LogoutScope? = null

    /**
     * User ID from the last active log in.
     */
    var userId: String? = null

    /**
     * Boolean representing the current status of the app's user.
     */
    var loggedIn = false

    /**
     * The advertising ID of the device.
     */
    var advertisingId: String? = null

    /**
     * The ID of the current session.
     */
    var sessionId = ""

    /**
     * The date at which the session started.
     */
    var sessionStart = Date()

    /**
     * Client ID of the device.
     */
    var clientId: String? = null

    /**
     * The current location of the device.
     */
    var location: Location? = null

    /**
     * The version name of the host app.
     */
    var appVersion = ""

    /**
     * The app version stored at the previous launch.
     */
    var previousVersion: String? = null

    /**
     * Launches since the last upgrade.
     */
    var launchCount: Int = 0

    /**
     * The date of the first launch.
     */
    var initialLaunchDate: Date = Date()

    /**
     * The date of the previous launch.
     */
    var lastLaunchDate: Date = Date()

    /**
     * The date of the last upgrade.
     */
    var lastUpdateDate: Date = Date()

    /**
     * The activity of the application.
     */
    var activity: Activity? = null

    /**
     * Whether the app was launched from inside ("internal") or outside ("external").
     */
    var launchFrom = ""

    /**
     * Easy ID from the last active log in.
     */
    var easyId: String? = null

    /**
     * The Google App Set ID of the device.
     */
    var appSetId: String? = null
}
