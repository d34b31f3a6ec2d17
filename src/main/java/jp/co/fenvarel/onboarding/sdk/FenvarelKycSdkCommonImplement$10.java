/*
 * Reacts to the result of a CheckFidoLicenseCallback check that comes before a selfie capture.
 * onError logs the failure's code and message, then passes the same ErrorResult to the caller's
 * UserCancelableSelfieCaptureCallback. onSuccess runs its guards in a fixed order: an object
 * already returned by access$1000, a denied camera, null parameters, then invalid parameters. Only
 * when all of them pass does it store a new SelfieProcessor through access$1002 and execute it
 * with the captured MatchingParameters. The static counters are shared by all instances, and in
 * this class they only feed the arithmetic tests and never reach a callback.
 */
package jp.co.fenvarel.onboarding.sdk;

import decoder.KeyProviderI;
import decoder.KeyProviderJ;
import decoder.KeyProviderU;
import decoder.KeyProviderV;
import decoder.StringDecoder;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.processor.SelfieProcessor;
import jp.co.fenvarel.onboarding.sdk.types.callback.CheckFidoLicenseCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.FenvarelCallbackBase;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableSelfieCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.paramters.MatchingParameters;

public class FenvarelKycSdkCommonImplement$10 implements CheckFidoLicenseCallback {
    // Values for the arithmetic branch conditions below
    public static int seed = 98;
    /**
     * Starts at 0. With increment 1 and modulus 2, each test has the form n * (n + 1) % 2, which
     * multiplies consecutive integers and so gives 0. That matches this value, so the guarded
     * blocks are skipped unless these public fields are changed elsewhere.
     */
    public static int expected;
    public static int increment = 1;
    public static int modulus = 2;
    /**
     * Outer instance and the two values captured at construction. onSuccess reads all three, and
     * onError uses only val$callback.
     */
    public final FenvarelKycSdkCommonImplement this$0;
    public final UserCancelableSelfieCaptureCallback val$callback;
    public final MatchingParameters val$parameters;

    public FenvarelKycSdkCommonImplement$10(FenvarelKycSdkCommonImplement implement,
            UserCancelableSelfieCaptureCallback callback, MatchingParameters parameters) {
        this$0 = implement;
        val$callback = callback;
        val$parameters = parameters;
    }

    /**
     * Fixed seed for the tests. With increment 1, (75 + 1) * 75 = 5700, and 5700 % 2 = 0 equals
     * expected, so the block in onError is not entered.
     */
    public static int nextSeed() {
        return 75;
    }

    public static int modulusValue() {
        return 2;
    }

    public static int expectedValue() {
        return 0;
    }

    @Override
    public void onError(@NonNull ErrorResult result) {
        Logger logger = FenvarelKycSdkCommonImplement.access$100();
        // The decoded format takes two arguments, the boxed code and the message, which are
        // supplied at the logger call below.
        String format = StringDecoder.decode3("",
                (char) (KeyProviderI.getKey() ^ 0x3208d1b8), (char) (KeyProviderU.getKey() ^ 0xf9db2bb8),
                (char) (KeyProviderJ.getKey() ^ 0xe9fc9056));
        // Whether this is taken or not, only the static counters change, so the log line and the
        // forwarded error stay the same.
        if ((nextSeed() + increment) * nextSeed() % modulus != expected) {
            int newSeed = nextSeed();
            seed = newSeed;
            if (newSeed * (increment + newSeed) % modulus != 0) {
                seed = 73;
                expected = nextSeed();
            }
            expected = 28;
        }
        logger.error(format, Integer.valueOf(result.getCode()), result.getMessage());
        // The same ErrorResult instance is forwarded, so the caller sees the license check's own
        // code and message.
        val$callback.onError(result);
    }

    @Override
    public void onSuccess() {
        // If access$1000 already yields an object, a debug line is logged and
        // IllegalStateException is thrown to whoever called onSuccess. In that case no new
        // SelfieProcessor is built.
        if (FenvarelKycSdkCommonImplement.access$1000(this$0) != null) {
            FenvarelKycSdkCommonImplement.access$100()
                    .debug(StringDecoder.decode2("",
                    (char) (KeyProviderI.getKey() ^ 0x3208d1b9), (char) (KeyProviderV.getKey() ^ 0x1edc7c2c)));
            IllegalStateException exception = new IllegalStateException(StringDecoder.decode2("",
                    (char) (KeyProviderJ.getKey() ^ 0xe9fc903b), (char) (KeyProviderI.getKey() ^ 0x3208d1c3)));
            // With seed 98, (1 + 98) * 98 = 9702, and 9702 % 2 = 0 equals expectedValue(), so the
            // exception is thrown with the counters untouched.
            int currentSeed = seed;
            if ((increment + currentSeed) * currentSeed % modulusValue() != expectedValue()) {
                seed = nextSeed();
                increment = nextSeed();
            }
            throw exception;
        }
        // Camera permission is checked before the parameters, so a denied camera reports
        // UNAUTHORIZED_CAMERA_PERMISSION_ERROR even when the parameters are null.
        if (this$0.isCameraDenied()) {
            FenvarelKycSdkCommonImplement.access$100()
                    .error(StringDecoder.decode3("",
                    (char) (KeyProviderU.getKey() ^ 0xf9db2b42), (char) (KeyProviderU.getKey() ^ 0xf9db2b97),
                    (char) (KeyProviderJ.getKey() ^ 0xe9fc9050)));
            val$callback.onError(ErrorResult.UNAUTHORIZED_CAMERA_PERMISSION_ERROR);
            return;
        }
        MatchingParameters parameters = val$parameters;
        // Null and invalid parameters both end in IF_ERROR. Each path logs its own message and
        // returns before any processor is created.
        if (parameters == null) {
            FenvarelKycSdkCommonImplement.access$100()
                    .error(StringDecoder.decode2("", (char) (KeyProviderV.getKey() ^ 0x1edc7cfe),
                    (char) (KeyProviderV.getKey() ^ 0x1edc7c27)));
            FenvarelCallbackBase base = val$callback;
            ErrorResult result = ErrorResult.IF_ERROR;
            if ((nextSeed() + increment) * nextSeed() % modulus != expectedValue()) {
                seed = nextSeed();
                increment = 38;
            }
            base.onError(result);
            return;
        }
        if (!parameters.isValid()) {
            FenvarelKycSdkCommonImplement.access$100()
                    .error(StringDecoder.decode3("",
                    (char) (KeyProviderI.getKey() ^ 0x3208d19c), (char) (KeyProviderV.getKey() ^ 0x1edc7c12),
                    (char) (KeyProviderJ.getKey() ^ 0xe9fc9055)));
            val$callback.onError(ErrorResult.IF_ERROR);
            return;
        }
        FenvarelKycSdkCommonImplement implement = this$0;
        // Stores the new SelfieProcessor, built from the implementation's context, before
        // access$1000 is read again. The guard above let control through only when access$1000
        // returned null, so reading before storing would call execute on null.
        FenvarelKycSdkCommonImplement.access$1002(implement, new SelfieProcessor(implement.getContext()));
        // The new FenvarelKycSdkCommonImplement$10$1, built around this instance, is the callback
        // argument given to execute.
        FenvarelKycSdkCommonImplement.access$1000(this$0)
                .execute(val$parameters, new FenvarelKycSdkCommonImplement$10$1(this));
    }
}
