/*
 * Wraps an IXAFactor key so that signing runs only after a biometric prompt from an Authenticator
 * made by AuthenticatorFactory2. Construction first lets the superclass create or find the key. It
 * adds the user-authentication flag unless isLegacyAuthenticator reports an ASUS device on SDK 26
 * or a Samsung authenticator. It then throws UnsupportedOperationException when no authenticator
 * exists. authenticate hands the prompt options, and for per-use keys a Signature from the
 * keystore, to the authenticator. Success calls the inherited signChallenge, while errors and
 * attempts go to the caller's handler. authenticateAndWait posts the same call to the main looper
 * and blocks a background caller until a completion or failure arrives.
 */
package com.qualevik.sdk.device;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.qualevik.sdk.device.authenticator.Authenticator;
import com.qualevik.sdk.device.authenticator.AuthenticationCallback2;
import com.qualevik.sdk.device.authenticator.AuthenticatorFactory2;
import com.qualevik.sdk.device.authenticator.SamsungAuthenticator;

import java.security.Signature;

/**
 * Factor whose key use is gated by a biometric prompt. Prompt settings collected by the setters
 * are kept in promptOptions and passed to every authenticate call. attemptCount counts attempts within
 * one call.
 */
public class IXABiometricFactor extends IXAFactor {
    /**
     * Set by every constructor and checked for null right after, so a constructor that returns
     * always leaves a non-null authenticator.
     */
    private Authenticator authenticator;
    /**
     * Filled by the setters under the keys allowed, confirmation, description, negative, subtitle
     * and title. The same Bundle instance goes to every authenticate call, so setter calls made
     * later change later prompts.
     */
    private Bundle promptOptions = new Bundle();
    /**
     * Reset to zero at the start of each authenticate call and raised once per failed-attempt
     * callback, so the count seen by the handler restarts with each prompt.
     */
    private int attemptCount = 0;

    /**
     * The flag is chosen in the super call because the superclass constructor creates the key pair
     * from these options. Example: options 8 on a non-legacy device become 12 (8|4), so the key
     * needs user authentication, while a legacy device keeps 8.
     */
    public IXABiometricFactor(Context context, LifecycleOwner lifecycleOwner, String keyName, int options, Bundle properties) throws Exception {
        super(
                context,
                keyName,
                isLegacyAuthenticator(context) ? options : options | IXAFactor.OPTION_USER_AUTHENTICATION_REQUIRED,
                properties);
        // By this point the superclass has already run, so the exception below is thrown after any
        // key creation it did.
        authenticator = AuthenticatorFactory2.createAuthenticator(context, lifecycleOwner);
        if (authenticator == null) {
            throw new UnsupportedOperationException("No biometrics support");
        }
    }

    public IXABiometricFactor(Fragment fragment, String keyName, int options, Bundle properties) throws Exception {
        // The fragment serves both as the lifecycle owner and, through getContext, as the context.
        this(fragment.getContext(), fragment, keyName, options, properties);
    }

    public IXABiometricFactor(FragmentActivity activity, String keyName, int options, Bundle properties) throws Exception {
        this(activity, activity, keyName, options, properties);
        // The delegated constructor already set an authenticator from the activity and its
        // lifecycle. This replaces it with one created from the activity alone and checks it for
        // null again.
        authenticator = AuthenticatorFactory2.createAuthenticator(activity);
        if (authenticator == null) {
            throw new UnsupportedOperationException("No biometrics support");
        }
    }

