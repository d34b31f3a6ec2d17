/*
 * Shows the camera preview and handles the shutter, cancel, retry and OK buttons, which it finds
 * by tag in the given layout. A shutter press takes a picture at once, or, while autofocus is
 * running, marks it pending so the autofocus callback takes it. The picture callback stops the
 * preview. When the capture session's image count is 3, it downsizes and recompresses the JPEG. It
 * then either holds the picture for confirmation with OK when the torch is on, or stores it with a
 * rotation of 0 or 180 degrees and tells every camera listener. Status 3 marks the time between
 * shutter and picture, status 0 is set when the picture arrives, and autofocus starts from
 * startAutoFocus only at status 2. Orientation and accelerometer listeners are removed at shutter
 * and when the surface is destroyed.
 */
package jp.co.cynolia.idsend.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;

import jp.co.cynolia.idsend.framework.CameraController;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.util.LogUtils;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;

public class CameraFinder2 extends CameraFinder implements View.OnClickListener {
    private static final float ROTATION_180 = 180.0f;
    private static final int ORIENTATION_OFFSET = 90;
    private static final int MAX_WIDTH = 4000;
    private static final int MAX_HEIGHT = 3000;
    private static final String TAG = "d";
    /**
     * Set just before camera.autoFocus is called and cleared in the focus callback, so at most one
     * focus request runs at a time.
     */
    private boolean isFocusing;
    /**
     * Set by a shutter press during focusing; the focus callback then takes the picture and clears
     * it.
     */
    private boolean shutterPending;
    /**
     * Filled only when the torch is on, and stored and cleared by the OK button.
     */
    private byte[] pendingPicture;
    // Rotation between the display and the camera sensor, in degrees.
    private int pictureRotation;
    /**
     * Given to the sensor manager for both the orientation and the accelerometer sensors.
     */
    private SensorListener sensorListener;
    private SensorManager sensorManager;
    /**
     * These flags record whether registerListener succeeded; unregisterSensors acts only when one
     * of them is true.
     */
    private boolean orientationRegistered;
    private boolean accelerometerRegistered;
    /**
     * Set by prepareFocus; startAutoFocus does nothing until this is true.
     */
    private boolean focusModeSupported;
    private final Camera.ShutterCallback shutterCallback;
    private final Camera.PictureCallback pictureCallback;

    public class AutoFocusCallbackHandler implements Camera.AutoFocusCallback {
        public AutoFocusCallbackHandler() {
        }

        @Override
        public final void onAutoFocus(boolean success, Camera camera) {
            // For focus mode 5, the focus request is cancelled after every result.
            if (CameraFinder3.settings.getFocusMode() == 5) {
                camera.cancelAutoFocus();
            }
            // Clearing this lets startAutoFocus and prepareFocus start another focus request.
            isFocusing = false;
            // A shutter press that arrived while focusing is carried out now.
            if (shutterPending) {
                shutterPending = false;
                getCamera().takePicture(shutterCallback, null, pictureCallback);
                setCameraStatus(3);
            }
        }
    }

    public class PictureCallbackHandler implements Camera.PictureCallback {
        public PictureCallbackHandler() {
        }

