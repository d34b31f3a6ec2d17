/*
 * Captures the host app's version name once, when init runs, and exposes it through a single
 * instance held by the companion.
 */
package com.valvilio.tech.mobile.sdkutils

import android.content.Context
import android.content.pm.PackageManager

/**
 * The host app's version, read once from its package by [init].
 */
class AppInfo private constructor(val appVersion: String?) {
    companion object {
        /**
         * Reading it before init throws UninitializedPropertyAccessException; a second init
         * replaces it.
         */
        lateinit var instance: AppInfo
            private set

        fun init(context: Context) {
            instance = AppInfo(
                try {
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    // An unknown package leaves appVersion null.
                    null
                }
            )
        }
    }
}