    /**
     * Starts biometric authentication and signs the challenge once it succeeds.
     */
    @Override
    public synchronized void authenticate(byte[] challenge, IXAAuthenticationHandler handler) {

        attemptCount = 0;
        final Signature cryptoSignature;
        // For per-use keys the Signature is fetched before the prompt so the authenticator can
        // receive it. Otherwise null is passed, and signChallenge later signs through
        // keystore.sign by key name.
        boolean isAuthenticationPerUse = (getOptions() & IXAFactor.OPTION_AUTHENTICATION_PER_USE) != 0;
        try {
            if (isAuthenticationPerUse) {
                cryptoSignature = keystore.getSignature(getKeyName());
            } else {
                cryptoSignature = null;
            }
            authenticator.authenticate(
                cryptoSignature,
                promptOptions,
                new AuthenticationCallback2() {

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        if (errString != null) {
                            Log.i(Class.class.getName(), errString.toString());
                        }
                        // Prompt errors reach the caller with the authenticator's own code and
                        // text, not mapped to this factor's codes.
                        handler.onAuthenticationFailed(errMsgId, errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded() {
                        // Signs with the same Signature given to the prompt, or by key name when
                        // it is null; signChallenge reports either completion or failure to the
                        // handler.
                        signChallenge(challenge, cryptoSignature, handler);
                    }

                    @Override
                    public void onAuthenticationFailed(boolean failed) {
                        attemptCount++;
                        // The authenticator's flag reaches the handler on every attempt. Example:
                        // a failed match, then a lockout, gives (1,false), (2,true).
                        handler.onAuthenticationAttempt(attemptCount, failed);
                    }
                });
        } catch (Exception e) {
            // Catches exceptions thrown while fetching the Signature or starting the prompt. An
            // invalidated key maps to 1007 with the keys-invalidated text; anything else maps to
            // 1008 with the exception message, which may be null.
            if (e instanceof KeyPermanentlyInvalidatedException) {
                handler.onAuthenticationFailed(1007, getString(R.string.error_keys_invalidated));
            } else {
                handler.onAuthenticationFailed(1008, e.getMessage());
            }
        }
    }

    /**
     * Runs the biometric authentication on the main thread and blocks the calling thread until the
     * operation is complete.
     */
    @Override
    public void authenticateAndWait(byte[] challenge, IXAAuthenticationHandler handler) throws InterruptedException {
        Handler methodHandler = new Handler(Looper.getMainLooper());
        WaitingAuthenticationHandler waitingHandler = new WaitingAuthenticationHandler(challenge, handler);
        // On the main thread, authenticate is called directly with the caller's handler and the
        // method returns without waiting; the wrapper built above goes unused.
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (onMainThread) {
            authenticate(challenge, handler);
        } else {
            // The lock is taken before posting, and wait releases it. The wrapper's notify needs
            // the same lock, so a result that arrives before the caller starts waiting still
            // blocks until wait runs, and the wake-up is not lost.
            synchronized (waitingHandler) {
                methodHandler.post(waitingHandler);
                waitingHandler.wait();
            }
        }
    }

    /**
     * Synchronized with authenticate, so a cancel waits until a call that is still starting the
     * prompt has returned.
     */
    public synchronized void cancel() {
        if (authenticator != null) {
            authenticator.cancel();
        }
    }

    public boolean isAuthenticating() {
        return authenticator != null && authenticator.isAuthenticating();
    }

    public boolean isEnrolled() {
        return (authenticator != null && authenticator.hasEnrolled());
    }

    @Override
    public boolean isSupported() {
        return (authenticator != null && authenticator.isAvailable());
    }

    /**
     * Handler that runs the authentication on the main thread and wakes up the waiting caller once the
     * operation completes or fails.
     */
    private class WaitingAuthenticationHandler implements Runnable, IXAAuthenticationHandler {

        private byte[] challenge;
        private IXAAuthenticationHandler delegate;

        public WaitingAuthenticationHandler(byte[] challenge, IXAAuthenticationHandler delegate) {
            this.challenge = challenge;
            this.delegate = delegate;
        }

        @Override
        public void onAuthenticationAttempt(int attemptCount, boolean failed) {
            // Attempts are only forwarded and do not wake the waiter, since the prompt is still
            // open.
            delegate.onAuthenticationAttempt(attemptCount, failed);
        }

        @Override
        public void onAuthenticationComplete(byte[] signature) {
            // The delegate is called before the waiter wakes, so the caller's handler already has
            // the signature when authenticateAndWait returns.
            delegate.onAuthenticationComplete(signature);
            synchronized (this) {
                notify();
            }
        }

        @Override
        public void onAuthenticationFailed(int errMsgId, CharSequence errString) {
            delegate.onAuthenticationFailed(errMsgId, errString);
            // Same order as completion: the failure is delivered first, then the blocked caller is
            // released.
            synchronized (this) {notify();}
        }

        @Override
        public void run() {
            // Runs on the main looper; passing this wrapper as the handler routes every result
            // through the notify methods above.
            authenticate(this.challenge, this);
        }
    }

    /**
     * Returns true for ASUS devices on SDK 26 and wherever the factory yields a
     * SamsungAuthenticator; in both cases the constructor leaves the user-authentication flag out.
     */
    private static boolean isLegacyAuthenticator(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        boolean isAsus = Build.MANUFACTURER.toLowerCase().contains("asus");
        boolean isAsusOreo = (sdk == 26);
        if (isAsus && isAsusOreo) return true;

        // Built with a null lifecycle owner only for the type check; it is not kept.
        Authenticator authenticator = AuthenticatorFactory2.createAuthenticator(context, null);
        if (authenticator != null && authenticator instanceof SamsungAuthenticator) {
            return true;
        }
        return false;
    }

    public static boolean isEnrolled(Context context) {
        // Static check that builds a separate authenticator with no lifecycle owner, so it can run
        // before any factor or key exists.
        Authenticator authenticator = AuthenticatorFactory2.createAuthenticator(context, null);
        return (authenticator != null && authenticator.hasEnrolled());
    }

    public static boolean isSupported(Context context) {
        Authenticator authenticator = AuthenticatorFactory2.createAuthenticator(context, null);
        return (authenticator != null && authenticator.isAvailable());
    }

    public void setAllowedAuthenticators(int allowed) {
        // The value is stored unchanged; its meaning is left to the authenticator that reads the
        // Bundle.
        promptOptions.putInt("allowed", allowed);
    }

    public void setConfirmationRequired(Boolean confirmationRequired) {
        // A null Boolean is stored as null under confirmation, unlike the string setters below,
        // which skip null.
        promptOptions.putBoolean("confirmation", confirmationRequired);
    }

    public void setDescription(String description) {
        // Null is ignored, which leaves any earlier description in place; the other string setters
        // follow the same rule.
        if (description != null) {
            promptOptions.putString("description", description);
        }
    }

    public void setNegativeButtonText(String negativeButtonText) {
        if (negativeButtonText != null) {
            promptOptions.putString("negative", negativeButtonText);
        }
    }

    public void setSubTitle(String subtitle) {
        if (subtitle != null) {
            promptOptions.putString("subtitle", subtitle);
        }
    }

    public void setTitle(String title) {
        if (title != null) {
            promptOptions.putString("title", title);
        }
    }
}
