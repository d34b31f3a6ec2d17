/*
 * Checks whether this process holds a given permission, matched by its own pid and uid.
 */
package com.valvilio.tech.mobile.sdkutils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

object NetworkUtils {
    fun hasPermission(context: Context, permission: String): Boolean =
        context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
}
