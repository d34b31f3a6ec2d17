/*
 * Handles the result of a CheckFidoLicenseCallback check that comes before a document capture made
 * through UserCancelableDocumentMCaptureCallback. onError logs the code and message, then forwards
 * the same ErrorResult. onSuccess refuses, in order: an object already returned by access$500 (by
 * throwing), a denied camera, null or invalid DocumentCaptureParameters, DocumentType.OTHER, and
 * any case access$200 flags. Only then does it call
 * createDocumentCaptureProcessor(DOCUMENT_MANUAL_CAPTURE) and execute the object from access$500
 * with FenvarelKycSdkCommonImplement$7$1. Every refusal except the first reports through the
 * callback and returns.
 */
package jp.co.fenvarel.onboarding.sdk;

import decoder.KeyProviderI;
import decoder.KeyProviderJ;
import decoder.KeyProviderU;
import decoder.KeyProviderV;
import decoder.StringDecoder;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.processor.DocumentCaptureProcessor;
import jp.co.fenvarel.onboarding.sdk.types.callback.CheckFidoLicenseCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentMCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.paramters.DocumentCaptureParameters;

public class FenvarelKycSdkCommonImplement$7 implements CheckFidoLicenseCallback {
    // Values for the arithmetic branch conditions below
    public static int modulus = 2;
    /**
     * Starts at 0. With seed 91, (1 + 91) * 91 = 8372, and 8372 % 2 = 0 matches, so the counter
     * blocks are skipped with the initial values.
     */
    public static int expected;
    public static int increment = 1;
    public static int seed = 91;
    public final FenvarelKycSdkCommonImplement this$0;
    public final UserCancelableDocumentMCaptureCallback val$callback;
    public final DocumentCaptureParameters val$parameters;

    public FenvarelKycSdkCommonImplement$7(FenvarelKycSdkCommonImplement implement,
            UserCancelableDocumentMCaptureCallback callback, DocumentCaptureParameters parameters) {
        this$0 = implement;
        val$callback = callback;
        val$parameters = parameters;
    }

    public static int incrementValue() {
        return 1;
    }

    /**
     * With 81 as a seed, 81 * 82 = 6642 is even, so a test reached after this value is assigned
     * still finds no mismatch.
     */
    public static int nextSeed() {
        return 81;
    }

    @Override
    public void onError(@NonNull ErrorResult result) {
        Logger logger = FenvarelKycSdkCommonImplement.access$100();
        // The decoded format expects two arguments, which are filled into args below.
        String format = StringDecoder.decode3("",
                (char) (KeyProviderJ.getKey() ^ 0xe9fc9003), (char) (KeyProviderV.getKey() ^ 0x1edc7c34),
                (char) (KeyProviderI.getKey() ^ 0x3208d1c1));
        int currentSeed = seed;
        // This test and the next only rewrite static counters, and neither changes what is logged
        // or forwarded.
        if (currentSeed * (increment + currentSeed) % modulus != 0) {
            seed = 83;
            expected = nextSeed();
        }
        // The array holds the boxed code in slot 0 and the message in slot 1, in the order the
        // format consumes them.
        Object[] args = new Object[2];
        args[0] = result.getCode();
        int latestSeed = seed;
        if (latestSeed * (incrementValue() + latestSeed) % modulus != 0) {
            seed = 32;
            expected = nextSeed();
        }
        args[1] = result.getMessage();
        logger.error(format, args);
        // The original ErrorResult is forwarded after logging.
        val$callback.onError(result);
    }

