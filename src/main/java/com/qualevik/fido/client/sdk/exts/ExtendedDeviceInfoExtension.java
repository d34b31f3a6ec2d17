/*
 * Builds a JSON report of carriers, non-loopback IP addresses, WiFi connection and SDK performance
 * data, and returns it in a bundle when the configuration flag is on. handle() checks the flag and
 * buildExtendedDeviceInfoJson() assembles an ExtendedDeviceInfo from three independent collectors
 * plus the SDK's performance info. Each collector gates itself on a runtime permission and
 * degrades on its own: carriers and IP addresses catch failures and return whatever was gathered
 * (possibly an empty array), and WiFi data is null without permission. Carrier entries come from
 * one TelephonyManager per active subscription on API 24+, or from the default manager on older
 * releases.
 */
package com.qualevik.fido.client.sdk.exts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.Carrier;
import com.qualevik.fido.client.sdk.model.ExtendedDeviceInfo;
import com.qualevik.fido.client.sdk.model.IPAddress;
import com.qualevik.fido.client.sdk.model.PerformanceInfo;
import com.qualevik.fido.client.sdk.model.WifiInfo;
import com.google.gson.Gson;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A SDK extension.
 * <p>
 * Used to return extended information about the device on which the SDK is running as part of an operation.
 * <h2>Configuration parameters</h2>
 * The extension uses the following configuration parameter:
 * <ul>
 * <li>com.qualevik.sdk.deviceInfo.ext</li>
 * </ul>
 * The com.qualevik.sdk.deviceInfo.ext parameter needs to be set to "true" to enable the extension. Any other value will disable the extension.
 * Please note that for the data returned by the extension to be valid, the app must hold the correct permission for the following two
 * data items:
 * <p>
 * <h3>Carrier data</h3>
 * <ul>
 * <li>Permission.READ_PHONE_STATE</li>
 * <li>Optionally Permission.ACCESS_COARSE_LOCATION if cell tower information is required</li>
 * </ul>
 * <h3>WiFiInfo</h3>
 * <ul>
 * <li>Permission.ACCESS_WIFI_STATE</li>
 * </ul>
 * <p>
 * <h2>Response</h2>
 * The returned bundle contains an additional parameter named 'com.qualevik.sdk.response.deviceInfo.ext'. The value of this parameter is
 * a json object holding the carriers, IP addresses, WiFi information and performance information.
 */
public class ExtendedDeviceInfoExtension implements ExtensionHandler {

	AppConfig config = Extensions.getHandler();
	
	@Override
	public Bundle handle(AuthOperationState state) {
		Bundle bundle = null;
		// Boolean.parseBoolean accepts "true" in any letter case; a missing key falls back to
		// "false", and a disabled extension returns a null bundle rather than an empty one.
		if (Boolean.parseBoolean(config.getString("com.qualevik.sdk.deviceInfo.ext", "false"))) {
			bundle = new Bundle();
			bundle.putString("com.qualevik.sdk.response.deviceInfo.ext", buildExtendedDeviceInfoJson());
		}
		return bundle;
	}

	@SuppressLint("MissingPermission")
	private Carrier buildCarrier(TelephonyManager telMgr, boolean decodeCellInfo) {
		Carrier carrier = new Carrier();
		String deviceId;

		carrier.setName(telMgr.getNetworkOperatorName());

		// On API 26+ the IMEI is preferred and the MEID is the fallback; when both are null or
		// empty the device id is left unset. Below API 26 getDeviceId() is stored as returned,
		// null included.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String imei = telMgr.getImei();
			String meid = telMgr.getMeid();

			if (imei != null && !imei.isEmpty()) {
				carrier.setDeviceId(imei);
			}
			else if (meid != null && !meid.isEmpty()) {
				carrier.setDeviceId(meid);
			}
		}
		else {
			deviceId = telMgr.getDeviceId();
			carrier.setDeviceId(deviceId);
		}

