package com.valvilio.tech.mobile.analytics

import android.content.Context
import androidx.annotation.RestrictTo
import com.valvilio.tech.mobile.sdkutils.PreferenceUtils

/**
 * The SdkTrackerFactory class creates the SdkTracker filter.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class SdkTrackerFactory : FilterFactory {

    override fun create(context: Context): EventFilter {
        // resolveEndpoint falls back to its built-in default when the manifest gives no endpoint,
        // so the stored value is never empty.
        val endpoint = EndpointResolver.resolveEndpoint(context)
        // store the latest endpoint used in the tracker
        PreferenceUtils.putString(
            context,
            context.packageName + ".sdk.endpoint",
            "default_endpoint",
            endpoint
        )
        // The tracker gets the same endpoint that was just stored.
        return SdkTracker.create(context, endpoint)
    }
}
