/*
 * Builds a status Bundle for an initialised SDK: an environment string, a root or compromise
 * verdict under "device", and the fields of the current device information. Calling it before
 * initialisation throws a RuntimeException.
 */
package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.exts.DeviceInfoExtension;
import com.qualevik.fido.client.sdk.model.DeviceInfo;
import com.qualevik.fido.client.sdk.util.DeviceSecurityUtils;

public class SdkStatusProvider implements StatusService {

    private enum SecurityCheckResult {
        NotPassed,
        Passed
    }

    private void putDeviceCheck(Bundle bundle) {
        com.scottyab.rootbeer.RootBeer rootChecker = new com.scottyab.rootbeer.RootBeer(SdkInstance.getInstance().getContext());
        // The device fails if either the RootBeer check or DeviceSecurityUtils flags it; the
        // stored value is the enum name, NotPassed or Passed.
        boolean rooted = rootChecker.isRooted() || DeviceSecurityUtils.isCompromised();
        if (rooted) {
            bundle.putString("device", SecurityCheckResult.NotPassed.toString());
        } else {
            bundle.putString("device", SecurityCheckResult.Passed.toString());
        }
    }

    private void putEnvironment(Bundle bundle) {
        bundle.putString("environment", SdkStatusUtils.getEnvironment());
    }

    @Override
    public Bundle getStatus() {
        if (!SdkInstance.getInstance().isInitialised()) {
            throw new RuntimeException("The FIDO SDK is not initialized");
        }
        Bundle bundle = new Bundle();

        putEnvironment(bundle);
        putDeviceCheck(bundle);
        // Each device-info value is stored as a string under its own fixed key.
        DeviceInfo deviceInfo = new DeviceInfoExtension().getDeviceInfo();
        bundle.putString("appId", deviceInfo.getAppId());
        bundle.putString("deviceId", deviceInfo.getDeviceId());
        bundle.putString("make", deviceInfo.getMake());
        bundle.putString("model", deviceInfo.getModel());
        bundle.putString("name", deviceInfo.getName());
        bundle.putString("notificationToken", deviceInfo.getNotificationToken());
        bundle.putString("osVersion", deviceInfo.getOsVersion());
        bundle.putString("sdkVersion", deviceInfo.getSdkVersion());
        return bundle;
    }
}