		String number = telMgr.getLine1Number();
		if (number != null && !number.isEmpty()) {
			carrier.setPhoneNumber(telMgr.getLine1Number());
		}
		carrier.setCC(telMgr.getNetworkCountryIso());

		// The network operator string is the MCC (first three digits) followed by the MNC, e.g.
		// "310260" gives MCC "310" and MNC "260". Null or empty strings leave both fields unset.
		String networkOperatorString = telMgr.getNetworkOperator();
		if (networkOperatorString != null && !networkOperatorString.isEmpty()) {
			carrier.setMCC(networkOperatorString.substring(0, 3));
			carrier.setMNC(networkOperatorString.substring(3));
		}

		// cellInfos stays null only when getAllCellInfo returns null or no entries, and then setCellInfos
		// is never called.
		List<CellInfo> allCellInfo = decodeCellInfo ? telMgr.getAllCellInfo() : null;
		if (allCellInfo != null) {
			List<com.qualevik.fido.client.sdk.model.CellInfo> cellInfos = null;
			for (CellInfo cellInfo : allCellInfo) {
				com.qualevik.fido.client.sdk.model.CellInfo reportCellInfo = null;
				if (cellInfos == null) {
					cellInfos = new ArrayList<>();
				}
				// The four type checks are separate ifs, but each platform CellInfo is an instance
				// of at most one of these subclasses, so at most one branch fills reportCellInfo.
				if (cellInfo instanceof CellInfoGsm) {
					reportCellInfo = new com.qualevik.fido.client.sdk.model.CellInfoGsm();
					reportCellInfo.setType("GSM");
					CellInfoGsm gsmInfo = (CellInfoGsm) cellInfo;
					reportCellInfo.setdBm(gsmInfo.getCellSignalStrength().getDbm());
					// The ARFCN and BSIC getters exist only from API 24, so older releases report
					// just the CID and LAC.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						((com.qualevik.fido.client.sdk.model.CellInfoGsm)reportCellInfo).setARFCN(gsmInfo.getCellIdentity().getArfcn());
						((com.qualevik.fido.client.sdk.model.CellInfoGsm)reportCellInfo).setBSIC(gsmInfo.getCellIdentity().getBsic());
					}
					((com.qualevik.fido.client.sdk.model.CellInfoGsm)reportCellInfo).setCID(gsmInfo.getCellIdentity().getCid());
					((com.qualevik.fido.client.sdk.model.CellInfoGsm)reportCellInfo).setLAC(gsmInfo.getCellIdentity().getLac());
				}
				if (cellInfo instanceof CellInfoLte) {
					reportCellInfo = new com.qualevik.fido.client.sdk.model.CellInfoLte();
					reportCellInfo.setType("LTE");
					CellInfoLte lteInfo = (CellInfoLte) cellInfo;
					reportCellInfo.setdBm(lteInfo.getCellSignalStrength().getDbm());
					// The EARFCN getter needs API 24; the CI, PCI and TAC are read on every
					// release.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						((com.qualevik.fido.client.sdk.model.CellInfoLte)reportCellInfo).setEARFCN(lteInfo.getCellIdentity().getEarfcn());
					}
					((com.qualevik.fido.client.sdk.model.CellInfoLte)reportCellInfo).setCI(lteInfo.getCellIdentity().getCi());
					((com.qualevik.fido.client.sdk.model.CellInfoLte)reportCellInfo).setPCI(lteInfo.getCellIdentity().getPci());
					((com.qualevik.fido.client.sdk.model.CellInfoLte)reportCellInfo).setTAC(lteInfo.getCellIdentity().getTac());
				}
				if (cellInfo instanceof CellInfoWcdma) {
					reportCellInfo = new com.qualevik.fido.client.sdk.model.CellInfoWcdma();
					reportCellInfo.setType("WCDMA");
					CellInfoWcdma wcdmaInfo = (CellInfoWcdma) cellInfo;
					reportCellInfo.setdBm(wcdmaInfo.getCellSignalStrength().getDbm());
					((com.qualevik.fido.client.sdk.model.CellInfoWcdma)reportCellInfo).setCID(wcdmaInfo.getCellIdentity().getCid());
					((com.qualevik.fido.client.sdk.model.CellInfoWcdma)reportCellInfo).setLAC(wcdmaInfo.getCellIdentity().getLac());
					((com.qualevik.fido.client.sdk.model.CellInfoWcdma)reportCellInfo).setPSC(wcdmaInfo.getCellIdentity().getPsc());
					// The UARFCN getter also needs API 24, unlike the CID, LAC and PSC.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						((com.qualevik.fido.client.sdk.model.CellInfoWcdma)reportCellInfo).setUARFCN(wcdmaInfo.getCellIdentity().getUarfcn());
					}
				}
				// CDMA cells report base station position and network/system ids instead of a
				// channel number.
				if (cellInfo instanceof CellInfoCdma) {
					reportCellInfo = new com.qualevik.fido.client.sdk.model.CellInfoCdma();
					reportCellInfo.setType("CDMA");
					CellInfoCdma cdmaInfo = (CellInfoCdma) cellInfo;
					reportCellInfo.setdBm(cdmaInfo.getCellSignalStrength().getDbm());
					((com.qualevik.fido.client.sdk.model.CellInfoCdma)reportCellInfo).setBasestationId(cdmaInfo.getCellIdentity().getBasestationId());
					((com.qualevik.fido.client.sdk.model.CellInfoCdma)reportCellInfo).setLatitude(cdmaInfo.getCellIdentity().getLatitude());
					((com.qualevik.fido.client.sdk.model.CellInfoCdma)reportCellInfo).setLongitude(cdmaInfo.getCellIdentity().getLongitude());
					((com.qualevik.fido.client.sdk.model.CellInfoCdma)reportCellInfo).setNetworkId(cdmaInfo.getCellIdentity().getNetworkId());
					((com.qualevik.fido.client.sdk.model.CellInfoCdma)reportCellInfo).setSystemId(cdmaInfo.getCellIdentity().getSystemId());
				}
				// Cell types that are not reported are skipped
				if (reportCellInfo != null) {
					// The registered flag separates the cell the device is camped on from
					// neighbouring cells in the same list.
					reportCellInfo.setRegistered(cellInfo.isRegistered());
					cellInfos.add(reportCellInfo);
				}
			}
			if (cellInfos != null) {
				carrier.setCellInfos(cellInfos.toArray(new com.qualevik.fido.client.sdk.model.CellInfo[cellInfos.size()]));
			}
		}

		return carrier;
	}


	private String buildExtendedDeviceInfoJson() {
		ExtendedDeviceInfo deviceInfo = new ExtendedDeviceInfo();

		// Each collector handles its own permission checks and failures, so one missing permission
		// does not stop the other sections from being reported.
		deviceInfo.setCarriers(getCarriers());
		deviceInfo.setIPAddresses(getIpAddresses());
		deviceInfo.setWifiInfo(getWifiInfo());

		PerformanceInfo performanceInfo = SdkInstance.getInstance().getPerformanceInfo();
		// Without performance info the field keeps its default, and Gson leaves null fields out of
		// the JSON by default.
		if (performanceInfo != null) {
			deviceInfo.setPerformance(performanceInfo);
		}

		return new Gson().toJson(deviceInfo);
	}

	private boolean hasPermission(String permission) {
		// Runtime permission state is re-checked on every call, so a grant or revoke between
		// operations changes what the next report contains.
		return SdkInstance.getInstance().getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	private Carrier[] getCarriers() {

		List<Carrier> carriers = new ArrayList<>();
		try {
			TelephonyManager tm = (TelephonyManager) SdkInstance.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
			// Without READ_PHONE_STATE or a telephony service the carrier array is empty.
			if (tm != null && hasPermission(android.Manifest.permission.READ_PHONE_STATE)) {
				String subscriberId= tm.getSubscriberId();
				// An absent subscriber id (e.g. no SIM) yields no carriers at all.
				if (subscriberId != null && !subscriberId.isEmpty() ) {
					// Cell tower data is decoded only when coarse location is granted; without it
					// carriers are still reported without cell infos.
					boolean decodeCellInfo = hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// createForSubscriptionId gives one manager per active subscription, so a
						// dual-SIM device produces two Carrier entries; a null subscription list
						// produces none.
						SubscriptionManager subscriptionManager = SubscriptionManager.from(SdkInstance.getInstance().getContext());
						if (subscriptionManager != null) {
							List<SubscriptionInfo> info = subscriptionManager.getActiveSubscriptionInfoList();
							if (info != null) {
								for (SubscriptionInfo subscriptionInfo : info) {
									carriers.add(buildCarrier(tm.createForSubscriptionId(subscriptionInfo.getSubscriptionId()), decodeCellInfo));
								}
							}
						}

					} else {
						carriers.add(buildCarrier(tm, decodeCellInfo));
					}
				}
			}
		}
		catch (Exception e) {
			// Any exception, such as a SecurityException from a revoked permission, is logged and
			// the carriers collected before it are still returned.
			SdkLog.warn("Extended Device Info: Failed to get carrier information");
		}

		return carriers.toArray(new Carrier[carriers.size()]);
	}

	private IPAddress[] getIpAddresses() {

		List<IPAddress> addresses = new ArrayList<>();
		try {
			// Every address of every interface is walked; only loopback addresses are excluded.
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> inetAddresses = Collections.list(intf.getInetAddresses());
				for (InetAddress address : inetAddresses) {
					if (!address.isLoopbackAddress()) {
						String ipAddr = address.getHostAddress();
						// IPv6 host addresses contain a colon and IPv4 ones never do, so the colon
						// test picks the id suffix.
						boolean isIpv4 = ipAddr.indexOf(':')<0;

						if (!isIpv4) {
							// E.g. "fe80::1%wlan0" on interface wlan0 becomes "FE80::1" with id
							// "wlan0_ipv6"; an IPv4 address on the same interface gets id
							// "wlan0_ip4" and keeps its form.
							int delim = ipAddr.indexOf('%'); // drop ip6 zone suffix
							if (delim >= 0) {
								ipAddr = ipAddr.substring(0, delim);
							}
							ipAddr = ipAddr.toUpperCase();
						}
						IPAddress ipAddress = new IPAddress();
						ipAddress.setId(intf.getName() + (isIpv4 ? "_ip4" : "_ipv6"));
						ipAddress.setAddress(ipAddr);
						addresses.add(ipAddress);
					}
				}
			}
		}
		catch (Exception e) {
			// nop
		}

		// Failures while enumerating are swallowed, so the result can be partial or empty but is
		// never null.
		return addresses.toArray(new IPAddress[addresses.size()]);
	}

	private WifiInfo getWifiInfo() {

		// Without ACCESS_WIFI_STATE null is returned and the WiFi section is omitted from the
		// JSON.
		if (hasPermission(android.Manifest.permission.ACCESS_WIFI_STATE)) {
			// Get the WiFi manager
			WifiManager wifiManager = (WifiManager) SdkInstance.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = new WifiInfo();
				android.net.wifi.WifiInfo currentWifi = wifiManager.getConnectionInfo();
				// MAC address, RSSI and SSID are copied as the platform reports them for the
				// current connection.
				wifiInfo.setMacAddress(currentWifi.getMacAddress());
				wifiInfo.setRSSI(currentWifi.getRssi());
				wifiInfo.setSSID(currentWifi.getSSID());
				return wifiInfo;
			}
		}
		return null;
	}
}
