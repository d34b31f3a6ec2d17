/*
 * Handles the result of a CheckFidoLicenseCallback check that comes before a document capture.
 * onError logs the code and message, then forwards the same ErrorResult to the
 * UserCancelableDocumentCaptureCallbackBase. onSuccess refuses, in this order: an object already
 * returned by access$000 (by throwing), a denied camera, null or invalid
 * DocumentCaptureParameters, DocumentType.OTHER, and any case access$200 flags. Only after all of
 * these does createDocumentCaptureProcessor(DOCUMENT_CAPTURE) run and the object from access$000
 * execute with FenvarelKycSdkCommonImplement$2$1. Every refusal except the first reports through
 * the callback and returns.
 */
package jp.co.fenvarel.onboarding.sdk;

import decoder.KeyProviderI;
import decoder.KeyProviderJ;
import decoder.KeyProviderU;
import decoder.KeyProviderV;
import decoder.StringDecoder;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.types.callback.CheckFidoLicenseCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.FenvarelCallbackBase;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallbackBase;
import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters;

public class FenvarelKycSdkCommonImplement$2 implements CheckFidoLicenseCallback {
    // Values for the arithmetic branch conditions below
    public static int seed = 86;
    public static int modulus = 2;
    /**
     * Starts at 0. With increment 1 and modulus 2, seed * (seed + 1) multiplies consecutive
     * integers and is even, so the tests below find no mismatch unless these public fields are set
     * elsewhere.
     */
    public static int expected;
    public static int increment = 1;
    public final FenvarelKycSdkCommonImplement this$0;
    public final UserCancelableDocumentCaptureCallbackBase val$callback;
    public final DocumentCaptureParameters val$parameters;

    public FenvarelKycSdkCommonImplement$2(FenvarelKycSdkCommonImplement implement,
            UserCancelableDocumentCaptureCallbackBase base, DocumentCaptureParameters parameters) {
        this$0 = implement;
        val$callback = base;
        val$parameters = parameters;
    }

    /**
     * With 58, (58 + 1) * 58 = 3422, which is even, so the test in the DocumentType.OTHER branch
     * leaves expected unchanged.
     */
    public static int nextSeed() {
        return 58;
    }

    public static int incrementValue() {
        return 1;
    }

    @Override
    public void onError(@NonNull ErrorResult result) {
        int currentSeed = seed;
        // Only the static counters change here, and the logged values and the forwarded result are
        // the same either way.
        if (currentSeed * (increment + currentSeed) % modulus != 0) {
            seed = 26;
            expected = nextSeed();
        }
        Logger logger = FenvarelKycSdkCommonImplement.access$100();
        String format = StringDecoder.decode2("",
                (char) (KeyProviderU.getKey() ^ 0xf9db2b88), (char) (KeyProviderV.getKey() ^ 0x1edc7c22));
        // Two-slot argument array for the decoded format, holding the boxed error code and then
        // the message.
        Object[] args = new Object[2];
        int code = result.getCode();
        int latestSeed = seed;
        if ((increment + latestSeed) * latestSeed % modulus
                != expected) {
            seed = 31;
            expected = nextSeed();
        }
        args[0] = code;
        args[1] = result.getMessage();
        logger.error(format, args);
        // The ErrorResult from the license check is passed on as is, after logging.
        val$callback.onError(result);
    }

    @Override
    public void onSuccess() {
        // If access$000 already yields an object, a debug line is logged and IllegalStateException
        // is thrown out of onSuccess, before any callback is invoked.
        if (FenvarelKycSdkCommonImplement.access$000(this$0) != null) {
            FenvarelKycSdkCommonImplement.access$100()
                    .debug(StringDecoder.decode2("",
                    (char) (KeyProviderV.getKey() ^ 0x1edc7c11), (char) (KeyProviderV.getKey() ^ 0x1edc7c27)));
            throw new IllegalStateException(StringDecoder.decode3("",
                    (char) (KeyProviderV.getKey() ^ 0x1edc7c8a), (char) (KeyProviderI.getKey() ^ 0x3208d1aa),
                    (char) (KeyProviderU.getKey() ^ 0xf9db2bfa)));
        }
        // The camera check comes before the parameter checks, so a denied camera wins over null or
        // invalid parameters.
        if (this$0.isCameraDenied()) {
            FenvarelKycSdkCommonImplement.access$100()
                    .error(StringDecoder.decode2("", (char) (KeyProviderU.getKey() ^ 0xf9db2ba1),
                    (char) (KeyProviderV.getKey() ^ 0x1edc7c21)));
            int currentSeed = seed;
            if (currentSeed * (increment + currentSeed) % modulus != 0) {
                seed = 78;
                expected = 67;
            }
            val$callback.onError(ErrorResult.UNAUTHORIZED_CAMERA_PERMISSION_ERROR);
            return;
        }
        DocumentCaptureParameters parameters = val$parameters;
        // A null value would fail at isValid() below, so it is caught here first and reported as
        // IF_ERROR.
        if (parameters == null) {
            FenvarelKycSdkCommonImplement.access$100()
                    .error(StringDecoder.decode2("", (char) (KeyProviderU.getKey() ^ 0xf9db2b1f),
                    (char) (KeyProviderU.getKey() ^ 0xf9db2bfc)));
            val$callback.onError(ErrorResult.IF_ERROR);
            return;
        }
        if (!parameters.isValid()) {
            FenvarelKycSdkCommonImplement.access$100()
                    .error(StringDecoder.decode3("",
                    (char) (KeyProviderV.getKey() ^ 0x1edc7c79), (char) (KeyProviderJ.getKey() ^ 0xe9fc9067),
                    (char) (KeyProviderI.getKey() ^ 0x3208d1c3)));
            val$callback.onError(ErrorResult.IF_ERROR);
            return;
        }
        // OTHER is refused through ErrorResult.clone, which is given IF_ERROR and a separately
        // decoded message instead of plain IF_ERROR.
        if (val$parameters.getDocumentType() == DocumentType.OTHER) {
            FenvarelCallbackBase base = val$callback;
            ErrorResult result = ErrorResult.IF_ERROR;
            if ((nextSeed() + incrementValue()) * nextSeed() % modulus
                    != expected) {
                expected = nextSeed();
            }
            base.onError(ErrorResult.clone(result,
                    StringDecoder.decode3("",
                    (char) (KeyProviderJ.getKey() ^ 0xe9fc90cd), (char) (KeyProviderI.getKey() ^ 0x3208d1ac),
                    (char) (KeyProviderV.getKey() ^ 0x1edc7c23))));
            return;
        }
        // A true result from access$200 for these parameters ends in IF_ERROR, with no log line
        // written here.
        if (FenvarelKycSdkCommonImplement.access$200(this$0, val$parameters)) {
            val$callback.onError(ErrorResult.IF_ERROR);
            return;
        }
        // Runs before access$000 is read again. The guard above let control through only when
        // access$000 returned null.
        this$0.createDocumentCaptureProcessor(FenvarelKycSdkCommonImplement.DocumentCaptureType.DOCUMENT_CAPTURE);
        FenvarelKycSdkCommonImplement.access$000(this$0)
                .execute(val$parameters, new FenvarelKycSdkCommonImplement$2$1(this));
    }
}
