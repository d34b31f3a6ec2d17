/*
 * Serves the P1 enterprise key by reusing BaseKycSdk and overriding four methods. The detect
 * variant of startCapture and the UserCancelableDocumentDetectPCallback variant of startPCapture
 * hand off to base implementation methods. The other two startPCapture variants throw
 * UnsupportedOperationException. All of them except startCapture share this class's public static
 * seed fields, so values written by one call are read by the next.
 */
package jp.co.fenvarel.onboarding.sdk;

import strings.PrimaryKeyProvider;
import strings.SecondaryKeyProvider;
import strings.StringDecoder;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentPCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentDetectCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentDetectPCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentPCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCapturePParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters;

/**
 * SDK used for the P1 enterprise key; of the P captures only the detect variant is supported.
 */
public final class P1KycSdk extends BaseKycSdk {

    /**
     * Start at A = 1, B = 2, C = 29 and D = 0; the methods below reassign C and D but never A or
     * B.
     */
    public static int sessionSeedA;
    public static int sessionSeedB;
    public static int sessionSeedC;
    public static int sessionSeedD;

    static {
        sessionSeedA = 1;
        sessionSeedB = 2;
        sessionSeedC = 29;
    }

    public static int getSessionSeedOne() {
        return 1;
    }

    public static int getSessionSeedZero() {
        return 0;
    }

    public static int getSessionSeedTwo() {
        return 2;
    }

    public static int getSessionSeed87() {
        return 87;
    }

    public P1KycSdk(@NonNull final Context context) {
        super(context);
    }

    @Override
    public void startCapture(@NonNull final DocumentCaptureParameters parameters, @NonNull final UserCancelableDocumentDetectCallback callback) {
        // Passes the detect callback straight to the base class's startCaptureImplement; no seed
        // field is touched.
        startCaptureImplement(parameters, callback);
    }

    @Override
    public void startPCapture(@NonNull final DocumentCapturePParameters parameters, @NonNull final DocumentPCaptureCallback callback) {
        // Written before the throw, so a rejected call still changes the seed that later
        // startPCapture calls read.
        sessionSeedC = 38;
        throw new UnsupportedOperationException(StringDecoder.decodeTwoKeys("", (char) (PrimaryKeyProvider.getKey() ^ 0xe9fc90ee), (char) (SecondaryKeyProvider.getKey() ^ 0x1edc7c20)));
    }

    @Override
    public void startPCapture(@NonNull final DocumentCapturePParameters parameters, @NonNull final UserCancelableDocumentDetectPCallback callback) {
        // Seed arithmetic only; the capture always starts.
        int secretSeed1 = sessionSeedC * (sessionSeedA + sessionSeedC) % sessionSeedB;
        int secretSeed2 = sessionSeedD;
        // Same value as secretSeed1, so the reset to 10 and 44 does not run while A is 1.
        int result = (sessionSeedC * (sessionSeedA + sessionSeedC)) % getSessionSeedTwo();
        if (result != 0) {
            sessionSeedC = 10;
            sessionSeedD = 44;
        }
        // secretSeed1 is 0 here, so this differs only if D is non-zero; both seeds then become 87.
        if (secretSeed1 != secretSeed2) {
            sessionSeedC = getSessionSeed87();
            sessionSeedD = getSessionSeed87();
        }
        startPCaptureImplement(parameters, callback);
    }

    @Override
    public void startPCapture(@NonNull final DocumentCapturePParameters parameters, @NonNull final UserCancelableDocumentPCaptureCallback callback) {
        // The exception is built first, then the seed updates below run, and then it is thrown.
        UnsupportedOperationException exception = new UnsupportedOperationException(StringDecoder.decodeThreeKeys("", (char) (PrimaryKeyProvider.getKey() ^ 0xe9fc90d1), (char) (SecondaryKeyProvider.getKey() ^ 0x1edc7c57), (char) (PrimaryKeyProvider.getKey() ^ 0xe9fc9054)));
        // Seed arithmetic only; the exception is always thrown.
        int seed = sessionSeedC;
        int product = (sessionSeedA + seed) * seed;
        int modulus = sessionSeedB;
        // With C = 29: (29 + 1) * 29 = 870 and 870 % 2 = 0, so the branch is skipped.
        if ((seed + getSessionSeedOne()) * sessionSeedC % sessionSeedB != getSessionSeedZero()) {
            sessionSeedC = 83;
            sessionSeedD = getSessionSeed87();
        }
        // product is 30 * 29 = 870, remainder 0, so this branch runs only if D is non-zero.
        if (product % modulus != sessionSeedD) {
            sessionSeedC = getSessionSeed87();
            sessionSeedD = 54;
        }
        throw exception;
    }
}
