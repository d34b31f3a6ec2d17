/*
 * Builds the analytics event filter from the app's manifest meta-data and an optional bundled JSON
 * asset. create reads the manifest once through ManifestMetadata, sets up debug logging, resolves
 * the endpoint and stores it in preferences, and validates the primary account. It then loads
 * extra accounts from the asset and initializes the tracker with all of them before applying two
 * tracking flags. Invalid account IDs surface as IllegalArgumentException. Other asset failures go
 * to the exception handler and leave the duplicate account list empty.
 */
package com.valvilio.tech.mobile.analytics.rat

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvilio.tech.mobile.analytics.AnalyticsException
import com.valvilio.tech.mobile.analytics.AnalyticsTracker
import com.valvilio.tech.mobile.analytics.EventFilter
import com.valvilio.tech.mobile.analytics.FilterFactory
import com.valvilio.tech.mobile.sdkutils.PreferenceUtils

import com.google.gson.annotations.SerializedName

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class RatTrackerFactory : FilterFactory {

    private val log = RatLogger2()

    override fun create(context: Context): EventFilter {
        val manifestMetadata = ManifestMetadata(context)
        // The static flag and this logger instance both follow the same debug meta-data value.
        RatLogger2.isRatEnabled = manifestMetadata.isEnableDebugLog
        log.setEnabled(manifestMetadata.isEnableDebugLog)

        log.setLogLevel(Log.ERROR)
        // isPublic is false here, so a missing endpoint falls back to the default URL instead of
        // throwing. The chosen value is stored under the package name plus ".rat.endpoint".
        val endpoint = resolveEndpoint(manifestMetadata, false, "https://analytics.example/").also {
            PreferenceUtils.putString(
                context,
                context.packageName + ".rat.endpoint",
                "default_endpoint",
                it
            )
        }

        // Throws IllegalArgumentException out of create when either ID is missing (read as 0) or
        // negative.
        val primaryAccount = readPrimaryAccount(manifestMetadata)
        // The primary account is passed in so that duplicate entries equal to it are left out.
        val duplicateAccounts = loadDuplicateAccounts(context, primaryAccount)

        return com.valvilio.tech.mobile.analytics.RatTracker.initialize(
            context, RatTracker.RatConfig(
                endpoint,
                primaryAccount,
                duplicateAccounts.toMutableList()
            )
        ).apply {
            setTrackAdvertisingId(manifestMetadata.isTrackAdvertisingId)
            setTrackMnoParams(manifestMetadata.isTrackMnoParams)
        }
    }

    @VisibleForTesting
    fun loadDuplicateAccounts(context: Context, primaryAccount: RatAccount): List<RatAccount> {
        return try {
            // A missing asset throws an IOException here, which ends up in the generic branch
            // below and yields an empty list.
            val json =
                context.assets.open("rakuten-analytics.json").bufferedReader()
                    .use { it.readText() }
            val listType = object : TypeToken<RatAnalyticsConfig>() {}.type
            val result: RatAnalyticsConfig =
                Gson().fromJson(json, listType) ?: RatAnalyticsConfig()
            // One invalid entry throws and discards the whole list; that exception is rethrown
            // unchanged below.
            result.ratDuplicateAccounts.mapNotNull {
                validateAccountIds(
                    it.accountId,
                    it.applicationId,
                    "Duplicate events across multiple RAT Accounts"
                )
                // Uses the custom equals, so for primary (1,2) the entries (1,2) and (3,4) give
                // [(3,4)], whatever their event sets are.
                if (it == primaryAccount) null else it
            }.toList()
        } catch (e: Exception) {
            // A JSON parse error becomes an IllegalArgumentException that keeps the original as
            // its cause.
            when (e) {
                is com.google.gson.JsonParseException -> throw IllegalArgumentException(
                    "Malformed JSON element.\n" +
                            "See the required JSON format in `Duplicate events across multiple RAT Accounts` " +
                            "section in https://docs.example/android-analytics/",
                    e
                )
                is IllegalArgumentException -> throw e
                else -> {
                    // If no handler is registered, the failure is dropped without notice.
                    AnalyticsTracker.getExceptionHandler()?.invoke(
                        AnalyticsException(
                            "Load RAT Analytics config file failed.",
                            e
                        )
                    )

                    arrayListOf()
                }
            }
        }
    }

    @VisibleForTesting
    fun resolveEndpoint(
        manifest: ManifestMetadata,
        isPublic: Boolean,
        prodUrl: String
    ): String {
        val ratEndpointValue = manifest.ratEndpoint
        // An empty value is the manifest getter's default when the key is absent.
        return if (ratEndpointValue.isEmpty()) {
            if (isPublic) {
                throw IllegalArgumentException("RAT endpoint is required and was not set in build config.")
            }

            prodUrl
        } else {
            ratEndpointValue
        }
    }

    @VisibleForTesting
    fun readPrimaryAccount(manifest: ManifestMetadata): RatAccount {
        val ratAccountId: Int = manifest.ratAccountId
        val ratApplicationId: Int = manifest.ratApplicationId

        // "Requirements" names the documentation section quoted in the error message.
        validateAccountIds(ratAccountId, ratApplicationId, "Requirements")

        return RatAccount(ratAccountId, ratApplicationId)
    }

    private fun validateAccountIds(
        accountId: Int,
        applicationId: Int,
        infoKey: String
    ) {
        // The account ID is checked first, so when both IDs are invalid only the account error is
        // reported.
        require(accountId > 0) {
            "Invalid, non-positive RAT account ID value $accountId 😢\n" +
                "See $infoKey section in https://docs.example/android-analytics/"
        }

        require(applicationId > 0) {
            "Invalid, non-positive RAT application ID value $applicationId 😢\n" +
                "See $infoKey section in  https://docs.example/android-analytics/"
        }
    }

    /**
     * Class representing the application metadata as set by the consuming project.
     */
    class ManifestMetadata constructor(
        context: Context
    ) {
        /**
         * metaData is null when the app declares none; the empty Bundle makes every getter return
         * its default.
         */
        private val metadata = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        ).metaData ?: Bundle()

        /**
         * Read on each access; the default of 0 always fails validation.
         */
        val ratAccountId: Int
            get() = metadata.getInt("com.valvilio.tech.mobile.analytics.RATAccountId", 0)

        val ratApplicationId: Int
            get() = metadata.getInt("com.valvilio.tech.mobile.analytics.RATApplicationId", 0)

        val isEnableDebugLog: Boolean
            get() = metadata.getBoolean("com.valvilio.tech.mobile.analytics.EnableDebugLog", false)

        val ratEndpoint: String
            get() = metadata.getString("com.valvilio.tech.mobile.analytics.RATEndpoint", "")

        /**
         * Advertising ID tracking defaults to on, while MNO parameter tracking defaults to off.
         */
        val isTrackAdvertisingId: Boolean
            get() = metadata.getBoolean("com.valvilio.tech.mobile.analytics.TrackAdvertisingId", true)

        val isTrackMnoParams: Boolean
            get() = metadata.getBoolean("com.valvilio.tech.mobile.analytics.TrackMnoParams", false)
    }

    /**
     * Shape of the bundled JSON asset; only the duplicate account list is read from it.
     */
    data class RatAnalyticsConfig(
        @SerializedName("ratDuplicateAccounts")
        val ratDuplicateAccounts: List<RatAccount> = listOf()
    )

    data class RatAccount(
        @SerializedName("ratAccountIdentifier")
        val accountId: Int,
        @SerializedName("ratAppIdentifier")
        val applicationId: Int,
        @SerializedName("ratNonDuplicatedEventsList")
        val nonDuplicatedEvents: MutableSet<String> = mutableSetOf()
    ) {
        // Accounts are identified by account and application ID only.
        override fun equals(other: Any?): Boolean =
            other is RatAccount && accountId == other.accountId && applicationId == other.applicationId

        /**
         * Combines the same two fields as equals, so equal accounts hash alike, e.g. (1,2) gives
         * 33.
         */
        override fun hashCode(): Int =
            accountId * 31 + applicationId
    }
}
