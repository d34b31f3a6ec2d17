/*
 * Keeps one shared configuration object that loads remote property sets into a map keyed by type
 * name and lazily creates the camera, camera-manager, view and capture-session objects, each bound
 * to the shared instance. The base URL (setMessage) and the version (removePreference) must be set
 * before setServicePath. setServicePath then loads the "base" set. When its operation type is "0",
 * it also copies client settings, loads the extra, device, camera and two ekyc sets, and fetches
 * button images on a background thread. The status code is kept in a static field of
 * AppContext.StateCodes, not in this object.
 */
package jp.co.cynolia.idsend.impl;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import jp.co.cynolia.idsend.framework.AppContext;
import jp.co.cynolia.idsend.framework.CameraController;
import jp.co.cynolia.idsend.framework.CameraManager2;
import jp.co.cynolia.idsend.framework.CaptureSession;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.idsend.framework.ViewProvider;

public final class AppConfig implements AppContext {
    /**
     * Created on the first getInstance call; the lazy getters return null until it exists.
     */
    private static AppConfig instance;
    private Context context;
    /**
     * Sets loaded by setServicePath use the types "base", "extra", "device", "camera",
     * "ekyc_thick" and "ekyc_ic"; putPreferences can add any other non-empty type.
     */
    private Map<String, PreferenceStore> properties = new HashMap<>();
    /**
     * Set by setMessage; every plist path is this value with a relative path appended directly,
     * with no separator added, so it must end where that path can follow.
     */
    private String extBaseUrl;
    private String servicePath;
    /**
     * Set by removePreference; used only in the extra plist file name.
     */
    private String appVersion;
    private ViewProvider session;
    private CameraController appSettings;
    private CameraManager2 clientInfo;
    private CaptureSession cameraInfo;

    private AppConfig() {
    }

    public static AppContext getInstance() {
        if (AppConfig.instance == null) {
            AppConfig.instance = new AppConfig();
        }
        return AppConfig.instance;
    }

    /**
     * With base "B/" this gives "B/cam/DEFAULT.plist", the camera file used when the device has no
     * entry of its own.
     */
    private String defaultPlistPath(String extBaseUrl2) {
        return extBaseUrl2 + "cam/DEFAULT.plist";
    }

    private String cameraPlistPath(String extBaseUrl2, String plistName) {
        return extBaseUrl2 + "cam/" + plistName;
    }

    /**
     * With base "B/" and service path "svc" this gives "B/svc/devices.plist".
     */
    private String devicePlistPath(String extBaseUrl2, String servicePathEx) {
        return extBaseUrl2 + servicePathEx + "/devices.plist";
    }

    private String ekycIcPlistPath(String extBaseUrl2) {
        return extBaseUrl2 + "ekyc/ekyc_ic_devices.plist";
    }

    private String ekycThickPlistPath(String extBaseUrl2) {
        return extBaseUrl2 + "ekyc/ekyc_thick_devices.plist";
    }

    private String extraPlistPath(String extBaseUrl2, String servicePathEx) {
        // With base "B/", service path "svc" and version "1.0" this gives
        // "B/svc/extra/extra_1.0.plist".
        return String.format("%s%s/extra/extra_%s.plist", new Object[]{extBaseUrl2, servicePathEx, this.appVersion});
    }

    // Builds "<model>_<major>.<first digit of minor>" from the device model and OS release.
    private String buildDeviceKey() throws IdSendException {
        // A release "8.1.0" gives "<model>_8.1" and a release "12" gives "<model>_12". A release
        // with an empty second part, such as "8..1", makes substring throw, which is reported as
        // error 5008.
        try {
            String[] vSplit = Build.VERSION.RELEASE.split("\\.");
            String key;
            if (vSplit.length >= 2) {
                key = Build.MODEL + "_" + vSplit[0] + "." + vSplit[1].substring(0, 1);
            } else {
                key = Build.MODEL + "_" + vSplit[0];
            }
            return key;
        } catch (IndexOutOfBoundsException e) {
            throw new IdSendException(5008, "VERSION.RELEASE error");
        }
    }

