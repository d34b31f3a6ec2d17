/*
 * Reads the app's manifest meta-data once at construction and exposes the configured endpoint from
 * it.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ManifestMetadata(context: Context) {
    private val metaData: Bundle? = context.packageManager.getApplicationInfo(
            context.packageName, PackageManager.GET_META_DATA
    ).metaData

    /**
     * Empty when the key or the meta-data bundle is missing.
     */
    val ratEndpoint: String
        get() = metaData?.getString("com.valvilio.tech.mobile.analytics.RATEndpoint", "") ?: ""
}
