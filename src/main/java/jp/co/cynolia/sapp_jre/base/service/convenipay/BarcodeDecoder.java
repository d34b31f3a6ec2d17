package jp.co.cynolia.sapp_jre.base.service.convenipay;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.zxing.j_2;
import com.google.zxing.q_2;
import com.journeyapps.barcodescanner.camera.b_2;
import com.journeyapps.barcodescanner.camera.g_2;
import com.journeyapps.barcodescanner.f_2;
import com.journeyapps.barcodescanner.p_2;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;

/**
 * Decodes camera preview frames with Firebase ML Kit barcode detection instead of ZXing.
 */
public class BarcodeDecoder {

    private static final String TAG = "e";

    /**
     * Checked under decodeLock in enqueueDecode, and cleared under the same lock in stop(), so no
     * frame is queued after stop() has emptied the handler.
     */
    private boolean decoding = false;
    private final Object decodeLock = new Object();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Rect cropRect;
    private b_2 cameraManager;
    private Handler resultHandler;
    private FirebaseVisionBarcodeDetector detector;

    private final Handler.Callback callback = this::handleDecodeMessage;

    /**
     * Runs on decodeThread's looper. Only zxing_decode messages trigger detection, but every
     * message is reported as handled.
     */
    private boolean handleDecodeMessage(Message message) {
        if (message.what == R.id.zxing_decode) {
            detectBarcode((p_2) message.obj);
        }
        return true;
    }


    /**
     * Detection is asynchronous. The next preview is requested only after it finishes, from either
     * the success or the failure listener.
     */
    private void detectBarcode(p_2 data) {
        long startTime = System.currentTimeMillis();
        data.p(cropRect);

        detector.detectInImage(FirebaseVisionImage.a(data.c()))
                .addOnSuccessListener(barcodes -> onDetectionSuccess(startTime, data, barcodes))
                .addOnFailureListener(this::onDetectionFailed);
    }

    /**
     * An empty list is posted as zxing_decode_failed. Any other result is wrapped in the ZXing
     * result types, so resultHandler gets the same message ids whichever decoder runs.
     */
    private void onDetectionSuccess(long startTime, p_2 data, List<FirebaseVisionBarcode> barcodes) {
        Message message;
        if (barcodes.isEmpty()) {
            message = Message.obtain(resultHandler, R.id.zxing_decode_failed);
            message.sendToTarget();
        } else {
            long endTime = System.currentTimeMillis();
            AppLogger.logDebug(TAG, "0431 Found barcode in " + (endTime - startTime) + " ms");
            // When several barcodes are found, only the first in the list is reported.
            FirebaseVisionBarcode firebaseResult = barcodes.get(0);
            String text = firebaseResult.e();
            f_2 result = null;
            // A success is posted only when resultHandler is set. A null handler drops the result,
            // and scanning still continues.
            if (resultHandler != null) {
                q_2 rawResult = new q_2(text, null, null, null);
                result = new f_2(rawResult, data);
                message = Message.obtain(resultHandler, R.id.zxing_decode_succeeded, result);
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.sendToTarget();
            }
        }
        // Runs after both outcomes so scanning continues until cameraManager.n() returns false.
        requestNextPreview();
    }

    /**
     * Errors are only logged and never reach resultHandler. The next frame is still requested.
     */
    private void onDetectionFailed(Exception e) {
        AppLogger.logError(TAG, "barcode: Decode Error", e);
        requestNextPreview();
    }


    /**
     * Frames arriving while decoding is false are dropped.
     */
    private void enqueueDecode(p_2 data) {
        synchronized (decodeLock) {
            if (decoding) {
                decodeHandler.obtainMessage(R.id.zxing_decode, data).sendToTarget();
            }
        }
    }


    private final g_2 previewCallback = (p_2 frame) -> enqueueDecode(frame);

    /**
     * Does nothing when cameraManager.n() is false, which stops the frame loop.
     */
    private void requestNextPreview() {
        if (cameraManager.n()) {
            cameraManager.q(previewCallback);
        }
    }


    protected j_2 createLuminanceSource(p_2 data) {
        if (cropRect == null) {
            return null;
        } else {
            return data.a();
        }
    }

    protected ArrayList<j_2> createLuminanceSources(p_2 data) {
        if (cropRect == null) {
            return null;
        } else {
            return data.b();
        }
    }


    public Rect getCropRect() {
        return cropRect;
    }


    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }


    /**
     * decodeHandler and decoding are set before the first preview request. Otherwise enqueueDecode
     * would drop the first frame or use a null handler.
     */
    public void start2() {
        com.journeyapps.barcodescanner.q_2.a();

        decodeThread = new HandlerThread(TAG);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), callback);
        decoding = true;
        requestNextPreview();
    }

    /**
     * Must follow start2(), because decodeThread and decodeHandler are null before it. A detection
     * already handed to the detector can still finish afterwards, but its frame request is dropped
     * by enqueueDecode.
     */
    public void stop() {
        com.journeyapps.barcodescanner.q_2.a();
        synchronized (decodeLock) {
            decoding = false;
            decodeHandler.removeCallbacksAndMessages(null);
            decodeThread.quit();
        }
    }


    public BarcodeDecoder(b_2 cameraManager, Handler resultHandler) {
        com.journeyapps.barcodescanner.q_2.a();
        this.cameraManager = cameraManager;

        // Only Code 128 and QR codes are detected. Other formats produce an empty list.
        FirebaseVisionBarcodeDetectorOptions options =
                new FirebaseVisionBarcodeDetectorOptions.Builder()
                        .setBarcodeFormats(
                                FirebaseVisionBarcode.FORMAT_CODE_128,
                                FirebaseVisionBarcode.FORMAT_QR_CODE)
                        .build();
        detector = FirebaseVision.getInstance().getVisionBarcodeDetector(options);

        this.resultHandler = resultHandler;
    }

}