    /**
     * Needs the "base" set to be stored already, which setServicePath does first. Copies the
     * ClientInfo keys into the camera manager's settings. A zero TransferUnitSize throws 5005, an
     * empty MessageVersion throws 5006 and an empty AppCategory throws 5007, so later keys are not
     * copied after a failure.
     */
    private void loadClientInfo() throws IdSendException {
        PreferenceStore apps = getPreferences("base");
        if (apps == null) {
            throw new IdSendException(1002, "data nothing");
        }
        CameraManager2.CameraSettings cs = getCameraManager().getSettings();
        cs.setTransferUnitSize(apps.getInt("ClientInfo/TransferUnitSize"));
        if (getCameraManager().getSettings().getTransferUnitSize() == 0) {
            throw new IdSendException(5005, "TransferUnitSize key no data");
        }
        cs.setMngnoKey(apps.getString("ClientInfo/MngnoKey"));
        cs.setMessageVersion(apps.getString("ClientInfo/MessageVersion"));
        if (getCameraManager().getSettings().getMessageVersion().equals("")) {
            throw new IdSendException(5006, "MessageVersion key no data");
        }
        cs.setAppCategory(apps.getString("ClientInfo/AppCategory"));
        if (getCameraManager().getSettings().getAppCategory().equals("")) {
            throw new IdSendException(5007, "AppCategory key no data");
        }
        cs.setUseUrlRewriting(apps.getBoolean("ClientInfo/UseURLRewriting"));
        cs.setUseCookie(apps.getBoolean("ClientInfo/UseCookie"));
        cs.setEnabled(apps.getBoolean("ClientInfo/UseInitMessageOnResend"));
    }

    @Override
    public PreferenceStore getPreferences(String type) throws IdSendException {
        if (type == null || type.equals("")) {
            throw new IdSendException(1, "parameter error");
        } else if (this.properties.isEmpty()) {
            return null;
        } else {
            return this.properties.get(type);
        }
    }

    @Override
    public void removePreference(String version) throws IdSendException {
        if (version == null || version.equals("")) {
            throw new IdSendException(1, "parameter error");
        }
        this.appVersion = version;
    }

    @Override
    public CameraController getCamera() {
        if (AppConfig.instance == null) {
            return null;
        }
        if (this.appSettings == null) {
            this.appSettings = CameraFinder3.getInstance(AppConfig.instance);
        }
        return this.appSettings;
    }

    protected Context getContext() {
        return this.context;
    }

    protected String getExtBaseUrl() {
        return this.extBaseUrl;
    }

