/*
 * Opens a camera session for an Activity with an app category and service id, taking a
 * CompletionListener whose onCompleted has no arguments, then starts the camera and exposes a
 * mutable CameraSettings. State changes and errors go to session listeners, where onStateChanged
 * passes true when the session is stopped.
 */
package jp.co.cynolia.idsend.framework;

import android.app.Activity;

public interface CameraManager2 {

        void open(Activity activity, String appCategory, String serviceid, CompletionListener listener) throws IdSendException;

        /**
         * Declares IdSendException, as does open, so both calls need a checked handler.
         */
        void startCamera() throws IdSendException;

        CameraManager2.CameraSettings getSettings();

        void addSessionListener(StateListener listener);

        void removeSessionListener(StateListener listener);

        public static abstract interface StateListener {
                public abstract void onStateChanged(boolean isStopped);

                public abstract void onError(IdSendException paramIdSendException);
        }

        public static abstract interface CompletionListener {
                public abstract void onCompleted();
        }

        public static abstract interface CameraSettings {
                /**
                 * Mode values are 0, 1 and 2, read and written through setMode and getMode.
                 */
                int MODE_FIRST = 0;
                int MODE_SECOND = 1;
                int MODE_THIRD = 2;

                void setMode(int mode);

                int getMode();

                void setEnabled(boolean enabled);

                boolean isEnabled();

                void setShowCancelButton(boolean enabled);

                boolean isShowCancelButton();

                void setCancelable(boolean enabled);

                boolean isCancelable();

                /**
                 * The URL rewriting, transfer unit size, cookie, message version, app category and
                 * mngno settings share names with the ClientInfo keys in AppContext.
                 */
                void setUseUrlRewriting(boolean enabled);

                boolean isUseUrlRewriting();

                void setTransferUnitSize(int transferUnitSize);

                int getTransferUnitSize();

                void setUseCookie(boolean enabled);

                boolean isUseCookie();

                void setMessageVersion(String messageVersion);

                String getMessageVersion();

                void setCookie(String cookie);

                String getCookie();

                void setAppCategory(String appCategory);

                String getAppCategory();

                void setUploadUrl(String uploadUrl);

                String getUploadUrl();

                void setMngnoKey(String mngnoKey);

                String getMngnoKey();
        }
}
