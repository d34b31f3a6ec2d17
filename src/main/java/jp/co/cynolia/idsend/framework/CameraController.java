/*
 * Contract for a camera component that supplies its preview View, exposes a mutable
 * CameraParameters object, reports lifecycle through CameraListener callbacks and can be
 * reoriented and released. The key constants name settings such as picture size, capture modes,
 * guide drawing and the button and screen images, with modes grouped as Section/mode and images as
 * Images/Name. Of the lifecycle methods, getView, setOrientation and isReady declare
 * IdSendException while release does not, so a caller can release without handling that checked
 * exception.
 */
package jp.co.cynolia.idsend.framework;

import android.graphics.Rect;
import android.view.View;

public interface CameraController {
        int defaultWidth = 720;
        int defaultHeight = 80;
        /**
         * Picture size keys are bare names with no section or mode suffix, unlike the keys that
         * follow.
         */
        String pictureWidthKey = "PictureWidth";
        String pictureHeightKey = "PictureHeight";
        String antibandingModeKey = "Antibanding" + '/' + "mode";
        String colorEffectModeKey = "ColorEffect" + '/' + "mode";
        String flashModeKey = "Flash" + '/' + "mode";
        String focusModeKey = "Focus" + '/' + "mode";
        String sceneModeKey = "Scene" + '/' + "mode";
        String whiteBalanceModeKey = "WhiteBalance" + '/' + "mode";
        String devicePositionModeKey = "DevicePosition" + '/' + "mode";
        String guideModeKey = "Guide" + '/' + "mode";
        String guideColorKey = "Guide" + '/' + "color";
        String guideWidthKey = "Guide" + '/' + "width";
        String scaleResetModeKey = "ScaleReset" + '/' + "mode";
        /**
         * Images come in pairs, one for the normal state and a Tap variant for each button, while
         * ScreenClear has no tap counterpart.
         */
        String shutterButtonImageKey = "Images" + '/' + "ShutterButton";
        String shutterTapButtonImageKey = "Images" + '/' + "ShutterTapButton";
        String retryButtonImageKey = "Images" + '/' + "RetryButton";
        String retryTapButtonImageKey = "Images" + '/' + "RetryTapButton";
        String okButtonImageKey = "Images" + '/' + "OkButton";
        String okTapButtonImageKey = "Images" + '/' + "OkTapButton";
        String cancelButtonImageKey = "Images" + '/' + "CancelButton";
        String cancelTapButtonImageKey = "Images" + '/' + "CancelTapButton";
        String screenClearImageKey = "Images" + '/' + "ScreenClear";

        View getView() throws IdSendException;

        CameraParameters getParameters();

        void addListener(CameraListener paramCameraListener);

        void removeListener(CameraListener paramCameraListener);

        void setOrientation(int paramInt) throws IdSendException;

        void release();

        boolean isReady() throws IdSendException;

        /**
         * Errors reach listeners as an IdSendException argument through onError, separate from the
         * exceptions declared by the controller's own methods.
         */
        public static abstract interface CameraListener {
                public abstract void onReady();

                public abstract void onError(IdSendException idSendException);

                public abstract void onStopped();
        }

        /**
         * Most settings are int modes with a getter and setter pair; guide mode and torch are
         * booleans.
         */
        public static abstract interface CameraParameters {
                public abstract void setFocusMode(int mode);

                public abstract void setDevicePosition(int position);

                public abstract void setPreviewRect(Rect rect);

                public abstract int getFocusMode();

                public abstract int getSceneMode();

                public abstract Rect getPreviewRect();

                public abstract int getFlashMode();

                public abstract void setSceneMode(int mode);

                public abstract int getWhiteBalance();

                public abstract void setWhiteBalance(int mode);

                public abstract int getGuideColor();

                public abstract void setAntibanding(int mode);

                public abstract int getAntibanding();

                public abstract void setPictureWidth(int width);

                public abstract void setGuideMode(boolean enabled);

                /**
                 * Auto focus is read-only here, with no matching setter; focus is changed through
                 * setFocusMode.
                 */
                public abstract boolean isAutoFocus();

                public abstract void setHint(String hint);

                public abstract int getPictureHeight();

                public abstract void setGuideColor(int color);

                public abstract boolean isGuideMode();

                public abstract int getScaleResetMode();

                public abstract void setTorch(boolean status);

                public abstract boolean isTorchOn();

                public abstract void setPictureHeight(int height);

                public abstract int getGuideWidth();

                /**
                 * Guide visibility can be set but has no getter, unlike guide mode which has
                 * isGuideMode.
                 */
                public abstract void setGuideVisible(boolean isVisible);

                public abstract void setScaleResetMode(int mode);

                public abstract int getPictureWidth();

                public abstract int getColorEffect();

                public abstract void setColorEffect(int mode);

                public abstract void setFlashMode(int mode);

                public abstract String getHint();

                public abstract void setGuideWidth(int width);

                public abstract int getDevicePosition();
        }
}
