/*
 * Fingerprint factor built on SilentAuthenticator: it picks one of two capture controllers from an
 * SDK parameter and keeps signing keys in an EC key store. register has a silent path that skips
 * the UI, records enrolment, then either registers in the background or finishes with error 11
 * when no fingerprint is enrolled. A registering flag, set by register and cleared by
 * authenticate, limits the silent extensions to registration. accessBiometry, set during
 * pre-checks from "access.biometry", makes sign run its own biometric prompt tied to a lifecycle
 * owner. Deregister with removeAll and reset both delete stored key aliases and their preferences.
 */
package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AuthenticatorSdk;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteResult;
import com.qualevik.sdk.authenticator.controller.impl.BiometricApiFingerprintController;
import com.qualevik.sdk.authenticator.controller.impl.FingerprintCaptureController;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.qualevik.sdk.device.IXAAuthenticationHandler;
import com.qualevik.sdk.device.IXABiometricFactor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.KeyStoreException;
import java.security.SignatureException;

/**
 * This class will show the fingerprint factor for authentication.
 */

public class FingerprintAuthenticator extends SilentAuthenticator {
    /**
     * Set by performPreRegAndAuthChecks; when true, sign builds its own biometric prompt instead
     * of using the superclass path.
     */
    private boolean accessBiometry = false;
    /**
     * True from register until the next authenticate; isSilentRegistration returns false whenever
     * this is false, so silent extensions never change authentication.
     */
    private boolean registering;

    /**
     * Each call builds a fresh property bundle asking for the "EC" algorithm and gets a matching
     * key store from the factory.
     */
    protected static SecureKeyStore getEcKeyStore(Context context) throws SecurityFactoryException {

        Bundle propBundle = new Bundle();
        propBundle.putString("key.property.algorithm", "EC");

        return SecureStorageFactory.getKeyStoreInstance(context, propBundle);
    }

    /**
     * The store lookup sits inside the try, so any failure, lookup or removal, is logged and
     * swallowed; this keeps one failed alias from stopping the removal of the others.
     */
    private static void removeKeyQuietly(Context context, String keyId) throws Exception {
        try {
            getEcKeyStore(context).removeKey(keyId);
        } catch (KeyStoreException e) {
            Log.w("DAON", "Failed to remove " + keyId + " probably because it has been invalidated by the OS");
        } catch (Exception e) {
            Log.w("DAON", "Failed to remove " + keyId + ". " + e.getMessage());
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Log.w("DAON", sw.toString());
        }
    }

    /**
     * The saved alias is read from "AuthKeyAlias" before that preference is removed; removing the
     * preferences first would lose the alias to delete. Three fixed aliases are removed as well.
     */
    private void clearStoredKeys() throws Exception {
        String keyId = SharedPreference.instance().getString(getContext(), "AuthKeyAlias");

        removeKeyQuietly(getContext(), keyId);
        removeKeyQuietly(getContext(), "fingerprint");
        removeKeyQuietly(getContext(), "daon.fingerprint");
        removeKeyQuietly(getContext(), "daon.fingerprint2");

        SharedPreference.instance().remove(getContext(), "AuthKeyVersion");

        SharedPreference.instance().remove(getContext(), "AuthKeyAlias");

        SharedPreference.instance().remove(getContext(), "df2Mode");
    }

    private static void addLifecycleObserver(LifecycleOwner lifecycleOwner, LifecycleObserver observer) {
        lifecycleOwner.getLifecycle().addObserver(observer);
    }

