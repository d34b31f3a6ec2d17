/*
 * Adds a silent path to the passcode authenticator. When args sets "silent" to true, register and
 * authenticate choose a PasscodeHelper mode from the authentication state and hand the work to a
 * new helper. Otherwise they use the superclass controller flow. The passcodeMode flag records
 * which path was taken, and terminate, cancel and the failure callbacks route by it, so they must
 * follow the operation they belong to. Asking directly for a registration or authentication
 * controller resets the flag to the controller path.
 */
package com.qualevik.sdk.ados.authenticator.authenticator;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.ControllerConfiguration;
import com.qualevik.sdk.authenticator.controller.impl.SrpPasscodeController;
import com.qualevik.sdk.authenticator.passcode.PasscodeHelper;
import com.qualevik.sdk.authenticator.util.BundleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@code Authenticator} class for the ADoS SRP passcode authenticator.
 */
public class SRPPasscodeAdosAuthenticator extends PasscodeAdosAuthenticator {

    /**
     * A new helper is created for each silent operation; it stays null until the first one, which
     * is why every use checks for null.
     */
    private PasscodeHelper passcodeHelper;

    /**
     * True while the latest operation runs through passcodeHelper; false for the superclass
     * controller flow.
     */
    private boolean passcodeMode;

    @Override
    public String getID() {
        return "c2a5f125-9c4e-48ac-8b39-afe948c0e251";
    }

    public int getVersionCode() {
        return 2;
    }

    public String getVersionName() {
        return "2.0.0.0";
    }

    @Override
    public String getDescription() {
        return "Acme ADoS SRP Passcode Authenticator";
    }

    @Override
    public String getName() {
        return "Acme ADoS SRP Passcode";
    }

    @Override
    public String register(String username, Bundle args, Authenticator.AuthenticatorCallback callback) throws Exception {

        if (isSilent(args)) {

            // Pre-checks run only on the silent registration path; silent authentication goes
            // straight to the state lookup.
            performPreRegAndAuthChecks(false, args);

            AbstractAuthenticator.AuthenticationState authState = getAuthenticationState(args, false);
            PasscodeHelper.Mode mode = null;
            // Locked states fail with code 7 and return null. Enrol and verify pick a helper mode.
            // Verify-and-reenrol goes to the controller flow and returns that result.
            switch (authState) {
                case PERM_LOCKED: {
                    String errorMessage = getContext().getString(R.string.authenticator_locked);
                    callback.onFailed(this, 7, errorMessage);
                    return null;
                }
                case TEMP_LOCKED: {
                    int temporaryLockWaitTime = getTemporaryLockWaitTime(args);
                    // The wait time is filled into the localized message, so the user sees how
                    // long to wait.
                    String errorMessage = getContext().getString(R.string.authenticator_locked_temp, Integer.valueOf(temporaryLockWaitTime));
                    callback.onFailed(this, 7, errorMessage);
                    return null;
                }
                case DO_ENROL:
                    mode = PasscodeHelper.Mode.SILENT_ENROL;
                    break;
                case DO_VERIFY:
                    mode = PasscodeHelper.Mode.SILENT_VERIFY;
                    break;
                case DO_VERIFY_AND_REENROL:
                    boolean verifyOnly = getVerifyAndReenrolAndCheckSupport();
                    Class<?> controller = getController();
                    return startRegistration(verifyOnly, controller, username, args, ControllerConfiguration.AuthenticationMode.VERIFY_AND_REENROL, callback);
            }

            // Set before the helper exists, so a later terminate or cancel is routed to it.
            passcodeMode = true;

            // The boolean true marks a registration; authenticate passes false.
            passcodeHelper = new PasscodeHelper(this, getContext(), true, mode);
            passcodeHelper.register(username, args, callback);

        } else {
            passcodeMode = false;
            return super.register(username, args, callback);
        }

        // Only the silent helper path reaches here; the outcome is delivered later through the
        // callback.
        return getUniqueInstanceId();
    }

