/*
 * Builds server, API and plist URLs for the ID-send service from an environment flag on the app
 * context and from the "base" preference store, and uses them to decide whether start-up
 * notification settings can be loaded. loadAppStartNotification drives the main path: it checks
 * the plist URL through isResourceReady. isResourceReady first registers the resource path and its
 * keys with the ServerCertChecker singleton via cacheFiles and getResourcePath, then passes the
 * URL to that checker's isTrustedUrl. Only after that check passes does it point the framework at
 * the plist and read notification and device preferences into the settings object. The class keeps
 * no state of its own; what it shares lives in the AppConfig and ServerCertChecker singletons and
 * in the preference stores.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import android.content.pm.PackageManager;
import android.os.Build;

import jp.co.cynolia.idsend.framework.AppContext;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.idsend.impl.AppConfig;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.util.ServerCertChecker;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

public class IdSendHelper {

    /**
     * Looks up a boolean for this model and OS version under section. Example: release "4.4.2" on
     * model M splits into ["4","4","2"], the minor part stays "4", and the key read is
     * "<section>/M_4.4"; release "11.0" gives "<section>/M_11.0".
     */
    public static boolean isDeviceSupported(PreferenceStore preference,
            String section) {
        String[] split = Build.VERSION.RELEASE.split("\\.");
        // A release with no dot, such as "10", has no minor part, so no key can be built and the
        // device counts as supported.
        if (split.length < 2) {
            return true;
        }
        // Only the first character of the minor part is kept, so releases "4.1" and "4.10" map to
        // the same key suffix "_4.1".
        split[1] = split[1].substring(0, 1);
        // key: "<section>/<model>_<major>.<first digit of minor>"
        String format = String.format("%s_%s.%s", Build.MODEL, split[0],
                split[1]);
        // A missing key or store failure (IdSendException) and a NullPointerException all end in
        // true, so only a stored false marks the device unsupported.
        try {
            return preference.getBoolean(String.format("%s/%s", section, format));
        } catch (IdSendException ignored) {
            return true;
        } catch (NullPointerException ignored) {
        }
        return true;
    }

    public static boolean isAllowed() {
        return true;
    }

    private static String appendSlash(String path) {
        return path + "/";
    }

    /**
     * Removes at most one leading slash, so that joining the result to a host ending in a slash
     * gives a single separator; for example "/rb/mobile/app/RbS" becomes "rb/mobile/app/RbS".
     */
    private static String stripLeadingSlash(String path) {
        if (!StringUtils.isEmpty(path) && path.startsWith("/")) {
            return path.substring(1);
        }
        return path;
    }

    /**
     * Turns the package versionName into a file-name fragment, e.g. "2.3.1" becomes "2_3_1"; if
     * the package info cannot be found the fragment is empty.
     */
    public static String getVersionForFileName() {
        try {
            return AppContextHelper.getPackageInfo().versionName.replace(".", "_");
        } catch (PackageManager.NameNotFoundException ex) {
            // no version available
        }
        return "";
    }

    /**
     * Example: with base URL B, servicePath "svc" and version "2_3_1" the result is B followed by
     * "svc/base_2_3_1.plist"; an empty version gives "base_.plist".
     */
    private static String getPlistPath(String servicePath) {
        return String.format("%s%s/base_%s.plist", getBaseUrl(), servicePath,
                getVersionForFileName());
    }

    public static String getBaseUrl() {
        return getServerHost()
                + stripLeadingSlash(AppContextHelper.getApiPath());
    }

    public static String getAppUrl() {
        return getServerHost()
                + stripLeadingSlash("/rb/mobile/app/RbS");
    }

    public static String getUrlForRequest(int position) {
        return getAppUrl();
    }

    private static String getServerHost() {
        return getEnvironmentHost(61);
    }

    /**
     * Chooses the host from the app context's getAppVersion value: -2 selects the development
     * host, -1 the staging host, and any other value the production host. Each result ends in
     * exactly one slash. The position argument does not affect the result.
     */
    private static String getEnvironmentHost(int position) {
        String host;
        String appendSlash = appendSlash("https://sapp.service.example");
        int hostFlag = AppContextHelper.getAppContext().getAppVersion();
        if (hostFlag != -2) {
            if (hostFlag != -1) {
                return appendSlash;
            }
            host = "https://sapp.stg.service.example";
        } else {
            host = "https://fes.dev.service.example";
        }
        return appendSlash(host);
    }

    /**
     * Position 20 with ServerInfo/TestMode set returns the test domain joined to the dummy file
     * name; every other case uses the service type's URL for the position. Preference read
     * failures propagate as IdSendException.
     */
    private static String getResourcePath(IdSendServiceType idSendServiceType,
            int position) throws jp.co.cynolia.idsend.framework.IdSendException {
        if (20 == position) {
            PreferenceStore preference = getFramework().getPreferences("base");
            if (preference.getBoolean("ServerInfo/TestMode")) {
                return preference.getString("ServerInfo/TestDomain")
                        + preference.getString("ServerInfo/TestDummyFile");
            }
        }
        return idSendServiceType.getUrlForType(position);
    }

    public static AppContext getFramework() {
        return AppConfig.getInstance();
    }

    /**
     * Returns null instead of throwing when any preference read inside buildServerUrl fails, so
     * callers must check for null, as isResourceReady does.
     */
    public static String getServerUrl(int position) {
        String serverUrl = null;
        try {
            serverUrl = buildServerUrl(position, 200);
        } catch (IdSendException ignored) {
            // no URL available
        }
        return serverUrl;
    }

    /**
     * The URL is a prefix followed by an optional server suffix. The prefix is the TestDomain
     * preference in test mode, or TestDomainXAOS there when position is 61 or 520 and ServerXAOS
     * is non-empty; outside test mode it is the environment host. The suffix for 61 or 520 is
     * ServerXAOS, falling back to ServerInfo/Server when that is empty; for 81 or 601 it is
     * ServerInfo/Server; for other positions there is none. Example: not in test mode, flag -1,
     * position 601 and Server "api/" give the staging host followed by "api/".
     */
    public static String buildServerUrl(int position, int context)
            throws jp.co.cynolia.idsend.framework.IdSendException {
        boolean hasXaosServer = false;
        StringBuilder stringBuilder = new StringBuilder();
        PreferenceStore preference = getFramework().getPreferences("base");
        String xaosServer = null;
        // A missing ServerXAOS entry is tolerated and leaves xaosServer null. The TestMode and
        // domain reads below are not guarded and throw IdSendException to the caller.
        try {
            xaosServer = preference.getString("ServerInfo/ServerXAOS");
        } catch (IdSendException ignored) {
            // no XAOS server configured
        }
        String testDomain;
        if (preference.getBoolean("ServerInfo/TestMode")) {
            if (61 == position
                    || 520 == position) {
                hasXaosServer = true;
            }
            if (hasXaosServer
                    && !StringUtils.isEmpty(xaosServer)) {
                testDomain = "ServerInfo/TestDomainXAOS";
            } else {
                testDomain = "ServerInfo/TestDomain";
            }

            stringBuilder.append(preference.getString(testDomain));
        } else {
            stringBuilder.append(getEnvironmentHost(position));
        }
        // The position test is repeated because the flag set above is only reached in test mode,
        // while the suffix choice needs it in both modes.
        if (61 == position
                || 520 == position) {
            hasXaosServer = true;
        }
        if (hasXaosServer) {
            if (!StringUtils.isEmpty(xaosServer)) {
                stringBuilder.append(xaosServer);
            } else {
                stringBuilder.append(preference.getString("ServerInfo/Server"));
            }
        } else if (81 == position
                || 601 == position) {
            stringBuilder.append(preference.getString("ServerInfo/Server"));
        }
        return stringBuilder.toString();
    }

    /**
     * True only when OperationType reads as 1 or 2; any other value, or a failed read such as a
     * missing key, gives false.
     */
    private static boolean isNotificationOperation(PreferenceStore preference) {
        try {
            int operationType = preference
                    .getInt("AppStartNotification/OperationType");
            if (operationType != 1 && operationType != 2) {
                return false;
            }
            return true;
        } catch (IdSendException ex) {
            return false;
        }
    }

    /**
     * Steps run in a fixed order. A disabled feature returns before any network or preference
     * work. The plist URL must pass isResourceReady before the framework service path is set, and
     * preferences are read only after setServicePath. A failed check raises the network error
     * message; any framework IdSendException during loading is rethrown as the app exception
     * carrying the critical-restart message.
     */
    public static void loadAppStartNotification(
            IdSendServiceType settings)
            throws jp.co.cynolia.sapp_jre.base.exception.IdSendException {
        if (!settings.isFeatureEnabled()) {
            return;
        }
        if (!isResourceReady(
                settings, 10)) {
            throw new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_ERR_NETWORK);
        }
        try {
            AppContext framework = getFramework();
            framework.setServicePath(
                    getPlistPath(settings.getResourcePrefix()));

            PreferenceStore prefNotification = framework
                    .getPreferences("base");
            // When the operation type is 1 or 2, the four notification strings are copied and the
            // notification is enabled. Otherwise it is disabled, and values copied by an earlier
            // call stay in place.
            if (isNotificationOperation(prefNotification) == true) {
                IdSendServiceType.AppStartNotification appStartNotification = settings
                .getSettings().getNotification();
                appStartNotification.codeNumber = prefNotification
                        .getString("AppStartNotification/CodeNumber");
                appStartNotification.message = prefNotification
                        .getString("AppStartNotification/Message");
                appStartNotification.operationType = prefNotification
                        .getString("AppStartNotification/OperationType");
                appStartNotification.title = prefNotification
                        .getString("AppStartNotification/Title");
                settings.getSettings().setEnabled(true);
            } else {
                settings.getSettings().setEnabled(false);
            }

            // Visibility comes from the "device" store with the service name as section; by
            // isDeviceSupported, a missing key there counts as shown.
            PreferenceStore prefDevice = framework.getPreferences(
                    "device");
    
            settings
            .getSettings().setShown(
                            isDeviceSupported(
                                    prefDevice,
                                    settings.getServiceName()));
        } catch (jp.co.cynolia.idsend.framework.IdSendException ex) {
            throw new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART);
        }
    }

    /**
     * Returns false when the service type has no keys for the position or the resource path cannot
     * be built; otherwise it registers the path with those keys and returns true.
     */
    public static boolean cacheFiles(IdSendServiceType settings,
            int position) {
        try {
            String[] keysForType = settings
                    .getKeysForType(position);
            if (keysForType == null) {
                return false;
            }
            ServerCertChecker.getInstance().registerHost(
                    getResourcePath(
                            settings, position),
                    keysForType);    
            return true;
        } catch (jp.co.cynolia.idsend.framework.IdSendException ignored) {
            // registration failed
        }
        return false;
    }

    /**
     * Position 10 checks the plist URL and position 20 checks the server URL for the service code.
     * Any other position checks "". An IdSendException yields false.
     */
    public static boolean isResourceReady(IdSendServiceType settings,
            int position) {
        try {
            // The registration result is not checked; the isTrustedUrl call below decides the
            // outcome.
            cacheFiles(settings, position);

            String serviceUrl = "";
            if (position != 10) {
                if (position == 20) {
                    serviceUrl = getServerUrl(
                            settings.getCode());
                    // A null server URL means a preference read failed in buildServerUrl, so the
                    // method returns false before the checker is consulted.
                    if (serviceUrl == null) {
                        return false;
                    }
                }
            } else {
                serviceUrl = getPlistPath(
                        settings.getResourcePrefix());
            }
            return ServerCertChecker.getInstance()
                    .isTrustedUrl(serviceUrl);
        } catch (jp.co.cynolia.sapp_jre.base.exception.IdSendException ex) {
            return false;
        }
    }
}
