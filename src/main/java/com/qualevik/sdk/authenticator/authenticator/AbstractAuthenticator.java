/*
 * Base of the embedded authenticators. It counts failed attempts in shared preferences and locks
 * permanently after MAX_ATTEMPTS. It keeps EC keys in the secure key store each request selects.
 * Registration and authentication work by making a capture controller, registering it with the
 * AuthenticationBroker, and then either starting CaptureActivity or returning the controller to
 * the caller. Subclasses supply the controller class, the enrolment check and the enrolled-data
 * removal, and the id of the newest controller is kept so that cancel can find it.
 */
package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.capture.CaptureActivity;
import com.qualevik.sdk.authenticator.capture.EmptyFragment;
import com.qualevik.sdk.authenticator.controller.BaseCaptureController;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.ControllerConfiguration;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.exception.ControllerInitializationException;
import com.qualevik.sdk.authenticator.messaging.AuthenticationBroker;
import com.qualevik.sdk.authenticator.util.BundleUtils;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.device.IXAAuthenticationHandler;
import com.qualevik.sdk.device.IXAFactor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The common part of the embedded authenticators: lock state from failed attempts, keys in the
 * secure key store, and registration/authentication through a capture controller that the app's
 * screen (or the SDK's CaptureActivity) drives.
 */
public abstract class AbstractAuthenticator implements Authenticator {

    /** Failed attempts after which a standard authenticator locks until unlocked or reset. */
    public static final int MAX_ATTEMPTS = 5;

    /**
     * The result of the lock and enrolment checks made before an operation. The base class yields
     * only DO_VERIFY or the two locked states; the others come from subclasses that override
     * getAuthenticationState.
     */
    public enum AuthenticationState {
        DO_ENROL,
        DO_VERIFY,
        DO_VERIFY_AND_REENROL,
        TEMP_LOCKED,
        PERM_LOCKED
    }

    /**
     * An error code with its message.
     */
    public static class ErrorInfo {
        private final int code;
        private final String message;

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Null until set by the context constructor or by initialize.
     */
    private Context context;
    private CaptureFragmentFactory captureFragmentFactory;
    /**
     * Replaced by newInstanceId on each createController, so it names the newest controller.
     * getUniqueInstanceId creates one when no controller was made.
     */
    private String uniqueInstanceId;
    /**
     * Set from the "signTimeout" extension, and zero when that extension is absent.
     */
    private long signTimeout;
    /**
     * The callback of the last controller made, replaced on each createController.
     */
    protected Authenticator.AuthenticatorCallback callback;

    /**
     * Leaves the context and fragment factory null until initialize supplies them.
     */
    public AbstractAuthenticator() {
    }

    public AbstractAuthenticator(Context context, CaptureFragmentFactory captureFragmentFactory) {
        this.context = context;
        this.captureFragmentFactory = captureFragmentFactory;
    }

    protected void initialize(Context context, CaptureFragmentFactory captureFragmentFactory, Bundle args) {
        this.context = context;
        this.captureFragmentFactory = captureFragmentFactory;
    }

    public Context getContext() {
        return context;
    }

    protected CaptureFragmentFactory getCaptureFragmentFactory() {
        return captureFragmentFactory;
    }

    protected Authenticator.AuthenticatorCallback getCallback() {
        return callback;
    }

    /** The id of the current operation (of the authenticator, before any controller was made). */
    protected String getUniqueInstanceId() {
        // Created lazily, so cancel has an id to look up even before any controller exists.
        if (uniqueInstanceId == null) {
            newInstanceId();
        }
        return uniqueInstanceId;
    }

    private String newInstanceId() {
        // A random UUID, made fresh for each controller.
        uniqueInstanceId = UUID.randomUUID().toString();
        return uniqueInstanceId;
    }

    /** The controller class the authenticator captures with, unless the app names another. */
    protected abstract Class<?> getDefaultController();

    /** The controller class the operations of this authenticator capture with. */
    protected Class<?> getController() {
        // Subclasses may override this to choose another class; each operation here calls it.
        return getDefaultController();
    }

    protected abstract String[] getEncryptedFilenames();

    protected abstract boolean isEnrolled() throws Exception;

    protected void removeEnrolledData() throws Exception {
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public Type getType() {
        return Type.STANDARD;
    }

    @Override
    public Protection getKeyProtection() {
        return getProtection();
    }

    // ---- lock state ----

    private String getCounterKey() {
        // The key is a fixed prefix, then the factor name with only its first letter in upper
        // case, then "Counter". PASSCODE gives a key ending in "PasscodeCounter", so each factor
        // keeps its own counter.
        String factor = getFactor().name().toLowerCase();
        return "PREFS_DAON_" + Character.toUpperCase(factor.charAt(0)) + factor.substring(1) + "Counter";
    }

    public int getFailedAttempts() {
        // A missing counter reads as zero.
        return SharedPreference.instance().getInt(getContext(), getCounterKey(), 0);
    }

    /** Counts a failed attempt and returns the attempts left before the lock. */
    public int recordFailedAttempt() {
        // Example: three earlier failures store 4 and return 1 left. From five failures on the
        // result stays at 0, while the stored count keeps rising.
        int failed = getFailedAttempts() + 1;
        SharedPreference.instance().putInt(getContext(), getCounterKey(), failed);
        return Math.max(0, MAX_ATTEMPTS - failed);
    }

    public void resetFailedAttempts() {
        // Removing the key, rather than writing zero, makes later reads fall back to zero.
        SharedPreference.instance().remove(getContext(), getCounterKey());
    }

    @Override
    public Lock getLockState() {
        // In the base class the lock becomes permanent once failures reach MAX_ATTEMPTS; a
        // temporary lock is never reported here.
        return getFailedAttempts() >= MAX_ATTEMPTS ? Lock.PERMANENT : Lock.UNLOCKED;
    }

    @Override
    public boolean isLocked() {
        return getLockState() != Lock.UNLOCKED;
    }

    @Override
    public long isLockedUntil() {
        // A permanent lock has no end.
        return isLocked() ? Long.MAX_VALUE : 0;
    }

    @Override
    public boolean unlock(String instanceId) throws Exception {
        // Unlocking clears the failure counter and reports true.
        resetFailedAttempts();
        return true;
    }

    @Override
    public boolean reenroll(String userId) throws Exception {
        // Removes the enrolled data through the subclass hook and reports true.
        removeEnrolledData();
        return true;
    }

    protected int getTemporaryLockWaitTime(Bundle params) throws Exception {
        // The base class has no wait time. The value fills the temporary-lock message.
        return 0;
    }

    protected AuthenticationState getAuthenticationState(Bundle params, boolean bUI) throws Exception {
        // The permanent lock is checked first, so it takes precedence over a temporary one; with
        // neither lock, verification goes ahead.
        if (getLockState() == Lock.PERMANENT) {
            return AuthenticationState.PERM_LOCKED;
        }
        if (getLockState() == Lock.TEMPORARY) {
            return AuthenticationState.TEMP_LOCKED;
        }
        return AuthenticationState.DO_VERIFY;
    }

    protected boolean getVerifyAndReenrolAndCheckSupport() {
        return false;
    }

    protected ErrorInfo getNoBiometricsError() {
        // Code 11 with the text "Not enrolled", for subclasses to report.
        return new ErrorInfo(11, "Not enrolled");
    }

    // ---- extensions and checks ----

    protected String getKeyStoreOrderExtension(Bundle params) {
        // Null when the request names no key store order.
        return BundleUtils.getString(params, "keyStoreOrder", null);
    }

    protected void processSignTimeoutExtension(Bundle params) {
        signTimeout = BundleUtils.getInt(params, "signTimeout", 0);
    }

    protected void processCommonExtensions(Bundle params) throws Exception {
        // Here the common extensions are only the sign timeout; subclasses can add more by
        // overriding.
        processSignTimeoutExtension(params);
    }

    /** Authentication needs an enrolment. */
    protected void performPreAuthChecks(Bundle params) throws Exception {
        // Error 2004 is thrown before any lock check, so an unenrolled authenticator reports "not
        // enrolled" even when it is locked.
        if (!isEnrolled()) {
            throw new ControllerInitializationException(2004, "User not enrolled");
        }
    }

    protected void performPreRegAndAuthChecks(boolean registration, Bundle params) throws Exception {
        processCommonExtensions(params);
        // Registration skips the enrolment check; both kinds of operation still read the common
        // extensions.
        if (!registration) {
            performPreAuthChecks(params);
        }
    }

    protected void updateEnrolmentStorage(Bundle params) throws Exception {
        // The key store order is recorded only before the first enrolment; later registrations
        // leave it unchanged.
        if (!isEnrolled()) {
            StorageUtils.updateEnrolmentStorage(getContext(), getID(), getKeyStoreOrderExtension(params));
        }
    }

    // ---- keys ----

    protected Bundle getKeyStoreProperties(String keyStoreType) {
        // Keys are always EC. A non-null type adds the order and useSpecifiedKeyStore; null leaves
        // the choice of store to SecureStorageFactory.
        Bundle properties = new Bundle();
        properties.putString("key.property.algorithm", "EC");
        if (keyStoreType != null) {
            properties.putString("keyStoreOrder", keyStoreType);
            properties.putBoolean("useSpecifiedKeyStore", true);
        }
        return properties;
    }

    protected SecureKeyStore getKeyStore(String keyStoreType) throws Exception {
        return SecureStorageFactory.getKeyStoreInstance(getContext(), getKeyStoreProperties(keyStoreType));
    }

    /**
     * Makes the registration key pair under keyName in the store the request asks for, and
     * records the store type (and attestation when a challenge came) in the result.
     */
    public void createRegistrationKey(String keyName, Bundle params, Bundle result) throws Exception {
        // Unlike getKeyStoreProperties, only the order is passed here; useSpecifiedKeyStore is not
        // set.
        Bundle options = new Bundle();
        options.putString("key.property.algorithm", "EC");
        String keyStoreOrder = BundleUtils.getString(params, "keyStoreOrder", null);
        if (keyStoreOrder != null) {
            options.putString("keyStoreOrder", keyStoreOrder);
        }
        SecureKeyStore keyStore = SecureStorageFactory.getKeyStoreInstance(getContext(), options);
        String challenge = BundleUtils.getString(params, "key.attestation.challenge", null);
        if (challenge != null) {
            // The challenge arrives as Base64 text. It is added after the store was chosen, so it
            // reaches only createKeyPair.
            options.putByteArray("key.property.attestation.challenge", android.util.Base64.decode(challenge, android.util.Base64.DEFAULT));
        }
        keyStore.createKeyPair(keyName, options);
        if (challenge != null) {
            String attestation = keyStore.getKeyAttestationData(keyName);
            // Attestation goes into the result only when a challenge came; a null from the store
            // becomes "p".
            result.putString("key.attestation", attestation != null ? attestation : "p");
        }
        result.putString("keyStoreType", keyStore.getType());
        // Each successful key creation increments the enrolment count stored for this
        // authenticator's id.
        StorageUtils.getDefaultStorage(getContext()).updateEnrollCount(getID());
    }

    /** The keys of the request that are present in their key store; error 2005 when none are. */
    public String[] findMatchingKeys(String[] keys) throws Exception {
        List<String> matched = new ArrayList<>();
        if (keys != null) {
            for (String entry : keys) {
                // Entries have the form "key\ntype", as keyEntries builds them. "abc\n" gives key
                // "abc" and an empty type, which selects the default store. An entry without a
                // newline is a bare key.
                int split = entry.indexOf('\n');
                String key = split < 0 ? entry : entry.substring(0, split);
                String type = split < 0 ? null : entry.substring(split + 1);
                if (getKeyStore(type == null || type.isEmpty() ? null : type).hasKey(key)) {
                    matched.add(key);
                }
            }
        }
        // A null or empty key list also ends in error 2005.
        if (matched.isEmpty()) {
            throw new ControllerInitializationException(2005, "No keys");
        }
        return matched.toArray(new String[0]);
    }

    /** Keeps the result of the last operation, which getExtensions() returns. */
    public void saveResultExtensions(Bundle result) {
        // The token is the save time in milliseconds, stored as text.
        result.putString("token", String.valueOf(System.currentTimeMillis()));
        if (!result.containsKey("keyStoreType")) {
            // When the operation did not set a store type, it falls back to the one recorded at
            // enrolment.
            String type = StorageUtils.getEnrolmentStorageType(getContext(), getID());
            if (type != null) {
                result.putString("keyStoreType", type);
            }
        }
        // Overwrites the previously saved result. getExtensions returns it and reset removes it.
        StorageUtils.setBundle(getContext(), "extensions", result);
    }

    @Override
    public Bundle getExtensions() {
        return StorageUtils.getBundle(getContext(), "extensions");
    }

    @Override
    public boolean isRegistered(String instanceId) {
        return isRegistered(instanceId, null);
    }

    @Override
    public boolean isRegistered(String instanceId, String keyType) {
        // Any store error is logged and treated as "not registered" rather than thrown.
        try {
            return getKeyStore(keyType).hasKey(instanceId);
        } catch (Exception e) {
            Log.w("DAON", "isRegistered: " + e.getMessage());
            return false;
        }
    }

    @Override
    public byte[] getPublicKey(String instanceId) throws Exception {
        return getPublicKey(instanceId, null);
    }

    @Override
    public byte[] getPublicKey(String instanceId, String keyType) throws Exception {
        java.security.PublicKey key = getKeyStore(keyType).getPublicKey(instanceId);
        // Null when the store has no public key for the id; otherwise the key's standard encoded
        // bytes.
        return key != null ? key.getEncoded() : null;
    }

    @Override
    public boolean deregister(String instanceId, boolean clearKeys) throws Exception {
        return deregister(instanceId, null, clearKeys);
    }

    /**
     * Removes the registration key; clearKeys (delete the enrolment data too) is the subclasses' part.
     */
    @Override
    public boolean deregister(String instanceId, String keyType, boolean clearKeys) throws Exception {
        // The result is whatever the key store's removeKey reports.
        return getKeyStore(keyType).removeKey(instanceId);
    }

    @Override
    public void reset() throws Exception {
        // Clears the failure counter, the enrolled data and the saved extensions, in that order.
        resetFailedAttempts();
        removeEnrolledData();
        StorageUtils.removeBundle(getContext(), "extensions");
    }

    @Override
    public String getAttestationType() {
        return "Basic";
    }

    @Override
    public String getAttestationData() {
        return null;
    }

    @Override
    public String getPublicKeyType() {
        return "EC";
    }

    @Override
    public String getAlgorithm() {
        return "SHA256withECDSA";
    }

    @Override
    public String getPublicKeyFormat() {
        return "X.509";
    }

    // ---- signing ----

    @Override
    public void sign(String keyAlias, String keyStoreType, byte[] dataToBeSigned, IXAAuthenticationHandler callback) throws Exception {
        sign(null, keyAlias, keyStoreType, dataToBeSigned, callback);
    }

    @Override
    public void sign(LifecycleOwner owner, String keyAlias, String keyStoreType, byte[] dataToBeSigned, IXAAuthenticationHandler callback) throws Exception {
        byte[] signature;
        try {
            // Signs directly with the stored key; no capture step or lock check runs here.
            signature = getKeyStore(keyStoreType).sign(keyAlias, dataToBeSigned);
        } catch (Exception e) {
            // 1006: signature failure
            callback.onAuthenticationFailed(1006, e.getMessage());
            // The failure goes to the callback instead of being thrown, and the return stops
            // onAuthenticationComplete from also being called.
            return;
        }
        callback.onAuthenticationComplete(signature);
    }

    protected void authenticate(IXAFactor factor, byte[] dataToBeSigned, IXAAuthenticationHandler handler) throws Exception {
        // Delegates to the factor, which reports to the handler.
        factor.authenticate(dataToBeSigned, handler);
    }

    // ---- operations ----

    private static String[] keyEntries(Authenticator.KeyInfo[] forKey) {
        // A null key list, as registration passes, gives an empty array.
        if (forKey == null) {
            return new String[0];
        }
        String[] entries = new String[forKey.length];
        for (int i = 0; i < forKey.length; i++) {
            String type = forKey[i].getKeyStoreType();
            // The newline separates key and store type. A null type leaves the part after it
            // empty, as in "abc\n".
            entries[i] = forKey[i].getKey() + "\n" + (type != null ? type : "");
        }
        return entries;
    }

    /**
     * Makes a controller of the given class for this operation and hands it to the broker, which
     * relays its results to the callback.
     */
    protected BaseCaptureController createController(Class<?> controllerClass, boolean registration, String username,
                                                     Authenticator.KeyInfo[] keys, Bundle params,
                                                     ControllerConfiguration.AuthenticationMode mode,
                                                     Authenticator.AuthenticatorCallback callback) throws Exception {
        BaseCaptureController controller;
        try {
            // The class needs an accessible no-argument constructor. Any failure becomes error
            // 2007, with the cause kept.
            controller = (BaseCaptureController) controllerClass.newInstance();
        } catch (Exception e) {
            throw new ControllerInitializationException(2007, "Cannot create controller " + controllerClass.getName(), e);
        }
        // Stored before the controller is set up; getCallback returns it from then on.
        this.callback = callback;
        // Each controller gets a new instance id, which also becomes the id that
        // getUniqueInstanceId and cancel use.
        controller.setup(this, newInstanceId(), registration, username, keyEntries(keys), mode);
        // The params are copied so that what the controller adds does not reach the caller's
        // bundle; null becomes an empty bundle.
        controller.initialize(getContext(), params != null ? new Bundle(params) : new Bundle());
        // The broker keeps the controller together with this authenticator and the callback;
        // terminate also goes through the broker.
        AuthenticationBroker.getInstance().storeControllerCallback(controller, this, callback);
        return controller;
    }

    /** Starts the SDK's capture screen for a controller. */
    protected void startCaptureActivity(CaptureControllerProtocol controller) {
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        // Needed because the context need not be an activity, and Android requires a new task to
        // start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra.id", getID());
        // The activity receives the authenticator id, the controller's instance id and class, and
        // EmptyFragment as the fragment class.
        intent.putExtra("extra.handler.id", controller.getInstanceId());
        intent.putExtra("extra.fragment", EmptyFragment.class);
        intent.putExtra("extra.controller", controller.getClass());
        getContext().startActivity(intent);
    }

    /** Returns null, having reported error 7, when the authenticator is locked. */
    private boolean reportIfLocked(AuthenticationState state, Bundle params, Authenticator.AuthenticatorCallback callback) throws Exception {
        // Both locked states report error 7 through the callback and return true. The
        // temporary-lock message includes the wait time from getTemporaryLockWaitTime.
        if (state == AuthenticationState.PERM_LOCKED) {
            callback.onFailed(this, 7, getContext().getString(R.string.authenticator_locked));
            return true;
        }
        if (state == AuthenticationState.TEMP_LOCKED) {
            callback.onFailed(this, 7, getContext().getString(R.string.authenticator_locked_temp, getTemporaryLockWaitTime(params)));
            return true;
        }
        return false;
    }

    protected String startRegistration(boolean verifyOnly, Class<?> controllerClass, String username, Bundle params,
                                       ControllerConfiguration.AuthenticationMode mode, Authenticator.AuthenticatorCallback callback) throws Exception {
        // verifyOnly inverts the registration flag, so false means a real registration. No keys
        // are passed.
        BaseCaptureController controller = createController(controllerClass, !verifyOnly, username, null, params, mode, callback);
        startCaptureActivity(controller);
        return controller.getInstanceId();
    }

    protected String startAuthentication(boolean verifyOnly, Class<?> controllerClass, Authenticator.KeyInfo[] keys, Bundle params,
                                         ControllerConfiguration.AuthenticationMode mode, Authenticator.AuthenticatorCallback callback) throws Exception {
        // Always makes a controller that is not a registration, using the given keys.
        BaseCaptureController controller = createController(controllerClass, false, null, keys, params, mode, callback);
        startCaptureActivity(controller);
        return controller.getInstanceId();
    }

    @Override
    public String register(String forUserId, @Nullable Bundle params, Authenticator.AuthenticatorCallback callback) throws Exception {
        // The order is: extensions and checks, then the enrolment store record, then the lock
        // check. A locked authenticator has therefore already recorded the store order.
        performPreRegAndAuthChecks(true, params);
        updateEnrolmentStorage(params);
        if (reportIfLocked(getAuthenticationState(params, true), params, callback)) {
            // When locked, the failure has already gone to the callback and no instance id is
            // returned.
            return null;
        }
        return startRegistration(false, getController(), forUserId, params, ControllerConfiguration.AuthenticationMode.VERIFY, callback);
    }

    @Override
    public String authenticate(Authenticator.KeyInfo[] forKey, @Nullable Bundle params, Authenticator.AuthenticatorCallback callback) throws Exception {
        performPreRegAndAuthChecks(false, params);
        AuthenticationState state = getAuthenticationState(params, true);
        if (reportIfLocked(state, params, callback)) {
            return null;
        }
        // Re-enrolment mode is used only when a subclass's state asks for it; otherwise the mode
        // is plain verification.
        ControllerConfiguration.AuthenticationMode mode = state == AuthenticationState.DO_VERIFY_AND_REENROL
                ? ControllerConfiguration.AuthenticationMode.VERIFY_AND_REENROL : ControllerConfiguration.AuthenticationMode.VERIFY;
        return startAuthentication(false, getController(), forKey, params, mode, callback);
    }

    @Override
    public CaptureControllerProtocol getRegistrationController(String forUserId, @Nullable Bundle params, Authenticator.AuthenticatorCallback callback) throws Exception {
        // Makes the same checks as register, but with bUI false, and a lock throws error 7 instead
        // of calling the callback. The controller is returned to the caller, not started.
        performPreRegAndAuthChecks(true, params);
        updateEnrolmentStorage(params);
        AuthenticationState state = getAuthenticationState(params, false);
        if (state == AuthenticationState.PERM_LOCKED || state == AuthenticationState.TEMP_LOCKED) {
            throw new ControllerInitializationException(7, getContext().getString(R.string.authenticator_locked));
        }
        return createController(getController(), true, forUserId, null, params, ControllerConfiguration.AuthenticationMode.VERIFY, callback);
    }

    @Override
    public CaptureControllerProtocol getAuthenticationController(Authenticator.KeyInfo[] forKey, @Nullable Bundle params, Authenticator.AuthenticatorCallback callback) throws Exception {
        // Enrolment is checked first (error 2004), then the lock (error 7). The caller drives the
        // returned controller itself.
        performPreRegAndAuthChecks(false, params);
        AuthenticationState state = getAuthenticationState(params, false);
        if (state == AuthenticationState.PERM_LOCKED || state == AuthenticationState.TEMP_LOCKED) {
            throw new ControllerInitializationException(7, getContext().getString(R.string.authenticator_locked));
        }
        ControllerConfiguration.AuthenticationMode mode = state == AuthenticationState.DO_VERIFY_AND_REENROL
                ? ControllerConfiguration.AuthenticationMode.VERIFY_AND_REENROL : ControllerConfiguration.AuthenticationMode.VERIFY;
        return createController(getController(), false, null, forKey, params, mode, callback);
    }

    @Override
    public void terminate(String instanceId, boolean removeKeys, @Nullable Bundle params, Authenticator.TerminateCallback callback) {
        // Termination is left to the broker, with this authenticator's context.
        AuthenticationBroker.getInstance().terminateAuthenticatorInstance(getContext(), instanceId, removeKeys, params, callback);
    }

    @Override
    public void terminate(boolean removeKeys, @Nullable Bundle params, Authenticator.TerminateCallback callback) {
        AuthenticationBroker.getInstance().terminateAuthenticatorInstance(getContext(), removeKeys, params, callback);
    }

    @Override
    public void cancel() {
        // The id of the newest controller, or, when no controller was made, a fresh random id that
        // no controller here was given.
        String instanceId = getUniqueInstanceId();
        CaptureControllerProtocol controller = Authenticator.Instance.getActiveController(instanceId);
        // Only BaseCaptureController instances are cancelled; any other kind of controller, or
        // none, is ignored.
        if (controller instanceof BaseCaptureController) {
            ((BaseCaptureController) controller).cancel();
        }
    }
}
