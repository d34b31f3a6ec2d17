/*
 * Builds and caches one embedded authenticator per factor, using the context and capture fragment
 * factory that AuthenticatorSdk holds. It also keeps, by factor, the ADoS authenticators added to
 * it. The embedded cache is emptied when AuthenticatorSdk's context changes, so later calls build
 * new instances; the ADoS map is unaffected by that. The lists of supported factors ask each
 * authenticator's isSupported.
 */
package com.qualevik.sdk.authenticator;

import android.content.Context;

import com.qualevik.sdk.authenticator.authenticator.FingerprintAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.OtpAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.PasscodeAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.PatternAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.SilentAuthenticator;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out the embedded authenticators, one instance per factor, made with the context and
 * capture fragment factory given to AuthenticatorSdk.initialize; the ADoS ones are those the
 * InitializationManager has initialised.
 */
public class AuthenticatorFactory {

    /**
     * The factors that getSupportedAuthenticators checks, in this order, which is also the order
     * of its result.
     */
    private static final Authenticator.Factor[] EMBEDDED = {
            Authenticator.Factor.PASSCODE, Authenticator.Factor.PATTERN, Authenticator.Factor.FINGERPRINT,
            Authenticator.Factor.SILENT, Authenticator.Factor.OTP
    };

    /**
     * Keyed by factor, and read or written only inside synchronized methods.
     */
    private static final Map<Authenticator.Factor, Authenticator> authenticators = new EnumMap<>(Authenticator.Factor.class);
    /**
     * Holds one ADoS authenticator per factor; adding a second one for the same factor replaces
     * the first.
     */
    private static final Map<Authenticator.Factor, AdosAuthenticator> adosAuthenticators = new EnumMap<>(Authenticator.Factor.class);


    /**
     * Reads the context and fragment factory at the time of creation. Any factor outside the five
     * listed here gives null.
     */
    private static Authenticator create(Authenticator.Factor factor) {
        Context context = AuthenticatorSdk.getInstance().getContext();
        CaptureFragmentFactory fragments = AuthenticatorSdk.getInstance().getCaptureFragmentFactory();
        switch (factor) {
            case PASSCODE:
                return new PasscodeAuthenticator(context, fragments);
            case PATTERN:
                return new PatternAuthenticator(context, fragments);
            case FINGERPRINT:
                return new FingerprintAuthenticator(context, fragments);
            case SILENT:
                return new SilentAuthenticator(context, fragments);
            case OTP:
                return new OtpAuthenticator(context, fragments);
            default:
                return null;
        }
    }

    /**
     * The context the cached authenticators were built with; it is compared by identity.
     */
    private static Context authenticatorsContext;

    /** The embedded authenticator of a factor, or null if there is none. */
    public static synchronized Authenticator getAuthenticator(Authenticator.Factor factor) {
        // A new initialisation of the SDK with another context makes new authenticators.
        if (authenticatorsContext != AuthenticatorSdk.getInstance().getContext()) {
            authenticators.clear();
            authenticatorsContext = AuthenticatorSdk.getInstance().getContext();
        }
        Authenticator authenticator = authenticators.get(factor);
        // A null from create is not cached, so a later call tries again.
        if (authenticator == null) {
            authenticator = create(factor);
            if (authenticator != null) {
                authenticators.put(factor, authenticator);
            }
        }
        return authenticator;
    }

    /** The factors whose embedded authenticator this device supports. */
    public static List<Authenticator.Factor> getSupportedAuthenticators() {
        List<Authenticator.Factor> supported = new ArrayList<>();
        for (Authenticator.Factor factor : EMBEDDED) {
            // Builds any authenticator not yet cached, so the first call also fills the cache.
            Authenticator authenticator = getAuthenticator(factor);
            if (authenticator != null && authenticator.isSupported()) {
                supported.add(factor);
            }
        }
        return supported;
    }

    public static synchronized void addAdosAuthenticator(AdosAuthenticator authenticator) {
        adosAuthenticators.put(authenticator.getFactor(), authenticator);
    }

    public static synchronized AdosAuthenticator getAdosAuthenticator(Authenticator.Factor factor) {
        return adosAuthenticators.get(factor);
    }

    public static synchronized List<Authenticator.Factor> getSupportedAdosAuthenticators() {
        List<Authenticator.Factor> supported = new ArrayList<>();
        for (AdosAuthenticator authenticator : adosAuthenticators.values()) {
            // Only factors whose authenticator reports support are listed, in the EnumMap's factor
            // declaration order.
            if (authenticator.isSupported()) {
                supported.add(authenticator.getFactor());
            }
        }
        return supported;
    }

    /** Resets every embedded authenticator: enrolments, lock counters and their keys' records. */
    public static void resetSupportedAuthenticators(Context context) throws Exception {
        // Only factors listed as supported are reset. An exception from one reset stops the loop
        // and is passed to the caller.
        for (Authenticator.Factor factor : getSupportedAuthenticators()) {
            getAuthenticator(factor).reset();
        }
    }
}
