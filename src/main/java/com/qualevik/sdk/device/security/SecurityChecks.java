package com.qualevik.sdk.device.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import com.qualevik.fido.client.sdk.util.DeviceSecurityUtils;

/**
 * The device checks the IXA factors report: a debuggable app, an attached debugger, a rooted device.
 */
public class SecurityChecks {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebuggerAttached(Context context) {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    public static boolean isRooted() {
        return DeviceSecurityUtils.isRootDetected();
    }
}
