/*
 * Enumerates four ID-send services, each with a numeric code, a service name and a resource
 * prefix, and resolves two endpoint URLs and two certificate fingerprint arrays once when the enum
 * initialises. Menu, description and label texts and the feature flag are read from the current
 * AppUpdateInfo by matching the code, and the texts are filled only while the feature is off. Each
 * constant also owns one IdSendSettings object, shared by everything that uses that constant.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.util.ServerCertChecker;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

public enum IdSendServiceType {
    /**
     * OPEN and OPEN_EKYC share a name and a resource prefix; only the codes 61 and 520 tell them
     * apart.
     */
    OPEN(61, "AccountOpen", "xaos_idsend"),
    ATTR(81, "CustomerAttribute", "attr_idsend"),
    MYNUM(601, "IdSend_MyNumber", "mynum_idsend"),
    OPEN_EKYC(520, "AccountOpen", "xaos_idsend");

    /**
     * Inner, non-static class, so an instance belongs to an enclosing constant; the private
     * constructor keeps creation inside the enum.
     */
    final public class AppStartNotification {
        public static final String KEY_OPERATION_TYPE = "AppStartNotification/OperationType";
        public static final String KEY_TITLE = "AppStartNotification/Title";
        public static final String KEY_MESSAGE = "AppStartNotification/Message";
        public static final String KEY_CODE_NUMBER = "AppStartNotification/CodeNumber";

        public String operationType = "";
        public String title = "";
        public String message = "";
        public String codeNumber = "";

        private AppStartNotification() { }

        /**
         * Appends to the message field itself, so each call adds the code again; e.g. message
         * "Retry" with code "12" becomes "Retry\n<12>" on the first call.
         */
        public String buildMessage() {
            if (StringUtils.isNotEmpty(codeNumber)) {
                message += "\n" + "<" + codeNumber + ">";
            }

            return message;
        }
    }

    /**
     * Per-constant settings; enabled starts true and shown starts false.
     */
    final public class IdSendSettings {
        private AppStartNotification notification = new AppStartNotification();

        private boolean shown = false;

        private boolean enabled = true;

        public AppStartNotification getNotification() {
            return notification;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * True only when this service's feature flag is on, enabled is false and shown is true;
         * with the defaults (enabled true) it is false.
         */
        public final boolean isActive() {
            return isFeatureEnabled() && !enabled && shown;
        }

        public boolean isShown() {
            return shown;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setShown(boolean shown) {
            this.shown = shown;
        }

        private IdSendSettings() { }
    }

    private IdSendSettings settings = new IdSendSettings();

    private String serviceName;

    private String resourcePrefix;

    private int code;

    private String primaryUrl;

    private String secondaryUrl;

    private String[] primaryKeys;

    private String[] secondaryKeys;

    /**
     * Runs once per constant during enum class initialisation, so the URLs and keys are fixed then
     * and the getters return these stored values.
     */
    IdSendServiceType(int code, String name, String resources) {
        this.code = code;
        this.serviceName = name;
        this.resourcePrefix = resources;

        this.primaryUrl = IdSendHelper.getAppUrl();
       this.secondaryUrl = IdSendHelper.getUrlForRequest(code);

        this.primaryKeys = ServerCertChecker.getCertFingerprints();
        this.secondaryKeys = ServerCertChecker.getCertFingerprints();
    }

   public String getSecondaryUrl() {
        return secondaryUrl;
   }

    public String[] getSecondaryKeys() {
        return secondaryKeys;
    }

    /**
     * Returns "" when there is no update info, when the feature is enabled, or for an unmatched
     * code; e.g. code 601 with the feature off yields getUpdateButtonName9().
     */
    public String getMenuName() {
        String text = "";

        AppUpdateInfo i = AppContextHelper.getAppContext().getAppUpdateInfo();

        if (i != null && !isFeatureEnabled()) {
            if (code == 61) {
                text = i.getUpdateButtonName2();
            } else if (code == 81) {
                // Code 81 reads getErrorMessage3 for the menu name, the description and the label
                // alike.
                text = i.getErrorMessage3();
            } else if (code == 520) {
                text = i.getUpdateButtonName16();
            } else if (code == 601) {
                text = i.getUpdateButtonName9();
            }
        }

        return text;
    }

    public String getDescription() {
        String text = "";

        AppUpdateInfo i = AppContextHelper.getAppContext().getAppUpdateInfo();

        if (i != null && !isFeatureEnabled()) {
            if (code == 61) {
                text = i.getAppUpdateUrl2();
            } else if (code == 81) {
                text = i.getErrorMessage3();
            } else if (code == 520) {
                text = i.getAppUpdateUrl16();
            } else if (code == 601) {
                text = i.getAppUpdateUrl9();
            }
        }

        return text;
    }

    public String getLabel() {
        String text = "";

        AppUpdateInfo i = AppContextHelper.getAppContext().getAppUpdateInfo();

        if (i != null && !isFeatureEnabled()) {
            if (code == 61) {
                text = i.getErrorMessage2();
            } else if (code == 81) {
                text = i.getErrorMessage3();
            } else if (code == 520) {
                text = i.getErrorMessage16();
            } else if (code == 601) {
                text = i.getErrorMessage9();
            }
        }

        return text;
    }

    /**
     * Type 10 selects the primary URL, 20 the secondary, and any other value returns null.
     */
    public String getUrlForType(int type) throws IdSendException {
        switch (type) {
            case 10:
                return primaryUrl;
            case 20:
                return secondaryUrl;
            default:
                break;
        }

        return null;
    }

    /**
     * Same 10/20 mapping as getUrlForType, with null for other types.
     */
    public String[] getKeysForType(int type) {
        switch (type) {
            case 10:
                return primaryKeys;
            case 20:
                return secondaryKeys;
            default:
                break;
        }

        return null;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getResourcePrefix() {
        return resourcePrefix;
    }

    public IdSendSettings getSettings() {
        return settings;
    }

    public int getCode() {
        return code;
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public String[] getPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * False when update info is missing or the code matches none of the four; otherwise the
     * matching isEnabled flag, e.g. 520 reads isEnabled16.
     */
    public boolean isFeatureEnabled() {
        AppUpdateInfo i = AppContextHelper.getAppContext().getAppUpdateInfo();

        if (i == null) return false;

        if (code == 61) {
            return i.isEnabled2();
        } else if (code == 81) {
            return i.isEnabled3();
        } else if (code == 520) {
            return i.isEnabled16();
        } else if (code == 601) {
            return i.isEnabled9();
        }

        return false;
    }
}