        @Override
        public final void onPictureTaken(byte[] data, Camera camera) {
            LogUtils.debug(CameraFinder2.TAG, "jpeg: onPictureTaken");
            camera.stopPreview();
            // Status 0 is set before the data check, so a null picture also leaves the camera out
            // of status 3.
            setCameraStatus(0);
            if (data != null) {
                byte[] data2;
                boolean flip = false;
                int imageCount = AppConfig.getInstance().getCaptureSession().getImageCount();
                AppConfig.getInstance().getCaptureSession();
                // Only with an image count of 3 is the picture decoded, limited in size and
                // recompressed; otherwise the camera bytes are used as they are.
                if (imageCount == 3) {
                    Bitmap createScaledBitmap;
                    ByteArrayOutputStream byteArrayOutputStream;
                    Bitmap decodeByteArray = BitmapFactory.decodeByteArray(data, 0, data.length);
                    int width = decodeByteArray.getWidth();
                    int height = decodeByteArray.getHeight();
                    // scaleBitmap sets both sides to exactly 4000x3000 whatever the aspect ratio,
                    // so 5000x2000 becomes 4000x3000. Pictures within both limits are kept at
                    // their size but are still recompressed.
                    if (width > MAX_WIDTH || height > MAX_HEIGHT) {
                        createScaledBitmap = scaleBitmap(decodeByteArray, MAX_WIDTH, MAX_HEIGHT);
                    } else {
                        createScaledBitmap = decodeByteArray;
                    }
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    createScaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                    data2 = byteArrayOutputStream.toByteArray();
                } else {
                    data2 = data;
                }
                // The OK button later stores this picture using pictureRotation, not the 0 or 180
                // degrees computed below.
                if (getController().getCameraSettings().isTorchOn()) {
                    // Keep the picture until the user confirms it with the OK button.
                    pendingPicture = data2;
                    getController().setButtonsVisible(true);
                    return;
                }
                int pictureNumber = CameraFinder3.getPictureNumber();
                boolean isRunning = getController().isRunning();
                // Device orientation 3 always rotates 180 degrees; orientation 2 rotates only when
                // the controller is not running; every other case stores the picture unrotated.
                if (DeviceOrientation.getOrientation() == 3 || (DeviceOrientation.getOrientation() == 2 && !isRunning)) {
                    flip = true;
                }
                float f = flip ? 180.0f : 0.0f;
                CameraFinder3.getHost().getCameraSettings().storeBytes(pictureNumber, data2, f);
                Runtime.getRuntime().gc();
                for (CameraController.CameraListener listener : CameraFinder3.getCameraListeners()) {
                    listener.onReady();
                }
                return;
            }
            // Reached only when the camera delivered null data; this reports error 2004.
            CameraFinder3.notifyError(new IdSendException(2004, "Android Camera callback data null"));
        }

        /**
         * Returns a filtered copy scaled to exactly the given width and height.
         */
        public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
            bitmap.getWidth();
            bitmap.getHeight();
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
    }

    public class ShutterCallbackListener implements Camera.ShutterCallback {
        public ShutterCallbackListener() {
        }

        @Override
        public void onShutter() {
            LogUtils.debug(CameraFinder2.TAG, "shutterCallback: onShutter");
        }
    }

    public final void startAutoFocus() {
        // Starts focusing only when the status is 2, the configured mode was found supported by
        // prepareFocus, focus mode is 0 or 2, and no focus request is running.
        if (getCameraStatus() == 2 && this.focusModeSupported && (CameraFinder3.settings.getFocusMode() == 0 || CameraFinder3.settings.getFocusMode() == 2) && !isFocusing) {
            this.isFocusing = true;
            getCamera().autoFocus(new AutoFocusCallbackHandler());
        }
    }

    public final void prepareFocus() {
        // Records whether the camera supports the configured focus mode, then starts a focus
        // request if none is running, even when the mode is unsupported.
        this.focusModeSupported = isFocusModeSupported(getController().getCameraSettings().toFocusModeValue(CameraFinder3.settings.getFocusMode()));
        if (!isFocusing) {
            this.isFocusing = true;
            getCamera().autoFocus(new AutoFocusCallbackHandler());
        }
    }

    /**
     * Decodes the JPEG, rotates it and re-encodes it at quality 100. It returns null if decoding
     * throws or yields nothing, if the rotation fails, or if compression reports failure.
     */
    public final byte[] rotateJpeg(byte[] data, float degree) {
        Bitmap decodeByteArray;
        try {
            decodeByteArray = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e1) {
            LogUtils.logStackTrace(e1);
            Runtime.getRuntime().gc();
            return null;
        } catch (Exception e2) {
            LogUtils.logStackTrace(e2);
            Runtime.getRuntime().gc();
            return null;
        }
        if (decodeByteArray == null) {
            return null;
        }
        decodeByteArray = rotateBitmap(decodeByteArray, degree);
        if (decodeByteArray == null) {
            return null;
        }
        Runtime.getRuntime().gc();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        boolean compress = decodeByteArray.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        Runtime.getRuntime().gc();
        if (compress) {
            return byteArrayOutputStream.toByteArray();
        }
        return null;
    }