    /**
     * Runs the task directly on the main thread, otherwise posts it to the main looper; observers
     * are added and removed through this.
     */
    private void runOnMainThread(Runnable r) {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    @Override
    protected boolean isUiRequested(Bundle params) {
        // UI is shown unless this is a silent registration, so authentication always asks for UI.
        return !isSilentRegistration(params);
    }

    /**
     * A null bundle or missing key gives the default; any other string parses to true only for
     * "true", ignoring case.
     */
    private boolean getBooleanExtra(Bundle params, String name, boolean defaultValue) {
        boolean value = defaultValue;

        String strValue = params != null ? params.getString(name) : null;

        if (strValue != null) {
            value = Boolean.parseBoolean(strValue);
        }

        return value;
    }

    public FingerprintAuthenticator(Context context, CaptureFragmentFactory captureFragmentFactory) {
        super(context, captureFragmentFactory);
    }

    /**
     * Either "silent.registration" or "silent" set to "true" makes the registration silent, but
     * only while registering.
     */
    private boolean isSilentRegistration(Bundle params) {
        return registering && (
                getBooleanExtra(params, "silent.registration", false) ||
                        getBooleanExtra(params, "silent", false));
    }

    /**
     * Off unless the initialization parameters set this key to "true", in which case
     * getDefaultController returns BiometricApiFingerprintController.
     */
    private boolean isBiometricApiControllerEnabled() {
        return Boolean.parseBoolean(AuthenticatorSdk.getInstance().getParameters()
                .getString("com.qualevik.sdk.enableBiometricApiController", "false"));
    }

    @Override
    public String authenticate(KeyInfo[] forKey, Bundle params,
                               AuthenticatorCallback callback) throws Exception {
        // Cleared first so silent-registration extensions in params are ignored for this call.
        registering = false;
        return super.authenticate(forKey, params, callback);
    }

    @Override
    public boolean deregister(String userId, String keyAlias, boolean removeAll) throws Exception {
        // With removeAll the stored keys are cleared before the superclass deregisters; the
        // fingerprint counter preference is removed in both cases.
        if (removeAll) {
            clearStoredKeys();
        }
        // Reset fingerprint counter
        SharedPreference.instance().remove(getContext(), "PREFS_DAON_FingerprintCounter");

        boolean removed = super.deregister(userId, keyAlias, removeAll);

        return removed;
    }

    @Override
    protected Class<?> getDefaultController() {
        return isBiometricApiControllerEnabled() ? BiometricApiFingerprintController.class : FingerprintCaptureController.class;
    }

    public String getDescription() {
        return "Daon Fingerprint Authenticator";
    }


    protected String[] getEncryptedFilenames() {
        return new String[]{};
    }

    @Override
    public Factor getFactor() {
        return Factor.FINGERPRINT;
    }

    public String getID() {
        return "0749093b-c359-4304-b07d-dc786a76a31a";
    }

    public Bitmap getIcon() {
        return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_authenticator_fingerprint);
    }

    @Override
    public String getName() {
        return "Android Local Biometrics Authenticator";
    }

    /**
     * Code 11 with the no-prints text; the silent register path finishes with the same code and
     * message directly.
     */
    @Override
    protected ErrorInfo getNoBiometricsError() {
        // 11: no fingerprints enrolled
        return new ErrorInfo(11, getContext().getString(R.string.error_no_prints));
    }

    @Override
    public Protection getProtection() {
        return Protection.HARDWARE;
    }

    @Override
    public int getVersionCode() {
        return 2;
    }

    public String getVersionName() {
        return "1.1.0.0";
    }

    /**
     * Answers whether the device has fingerprints enrolled, through IXABiometricFactor.
     */
    protected boolean isEnrolled() {
        return IXABiometricFactor.isEnrolled(getContext());
    }

    @Override
    public boolean isSupported() {
        return IXABiometricFactor.isSupported(getContext());
    }

    @Override
    protected void performPreRegAndAuthChecks(boolean registration, Bundle params) throws Exception {
        super.performPreRegAndAuthChecks(registration, params);
        accessBiometry = getBooleanExtra(params, "access.biometry", false);
    }

    @Override
    public String register(String userId, Bundle params, AuthenticatorCallback callback) throws Exception {
        registering = true;

        // The silent path bypasses super.register: enrolment storage is updated only when nothing
        // is enrolled yet, then registration begins and either runs in the background or finishes
        // with error 11. The instance id is returned right away, before the background work
        // completes.
        if (isSilentRegistration(params)) {
            if (!isEnrolled()) {
                StorageUtils.updateEnrolmentStorage(getContext(), getID(), getKeyStoreOrderExtension(params));
            }

            beginRegistration(userId, params, callback);

            if (isEnrolled()) {
                registerInBackground();
            } else {
                finish(true, 11, getContext().getString(R.string.error_no_prints));
            }
            return getUniqueInstanceId();
        }
        return super.register(userId, params, callback);
    }

    /**
     * After the superclass reset, does the same key and counter cleanup as a full deregister.
     */
    public void reset() throws Exception {
        super.reset();
        clearStoredKeys();
        SharedPreference.instance().remove(getContext(), "PREFS_DAON_FingerprintCounter");
    }

