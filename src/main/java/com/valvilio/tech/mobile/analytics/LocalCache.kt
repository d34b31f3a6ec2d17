package com.valvilio.tech.mobile.analytics

import android.content.Context
import android.content.SharedPreferences

/**
 * A class for maintaining a local cache for storing and retrieving shared preference values.
 */
class LocalCache private constructor(context: Context) {
    /**
     * Shared object.
     */
    private val prefs = context.getSharedPreferences(
            "com.valvilio.esd.sdk.analytics.externalInformation", Context.MODE_PRIVATE)

    /**
     * Checks to see if the user is currently logged in.
     *
     * @return true if there is currently a user signed in, false otherwise
     */
    val isLoggedIn: Boolean
        get() = prefs.getBoolean(CacheKeys.isLoggedInKey, false)

    /**
     * Gets the user ID of the currently signed in user (if there is a user.)
     *
     *
     * If you broadcast the easyid event in your app, it will be used when no "userId" is stored.
     *
     * @return a string containing the user ID of the signed in user or null otherwise
     */
    val userId: String?
        get() {
            // The empty-string default lets a missing key and an empty stored value take the same
            // fallback path.
            var user = prefs.getString(CacheKeys.userIdKey, "")
            // Fall back to the broadcasted user ID if no user ID is stored.
            if (user.isNullOrEmpty()) {
                user = prefs.getString(CacheKeys.broadcastedUserIdKey, "")
            }
            // An empty string is reported as null, so callers never receive "".
            return if (!user.isNullOrEmpty()) user else null
        }

    /**
     * Gets the last login method used by the signed in user (if there is a user)
     *
     * @return a string with the last login method or null if there is no current user
     */
    val loginMethod: String?
        get() = prefs.getString(CacheKeys.loginMethodKey, null)

    /**
     * Gets the last logout method used by the just signed out user (if there is no user)
     * @return a string with the last logout method or null if none is stored
     */
    val logoutMethod: String?
        get() = prefs.getString(CacheKeys.logoutMethodKey, null)

    /**
     * Gets the easy ID of the currently signed in user (if there is a user.)
     *
     * @return a string containing the easy ID of the signed in user or null otherwise
     */
    val easyId: String?
        get() = prefs.getString(CacheKeys.easyIdKey, null)

    /**
     * Get a cache editor instance which can then be used to edit values in the local SharedPreference.
     *
     * @return a cache editor instance
     */
    fun edit(): CacheEditor {
        // Each call wraps a fresh SharedPreferences editor, and nothing is stored until apply is
        // called on that CacheEditor.
        return CacheEditor(prefs.edit())
    }

    /**
     * Companion object holding the shared instance.
     */
    internal companion object LocalCacheCompanion {
        private var instance: LocalCache? = null
        /**
         * Setting current replaces or clears the shared instance, and the next getOrCreate builds
         * a new one if it was cleared.
         */
        var current: LocalCache?
            get() = LocalCache.instance
            set(value) {
                LocalCache.instance = value
            }

        /**
         * The context is used only while current is null; later calls return the existing instance
         * whatever ctx is passed.
         */
        fun getOrCreate(ctx: Context): LocalCache {
            if (current == null) {
                current = LocalCache(ctx)
            }
            return current as LocalCache
        }
    }

    /**
     * A class to conveniently edit and save values stored in the SharedPreferences.
     */
    class CacheEditor(private val editor : SharedPreferences.Editor) {
        fun setLoggedIn(value: Boolean): CacheEditor {
            editor.putBoolean(CacheKeys.isLoggedInKey, value)
            return this
        }

        fun setUserId(value: String?): CacheEditor {
            // Passing null to putString removes the key, so a null value clears it rather than
            // storing a null.
            editor.putString(CacheKeys.userIdKey, value)
            return this
        }

        fun setBroadcastedUserId(value: String?): CacheEditor {
            editor.putString(CacheKeys.broadcastedUserIdKey, value)
            return this
        }

        fun setLoginMethod(value: String?): CacheEditor {
            editor.putString(CacheKeys.loginMethodKey, value)
            return this
        }

        fun setLogoutMethod(value: String?): CacheEditor {
            editor.putString(CacheKeys.logoutMethodKey, value)
            return this
        }

        fun setEasyId(value: String?): CacheEditor {
            editor.putString(CacheKeys.easyIdKey, value)
            return this
        }

        /**
         * Clears all the values stored.
         *
         */
        fun clear(): CacheEditor {
            // Only the six CacheKeys entries are removed; other entries in the same preferences
            // file stay.
            editor.remove(CacheKeys.isLoggedInKey).remove(CacheKeys.userIdKey)
                    .remove(CacheKeys.broadcastedUserIdKey).remove(CacheKeys.loginMethodKey)
                    .remove(CacheKeys.logoutMethodKey).remove(CacheKeys.easyIdKey)
            return this
        }

        /**
         * Saves the accumulated values to the shared preferences.
         */
        fun apply() {
            // apply updates the in-memory values at once, so getters see them before the disk
            // write finishes.
            editor.apply()
        }
    }

    /**
     * Object containing the standard values saved in the prefs object.
     */
    private object CacheKeys {
        /**
         * These names are the keys already saved on devices; renaming one makes its existing value
         * unreadable.
         */
        const val isLoggedInKey = "isLoggedIn"
        const val userIdKey = "userId"
        const val broadcastedUserIdKey = "broadcastedUserId"
        const val loginMethodKey = "loginMethod"
        const val logoutMethodKey = "logoutMethod"
        const val easyIdKey = "easyId"
    }
}
