/*
 * Loads the filter factories named in an analytics.properties resource, and offers small intent
 * and broadcast helpers. loadFactories reads the comma-separated names and creates each class
 * through the given loader. It keeps only the FilterFactory instances and silently drops any class
 * that is missing, inaccessible or not a factory.
 */
package com.valvilio.tech.mobile.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.annotation.RestrictTo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.IOException
import java.util.Properties

/**
 * Utility methods which are to be used internally by submodules of the core `analytics` module.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
object AnalyticsUtils {

    /**
     * Class.forName uses the caller's class loader and initializes the class. Only a missing class
     * turns into false.
     */
    private fun isClassAvailable(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (ignored: ClassNotFoundException) {
            false
        }
    }

    private fun loadFactory(loader: ClassLoader, className: String): FilterFactory? {
        return try {
            // The class needs an accessible no-argument constructor. A class that loads but is not
            // a FilterFactory yields null.
            val factory = loader.loadClass(className).newInstance()
            if (factory is FilterFactory) factory else null
        } catch (ignored: ClassNotFoundException) {
            null
        } catch (ignored: ClassCastException) {
            null
        } catch (ignored: IllegalAccessException) {
            null
        } catch (ignored: InstantiationException) {
            null
        }
    }


    /**
     * Returns an empty list when the resource is absent, when the factories key is missing or
     * empty, or when reading fails.
     */
    private fun readFactoryNames(loader: ClassLoader): List<String> {
        try {
            val inputStream = loader.getResourceAsStream("analytics.properties")
            val props = Properties()
            if (inputStream != null) {
                inputStream.use { props.load(it) }
            }
            // Example: factories=a.A,b.B yields [a.A, b.B]. Entries are not trimmed, so a space
            // after a comma stays in the name.
            val allFactories: String? = props.getProperty("factories", "")
            return if (allFactories.isNullOrEmpty()) emptyList() else allFactories.split(",")
        } catch (e: IOException) {
            val message = "Failed to load factory names"
            AnalyticsLogger().error(e, message)

            // A read failure is logged and also passed to the registered exception handler, if
            // there is one, before the method falls through to an empty list.
            val exceptionHandler = RealAnalyticsManager.errorHandler
            if (exceptionHandler != null) {
                exceptionHandler(AnalyticsException(message, e))
            }
        }

        return emptyList()
    }

    /**
     * The factories are collected into a HashSet, so the result does not keep the order of the
     * property list.
     */
    internal fun loadFactories(loader: ClassLoader): Collection<FilterFactory> {
        return readFactoryNames(loader)
            .mapNotNull { loadFactory(loader, it) }
            .toHashSet()
    }

    /**
     * Provides the class name of the explicit component associated with [intent].
     * If no component is associated, an empty string [""] will be returned instead. The return
     * value is an empty string because the server can only accept non-null Strings.
     */
    internal fun getComponentClassName(intent: Intent): String {
        return intent.component?.className ?: ""
    }

    /**
     * Method deprecated. Apps should use [Event] instead.
     */
    @Deprecated(
        message = "Support for LocalBroadcastManager will be removed. Apps should use {@link Event} instead."
    )
    internal fun registerLocalReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        val localBroadcastManagerPackageName = "androidx.localbroadcastmanager.content.LocalBroadcastManager"
        val localBroadcastManagerLegacyPackageName = "androidx.localbroadcastmanager.content.LocalBroadcastManager"

       // The receiver is registered only when the LocalBroadcastManager class is found at runtime.
       // Otherwise the call does nothing.
       if (isClassAvailable(localBroadcastManagerPackageName) || isClassAvailable(
                 localBroadcastManagerLegacyPackageName)) {
           LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
       }
    }
}
