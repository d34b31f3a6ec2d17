/*
 * Thin accessors for single String, Long and Int values in a named private SharedPreferences file,
 * looked up again on every call.
 */
package com.valvilio.tech.mobile.sdkutils

import android.content.Context

/**
 * Reads and writes single values in the named SharedPreferences file.
 */
object PreferenceUtils {

    /**
     * MODE_PRIVATE limits the file to this app's uid.
     */
    private fun prefs(context: Context, name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(context: Context, name: String, key: String, defaultValue: String?): String? =
        prefs(context, name).getString(key, defaultValue)

    /**
     * apply() writes asynchronously, so a put returns before the value is on disk, though a later
     * get in the same process already sees it.
     */
    fun putString(context: Context, name: String, key: String, value: String?) =
        prefs(context, name).edit().putString(key, value).apply()

    fun getLong(context: Context, name: String, key: String, defaultValue: Long): Long =
        prefs(context, name).getLong(key, defaultValue)

    fun putLong(context: Context, name: String, key: String, value: Long) =
        prefs(context, name).edit().putLong(key, value).apply()

    fun getInt(context: Context, name: String, key: String, defaultValue: Int): Int =
        prefs(context, name).getInt(key, defaultValue)

    fun putInt(context: Context, name: String, key: String, value: Int) =
        prefs(context, name).edit().putInt(key, value).apply()
}
