package jp.co.cynolia.sapp_jre.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Finger-touch login on this device: what the sensor offers (the subclass's platform API), the
 * user's choices kept in the app's preferences, and the server's list of models that must not
 * use it.
 */
public abstract class AuthenticatorBase {

    private static final String KEY_ENABLED = "fingerTouchEnabled";
    private static final String KEY_DONT_ASK_AGAIN = "fingerTouchDontAskAgain";
    private static final String KEY_PROMPT_SHOWN = "fingerTouchPromptShown";

    protected Context context;
    protected FingerprintCryptoHelper cryptoHelper;
    protected SharedPreferences.Editor editor;
    protected SharedPreferences sharedPreferences;

    /** Set from the server's list: this device's model is listed, one model a line. */
    private boolean blackListed;

    public abstract boolean isApiSupported();

    public abstract boolean hasEnrolledBiometrics();

    public abstract boolean isAuthenticationAvailable();

    public abstract void startAuthentication();

    public abstract void cancelAuthentication();

    public boolean isHardwareDetected() {
        return isApiSupported() && isAuthenticationAvailable();
    }

    public boolean isEnrolled() {
        return isHardwareDetected() && hasEnrolledBiometrics();
    }

    /** Sensor and enrolled finger, before the server's list is known. */
    public boolean isReady() {
        return isEnrolled();
    }

    public boolean isAvailable() {
        return isEnrolled() && !blackListed;
    }

    /** Finger-touch login can be offered: the device may use it and the user turned it on. */
    public boolean isSupported() {
        return isAvailable() && isEnabled();
    }

    public boolean isPromptNeeded() {
        return isAvailable() && !isEnabled();
    }

    public void setBlackList(String text) {
        blackListed = false;
        for (String model : text.split("\n")) {
            if (model.trim().equals(Build.MODEL)) {
                blackListed = true;
            }
        }
    }

    public void processData(String text) {
        setBlackList(text);
    }

    public boolean isEnabled() {
        return sharedPreferences.getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        editor.putBoolean(KEY_ENABLED, enabled).commit();
    }

    public void setFingerprintLoginEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean isDontAskAgain() {
        return sharedPreferences.getBoolean(KEY_DONT_ASK_AGAIN, false);
    }

    public void setDontAskAgain(boolean dontAskAgain) {
        editor.putBoolean(KEY_DONT_ASK_AGAIN, dontAskAgain).commit();
    }

    public boolean isPromptShown() {
        return sharedPreferences.getBoolean(KEY_PROMPT_SHOWN, false);
    }

    public void setPromptShown(boolean promptShown) {
        editor.putBoolean(KEY_PROMPT_SHOWN, promptShown).commit();
    }
}