    @Override
    public void sign(LifecycleOwner lifecycleOwner, String keyAlias, String keyStoreType, byte[] dataToBeSigned, IXAAuthenticationHandler callback) throws Exception {
        // Without access.biometry the superclass handles signing unchanged.
        if (!accessBiometry) {
            super.sign(lifecycleOwner, keyAlias, keyStoreType, dataToBeSigned, callback);
        } else {
            // Fall back to the lifecycle owner held by the fingerprint controller
            LifecycleOwner owner = lifecycleOwner;
            // Falls back to the fingerprint controller's static owner; with neither owner
            // available, signing fails with SignatureException.
            if (owner == null) {
                owner = FingerprintCaptureController.activeLifecycleOwner;
            }
            if (owner == null) {
                throw new SignatureException("No owner is available for authentication");
            }
            IXABiometricFactor biometricFactor = new IXABiometricFactor(getContext(), owner,
                    keyAlias,
                    26,
                    getKeyStoreProperties(keyStoreType));

            // A resumed owner gets the prompt now; otherwise an observer waits for ON_RESUME. Both
            // paths wrap the caller's handler together with the controller's capture listener
            // current at that moment.
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                authenticate(biometricFactor, dataToBeSigned, new CallbackAuthenticationHandler(this, getCallback(), callback, FingerprintCaptureController.activeCaptureCompleteListener));
            } else {
                // Defer authentication until the owner is resumed
                LifecycleOwner resolvedOwner = owner;
                LifecycleObserver lifecycleListeners = new LifecycleObserver() {
                    private void detach(LifecycleOwner owner) {
                        owner.getLifecycle().removeObserver(this);
                    }


                    // Runs on each resume until the observer detaches itself, which happens on the
                    // main thread and may be posted after this call returns.
                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    public void connectListener() {
                        // The observer removes itself on first resume, so a deferred sign prompts
                        // only once. An exception is reported to the handler as a signing failure.
                        runOnMainThread(() -> detach(resolvedOwner));
                        // Use the callback to notify the capture complete listener when signing finishes
                        CallbackAuthenticationHandler handler = new CallbackAuthenticationHandler(FingerprintAuthenticator.this, getCallback(), callback, FingerprintCaptureController.activeCaptureCompleteListener);
                        try {
                            authenticate(biometricFactor, dataToBeSigned, handler);

                        } catch (Exception e) {
                            // 1006: signature failure
                            handler.onAuthenticationFailed(1006, e.getMessage());
                        }
                    }

                    // Pause does nothing, so the observer stays attached until the owner next
                    // resumes.
                    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    public void disconnectListener() {

                    }
                };
                // Registered on the main thread; if sign was called from a background thread, the
                // observer is added only after sign returns.
                runOnMainThread(() -> addLifecycleObserver(resolvedOwner, lifecycleListeners));
            }
        }
    }

    /**
     * Sits between the biometric prompt and the caller: each event goes first to the caller's
     * handler, then to the authenticator callback or the capture listener. The listener is
     * captured when the handler is built, so a later change to the controller's static listener
     * does not affect it.
     */
    private static class CallbackAuthenticationHandler implements IXAAuthenticationHandler {

        Authenticator.AuthenticatorCallback callback;
        Authenticator authenticator;
        IXAAuthenticationHandler handler;
        CaptureCompleteListener captureCompleteListener;

        public CallbackAuthenticationHandler(Authenticator authenticator, Authenticator.AuthenticatorCallback callback, IXAAuthenticationHandler handler, CaptureCompleteListener captureCompleteListener) {
            this.authenticator = authenticator;
            this.callback = callback;
            this.handler = handler;
            this.captureCompleteListener = captureCompleteListener;
        }

        @Override
        public void onAuthenticationAttempt(int attempt, boolean success) {
            handler.onAuthenticationAttempt(attempt, success);

            // Only failed attempts reach the authenticator callback; for example a failed attempt
            // 2 sends a bundle with "attempt" = 2.
            if (callback != null && !success) {
                Bundle bundle = new Bundle();
                bundle.putInt("attempt", attempt);
                callback.onVerificationAttemptFailed(authenticator, bundle);
            }

        }

        @Override
        public void onAuthenticationComplete(byte[] authenticationServerTaskID) {
            Log.d("ff2", "sign:complete");
            handler.onAuthenticationComplete(authenticationServerTaskID);
            // Success ends the capture with "TerminateSuccess"; without a listener only the
            // caller's handler is told.
            if (captureCompleteListener != null) {
                captureCompleteListener.onCaptureComplete(new CaptureCompleteResult("TerminateSuccess"));
            }

        }

        @Override
        public void onAuthenticationFailed(int authCode, CharSequence message) {
            handler.onAuthenticationFailed(authCode, message);
            // Failure, including a sign exception in the deferred path, ends the capture with
            // "TerminateFailure".
            if (captureCompleteListener != null) {
                captureCompleteListener.onCaptureComplete(new CaptureCompleteResult("TerminateFailure"));
            }

        }
    }
}
