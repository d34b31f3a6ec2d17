/*
 * Builds an NV21 camera frame that either carries a Code 128 barcode drawn over its whole area or
 * is plain white, then hands it to BarcodeDecoder through a camera that yields that single frame.
 * The test checks the one message the decoder posts back. The decoder's work finishes off the test
 * thread, so decode polls the main looper until a message arrives, then stops the decoder and
 * expects exactly one result.
 */
package jp.co.cynolia.sapp_jre.base.service.convenipay;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.SourceData;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.PreviewCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;

/**
 * The convenience-store scan step: a camera frame goes through BarcodeDecoder and the ML Kit
 * barcode detector, and the decoder posts the slip's number, or a failure, to its handler.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowNv21YuvImage.class)
public class BarcodeDecoderTest {
    private static final int WIDTH = 1100;
    private static final int HEIGHT = 300;

    /** A camera that is open for one preview frame, the one the test feeds. */
    private static class OneFrameCamera extends CameraInstance {
        private SourceData frame;

        OneFrameCamera(Context context, SourceData frame) {
            super(context);
            this.frame = frame;
        }

        @Override
        public boolean isOpen() {
            return frame != null;
        }

        @Override
        public void requestPreview(PreviewCallback callback) {
            // Clearing the frame before handing it on makes isOpen report false from then on, so
            // the decoder sees this frame only once.
            SourceData next = frame;
            frame = null;
            callback.onPreview(next);
        }
    }

    /** An NV21 frame: the luminance plane of the picture, then neutral colour. */
    private static SourceData frame(String slipNumber) throws Exception {
        // NV21 is a full-size luminance plane followed by interleaved chroma at quarter
        // resolution, so 1100x300 needs 330000 + 165000 = 495000 bytes.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        // Setting the chroma bytes to 0x80 means no colour, so the frame is white unless bars are
        // drawn.
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 0x80);
        if (slipNumber != null) {
            // The encoder draws the code into the full WIDTH x HEIGHT, so the bars span the whole
            // luminance plane.
            BitMatrix code = new MultiFormatWriter().encode(slipNumber, BarcodeFormat.CODE_128, WIDTH, HEIGHT);
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    // BitMatrix is read as (x, y) while the plane is row-major, so pixel (x, y) is
                    // at y*WIDTH + x, and set bits become black bars.
                    nv21[y * WIDTH + x] = code.get(x, y) ? 0 : (byte) 0xFF;
                }
            }
        }
        return new SourceData(nv21, WIDTH, HEIGHT, ImageFormat.NV21, 0);
    }

    private static Message decode(SourceData frame) throws Exception {
        List<Message> posted = new ArrayList<>();
        // Message.obtain copies the message because the looper recycles the original once it has
        // been dispatched.
        Handler results = new Handler(Looper.getMainLooper(), message -> posted.add(Message.obtain(message)));
        BarcodeDecoder decoder = new BarcodeDecoder(new OneFrameCamera(RuntimeEnvironment.getApplication(), frame), results);
        decoder.setCropRect(new Rect(0, 0, WIDTH, HEIGHT));
        decoder.start();
        // Polls up to 200 times at 25 ms, about 5 seconds, idling the main looper so the handler
        // above gets to run.
        for (int i = 0; i < 200 && posted.isEmpty(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        decoder.stop();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void slipBarcodeInTheFrameIsReadAsItsNumber() throws Exception {
        String slip = "91917104974650752917034236671276842684656321";
        Message message = decode(frame(slip));
        assertEquals(R.id.zxing_decode_succeeded, message.what);
        assertEquals(slip, ((BarcodeResult) message.obj).getText());
    }

    @Test
    public void frameWithoutBarcodeIsReportedAsFailed() throws Exception {
        // A blank frame must produce the failure id and not silence, since decode asserts that
        // exactly one message was posted.
        assertEquals(R.id.zxing_decode_failed, decode(frame(null)).what);
    }
}
