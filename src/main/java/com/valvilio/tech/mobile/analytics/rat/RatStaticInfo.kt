/*
 * Holds values for analytics events that are gathered once per create call: the device info map,
 * app info, package name, Android ID, a per-install GUID and a date formatter. The GUID is read
 * through FileStorage from a package-specific file; when that read throws an IOException, a random
 * UUID is generated, written back and returned.
 */
package com.valvilio.tech.mobile.analytics.rat

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import androidx.annotation.RestrictTo
import com.valvilio.tech.mobile.analytics.DeviceInfoProvider
import com.valvilio.tech.mobile.sdkutils.SdkVersionProvider
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal data class RatStaticInfo(
    val sdkInfo: Map<String, Any>,
    val appInfo: String,
    val packageName: String,
    val androidId: String,
    val guid: String,
    val dateFormat: SimpleDateFormat
) {
    companion object {
        @SuppressLint("HardwareIds")
        fun create(context: Context): RatStaticInfo {
            // A fixed US locale and GMT keep timestamp text independent of the device's locale and
            // time zone.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")

            return RatStaticInfo(
                DeviceInfoProvider.getDeviceInfo(context),
                SdkVersionProvider.appInfo(),
                context.packageName,
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID),
                getOrCreateGuid(context),
                dateFormat
            )
        }

        /**
         * The file name is prefixed with the package name, and the value is stored as UTF-8 text.
         */
        private fun getOrCreateGuid(context: Context): String {
            val uuidFilename = context.packageName + "_rat_sdk_guid"
            val charset = charset("utf-8")
            return try {
                // Reads 36 bytes, the length of a hyphenated UUID string.
                val bytes = FileStorage.read(context, uuidFilename, 36)
                String(bytes, charset)
            } catch (e: IOException) {
                val uuid = UUID.randomUUID().toString()
                FileStorage.write(context, uuidFilename, uuid.toByteArray(charset))
                uuid
            }
        }
    }
}
