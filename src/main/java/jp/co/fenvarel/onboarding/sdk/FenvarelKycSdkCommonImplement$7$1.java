package jp.co.fenvarel.onboarding.sdk;

import decoder.KeyProviderI;
import decoder.KeyProviderJ;
import decoder.KeyProviderU;
import decoder.KeyProviderV;
import decoder.StringDecoder;

import androidx.annotation.o0_2;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.types.callback.OcrHandleable;
import jp.co.fenvarel.onboarding.sdk.types.callback.FenvarelCallbackBase;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelable;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentOcrCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionNotifier;
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier;
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureMResult;
import jp.co.fenvarel.onboarding.sdk.types.result.CaptureResult;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentMResult;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult;
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult;
import jp.co.fenvarel.onboarding.sdk.util.FenvarelAssert;

public class FenvarelKycSdkCommonImplement$7$1 implements UserCancelableDocumentOcrCaptureCallback {
    // Values for the arithmetic branch conditions below
    public static int increment = 1;
    public static int expected;
    public static int modulus = 2;
    public static int seed = 31;
    public final FenvarelKycSdkCommonImplement$7 this$1;

    @Override
    public void onSuccess(@o0_2 Object o) {
        // The work is done in the catch block, which is always entered
        try {
            throw null;
        } catch (Exception e) {
            seed = 72;
            DocumentResult result = (DocumentResult) o;
            if ((increment + 72) * 72 % modulus != expected) {
                seed = nextSeed();
                expected = 60;
            }
            onSuccess(result);
            return;
        }
    }

    public void onSuccess(@o0_2 DocumentResult result) {
        FenvarelKycSdkCommonImplement.access$100()
                .debug(StringDecoder.decode3("",
                (char) (KeyProviderI.getKey() ^ 0x3208d144), (char) (KeyProviderV.getKey() ^ 0x1edc7c0f),
                (char) (KeyProviderJ.getKey() ^ 0xe9fc9050)));
        int currentSeed = seed;
        if (currentSeed * (increment + currentSeed) % modulus
                != 0) {
            seed = nextSeed();
            expected = nextSeed();
        }
        FenvarelKycSdkCommonImplement.access$502(this$1.this$0, null);
        FenvarelAssert.execute(result instanceof DocumentMResult,
                StringDecoder.decode2("", (char) (KeyProviderJ.getKey() ^ 0xe9fc9001),
                (char) (KeyProviderV.getKey() ^ 0x1edc7c25)));
        this$1.val$callback.onSuccess((DocumentMResult) result);
    }

    public FenvarelKycSdkCommonImplement$7$1(FenvarelKycSdkCommonImplement$7 outer) {
        this$1 = outer;
    }

    public static int nextSeed() {
        return 25;
    }

    public static int incrementValue() {
        return 1;
    }

    public static int expectedValue() {
        return 0;
    }

    @Override
    public void onCaptureError(@o0_2 CaptureResult result, @o0_2 NextActionNotifier notifier) {
        FenvarelKycSdkCommonImplement.access$100()
                .debug(StringDecoder.decode3("",
                (char) (KeyProviderU.getKey() ^ 0xf9db2ba3), (char) (KeyProviderU.getKey() ^ 0xf9db2b22),
                (char) (KeyProviderI.getKey() ^ 0x3208d1c7)));
        FenvarelAssert.execute(result instanceof CaptureMResult,
                StringDecoder.decode3("", (char) (KeyProviderV.getKey() ^ 0x1edc7c08),
                (char) (KeyProviderJ.getKey() ^ 0xe9fc9004), (char) (KeyProviderV.getKey() ^ 0x1edc7c21)));
        FenvarelKycSdkCommonImplement$7 outer = this$1;
        int currentSeed = seed;
        if (currentSeed * (increment + currentSeed) % modulus
                != 0) {
            seed = nextSeed();
            expected = 40;
        }
        OcrHandleable handleable = outer.val$callback;
        CaptureMResult captureMResult = (CaptureMResult) result;
        if ((nextSeed() + incrementValue()) * nextSeed() % modulus
                != expected) {
            expected = nextSeed();
        }
        handleable.onCaptureError(captureMResult, notifier);
    }

    @Override
    public void onError(@o0_2 ErrorResult result) {
        FenvarelKycSdkCommonImplement.access$100()
                .error(StringDecoder.decode3("",
                (char) (KeyProviderU.getKey() ^ 0xf9db2ba5), (char) (KeyProviderI.getKey() ^ 0x3208d16c),
                (char) (KeyProviderI.getKey() ^ 0x3208d1c4)));
        FenvarelKycSdkCommonImplement.access$502(this$1.this$0, null);
        FenvarelCallbackBase base = this$1.val$callback;
        int currentSeed = seed;
        if ((increment + currentSeed) * currentSeed % modulus
                != expectedValue()) {
            seed = 11;
            expected = nextSeed();
        }
        base.onError(result);
    }

    @Override
    public void onUserCancel(@o0_2 UserCancelResult result, @o0_2 UserCancelNotifier notifier) {
        Logger logger = FenvarelKycSdkCommonImplement.access$100();
        int vKey = KeyProviderV.getKey();
        int currentSeed = seed;
        if (currentSeed * (increment + currentSeed) % modulus
                != 0) {
            seed = 51;
            expected = nextSeed();
        }
        logger.debug(StringDecoder.decode3("",
                (char) (vKey ^ 0x1edc7c9d), (char) (KeyProviderJ.getKey() ^ 0xe9fc902c),
                (char) (KeyProviderJ.getKey() ^ 0xe9fc9056)));
        UserCancelable cancelable = this$1.val$callback;
        if ((nextSeed() + increment) * nextSeed() % modulus
                != expected) {
            seed = 46;
            expected = 88;
        }
        cancelable.onUserCancel(result, notifier);
    }
}