    @Override
    public void setServicePath(String path) throws IdSendException {
        if (path == null || path.equals("")) {
            throw new IdSendException(1, "parameter error");
        }
        if (this.extBaseUrl == null || this.extBaseUrl.equals("")) {
            throw new IdSendException(5003, "extBaseUrl no set");
        } else if (this.appVersion == null || this.appVersion.equals("")) {
            throw new IdSendException(5004, "appVersion no set");
        } else {
            PreferenceStore base = RemotePropertyStore.create(AppConfig.instance);
            if (base == null) {
                throw new IdSendException(5001, "Property create error");
            }
            base.loadRemoteProperty(path);
            // The old sets are cleared only after the new base has loaded, so if
            // loadRemoteProperty throws, the previous sets stay in place.
            if (!this.properties.isEmpty()) {
                this.properties.clear();
            }
            this.properties.put("base", base);
            // For any other operation type the method ends with only "base" stored.
            if (base.getString("AppStartNotification/OperationType").equals("0")) {
                this.servicePath = base.getString("ServerInfo/ServicePath");
                String extraPathEx;
                if (this.servicePath == null || this.servicePath.equals("")) {
                    throw new IdSendException(5002, "ServicePath key no data");
                }
                loadClientInfo();
                PreferenceStore extra = RemotePropertyStore.create(AppConfig.instance);
                if (extra == null) {
                    throw new IdSendException(5001, "Property create error");
                }
                extra.loadRemoteProperty(extraPlistPath(this.extBaseUrl, this.servicePath));
                this.properties.put("extra", extra);
                PreferenceStore device = RemotePropertyStore.create(AppConfig.instance);
                if (device == null) {
                    throw new IdSendException(5001, "Property create error");
                }
                device.loadRemoteProperty(devicePlistPath(this.extBaseUrl, this.servicePath));
                this.properties.put("device", device);
                // For example, "CameraFile/Pixel_8.1"; the device set maps this key to a file name
                // under "cam/".
                String cameraKey = String.format("CameraFile/%s", buildDeviceKey());
                PreferenceStore inDeviceStore = RemotePropertyStore.create(AppConfig.instance);
                if (inDeviceStore == null) {
                    throw new IdSendException(5001, "Property create error");
                }
                try {
                    // A missing key throws from getString; the catch turns that into null, which
                    // selects the default camera file below.
                    extraPathEx = device.getString(cameraKey);
                } catch (IdSendException e) {
                    extraPathEx = null;
                }
                // Devices without their own camera file use the default one.
                inDeviceStore.loadRemoteProperty(extraPathEx != null ? cameraPlistPath(this.extBaseUrl, extraPathEx) : defaultPlistPath(this.extBaseUrl));
                this.properties.put("camera", inDeviceStore);
                PreferenceStore bThickStore = RemotePropertyStore.create(AppConfig.instance);
                if (bThickStore == null) {
                    throw new IdSendException(5001, "Property create error");
                }
                bThickStore.loadRemoteKeyList(ekycThickPlistPath(this.extBaseUrl), true);
                this.properties.put("ekyc_thick", bThickStore);
                PreferenceStore bIcStore = RemotePropertyStore.create(AppConfig.instance);
                if (bIcStore == null) {
                    throw new IdSendException(5001, "Property create error");
                }
                bIcStore.loadRemoteKeyList(ekycIcPlistPath(this.extBaseUrl), false);
                this.properties.put("ekyc_ic", bIcStore);
                // The byte arrays are discarded; only the getBytes calls on the "extra" set matter
                // here. Failures end the thread quietly without affecting setServicePath.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Loads the camera button images in the background.
                        try {
                            PreferenceStore extraStore = AppConfig.instance.getPreferences("extra");
                            if (extraStore == null) {
                                return;
                            }
                            extraStore.getBytes("Images/CancelButton");
                            extraStore.getBytes("Images/CancelTapButton");
                            extraStore.getBytes("Images/ShutterButton");
                            extraStore.getBytes("Images/ShutterTapButton");
                            extraStore.getBytes("Images/RetryButton");
                            extraStore.getBytes("Images/RetryTapButton");
                            extraStore.getBytes("Images/OkButton");
                            extraStore.getBytes("Images/OkTapButton");
                        } catch (IdSendException e) {
                            // Ignored; the images are loaded again when needed.
                        }
                    }
                }).start();
                return;
            }
        }
    }

    @Override
    public void setMessage(String messageString) throws IdSendException {
        if (messageString == null || messageString.equals("")) {
            throw new IdSendException(1, "parameter error");
        }
        this.extBaseUrl = messageString;
    }

    @Override
    public CameraManager2 getCameraManager() {
        if (AppConfig.instance == null) {
            return null;
        }
        if (this.clientInfo == null) {
            this.clientInfo = IdSendManager.getInstance(AppConfig.instance);
        }
        return this.clientInfo;
    }

    @Override
    public ViewProvider getViewProvider() {
        if (AppConfig.instance == null) {
            return null;
        }
        if (this.session == null) {
            this.session = PreviewController.getInstance(AppConfig.instance);
        }
        return this.session;
    }

    @Override
    public int getStatus() {
        return AppContext.StateCodes.currentState;
    }

    @Override
    public void putPreferences(String type, PreferenceStore data) throws IdSendException {
        if (type == null || data == null || type.equals("")) {
            throw new IdSendException(1, "parameter error");
        }
        this.properties.remove(type);
        this.properties.put(type, data);
    }

    @Override
    public CaptureSession getCaptureSession() {
        if (AppConfig.instance == null) {
            return null;
        }
        if (this.cameraInfo == null) {
            this.cameraInfo = PictureSession.getInstance(AppConfig.instance);
        }
        return this.cameraInfo;
    }

    @Override
    public void setStatus(int status) {
        AppContext.StateCodes.currentState = status;
    }

    /**
     * Returns null before getCaptureSession has run, and casts whatever that call cached to
     * PictureSession.
     */
    protected PictureSession getCameraSettings() {
        return (PictureSession) this.cameraInfo;
    }

    protected String getServicePath() {
        return this.servicePath;
    }

    /**
     * Creates the shared instance if needed, so the context can be set before any other call.
     */
    public static void setContext(Context aContext) {
        ((AppConfig) getInstance()).context = aContext;
    }
}
