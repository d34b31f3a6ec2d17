package com.valvilio.tech.mobile.analytics

import android.content.Context

internal object EndpointResolver {

    private const val DEFAULT_RAT_ENDPOINT = "https://analytics.example/"

    internal fun resolveEndpoint(context: Context): String {
       val endpoint = ManifestMetadata(context).getRatEndpoint()
      // An empty manifest value selects the default endpoint.
      return endpoint.ifEmpty { DEFAULT_RAT_ENDPOINT }
    }
}
