/*
 * Central access point for a capture flow: named PreferenceStore instances are read, replaced or
 * removed by key, and the same object hands out the camera controller, capture session, camera
 * manager and view provider, plus a single int status. The string constants are the store names
 * and the slash-separated entry keys.
 */
package jp.co.cynolia.idsend.framework;

public interface AppContext {
        String baseKey = "base";
        String extraKey = "extra";
        String deviceKey = "device";
        String cameraKey = "camera";
        String ekycThickKey = "ekyc_thick";
        String ekycIcKey = "ekyc_ic";
        /**
         * Each key is a compile-time constant: the string plus the '/' char concatenates to text
         * such as ServerInfo/ServicePath, so grouped keys share a section prefix.
         */
        String serverServicePathKey = "ServerInfo" + '/' + "ServicePath";
        /**
         * Ends with the separator, so each of the three AppStartNotification keys below equals
         * this prefix plus its own name.
         */
        String appStartNotificationPrefixKey = "AppStartNotification" + '/';
        String appStartOperationTypeKey = "AppStartNotification" + '/' + "OperationType";
        String appStartMessageKey = "AppStartNotification" + '/' + "Message";
        String appStartCodeNumberKey = "AppStartNotification" + '/' + "CodeNumber";
        String transferUnitSizeKey = "ClientInfo" + '/' + "TransferUnitSize";
        String mngnoKey = "ClientInfo" + '/' + "MngnoKey";
        String messageVersionKey = "ClientInfo" + '/' + "MessageVersion";
        String appCategoryKey = "ClientInfo" + '/' + "AppCategory";
        String useUrlRewritingKey = "ClientInfo" + '/' + "UseURLRewriting";
        String useCookieKey = "ClientInfo" + '/' + "UseCookie";
        String useInitMessageOnResendKey = "ClientInfo" + '/' + "UseInitMessageOnResend";
        int maxRetryCount = 5;

        class StateCodes {
                /**
                 * Static but not final, so one value is shared by every user of the class in the
                 * process; the final codes below run 0 through 5.
                 */
                public static int currentState = 0;
                public static final int resultOk = 0;
                public static final int resultExtra = 1;
                public static final int resultDevice = 2;
                public static final int resultCamera = 3;
                public static final int resultEkycThick = 4;
                public static final int resultEkycIc = 5;
        }

        PreferenceStore getPreferences(String key) throws IdSendException;

        void putPreferences(String key, PreferenceStore store) throws IdSendException;

        void removePreference(String key) throws IdSendException;

        CameraController getCamera();

        CaptureSession getCaptureSession();

        void setServicePath(String path) throws IdSendException;

        void setMessage(String message) throws IdSendException;

        CameraManager2 getCameraManager();

        ViewProvider getViewProvider();

        int getStatus();

        void setStatus(int status);
}
