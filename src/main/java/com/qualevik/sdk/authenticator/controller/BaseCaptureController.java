/*
 * Base class that keeps the state of one capture and runs its completion sequence, with subclasses
 * supplying onCaptureComplete. The expected call order is setup, then initialize, then
 * startCapture, then completeCapture. Each outcome is reported twice: once to the
 * CaptureCompleteListener given to completeCapture, as a CaptureCompleteResult tagged with a
 * string, and once to the CaptureControllerListener. The protected hooks (preCompleteCapture,
 * destroyOn*, isNotifyListenerOfClientCaptureComplete) let subclasses veto completion or keep the
 * controller alive. The destroyed flag makes destroy and cancel run only once and turns later
 * completions into no-ops.
 */
package com.qualevik.sdk.authenticator.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.util.BundleUtils;

/**
 * Drives one capture of an embedded authenticator: the app (or the SDK's screen) starts it, hands
 * in the captured data and completes it; the controller then checks or enrols the data, makes or
 * finds the keys and reports to its listener, which the AuthenticationBroker relays to the
 * authenticator's callback.
 */
public abstract class BaseCaptureController extends BaseClientCaptureController implements AuthenticationInstance {

    /**
     * The user's data did not match: the attempt counts against the authenticator's lock.
     */
    protected static class VerificationFailedException extends Exception {
        public VerificationFailedException(String message) {
            super(message);
        }
    }

    private Context context;
    /**
     * Both bundles start empty, so the getters return a Bundle even before initialize. initialize
     * replaces extensions, and clearCaptureData replaces responseExtensions.
     */
    private Bundle extensions = new Bundle();
    private Bundle responseExtensions = new Bundle();
    private CaptureControllerListener listener;
    private AbstractAuthenticator authenticator;
    private String instanceId;
    private boolean registration;
    private String username;
    private String[] keys;
    /**
     * Stays VERIFY when setup is given a null mode.
     */
    private ControllerConfiguration.AuthenticationMode authenticationMode = ControllerConfiguration.AuthenticationMode.VERIFY;
    /**
     * Set by startCapture and never cleared here; subclasses read it through isStarted.
     */
    private boolean started;
    private boolean destroyed;
    private boolean cancelledByParentActivity;

    public BaseCaptureController() {
    }

    /**
     * Binds the controller to its authenticator and operation; called by the authenticator right
     * after it creates the controller.
     */
    public void setup(AbstractAuthenticator authenticator, String instanceId, boolean registration, String username,
                      String[] keys, ControllerConfiguration.AuthenticationMode mode) {
        this.authenticator = authenticator;
        this.instanceId = instanceId;
        this.registration = registration;
        this.username = username;
        this.keys = keys;
        this.authenticationMode = mode != null ? mode : ControllerConfiguration.AuthenticationMode.VERIFY;
    }

    public void initialize(@NonNull Context context, @NonNull Bundle requestExtensions) {
        this.context = context;
        // A null bundle is replaced with an empty one despite @NonNull, so reads such as
        // getIntegerExtension still have a bundle to look in.
        this.extensions = requestExtensions != null ? requestExtensions : new Bundle();
    }

    protected Context getContext() {
        return context;
    }

    protected AbstractAuthenticator getAuthenticator() {
        return authenticator;
    }

    protected Bundle getExtensions() {
        return extensions;
    }

    protected Bundle getResponseExtensions() {
        return responseExtensions;
    }

    protected String getUsername() {
        return username;
    }

    protected int getIntegerExtension(String key, int defaultValue) {
        return BundleUtils.getInt(extensions, key, defaultValue);
    }

    @Override
    public String getAuthenticatorId() {
        // Returns null until setup has bound an authenticator.
        return authenticator != null ? authenticator.getID() : null;
    }

    @Override
    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public boolean isRegistration() {
        return registration;
    }

    @Override
    public ControllerConfiguration.AuthenticationMode getAuthenticationMode() {
        return authenticationMode;
    }

