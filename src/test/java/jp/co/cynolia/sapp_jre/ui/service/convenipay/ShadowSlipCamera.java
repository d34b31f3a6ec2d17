package jp.co.cynolia.sapp_jre.ui.service.convenipay;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.google.zxing.common.BitMatrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/**
 * The phone's back camera (a device), held over a slip: Robolectric's camera with a 2560x1920 preview, whose
 * preview frames show the picture the test holds in front of it, one frame for each frame the app asks for.
 */
@Implements(Camera.class)
public class ShadowSlipCamera extends ShadowCamera {
    private static final int WIDTH = 2560;
    private static final int HEIGHT = 1920;

    /** The frame the camera sees (NV21), or null while nothing is in front of it. */
    private static volatile byte[] frame;

    /** Puts a back camera in the device, held over the picture (black where it is set). */
    static void holdOver(BitMatrix picture) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        addCameraInfo(0, back);
        frame = frame(picture);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        shadowOf(camera.getParameters()).initSupportedPreviewSizes();
        shadowOf(camera.getParameters()).addSupportedPreviewSize(WIDTH, HEIGHT);
        return camera;
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        super.setOneShotPreviewCallback(callback);
        if (callback != null && frame != null) {
            invokePreviewCallback(frame);
        }
    }

    /**
     * The picture in the middle of the frame, on white, enlarged by a whole factor to half the frame's height (what
     * the scanner's square in the middle of a portrait screen takes in): the luminance, then neutral colour.
     */
    private static byte[] frame(BitMatrix picture) {
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 0x80);
        int scale = Math.max(1, HEIGHT / 2 / Math.max(picture.getWidth(), picture.getHeight()));
        int left = (WIDTH - picture.getWidth() * scale) / 2;
        int top = (HEIGHT - picture.getHeight() * scale) / 2;
        for (int y = 0; y < picture.getHeight() * scale; y++) {
            for (int x = 0; x < picture.getWidth() * scale; x++) {
                if (picture.get(x / scale, y / scale)) {
                    nv21[(top + y) * WIDTH + left + x] = 0;
                }
            }
        }
        return nv21;
    }
}
