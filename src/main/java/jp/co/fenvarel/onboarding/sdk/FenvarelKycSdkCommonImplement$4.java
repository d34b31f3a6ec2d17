/*
 * Handles the result of a CheckFidoLicenseCallback check that comes before documents are added.
 * onError logs the code and message, then forwards the same ErrorResult to the
 * AddingDocumentsCallback. onSuccess has no camera or earlier-object check. It refuses null or
 * invalid AddingDocumentsParameters and DocumentType.FRONTBACKOTHER, then gets an object from
 * access$400 for these parameters and executes it with FenvarelKycSdkCommonImplement$4$1. That
 * relay sends the outcome back to the same callback.
 */
package jp.co.fenvarel.onboarding.sdk;

import decoder.KeyProviderI;
import decoder.KeyProviderJ;
import decoder.KeyProviderU;
import decoder.KeyProviderV;
import decoder.StringDecoder;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.types.callback.AddingDocumentsCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.CheckFidoLicenseCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.FenvarelCallbackBase;
import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.paramters.AddingDocumentsParameters;

public class FenvarelKycSdkCommonImplement$4 implements CheckFidoLicenseCallback {
    // Values for the arithmetic branch conditions below
    public static int modulus = 2;
    public static int expected;
    public static int increment = 1;
    /**
     * Starts at 9. (1 + 9) * 9 = 90 and 90 % 2 = 0, so with the initial values every test in this
     * class finds no mismatch.
     */
    public static int seed = 9;
    /**
     * Captured at construction. onSuccess passes this instance on, so the relay can reach
     * val$callback through its own this$1.
     */
    public final FenvarelKycSdkCommonImplement this$0;
    public final AddingDocumentsParameters val$parameters;
    public final AddingDocumentsCallback val$callback;

    public FenvarelKycSdkCommonImplement$4(FenvarelKycSdkCommonImplement implement,
            AddingDocumentsParameters parameters, AddingDocumentsCallback callback) {
        this$0 = implement;
        val$parameters = parameters;
        val$callback = callback;
    }

    public static int modulusValue() {
        return 2;
    }

    public static int nextSeed() {
        return 42;
    }

    @Override
    public void onError(@NonNull ErrorResult result) {
        Logger logger = FenvarelKycSdkCommonImplement.access$100();
        int uKey = KeyProviderU.getKey();
        int currentSeed = seed;
        // The two counter tests sit between the key reads but alter neither uKey nor jKey, so the
        // decoded characters do not depend on them.
        if (currentSeed * (increment + currentSeed) % modulus != 0) {
            seed = 24;
            expected = 84;
        }
        int firstKey = uKey ^ 0xf9db2b21;
        int jKey = KeyProviderJ.getKey();
        int latestSeed = seed;
        if ((increment + latestSeed) * latestSeed % modulus != expected) {
            seed = nextSeed();
            expected = 49;
        }
        // The decoded format is followed by two arguments, the boxed code and the message.
        logger.error(StringDecoder.decode3("",
                (char) firstKey, (char) (jKey ^ 0xe9fc90bc), (char) (KeyProviderJ.getKey() ^ 0xe9fc9050)),
                Integer.valueOf(result.getCode()), result.getMessage());
        val$callback.onError(result);
    }

    @Override
    public void onSuccess() {
        AddingDocumentsParameters parameters = val$parameters;
        // Null parameters are reported as IF_ERROR before isValid() is called, which would fail on
        // null.
        if (parameters == null) {
            FenvarelKycSdkCommonImplement.access$100()
                    .error(StringDecoder.decode2("", (char) (KeyProviderV.getKey() ^ 0x1edc7cba),
                    (char) (KeyProviderI.getKey() ^ 0x3208d1c1)));
            val$callback.onError(ErrorResult.IF_ERROR);
            return;
        }
        // Invalid parameters log their own message and end in IF_ERROR without reaching
        // access$400.
        if (!parameters.isValid()) {
            FenvarelKycSdkCommonImplement.access$100()
                    .error(StringDecoder.decode2("", (char) (KeyProviderU.getKey() ^ 0xf9db2b38),
                    (char) (KeyProviderJ.getKey() ^ 0xe9fc9055)));
            val$callback.onError(ErrorResult.IF_ERROR);
            return;
        }
        // FRONTBACKOTHER is refused through ErrorResult.clone, which is given IF_ERROR and a
        // separately decoded message.
        if (val$parameters.getDocumentType() == DocumentType.FRONTBACKOTHER) {
            FenvarelCallbackBase base = val$callback;
            ErrorResult result = ErrorResult.IF_ERROR;
            // The keys are read before the counter test. Their characters form the message handed
            // to ErrorResult.clone.
            int firstKey = KeyProviderU.getKey() ^ 0xf9db2b1d;
            int secondKey = KeyProviderU.getKey() ^ 0xf9db2ba2;
            int vKey = KeyProviderV.getKey();
            int currentSeed = seed;
            if ((increment + currentSeed) * currentSeed % modulusValue() != expected) {
                seed = nextSeed();
                expected = 89;
            }
            base.onError(ErrorResult.clone(result,
                    StringDecoder.decode3("",
                    (char) firstKey, (char) secondKey, (char) (vKey ^ 0x1edc7c26))));
            return;
        }
        FenvarelKycSdkCommonImplement implement = this$0;
        int currentSeed = seed;
        if ((increment + currentSeed) * currentSeed % modulus != expected) {
            seed = nextSeed();
            expected = 41;
        }
        // access$400 gets the implementation and the parameters, and its result is executed at
        // once with those same parameters and a new relay built around this instance.
        FenvarelKycSdkCommonImplement.access$400(implement, val$parameters)
                .execute(val$parameters, new FenvarelKycSdkCommonImplement$4$1(this));
    }
}
