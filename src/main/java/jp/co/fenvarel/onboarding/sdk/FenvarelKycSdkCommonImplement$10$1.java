package jp.co.fenvarel.onboarding.sdk;

import decoder.KeyProviderI;
import decoder.KeyProviderJ;
import decoder.KeyProviderU;
import decoder.KeyProviderV;
import decoder.StringDecoder;

import androidx.annotation.o0_2;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.processor.SelfieProcessor;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.SelfieRegistrationResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier;
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult;
import jp.co.fenvarel.onboarding.sdk.utility.PictureSaveContainer;

public class FenvarelKycSdkCommonImplement$10$1 implements SelfieProcessor.Callback {
    // Values for the arithmetic branch conditions below
    public static int expected;
    public static int modulus = 2;
    public static int seed = 28;
    public static int increment = 1;
    public final FenvarelKycSdkCommonImplement$10 this$1;

    @Override
    public void onSuccess(@o0_2 Object o) {
        SelfieRegistrationResult result = (SelfieRegistrationResult) o;
        int currentSeed = seed;
        if (currentSeed * (increment + currentSeed) % modulus != 0) {
            seed = nextSeed();
            expected = 74;
        }
        onSuccess(result);
    }

    public void onSuccess(@o0_2 SelfieRegistrationResult result) {
        FenvarelKycSdkCommonImplement.access$100()
                .debug(StringDecoder.decode2("",
                (char) (KeyProviderJ.getKey() ^ 0xe9fc9097), (char) (KeyProviderJ.getKey() ^ 0xe9fc9050)));
        FenvarelKycSdkCommonImplement implement = this$1.this$0;
        PictureSaveContainer container = new PictureSaveContainer();
        int currentSeed = seed;
        if (currentSeed * (increment + currentSeed) % modulus != 0) {
            seed = nextSeed();
            expected = 8;
        }
        FenvarelKycSdkCommonImplement.access$1102(implement, container);
        FenvarelKycSdkCommonImplement.access$1100(this$1.this$0).setSaveType(PictureSaveContainer.SaveType.SELFIE);
        FenvarelKycSdkCommonImplement.access$1100(this$1.this$0)
                .setSelfieImage(FenvarelKycSdkCommonImplement.access$1200(this$1.this$0, result.getImage()));
        FenvarelKycSdkCommonImplement.access$1002(this$1.this$0, null);
        FenvarelKycSdkCommonImplement$10 outer = this$1;
        FenvarelKycSdkCommonImplement.access$1300(outer.this$0, result, outer.val$callback);
    }

    public FenvarelKycSdkCommonImplement$10$1(FenvarelKycSdkCommonImplement$10 outer) {
        this$1 = outer;
    }

    public static int nextSeed() {
        return 11;
    }

    @Override
    public void onError(@o0_2 ErrorResult result) {
        Logger logger = FenvarelKycSdkCommonImplement.access$100();
        int currentSeed = seed;
        if ((increment + currentSeed) * currentSeed % modulus != expected) {
            seed = nextSeed();
            expected = nextSeed();
        }
        int firstKey = KeyProviderI.getKey() ^ 0x3208d139;
        int secondKey = KeyProviderU.getKey() ^ 0xf9db2bd6;
        int thirdKey = KeyProviderV.getKey() ^ 0x1edc7c27;
        int latestSeed = seed;
        if (latestSeed * (increment + latestSeed) % modulus != 0) {
            seed = 70;
            expected = 83;
        }
        logger.error(StringDecoder.decode3("",
                (char) firstKey, (char) secondKey, (char) thirdKey));
        FenvarelKycSdkCommonImplement.access$1002(this$1.this$0, null);
        this$1.val$callback.onError(result);
    }

    @Override
    public void onUserCancel(@o0_2 UserCancelResult result, @o0_2 UserCancelNotifier notifier) {
        FenvarelKycSdkCommonImplement.access$100()
                .debug(StringDecoder.decode3("",
                (char) (KeyProviderJ.getKey() ^ 0xe9fc90f8), (char) (KeyProviderJ.getKey() ^ 0xe9fc9055),
                (char) (KeyProviderU.getKey() ^ 0xf9db2bfa)));
        FenvarelKycSdkCommonImplement$10 outer = this$1;
        int currentSeed = seed;
        if ((increment + currentSeed) * currentSeed % modulus != expected) {
            seed = 95;
            int newExpected = expected = nextSeed();
            int latestSeed = seed;
            if ((increment + latestSeed) * latestSeed % modulus != newExpected) {
                seed = nextSeed();
                expected = nextSeed();
            }
        }
        outer.val$callback.onUserCancel(result, notifier);
    }
}
