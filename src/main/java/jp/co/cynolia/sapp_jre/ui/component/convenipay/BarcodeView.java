/*
 * Shows a camera preview and, while a scan mode is set, runs a BarcodeDecoder on the live camera
 * with a Handler whose messages go to ResultCallback, which passes them on to the caller's
 * BarcodeCallback. startSingleScan and startContinuousScan store the mode and callback, then call
 * startScanning. If the preview is not active yet, nothing starts until previewStarted calls
 * startScanning again. mode, callback and scanner are the shared state: reset clears all three,
 * while pause stops only the decoder.
 */
package jp.co.cynolia.sapp_jre.ui.component.convenipay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoderFactory;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.service.convenipay.BarcodeDecoder;

/**
 * @class BarcodeView
 * @brief バーコードビューのクラス
 */
public class BarcodeView extends CameraPreview {

    /**
     * @enum ScanMode
     * @brief スキャンモード
     */
    private enum ScanMode {
        /**
         * NONE means no scan is requested and every decoder message is dropped. SINGLE resets
         * after the first delivered result. CONTINUOUS keeps delivering results until reset.
         */
        NONE,
        SINGLE,
        CONTINUOUS
    }

    /**
     * @class ResultCallback
     * @brief Decode result callback
     */
    class ResultCallback implements Handler.Callback {
        /**
         * Runs on the thread of the handler's Looper. It returns true for the three decode ids it
         * knows and false for any other id, so that message is not marked as handled.
         */
        @Override
        public boolean handleMessage(Message message) {
            int what = message.what;
            if (what == R.id.zxing_decode_succeeded) {
                BarcodeResult result = (BarcodeResult) message.obj;
                // A success is passed on only when there is a result, a callback and an active
                // mode, so a message that arrives after reset is ignored. In SINGLE mode reset
                // then clears the mode, so at most one result reaches the callback per
                // startSingleScan.
                if (result != null && callback != null && mode != ScanMode.NONE) {
                    callback.barcodeResult(result);
                    if (mode == ScanMode.SINGLE) {
                        reset();
                    }
                }
                return true;
            } else if (what == R.id.zxing_decode_failed) {
                // Failed decode attempts are consumed without telling the callback.
                return true;
            } else if (what == R.id.zxing_possible_result_points) {
                List resultPoints = (List) message.obj;
                if (callback != null && mode != ScanMode.NONE) {
                    callback.possibleResultPoints(resultPoints);
                }
                return true;
            }

            return false;
        }
    }

    /** @brief スキャンモード */
    private ScanMode mode = ScanMode.NONE;
    /** @brief デコーダオブジェクト */
    private DecoderFactory decoder;
    /** @brief ハンドラーオブジェクト */
    private Handler handler;
    /** @brief スキャナーオブジェクト */
    private BarcodeDecoder scanner;
    /** @brief Decode result callback */
    private BarcodeCallback callback = null;
    /** * @brief バーコードデコードのコールバック実装  */
    private final Handler.Callback resultCallback = new ResultCallback();

    public BarcodeView(Context context) {
        super(context);
        initialize();
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public BarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        decoder = new DefaultDecoderFactory();
        // The handler wraps resultCallback, so every message sent to it by the decoder is routed
        // through ResultCallback.handleMessage.
        handler = new Handler(resultCallback);
    }

    protected DecoderFactory createDecoder() {
        return new DefaultDecoderFactory();
    }

    private void startScanning() {
        // Stopping first keeps only one decoder attached to the camera when a scan is restarted or
        // a mode is switched.
        stopScanning();

        // A scan asked for before the preview is running returns here. previewStarted later calls
        // this again with the stored mode, and the scan begins then.
        if (mode == ScanMode.NONE || !isPreviewActive()) {
            return;
        }

        scanner = new BarcodeDecoder(getCameraInstance(), handler);
        scanner.setCropRect(getPreviewFramingRect());
        scanner.start();

    }

    private void stopScanning() {
        if (scanner != null) {
            scanner.stop();
            scanner = null;
        }
    }

    /**
     * @brief バーコードを1つ読み取る
     * @param callback Decode result callback
     */
    public void startSingleScan(BarcodeCallback callback) {
        mode = ScanMode.SINGLE;
        this.callback = callback;
        startScanning();
    }

    /**
     * @brief バーコードを継続的に読み取る
     * @param callback Decode result callback
     */
    public void startContinuousScan(BarcodeCallback callback) {
        mode = ScanMode.CONTINUOUS;
        this.callback = callback;
        startScanning();
    }

    public DecoderFactory getDecoder() {
        return decoder;
    }

    public void reset() {
        mode = ScanMode.NONE;
        callback = null;
        stopScanning();
    }

    /**
     * Only the decoder is stopped; mode and callback are kept, so when the preview starts again
     * previewStarted restarts the same kind of scan.
     */
    @Override
    public void pause() {
        stopScanning();
        // The decoder is stopped before the superclass runs pause().
        super.pause();
    }

    @Override
    protected void previewStarted() {
        super.previewStarted();
        startScanning();
    }
}
