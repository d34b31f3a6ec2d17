/*
 * Runs barcode detection on a loop of camera preview frames, one frame at a time, and reports each
 * outcome to a result handler as Message objects with ZXing ids. start() creates a decode thread
 * and asks the camera for a frame. The preview callback posts the frame to that thread, where
 * detectBarcode hands its bitmap to the detector asynchronously. Both the success and failure
 * listeners then ask for the next frame, so a new request is made only after the previous
 * detection ends. The decoding flag, guarded by decodeLock, is shared between the camera callback
 * and stop(); once it is false, frames are dropped and no new request is made.
 */
package jp.co.cynolia.sapp_jre.base.service.convenipay;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.barcode.BarcodeDetector;
import com.google.firebase.ml.vision.barcode.BarcodeDetectorOptions;
import com.google.firebase.ml.vision.barcode.a_2;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.SourceData;
import com.journeyapps.barcodescanner.Util;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.PreviewCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;

/**
 * Decodes camera preview frames with Firebase ML Kit barcode detection instead of ZXing.
 */
public class BarcodeDecoder {

    private static final String TAG = "e";

    private boolean decoding = false;
    /**
     * Held both while reading decoding and posting, and while stop() clears decoding and quits the
     * thread, so a frame is never posted to a handler whose thread is quitting.
     */
    private final Object decodeLock = new Object();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Rect cropRect;
    private CameraInstance cameraManager;
    private Handler resultHandler;
    private BarcodeDetector detector;

    /**
     * Receives the messages posted by enqueueDecode and runs them on decodeThread's looper.
     */
    private final Handler.Callback callback = this::handleDecodeMessage;

    private boolean handleDecodeMessage(Message message) {
        // A message with any other what value is consumed, because the method returns true, but
        // nothing is detected and no next frame is requested.
        if (message.what == R.id.zxing_decode) {
            detectBarcode((SourceData) message.obj);
        }
        return true;
    }


    private void detectBarcode(SourceData data) {
        long startTime = System.currentTimeMillis();
        // Set before getBitmap is called, so the frame carries the current cropRect when its
        // bitmap is taken.
        data.setCropRect(cropRect);

        // The call returns at once and the decode thread goes back to its queue; exactly one of
        // the two listeners below runs per frame and keeps the loop going.
        detector.detectInImage(com.google.firebase.ml.vision.common.a_2.fromBitmap(data.getBitmap()))
                .addOnSuccessListener(barcodes -> onDetectionSuccess(startTime, data, barcodes))
                .addOnFailureListener(this::onDetectionFailed);
    }

    private void onDetectionSuccess(long startTime, SourceData data, List<a_2> barcodes) {
        Message message;
        // Zero results count as a failed decode: zxing_decode_failed is sent with no payload, and
        // only if a result handler was given.
        if (barcodes.isEmpty()) {
            if (resultHandler != null) {
                message = Message.obtain(resultHandler, R.id.zxing_decode_failed);
                message.sendToTarget();
            }
        } else {
            long endTime = System.currentTimeMillis();
            // The time covers the whole asynchronous detection, from when detectBarcode started
            // until this success callback.
            AppLogger.logDebug(TAG, "0431 Found barcode in " + (endTime - startTime) + " ms");
            // Only the first element is used and any others are ignored. The text from its e() is
            // wrapped in a ZXing Result with null bytes, points and format, so receivers that
            // expect a BarcodeResult paired with the frame still work.
            a_2 firebaseResult = barcodes.get(0);
            String text = firebaseResult.e();
            BarcodeResult result = null;
            if (resultHandler != null) {
                Result rawResult = new Result(text, null, null, null);
                result = new BarcodeResult(rawResult, data);
                message = Message.obtain(resultHandler, R.id.zxing_decode_succeeded, result);
                Bundle bundle = new Bundle();
                // The attached Bundle is empty.
                message.setData(bundle);
                message.sendToTarget();
            }
        }
        // Runs after both outcomes so scanning continues until cameraManager.isOpen() returns false.
        requestNextPreview();
    }

    private void onDetectionFailed(Exception e) {
        AppLogger.logError(TAG, "barcode: Decode Error", e);
        requestNextPreview();
    }


    /**
     * Called from the camera preview callback. After stop() the frame is dropped here without a
     * new request, which ends the loop.
     */
    private void enqueueDecode(SourceData data) {
        synchronized (decodeLock) {
            if (decoding) {
                decodeHandler.obtainMessage(R.id.zxing_decode, data).sendToTarget();
            }
        }
    }


    private final PreviewCallback previewCallback = new PreviewCallback() {
        @Override
        public void onPreview(SourceData frame) {
            enqueueDecode(frame);
        }

        @Override
        public void onPreviewError(Exception e) {
            AppLogger.logError(TAG, "barcode: Preview Error", e);
        }
    };

    /**
     * Does nothing when cameraManager.isOpen() is false, which stops the frame loop.
     */
    private void requestNextPreview() {
        if (cameraManager.isOpen()) {
            cameraManager.requestPreview(previewCallback);
        }
    }


    /**
     * Returns null whenever no cropRect has been set; otherwise returns the frame's own source.
     * Nothing in this class calls it.
     */
    protected LuminanceSource createLuminanceSource(SourceData data) {
        if (cropRect == null) {
            return null;
        } else {
            return data.createSource();
        }
    }

    /**
     * Same rule as createLuminanceSource: null with no cropRect, otherwise a mutable list holding
     * that single source.
     */
    protected ArrayList<LuminanceSource> createLuminanceSources(SourceData data) {
        if (cropRect == null) {
            return null;
        } else {
            return new ArrayList<>(Collections.singletonList(data.createSource()));
        }
    }


    public Rect getCropRect() {
        return cropRect;
    }


    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }


    /**
     * Must run on the main thread. decoding is set before the first frame request, so that frame
     * is not dropped by enqueueDecode.
     */
    public void start() {
        Util.validateMainThread();

        decodeThread = new HandlerThread(TAG);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), callback);
        decoding = true;
        requestNextPreview();
    }

    /**
     * Must follow start(), because decodeThread and decodeHandler are null before it. A detection
     * already handed to the detector can still finish afterwards, but its frame request is dropped
     * by enqueueDecode.
     */
    public void stop() {
        Util.validateMainThread();
        synchronized (decodeLock) {
            decoding = false;
            decodeHandler.removeCallbacksAndMessages(null);
            decodeThread.quit();
        }
    }


    /**
     * Must be built on the main thread. resultHandler may be null, in which case outcomes are not
     * sent but the frame loop still runs.
     */
    public BarcodeDecoder(CameraInstance cameraManager, Handler resultHandler) {
        Util.validateMainThread();
        this.cameraManager = cameraManager;

        // Detection is limited to the two formats named by these constants, so other symbologies
        // in the frame yield an empty list.
        BarcodeDetectorOptions options =
                new BarcodeDetectorOptions.BarcodeDetectorOptionsBuilder()
                        .setFormats(
                                a_2.FORMAT_CODE_128,
                                a_2.FORMAT_QR_CODE)
                        .build();
        // One detector is created per decoder and reused for every frame.
        detector = FirebaseVision.getInstance().getVisionBarcodeDetector(options);

        this.resultHandler = resultHandler;
    }

}
