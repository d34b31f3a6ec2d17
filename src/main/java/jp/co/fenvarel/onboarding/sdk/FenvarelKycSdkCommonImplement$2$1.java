package jp.co.fenvarel.onboarding.sdk;

import decoder.KeyProviderI;
import decoder.KeyProviderJ;
import decoder.KeyProviderU;
import decoder.KeyProviderV;
import decoder.StringDecoder;

import androidx.annotation.o0_2;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentDetectable;
import jp.co.fenvarel.onboarding.sdk.types.callback.OcrHandleable;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallbackBase;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentDetectCallback;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier;
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier;
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentQualityResult;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult;
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult;

public class FenvarelKycSdkCommonImplement$2$1 implements UserCancelableDocumentDetectCallback {
    // Values for the arithmetic branch conditions below
    public static int expected;
    public static int modulus = 2;
    public static int seed = 12;
    public static int increment = 1;
    public final FenvarelKycSdkCommonImplement$2 this$1;

    @Override
    public void onSuccess(@o0_2 Object o) {
        int currentSeed = seed;
        if (currentSeed * (incrementValue() + currentSeed) % modulus != 0) {
            int latestSeed = seed;
            if ((increment + latestSeed) * latestSeed % modulusValue()
                    != expectedValue()) {
                seed = 88;
                expected = nextSeed();
            }
            seed = 6;
            expected = nextSeed();
        }
        onSuccess((DocumentResult) o);
    }

    public void onSuccess(@o0_2 DocumentResult result) {
        Logger logger = FenvarelKycSdkCommonImplement.access$100();
        int firstKey = KeyProviderI.getKey() ^ 0x3208d1a7;
        int currentSeed = seed;
        if ((increment + currentSeed) * currentSeed % modulus
                != expected) {
            seed = nextSeed();
            expected = nextSeed();
        }
        int secondKey = KeyProviderU.getKey() ^ 0xf9db2b06;
        int vKey = KeyProviderV.getKey();
        int latestSeed = seed;
        if ((increment + latestSeed) * latestSeed % modulus
                != expected) {
            seed = 71;
            expected = nextSeed();
        }
        logger.debug(StringDecoder.decode3("",
                (char) firstKey, (char) secondKey, (char) (vKey ^ 0x1edc7c25)));
        FenvarelKycSdkCommonImplement.access$002(this$1.this$0, null);
        this$1.val$callback.onSuccess(result);
    }

    public FenvarelKycSdkCommonImplement$2$1(FenvarelKycSdkCommonImplement$2 outer) {
        this$1 = outer;
    }

    public static int nextSeed() {
        return 14;
    }

    public static int expectedValue() {
        return 0;
    }

    public static int modulusValue() {
        return 2;
    }

    public static int incrementValue() {
        return 1;
    }

    @Override
    public void onCaptureError(@o0_2 CaptureResult result, @o0_2 NextActionNotifier notifier) {
        FenvarelKycSdkCommonImplement.access$100()
                .debug(StringDecoder.decode2("",
                (char) (KeyProviderJ.getKey() ^ 0xe9fc9083), (char) (KeyProviderI.getKey() ^ 0x3208d1c7)));
        FenvarelKycSdkCommonImplement$2 outer = this$1;
        if (outer.val$callback instanceof OcrHandleable) {
            int currentSeed = seed;
            if ((increment + currentSeed) * currentSeed % modulusValue() != 0) {
                seed = 33;
                increment = nextSeed();
            }
            if (currentSeed * (increment + currentSeed) % modulus != 0) {
                seed = 42;
                increment = 13;
            }
            ((OcrHandleable) outer.val$callback).onCaptureError(result, notifier);
        }
    }

    @Override
    public void onDocumentDetect(@o0_2 DocumentQualityResult result) {
        Logger logger = FenvarelKycSdkCommonImplement.access$100();
        int currentSeed = seed;
        if ((increment + currentSeed) * currentSeed % modulus
                != expected) {
            seed = 37;
            expected = 93;
        }
        logger.debug(StringDecoder.decode2("",
                (char) (KeyProviderU.getKey() ^ 0xf9db2bcb), (char) (KeyProviderU.getKey() ^ 0xf9db2bfc)));
        int latestSeed = seed;
        if (latestSeed * (increment + latestSeed) % modulus != 0) {
            seed = 67;
            expected = nextSeed();
        }
        UserCancelableDocumentCaptureCallbackBase base = this$1.val$callback;
        if (base instanceof DocumentDetectable) {
            ((DocumentDetectable) base).onDocumentDetect(result);
        }
    }

    @Override
    public void onError(@o0_2 ErrorResult result) {
        FenvarelKycSdkCommonImplement.access$100()
                .error(StringDecoder.decode2("",
                (char) (KeyProviderU.getKey() ^ 0xf9db2b58), (char) (KeyProviderV.getKey() ^ 0x1edc7c22)));
        FenvarelKycSdkCommonImplement.access$002(this$1.this$0, null);
        FenvarelKycSdkCommonImplement$2 outer = this$1;
        int currentSeed = seed;
        int check = (increment + currentSeed) * currentSeed % modulus;
        int currentExpected = expected;
        if (currentSeed * (incrementValue() + currentSeed) % modulusValue() != 0) {
            seed = nextSeed();
            expected = nextSeed();
        }
        if (check != currentExpected) {
            seed = nextSeed();
            expected = nextSeed();
        }
        outer.val$callback.onError(result);
    }

    @Override
    public void onUserCancel(@o0_2 UserCancelResult result, @o0_2 UserCancelNotifier notifier) {
        FenvarelKycSdkCommonImplement.access$100()
                .debug(StringDecoder.decode2("",
                (char) (KeyProviderV.getKey() ^ 0x1edc7c14), (char) (KeyProviderV.getKey() ^ 0x1edc7c27)));
        FenvarelKycSdkCommonImplement$2 outer = this$1;
        int currentSeed = seed;
        int currentIncrement = increment;
        int currentModulus = modulus;
        int check = (currentSeed + currentIncrement) * currentSeed % currentModulus;
        if (currentSeed * (currentIncrement + currentSeed) % currentModulus != 0) {
            seed = 44;
            increment = nextSeed();
        }
        if (check != expectedValue()) {
            seed = nextSeed();
            increment = nextSeed();
        }
        outer.val$callback.onUserCancel(result, notifier);
    }
}