    @Override
    public int getTerminationDelay() {
        // Reads the "terminationDelay" request extension, with 0 passed as the default.
        return getIntegerExtension("terminationDelay", 0);
    }

    @Override
    public void setListener(CaptureControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public CaptureControllerProtocol getController() {
        // The controller is its own AuthenticationInstance, so it returns itself, and
        // setController below ignores its argument.
        return this;
    }

    @Override
    public void setController(CaptureControllerProtocol controller) {
    }

    @Override
    public boolean isCancelledByParentActivity() {
        return cancelledByParentActivity;
    }

    @Override
    public void setCancelledByParentActivity(boolean cancelledByParentActivity) {
        this.cancelledByParentActivity = cancelledByParentActivity;
    }

    @Override
    public void startCapture() {
        started = true;
    }

    protected boolean isStarted() {
        return started;
    }

    @Override
    public void completeCapture() {
        // Passes along the listener the base class already holds, which a previous completeCapture
        // call stored.
        completeCapture(getCaptureCompleteListener());
    }

    /**
     * Checks or enrols the captured data (onCaptureComplete), then makes the registration key or
     * finds the authentication keys and reports the result.
     */
    protected void completeCapture(CaptureCompleteListener listener) {
        // The listener is stored first because onVerificationFailed has no parameter and reads it
        // back through getCaptureCompleteListener to report the lock error.
        setCaptureCompleteListener(listener);
        // A completion that arrives after destroy or cancel is ignored and nothing is reported.
        if (destroyed) {
            return;
        }
        // A subclass can veto here; returning false ends the call with no report from this method.
        if (!preCompleteCapture(listener)) {
            return;
        }
        try {
            onCaptureComplete();
        } catch (VerificationFailedException e) {
            // A mismatch counts against the lock instead of becoming error 2001 or 2002 like every
            // other exception.
            onVerificationFailed();
            return;
        } catch (Exception e) {
            throwCaptureCompleteException(e, e.getMessage(), listener);
            return;
        }
        try {
            if (registration) {
                // Registration: the authenticator makes the key from the username and request
                // extensions and writes its output into responseExtensions, which are then saved.
                authenticator.createRegistrationKey(username, extensions, responseExtensions);
                authenticator.saveResultExtensions(responseExtensions);
                resetAttemptsOnSuccess();
                notifyClientCaptureComplete(listener);
                // stop is computed before the listener is told, so the listener learns whether the
                // controller is about to be destroyed.
                boolean stop = destroyOnRegisterComplete();
                if (this.listener != null) {
                    this.listener.onRegisterComplete(this, username, stop);
                }
                if (stop) {
                    destroy();
                }
            } else {
                // Authentication looks up matches among the keys given to setup.
                String[] matched = authenticator.findMatchingKeys(keys);
                authenticator.saveResultExtensions(responseExtensions);
                resetAttemptsOnSuccess();
                notifyClientCaptureComplete(listener);
                boolean stop = destroyOnAuthenticateComplete();
                if (this.listener != null) {
                    this.listener.onAuthenticateComplete(this, matched, stop);
                }
                if (stop) {
                    destroy();
                }
            }
        } catch (Exception e) {
            // A failure while making or finding keys is reported after the data itself was
            // accepted. If it happens before resetAttemptsOnSuccess, the attempt count is not
            // reset.
            throwCaptureCompleteException(e, e.getMessage(), listener);
        }
    }

    private void notifyClientCaptureComplete(CaptureCompleteListener listener) {
        if (isNotifyListenerOfClientCaptureComplete() && listener != null) {
            listener.onCaptureComplete(new CaptureCompleteResult("ClientCaptureComplete"));
        }
    }

    /**
     * A failed attempt: counted against the lock; reported as a verification failure while
     * attempts remain, and as error 7 (locked) when none do.
     */
    protected void onVerificationFailed() {
        // For example, remaining 2 sends extras with attemptsRemaining=2 and nothing more.
        // Remaining 0 also raises error 7, which destroys the controller when destroyOnFailed
        // returns true.
        int remaining = authenticator.recordFailedAttempt();
        Bundle extras = new Bundle();
        extras.putInt("attemptsRemaining", remaining);
        notifyVerificationAttemptFailed(extras);
        if (remaining <= 0) {
            AuthenticatorError error = new AuthenticatorError(7, getContext().getString(com.qualevik.sdk.authenticator.common.R.string.authenticator_locked));
            throwCaptureCompleteClientError(error, getCaptureCompleteListener());
        }
    }

    /**
     * Does the authenticator's own work on the captured data: enrols it, or checks it against the
     * enrolment (throwing VerificationFailedException when it does not match).
     */
    protected abstract void onCaptureComplete() throws Exception;

    protected boolean preCompleteCapture(CaptureCompleteListener listener) {
        return true;
    }

    protected void resetAttemptsOnSuccess() {
        authenticator.resetFailedAttempts();
    }

    protected boolean destroyOnAuthenticateComplete() {
        return true;
    }

    protected boolean destroyOnRegisterComplete() {
        return true;
    }

    protected boolean destroyOnFailed() {
        return true;
    }

    protected boolean isNotifyListenerOfClientCaptureComplete() {
        return true;
    }

    protected void notifyVerificationAttemptFailed(Bundle extras) {
        if (listener != null) {
            listener.onVerificationAttemptFailed(this, extras);
        }
    }

    protected void notifyListenerOfTerminateSuccess(CaptureCompleteListener listener) {
        if (listener != null) {
            listener.onCaptureComplete(new CaptureCompleteResult("TerminateSuccess"));
        }
    }

    protected void notifyTerminateComplete() {
        // Termination always reports stop as true and destroys the controller, whatever the
        // destroyOn hooks return.
        boolean stop = true;
        if (listener != null) {
            listener.onTerminateComplete(this, stop);
        }
        destroy();
    }

    /**
     * Reports a failure the client side found (bad data, locked, missing status codes).
     */
    protected void throwCaptureCompleteClientError(AuthenticatorError error, CaptureCompleteListener listener) {
        if (listener != null) {
            listener.onCaptureComplete(new CaptureCompleteResult("ClientError", error));
        }
        notifyFailed(error.getCode(), error.getMessage());
    }

    protected void throwCaptureCompleteException(Exception e, String message, CaptureCompleteListener listener) {
        Log.e("DAON", "Capture failed: " + message, e);
        // The code is chosen by operation. An exception with message "x" during authentication
        // gives AuthenticatorError(2001, "x"), and during registration gives 2002.
        AuthenticatorError error = new AuthenticatorError(registration ? 2002 : 2001, message);
        if (listener != null) {
            listener.onCaptureComplete(new CaptureCompleteResult("Exception", error));
        }
        notifyFailed(error.getCode(), message);
    }

    private void notifyFailed(int code, String message) {
        // The hook's answer goes to the listener first and is then acted on. With stop false, the
        // controller stays usable for another attempt.
        boolean stop = destroyOnFailed();
        if (listener != null) {
            listener.onFailed(this, code, message, stop);
        }
        if (stop) {
            destroy();
        }
    }

    /** Drops whatever the controller still holds of the capture. */
    protected void clearCaptureData() {
        // The bundle is replaced, not emptied, so a reference already taken from
        // getResponseExtensions keeps the old contents.
        responseExtensions = new Bundle();
    }

    @Override
    public void cancel() {
        // Cancelling reports code 10 with stop true whatever destroyOnFailed returns. After
        // destroy, it does nothing.
        if (destroyed) {
            return;
        }
        if (listener != null) {
            // 10: the user cancelled
            listener.onFailed(this, 10, "Cancelled", true);
        }
        destroy();
    }

    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        // The flag is set before clearing and notifying, so a destroy or cancel triggered from
        // onDestroyed returns at once.
        destroyed = true;
        clearCaptureData();
        if (listener != null) {
            listener.onDestroyed(this);
        }
    }
}