    public void registerSensors() {
        // Types 3 and 1 are Sensor.TYPE_ORIENTATION and TYPE_ACCELEROMETER, and rate 1 is
        // SENSOR_DELAY_GAME; only the first sensor of each type is used.
        List sensorList = this.sensorManager.getSensorList(3);
        if (sensorList.size() > 0) {
            this.orientationRegistered = this.sensorManager.registerListener(this.sensorListener, (Sensor) sensorList.get(0), 1);
        }
        sensorList = this.sensorManager.getSensorList(1);
        if (sensorList.size() > 0) {
            this.accelerometerRegistered = this.sensorManager.registerListener(this.sensorListener, (Sensor) sensorList.get(0), 1);
        }
    }

    /**
     * Returns null if creating the rotated copy runs out of memory or throws; otherwise it returns
     * the new filtered bitmap.
     */
    public Bitmap rotateBitmap(Bitmap original, float degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        try {
            original = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            LogUtils.logStackTrace(e);
            Runtime.getRuntime().gc();
            return null;
        } catch (Exception e2) {
            LogUtils.logStackTrace(e2);
            Runtime.getRuntime().gc();
            return null;
        }
        return original;
    }

    public void unregisterSensors() {
        if (this.orientationRegistered || this.accelerometerRegistered) {
            LogUtils.debug(TAG, "unregisterSensorListener");
            // One call removes the listener from both sensors, so both flags are reset together.
            this.sensorManager.unregisterListener(this.sensorListener);
            this.orientationRegistered = false;
            this.accelerometerRegistered = false;
        }
    }

    @Override
    public final boolean isFocusModeSupported(String mode) {
        List supportedFocusModes = getCamera().getParameters().getSupportedFocusModes();
        if (supportedFocusModes != null) {
            Iterator it = supportedFocusModes.iterator();
            while (it.hasNext()) {
                if (((String) it.next()).equals(mode)) {
                    return true;
                }
            }
        }
        return false;
    }

