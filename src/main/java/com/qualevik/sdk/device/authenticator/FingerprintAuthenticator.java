/*
 * Authenticates through the platform FingerprintManager and reports results to an
 * AuthenticationCallback2. For each request, authenticate creates a fresh CancellationSignal and
 * FingerprintCallback, optionally wrapping a Signature in a CryptoObject; cancel fires that signal
 * and drops it. The succeeded field is reset by authenticate and set by the callback, and once set
 * it silences later errors. probeFingerprint is a separate static path: it starts an
 * authentication on a worker thread with its own Looper, discards every callback, and cancels the
 * request about 500 ms later.
 */
package com.qualevik.sdk.device.authenticator;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import java.security.Signature;

/**
 * An extension of {@link Authenticator} that enables authentication using the Android FingerprintManager.
 */
public class FingerprintAuthenticator extends Authenticator {

    /**
     * Null until authenticate runs and again after cancel, so a repeated cancel is a no-op.
     */
    private CancellationSignal cancellationSignal = null;
    private FingerprintManager fingerprintManager;
    /**
     * Once true, onAuthenticationError returns early until the next authenticate resets it.
     */
    private boolean succeeded = false;

    @TargetApi(23)
    private class FingerprintCallback extends FingerprintManager.AuthenticationCallback {

        private final AuthenticationCallback2 callback;

        FingerprintCallback(AuthenticationCallback2 callback) {
            this.callback = callback;
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {

            // A success already reported ends the request, so a later error must not reach the
            // caller or touch the authenticating flag.
            if (succeeded) {
                return;
            }

            setAuthenticating(false);
            if (callback != null) {
                callback.onAuthenticationError(errorCode, errString);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // Authenticating stays set on a plain failure; only success or error clear it.
            if (callback != null) {
                callback.onAuthenticationFailed(false);
            }
        }

        @Override
        public void onAuthenticationSucceeded(
                FingerprintManager.AuthenticationResult result) {

            succeeded = true;
            setAuthenticating(false);
            if (callback != null) {
                callback.onAuthenticationSucceeded();
            }
        }
    }

    @TargetApi(23)
    public FingerprintAuthenticator(Context context) {
        // getSystemService may return null, in which case hasEnrolled and isDeviceSupported return
        // false.
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * Cancel the currently prompted authentication operation.
     */
    @Override
    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    @TargetApi(23)
    public boolean hasEnrolled() throws SecurityException {

        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    @TargetApi(23)
    public boolean isDeviceSupported() throws SecurityException {

        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    @Override
    @TargetApi(23)
    public void authenticate(
            Signature signature,
            Bundle promptText,
            AuthenticationCallback2 callback) throws IllegalArgumentException {

        cancellationSignal = new CancellationSignal();
        succeeded = false;
        FingerprintManager.CryptoObject cryptoObject = null;

        if (signature != null) {
            cryptoObject = new FingerprintManager.CryptoObject(signature);
        }

        setAuthenticating(true);

        try {
            // Any exception while starting clears the flag and is reported as error code 2 with
            // its localized message. For example, a null fingerprintManager lands here as a
            // NullPointerException.
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintCallback(callback), null);
        } catch (Exception e) {
            setAuthenticating(false);
            if (callback != null) {
                callback.onAuthenticationError(2, e.getLocalizedMessage());
            }
        }
    }

    @TargetApi(23)
    public static void probeFingerprint(Context context, Signature signature) throws Exception {

        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null) {
            return;
        }

        FingerprintManager.CryptoObject cryptoObject = null;
        if (signature != null) {
            cryptoObject = new FingerprintManager.CryptoObject(signature);
        }

        // Start authentication
        CancellationSignal cancellationSignal = new CancellationSignal();
        FingerprintManager.CryptoObject finalCryptoObject = cryptoObject;
        Object lock = new Object();

        // The caller holds lock while starting the worker, and wait releases it. The worker
        // therefore cannot enter its synchronized block to notify before the caller is waiting, so
        // no wake-up is lost.
        Thread thread = new Thread(() -> runAuthenticate(fingerprintManager, finalCryptoObject, cancellationSignal, lock));
        synchronized (lock) {
            thread.start();
            lock.wait();
        }

        // The authentication stays active for 500 ms before it is cancelled; an
        // InterruptedException from wait or sleep propagates to the caller.
        Thread.sleep(500);

        // Cancel the authentication
        cancellationSignal.cancel();
    }

    private static void runAuthenticate(FingerprintManager fingerprintManager,
                                        FingerprintManager.CryptoObject cryptoObject,
                                        CancellationSignal cancellationSignal,
                                        Object lock) {
        // Prepared so that the new Handler() below can bind to this worker thread.
        Looper.prepare();
        // Every callback is empty, so the probe's results are discarded.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            }

            @Override
            public void onAuthenticationFailed() {
            }
        }, new Handler());

        // Notifies only after authenticate has returned, so the caller's 500 ms count starts once
        // the request is registered.
        synchronized (lock) {

            lock.notifyAll();
        }
    }
}
