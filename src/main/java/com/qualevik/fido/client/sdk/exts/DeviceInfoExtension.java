package com.qualevik.fido.client.sdk.exts;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.DeviceInfo;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.gson.Gson;

/**
 * A SDK extension.
 * <p>
 * Used to return information about the device on which the SDK is running as part of an operation.
 * <h2>Configuration parameters</h2>
 * The extension uses the following configuration parameters:
 * <ul>
 * <li>com.qualevik.sdk.deviceInfo</li>
 * <li>com.qualevik.sdk.friendlyName</li>
 * </ul>
 * The com.qualevik.sdk.deviceInfo parameter needs to be set to "true" to enable the extension. Any other value will disable the extension.
 * <p>
 * com.qualevik.sdk.friendlyName sets the user friendly name used by the extension.
 * <p>
 * <h2>Response</h2>
 * The returned bundle contains an additional parameter named com.qualevik.sdk.response.deviceInfo. The value of this parameter is
 * a json object holding the device information.
 */
public class DeviceInfoExtension implements ExtensionHandler {

	AppConfig config = Extensions.getHandler();
	DeviceIdHasher deviceIdHasher = new DefaultDeviceIdHasher();

	/**
	 * Static, so a token set through setNotificationToken is shared by every instance and kept
	 * until it is replaced.
	 */
	private static String notificationToken;

	@Override
	public Bundle handle(AuthOperationState state) {
		Bundle bundle = null;
		if (Boolean.parseBoolean(config.getString("com.qualevik.sdk.deviceInfo", "false"))) {
			bundle = new Bundle();
			bundle.putString("com.qualevik.sdk.response.deviceInfo", new Gson().toJson(getDeviceInfo()));
		}
		return bundle;
	}

	/**
	 * Builds a new DeviceInfo on each call. The device id is the hasher's output, not a raw
	 * identifier.
	 */
	public DeviceInfo getDeviceInfo() {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setAppId(SdkInstance.getInstance().getAppId());
		String id = deviceIdHasher.hash(SdkInstance.getInstance().getContext());
		deviceInfo.setDeviceId(id);
		deviceInfo.setMake(Build.MANUFACTURER);
		deviceInfo.setModel(Build.MODEL);
		String name = getDeviceName();
		deviceInfo.setName(name);
		// A null token leaves the notification token field unset.
		if (notificationToken != null) {
			deviceInfo.setNotificationToken(DeviceInfoExtension.notificationToken);
		}
		deviceInfo.setOsVersion(Build.VERSION.RELEASE);
		Version version = SdkInstance.getInstance().getVersion();
		// Only major and minor are reported, for example "4.2".
		String verStr = version.major + "." + version.minor;
		deviceInfo.setSdkVersion(verStr);
		return deviceInfo;
	}

	/**
	 * Sets the notification token used by the extension.
	 * 
	 * @param notificationToken
	 *            notification token
	 */
	public static void setNotificationToken(String notificationToken) {
		DeviceInfoExtension.notificationToken = notificationToken;
	}

	/**
	 * Lookup order is the configured friendly name, then the global "device_name", then the secure
	 * "bluetooth_name". Returns null if all three are absent.
	 */
	private String getDeviceName() {

		String deviceName = config.getString("com.qualevik.sdk.friendlyName", null);

		if (null == deviceName) {
			// Fall back to the device name from the global settings
			SdkLog.debug("ContentResolver device_name");
			deviceName = Settings.Global.getString(SdkInstance.getInstance().getContext().getContentResolver(), "device_name");
		}
		// Try to get device name via settings secure bluetooth
		if (deviceName == null) {
			SdkLog.debug("Settings secure bluetooth device_name");
			// A failure reading the bluetooth name is ignored, and the name stays null.
			try {
				deviceName = Settings.Secure.getString(SdkInstance.getInstance().getContext().getContentResolver(), "bluetooth_name");
			} catch (Exception e) {
				// nop
			}
		}

		SdkLog.debug("Device Name :" + deviceName);
		return deviceName;
	}

}
