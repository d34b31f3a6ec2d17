/*
 * Picks the tracking endpoint from manifest metadata, falling back to the built-in default URL
 * when the metadata value is empty.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context
import com.valvilio.tech.mobile.analytics.rat.RatTrackerFactory.ManifestMetadata

internal object EndpointResolver {

    private const val DEFAULT_RAT_ENDPOINT = "https://analytics.example/"

    internal fun resolveEndpoint(context: Context): String {
       val endpoint = ManifestMetadata(context).ratEndpoint
      return endpoint.ifEmpty { DEFAULT_RAT_ENDPOINT }
    }
}