    public CameraFinder2(Context context, CameraFinder3 controller, int width, int height, RelativeLayout layout) {
        super(context, controller);
        LogUtils.debug(TAG, "CameraFinderEvent");
        CameraController.CameraParameters params = controller.getParameters();
        // getRotation returns 0 to 3 for quarter turns, so multiplying by 90 gives the display
        // rotation in degrees.
        int orientation = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRotation();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getOpenedCameraId(), info);
        // For example, sensor 90 with display rotation 0 gives 90 - 0 - 90 = 0, and sensor 90 with
        // rotation 1 gives 90 - 90 - 90 = -90, which becomes 90 below.
        this.pictureRotation = (info.orientation - orientation * ORIENTATION_OFFSET) - 90;
        if (this.pictureRotation < 0) {
            this.pictureRotation = -this.pictureRotation;
        }
        int pictureWidth = params.getPictureWidth();
        int pictureHeight = params.getPictureHeight();
        // A zero in either reports error 2002, adds no view and leaves the final callback fields
        // null.
        if (pictureWidth == 0 || pictureHeight == 0) {
            this.shutterCallback = null;
            this.pictureCallback = null;
            for (CameraController.CameraListener listener : CameraFinder3.getCameraListeners()) {
                listener.onError(new IdSendException(2002, "Failed to create Camera Finder"));
            }
            return;
        }
        // The preview size comes from the constructor arguments, and the picture size comes from
        // the controller's parameters.
        setPreviewSize(getCamera().new Size(width, height));
        setPictureSize(getCamera().new Size(pictureWidth, pictureHeight));
        this.shutterCallback = new ShutterCallbackListener();
        this.pictureCallback = new PictureCallbackHandler();
        // Adding the view at index 0 puts the preview behind the buttons and text already in the
        // layout.
        layout.addView(this, 0, new RelativeLayout.LayoutParams(-2, -2));
        // The layout must contain views tagged "btn_shutter", "btn_cancel", "txt_num", "btn_retry"
        // and "btn_ok"; a missing button gives a null reference when its listener is set.
        ImageButton imageButton = (ImageButton) layout.findViewWithTag("btn_shutter");
        imageButton.setOnClickListener(this);
        ImageButton button = (ImageButton) layout.findViewWithTag("btn_cancel");
        button.setOnClickListener(this);
        TextView textView = (TextView) layout.findViewWithTag("txt_num");
        ImageButton button2 = (ImageButton) layout.findViewWithTag("btn_retry");
        button2.setOnClickListener(this);
        ImageButton button3 = (ImageButton) layout.findViewWithTag("btn_ok");
        button3.setOnClickListener(this);
        this.sensorManager = (SensorManager) context.getSystemService("sensor");
        // With autofocus enabled, the sensor listener gets no views to update.
        if (params.isAutoFocus()) {
            this.accelerometerRegistered = false;
            this.sensorListener = new SensorListener(null, null, null, this);
            return;
        }
        this.sensorListener = new SensorListener(imageButton, button, textView, this);
        this.accelerometerRegistered = false;
        this.orientationRegistered = false;
    }

    @Override
    public final void onClick(View v) {
        LogUtils.debug(TAG, "onClick");
        // Clicks closer together than 1000 ms, as judged by BaseActivity, are dropped.
        if (!BaseActivity.isClickAllowed(1000L)) {
            return;
        }
        // Clicks are ignored between the shutter and the picture callback, which sets status 0.
        if (getCameraStatus() == 3) {
            LogUtils.debug(TAG, "return (status=CAM_STS_SHUTTER_AFTER)");
            return;
        }
        // The tag must be a String; tags that match none of the four buttons do nothing.
        String str = (String) v.getTag();
        if (str.equals("btn_shutter")) {
            if (getRunning() && getCamera() != null) {
                // The sensors are removed on every shutter press, including one that is only
                // marked pending.
                unregisterSensors();
                // While focusing, the picture is taken once focusing ends.
                if (this.isFocusing) {
                    this.shutterPending = true;
                    return;
                }
                this.shutterPending = false;
                getCamera().takePicture(this.shutterCallback, null, this.pictureCallback);
                setCameraStatus(3);
            }
        } else if (str.equals("btn_cancel")) {
            stopCamera();
            for (CameraController.CameraListener listener : CameraFinder3.getCameraListeners()) {
                listener.onStopped();
            }
        } else if (str.equals("btn_retry")) {
            // Hides the confirmation buttons and restarts the preview that the picture callback
            // stopped; pendingPicture stays until OK or the next picture replaces it.
            getController().setButtonsVisible(false);
            getCamera().startPreview();
        } else if (str.equals("btn_ok")) {
            float f = (float) this.pictureRotation;
            int pictureNumber = CameraFinder3.getPictureNumber();
            // Stores the picture held while the torch was on, rotated by the angle computed in the
            // constructor, under the controller's current picture number.
            CameraFinder3.getHost().getCameraSettings().storeBytes(pictureNumber, pendingPicture, f);
            this.pendingPicture = null;
            Runtime.getRuntime().gc();
            for (CameraController.CameraListener listener : CameraFinder3.getCameraListeners()) {
                listener.onReady();
            }
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.debug(TAG, "surfaceChanged");
        super.surfaceChanged(holder, format, width, height);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.debug(TAG, "surfaceDestroyed");
        // The sensors are removed before the base class handles the destroyed surface.
        unregisterSensors();
        super.surfaceDestroyed(holder);
    }
}