    @Override
    public void onSuccess() {
        // If access$500 already yields an object, a debug line is logged and IllegalStateException
        // is thrown out of onSuccess, with no callback invoked.
        if (FenvarelKycSdkCommonImplement.access$500(this$0) != null) {
            FenvarelKycSdkCommonImplement.access$100()
                    .debug(StringDecoder.decode2("", (char) (KeyProviderV.getKey() ^ 0x1edc7cf3),
                    (char) (0x1edc7c24 ^ KeyProviderV.getKey())));
            throw new IllegalStateException(StringDecoder.decode2("",
                    (char) (KeyProviderV.getKey() ^ 0x1edc7cb5), (char) (0xf9db2bfc ^ KeyProviderU.getKey())));
        }
        // Checked before the parameters, so a denied camera reports
        // UNAUTHORIZED_CAMERA_PERMISSION_ERROR even when the parameters are null.
        if (this$0.isCameraDenied()) {
            FenvarelKycSdkCommonImplement.access$100()
                    .error(StringDecoder.decode3("",
                    (char) (KeyProviderU.getKey() ^ 0xf9db2b25), (char) (KeyProviderV.getKey() ^ 0x1edc7ccf),
                    (char) (0xf9db2bfc ^ KeyProviderU.getKey())));
            val$callback.onError(ErrorResult.UNAUTHORIZED_CAMERA_PERMISSION_ERROR);
            return;
        }
        DocumentCaptureParameters parameters = val$parameters;
        // Caught before isValid() is called, since that call would fail on null, and reported as
        // IF_ERROR.
        if (parameters == null) {
            FenvarelKycSdkCommonImplement.access$100()
                    .error(StringDecoder.decode2("",
                    (char) (KeyProviderV.getKey() ^ 0x1edc7cc3), (char) (0x3208d1c3 ^ KeyProviderI.getKey())));
            val$callback.onError(ErrorResult.IF_ERROR);
            return;
        }
        if (!parameters.isValid()) {
            Logger logger = FenvarelKycSdkCommonImplement.access$100();
            // Uses seed directly: (91 + 1) * 91 = 8372, which is even, so the counters stay as
            // they are and the message is logged.
            if ((seed + incrementValue())
                    * seed % modulus
                    != expected) {
                seed = 20;
                expected = nextSeed();
            }
            logger.error(StringDecoder.decode3("", (char) (KeyProviderV.getKey() ^ 0x1edc7ca6),
                    (char) (KeyProviderJ.getKey() ^ 0xe9fc9021),
                    (char) (0x1edc7c24 ^ KeyProviderV.getKey())));
            val$callback.onError(ErrorResult.IF_ERROR);
            return;
        }
        // OTHER is refused through ErrorResult.clone, which is given IF_ERROR and a separately
        // decoded message.
        if (val$parameters.getDocumentType() == DocumentType.OTHER) {
            val$callback.onError(ErrorResult.clone(ErrorResult.IF_ERROR,
                    StringDecoder.decode3("",
                    (char) (KeyProviderI.getKey() ^ 0x3208d145), (char) (KeyProviderV.getKey() ^ 0x1edc7cde),
                    (char) (0x3208d1c3 ^ KeyProviderI.getKey()))));
            return;
        }
        // A true result from access$200 ends in IF_ERROR, with no log line written here.
        if (FenvarelKycSdkCommonImplement.access$200(this$0, val$parameters)) {
            val$callback.onError(ErrorResult.IF_ERROR);
            return;
        }
        // Runs before access$500 is read again. The guard above let control through only when
        // access$500 returned null.
        this$0.createDocumentCaptureProcessor(FenvarelKycSdkCommonImplement.DocumentCaptureType.DOCUMENT_MANUAL_CAPTURE);
        DocumentCaptureProcessor processor = FenvarelKycSdkCommonImplement.access$500(this$0);
        DocumentCaptureParameters captureParameters = val$parameters;
        // This relay is built around this instance and passed to execute as its callback argument.
        FenvarelKycSdkCommonImplement$7$1 callback = new FenvarelKycSdkCommonImplement$7$1(this);
        int currentSeed = seed;
        if (currentSeed * (increment + currentSeed) % modulus != 0) {
            seed = 78;
            expected = 75;
        }
        // Starts the capture with the captured parameters, after every guard has passed.
        processor.execute(captureParameters, callback);
    }
}
