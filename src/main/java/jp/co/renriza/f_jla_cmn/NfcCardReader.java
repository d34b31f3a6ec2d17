/*
 * Public entry point that turns NFC reader mode on and off for an Activity and relays results to
 * the caller's listeners. startReading stores the card listener, may start a timeout on its own
 * HandlerThread, and enables reader mode through NfcReaderMode, which calls back into this object.
 * Each callback first cancels the timeout and then forwards to the stored listener, so a tag found
 * before the delay cancels the pending timeout. stopReading cancels the timeout and disables
 * reader mode.
 */
package jp.co.renriza.f_jla_cmn;

import android.app.Activity;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.os.HandlerThread;

public class NfcCardReader implements CardReaderListener, NormalModeListener {

    private static final int READER_MODE_FLAGS = 130;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile NfcCardReader instance;
    NfcReaderMode readerCallback = new NfcReaderMode(this);
    private NormalModeListener normalModeListener;
    private HandlerThread timeoutThread;
    private Handler timeoutHandler;
    private CardReaderListener cardListener;
    public static NfcCardReader getInstance(){
        if (instance == null){
            synchronized (NfcCardReader.class){
                if (instance == null){
                    instance = new NfcCardReader();
                }
            }
        }
        return instance;
    }

    /**
     * Durations above ten minutes (600000 ms), such as 600001, are reported as an error first; the
     * timer is then scheduled either way.
     */
    void startTimeout(int duration) {
        if(duration >= (10 * 60 * 1000) + 1){
            cardListener.onNfcCardReaderError("");
        }

        final Runnable onTimeout = new Runnable() {
            @Override
            public void run() {
                NfcCardReader.this.onNfcCardReaderError("");
            }
        };

        timeoutThread = new HandlerThread(NfcCardReader.class.getName());
        timeoutThread.start();

        timeoutHandler = new Handler(timeoutThread.getLooper());
        timeoutHandler.postDelayed(onTimeout, duration);
    }

    public void stopReading(Activity activity, NormalModeListener listener)
            throws CardException{


        this.normalModeListener = listener;
        if(null == normalModeListener){
            throw new CardException("");
        }
        if(null == activity){
            throw new CardException("");
        }
        stopTimeout();
        // Stopping usage
        readerCallback.stopReaderMode(activity);
    }

    public void startReading(int timeout, Activity activity, CardReaderListener listener)
            throws CardException {


        this.cardListener = listener;
        if(null == cardListener){
            throw new CardException("");
        }
        if(null == activity){
            throw new CardException("");
        }
        // A timeout of 0 or less starts no timer.
        if(timeout > 0){
            startTimeout(timeout);
        }
        // Starting usage
        readerCallback.startReaderMode(activity, READER_MODE_FLAGS);
    }

    void stopTimeout(){
        if(null != timeoutThread){
            // quitSafely drops messages scheduled for later, which cancels a timeout that has not
            // fired yet.
            timeoutThread.quitSafely();
            timeoutThread=null;
            timeoutHandler = null;
        }
    }

    private NfcCardReader(){}


    @Override
    public void onNfcCardReaderError(String status) {
        stopTimeout();

        // Reads the field once so the null check and the call use the same listener.
        CardReaderListener l = cardListener;
        if(null != l){
            l.onNfcCardReaderError(status);
        }
    }

    @Override
    public void onNfcCardReaderSuccess(IsoDep isoDep) {
        stopTimeout();

        CardReaderListener l = cardListener;
        if(null != l){
            l.onNfcCardReaderSuccess(isoDep);
        }
    }

    @Override
    public void onNfcNormalModeError(String status) {
        stopTimeout();
        NormalModeListener l = normalModeListener;
        if(null != l){
            l.onNfcNormalModeError(status);
        }

    }
}