    @Override
    public String authenticate(Authenticator.KeyInfo[] infos, Bundle args, Authenticator.AuthenticatorCallback callback) throws Exception {

        if (isSilent(args)) {

            // Passes true here where register passes false, so the state lookup knows it is an
            // authentication.
            AbstractAuthenticator.AuthenticationState authState = getAuthenticationState(args, true);

            PasscodeHelper.Mode mode = null;
            switch (authState) {
                case PERM_LOCKED: {
                    String errorMessage = getContext().getString(R.string.authenticator_locked);
                    callback.onFailed(this, 7, errorMessage);
                    return null;
                }
                case TEMP_LOCKED: {
                    int temporaryLockWaitTime = getTemporaryLockWaitTime(args);
                    String errorMessage = getContext().getString(R.string.authenticator_locked_temp, Integer.valueOf(temporaryLockWaitTime));
                    callback.onFailed(this, 7, errorMessage);
                    return null;
                }
                case DO_ENROL:
                    mode = PasscodeHelper.Mode.SILENT_ENROL;
                    break;
                case DO_VERIFY:
                    mode = PasscodeHelper.Mode.SILENT_VERIFY;
                    break;
                case DO_VERIFY_AND_REENROL:
                    boolean verifyOnly = getVerifyAndReenrolAndCheckSupport();
                    Class<?> controller = getController();
                    return startAuthentication(verifyOnly, controller, infos, args, ControllerConfiguration.AuthenticationMode.VERIFY_AND_REENROL, callback);
            }

            // Keeps only keys that are present in their own key store; if three infos are given
            // and two keys exist, keyIds holds those two.
            List<String> keyIdList = new ArrayList<>();
            for (Authenticator.KeyInfo info : infos) {
                if (getKeyStore(info.getKeyStoreType()).hasKey(info.getKey())) {
                    keyIdList.add(info.getKey());
                }
            }

            // When no requested key exists, the call fails with code 2005 and no helper is
            // started.
            if (keyIdList.isEmpty()) {
                callback.onFailed(this, 2005, "No keys");
                return null;
            }

            String[] keyIds = keyIdList.toArray(new String[0]);

            passcodeMode = true;

            passcodeHelper = new PasscodeHelper(this, getContext(), false, mode);
            passcodeHelper.authenticate(keyIds, args, callback);

        } else {
            passcodeMode = false;
            return super.authenticate(infos, args, callback);
        }

        return getUniqueInstanceId();
    }

    @Override
    protected Class<?> getDefaultController() {
        return SrpPasscodeController.class;
    }

    @Override
    public void terminate(boolean saveKeys, @Nullable Bundle result, Authenticator.TerminateCallback callback) {
        // In passcode mode with no helper, nothing happens and the callback is never called.
        if (passcodeMode) {
            if (passcodeHelper != null) {
                passcodeHelper.terminate(saveKeys, result, callback);
            }
        } else {
            super.terminate(saveKeys, result, callback);
        }
    }

    @Override
    public void terminate(String instanceId, boolean saveKeys, @Nullable Bundle result, Authenticator.TerminateCallback callback) {
        // On the helper path instanceId is not used; both overloads end the same helper session.
        if (passcodeMode) {
            if (passcodeHelper != null) {
                passcodeHelper.terminate(saveKeys, result, callback);
            }
        } else {
            super.terminate(instanceId, saveKeys, result, callback);
        }
    }

    @Override
    public void cancel() {
        if (passcodeMode) {
            if (passcodeHelper != null) {
                passcodeHelper.cancel();
            }
        } else {
            super.cancel();
        }
    }

    @Override
    public CaptureControllerProtocol getRegistrationController(String username, Bundle args, Authenticator.AuthenticatorCallback callback) throws Exception {
        // Getting a controller directly always means the controller flow, so the failure and
        // terminate calls that follow go to the superclass.
        passcodeMode = false;
        return super.getRegistrationController(username, args, callback);
    }

    @Override
    public CaptureControllerProtocol getAuthenticationController(Authenticator.KeyInfo[] infos, Bundle args, Authenticator.AuthenticatorCallback callback) throws Exception {
        // Clears the flag for the same reason as the registration controller.
        passcodeMode = false;
        return super.getAuthenticationController(infos, args, callback);
    }

    @Override
    public void onUserAuthenticationFailed(String sessionToken, @Nullable Bundle result) throws Exception {
        // The sessionToken is dropped on the helper path; only the result bundle reaches the
        // helper.
        if (passcodeMode) {
            if (passcodeHelper != null) {
                passcodeHelper.onUserAuthenticationFailed(result);
            }
        } else {
            super.onUserAuthenticationFailed(sessionToken, result);
        }
    }

    @Override
    public void onUserAuthenticationFailed(@Nullable Bundle result) throws Exception {
        if (passcodeMode) {
            if (passcodeHelper != null) {
                passcodeHelper.onUserAuthenticationFailed(result);
            }
        } else {
            super.onUserAuthenticationFailed(result);
        }
    }

    private boolean isSilent(Bundle args) {
        // A missing "silent" entry counts as false, so the default is the controller flow.
        return BundleUtils.getBoolean(args, "silent", false);
    }
}
