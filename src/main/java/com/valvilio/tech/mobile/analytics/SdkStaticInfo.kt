/*
 * Built once by create: sdkInfo comes from DeviceInfoProvider.getDeviceInfo, appInfo from
 * SdkVersionProvider.getSdkVersion, and packageName from the context. SdkTracker copies these
 * values into every install payload.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context
import com.valvilio.tech.mobile.sdkutils.SdkVersionProvider

/**
 * Class that contains information independent of the app lifecycle.
 */
internal data class SdkStaticInfo(
    val sdkInfo: Map<String, Any>,
    val appInfo: String,
    val packageName: String
) {
    companion object {
        fun create(context: Context): SdkStaticInfo {
            return SdkStaticInfo(
                DeviceInfoProvider.getDeviceInfo(context),
                SdkVersionProvider.getSdkVersion(),
                context.packageName
            )
        }
    }
}
