/*
 * Relays the result of an adding-documents run to the AddingDocumentsCallback held by the
 * enclosing FenvarelKycSdkCommonImplement$4, which it reaches through this$1. onError logs one
 * decoded message without the code or text and forwards the same ErrorResult. onSuccess forwards
 * success with no arguments.
 */
package jp.co.fenvarel.onboarding.sdk;

import decoder.KeyProviderI;
import decoder.KeyProviderJ;
import decoder.StringDecoder;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.types.callback.AddingDocumentsCallback;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;

public class FenvarelKycSdkCommonImplement$4$1 implements AddingDocumentsCallback {
    // Values for the arithmetic branch conditions below
    public static int expected;
    public static int modulus = 2;
    public static int seed = 62;
    public static int increment = 1;
    public final FenvarelKycSdkCommonImplement$4 this$1;

    public FenvarelKycSdkCommonImplement$4$1(FenvarelKycSdkCommonImplement$4 outer) {
        this$1 = outer;
    }

    public static int incrementValue() {
        return 1;
    }

    public static int expectedValue() {
        return 0;
    }

    public static int nextSeed() {
        return 52;
    }

    public static int modulusValue() {
        return 2;
    }

    @Override
    public void onError(@NonNull ErrorResult result) {
        Logger logger = FenvarelKycSdkCommonImplement.access$100();
        int firstKey = KeyProviderI.getKey() ^ 0x3208d1d3;
        int currentSeed = seed;
        // Neither nested block runs with the initial values. Even if they did, they touch only the
        // static counters, not the logged message or the forwarded result.
        if ((increment + currentSeed) * currentSeed % modulusValue() != expected) {
            seed = 71;
            expected = nextSeed();
            int latestSeed = seed;
            if ((increment + latestSeed) * latestSeed % modulus != expectedValue()) {
                seed = nextSeed();
                expected = nextSeed();
            }
        }
        logger.error(StringDecoder.decode3("", (char) firstKey,
                (char) (KeyProviderJ.getKey() ^ 0xe9fc90bc), (char) (KeyProviderI.getKey() ^ 0x3208d1c6)));
        // The same ErrorResult goes to the outer callback unchanged.
        this$1.val$callback.onError(result);
    }

    @Override
    public void onSuccess() {
        FenvarelKycSdkCommonImplement$4 outer = this$1;
        // With nextSeed() 52, (52 + 1) * 52 = 2756, which is even, so success is forwarded with
        // the counters unchanged.
        if ((nextSeed() + increment) * nextSeed() % modulus
                != expected) {
            int currentSeed = seed;
            if (currentSeed * (incrementValue() + currentSeed) % modulus != 0) {
                seed = nextSeed();
                expected = 47;
            }
            expected = 25;
        }
        outer.val$callback.onSuccess();
    }
}
