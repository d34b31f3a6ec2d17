package com.qualevik.fido.client.sdk.state;

import android.os.Build;

import com.qualevik.fido.client.sdk.util.DeviceSecurityUtils;

/**
 * What the SDK reports about the environment it runs in.
 */
public class SdkStatusUtils {

    /**
     * "Emulator" when the build looks like an emulator's, else "Device".
     */
    public static String getEnvironment() {
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || (Build.MODEL != null && Build.MODEL.contains("Emulator"));
        return emulator ? "Emulator" : "Device";
    }

    /**
     * The environment check the server asks for: "Passed" on a real, uncompromised device.
     */
    public static String getStatus() {
        return "Device".equals(getEnvironment()) && !DeviceSecurityUtils.isCompromised() ? "Passed" : "NotPassed";
    }
}
