package com.valvilio.tech.mobile.sdkutils.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Follows the default network: [register] listens for it to come and go, and [isOnline] tells
 * whether one is there.
 */
class NetworkMonitor(context: Context) {

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    @Volatile
    private var online: Boolean? = null

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            online = true
        }

        override fun onLost(network: Network) {
            online = false
        }
    }

    /**
     * Throws what the system throws (SecurityException without ACCESS_NETWORK_STATE).
     */
    fun register() {
        connectivityManager?.registerDefaultNetworkCallback(callback)
    }

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean =
        online ?: (connectivityManager?.activeNetworkInfo?.isConnected == true)

    fun isOnline(): Boolean = isNetworkAvailable()

    fun networkCapabilities(): NetworkCapabilities? =
        connectivityManager?.let { it.getNetworkCapabilities(it.activeNetwork) }
}
