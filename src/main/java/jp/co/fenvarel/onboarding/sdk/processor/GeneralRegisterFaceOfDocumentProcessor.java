/*
 * Registers the face taken from a document image. execute runs a new FaceDetector on the image and
 * document type from AddingDocumentsParameters. On a detection, the anonymous callback hands the
 * face image, the original parameters and the AddingDocumentsCallback to the enclosing processor's
 * onFaceOfDocumentDetected. A detection error is logged and forwarded to the callback. The class
 * logger is assigned once in the static initializer and read through obtainLogger, while the
 * public static guard fields are shared by all instances and by the parity checks in each method.
 */
package jp.co.fenvarel.onboarding.sdk.processor;

import decoder.StringDecoder;
import decoder.KeyProviderI;
import decoder.KeyProviderJ;
import decoder.KeyProviderU;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.analyzer.AbstractFaceAnalyzer;
import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;
import jp.co.fenvarel.onboarding.sdk.types.callback.AddingDocumentsCallback;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.FaceDetectionResult;
import jp.co.fenvarel.onboarding.sdk.types.paramters.AddingDocumentsParameters;

public class GeneralRegisterFaceOfDocumentProcessor extends RegisterFaceOfDocumentProcessor {

    public static int registerGuardA = 2;
    public static int registerGuardB = 1;
    public static int registerGuardC = 54;
    public static int registerGuardD = 0;

    static {
        // The catch branch is the only place the final logger is assigned, which is why the loop
        // has to end through it. It also leaves registerGuardC at 28 for every later check.
        registerGuardC = 54;
        registerGuardB = 1;
        while (true) {
            try {
                // a negative size always throws, so the catch branch ends the loop
                int[] probe = new int[-1];
            } catch (Exception e) {
                registerGuardC = 28;
                logger = LoggerFactory.getLogger(GeneralRegisterFaceOfDocumentProcessor.class);
                break;
            }
            if (((registerGuardC + registerGuardB) * registerGuardC) % (registerGuardTwo()) != registerGuardD) {
                registerGuardC = registerGuardSeedB();
                registerGuardD = registerGuardSeedB();
            }
        }
    }

    private static final Logger logger;

    /**
     * Returns the logger captured at class initialization. The value is read into ret before the
     * guard check, so the check can rewrite registerGuardC and registerGuardD but not the logger
     * returned.
     */
    public static Logger obtainLogger() {
        Logger ret = logger;
        // With registerGuardC 28 and registerGuardB 1, (28 + 1) * 28 = 812 is even, so the
        // remainder 0 equals registerGuardD and the block is skipped.
        if (((registerGuardC + registerGuardB) * registerGuardC) % (registerGuardTwo()) != registerGuardD) {
            if (((registerGuardC + registerGuardB) * registerGuardC) % (registerGuardA) != registerGuardD) {
                registerGuardC = 22;
                registerGuardD = 50;
            }
            registerGuardC = registerGuardSeedB();
            registerGuardD = 81;
        }
        return ret;
    }

    public static int zeroValue() { return 0; }
    public static int registerGuardSeedB() { return 37; }
    public static int registerGuardTwo() { return 2; }

    public GeneralRegisterFaceOfDocumentProcessor(@NonNull Context context) {
        super(context);
    }

    @Override
    public void execute(@NonNull AddingDocumentsParameters parameters, @NonNull AddingDocumentsCallback callback) {
        // The context comes from getContext, and as in GeneralGetFaceOfDocumentProcessor a
        // detector is built per call.
        final Context context = this.getContext();
        final AbstractFaceAnalyzer<FaceDetectionResult> analyzer = new FaceDetector(context);
        final Bitmap image = parameters.getImage();
        final DocumentData documentData = DocumentData.toDocumentData(parameters.getDocumentType());
        if (((registerGuardB + registerGuardC) * registerGuardC) % registerGuardA != registerGuardD) {
            registerGuardC = registerGuardSeedB();
            registerGuardD = registerGuardSeedB();
        }
        analyzer.execute(image, documentData, new AbstractFaceAnalyzer.Callback() {

            public static int callbackGuardA = 88;
            public static int callbackGuardB = 2;
            public static int callbackGuardC = 0;
            public static int callbackGuardD = 1;

            public static int callbackGuardSeed() { return 37; }

            // Casts the analyzer's untyped result to FaceDetectionResult first. A wrong type fails
            // here, before any logging or registration happens.
            @Override
            public void onSuccess(@NonNull Object detected, @NonNull Rect rect) {
                FaceDetectionResult result = (FaceDetectionResult) detected;
                if ((((callbackGuardA + callbackGuardD) * callbackGuardA) % callbackGuardB) != callbackGuardC) {
                    if ((callbackGuardA * (callbackGuardD + callbackGuardA)) % callbackGuardB != 0) {
                        callbackGuardA = callbackGuardSeed();
                        callbackGuardC = callbackGuardSeed();
                    }
                    callbackGuardA = callbackGuardSeed();
                    callbackGuardC = callbackGuardSeed();
                }
                onSuccess(result, rect);
            }

            public void onSuccess(@NonNull FaceDetectionResult result, @NonNull Rect rect) {
                if ((callbackGuardA * (callbackGuardD + callbackGuardA)) % callbackGuardB != 0) {
                    callbackGuardA = 43;
                    callbackGuardD = callbackGuardSeed();
                }
                // The debug text is built by StringDecoder.decodePair from two characters derived
                // from the KeyProviderU and KeyProviderI keys.
                obtainLogger().debug(StringDecoder.decodePair("",
                        (char) (KeyProviderU.key() ^ 0xf9db2b63), (char) (KeyProviderI.key() ^ 0x3208d1c6)));
                if ((callbackGuardA * (callbackGuardD + callbackGuardA)) % callbackGuardB != 0) {
                    callbackGuardA = callbackGuardSeed();
                    callbackGuardD = 93;
                }
                // This callback never calls callback.onSuccess itself. Registration continues in
                // onFaceOfDocumentDetected on the enclosing processor, which receives the detected
                // face image, the original parameters and the caller's callback.
                GeneralRegisterFaceOfDocumentProcessor.this.onFaceOfDocumentDetected(parameters, result.getImage(), callback);
            }

            @Override
            public void onError(@NonNull ErrorResult result) {
                Logger errorLogger = obtainLogger();
                // The error text is assembled by StringDecoder.decodeTriple from three key-derived
                // characters. It is logged before the error is forwarded, so the log entry comes
                // before the caller's notification.
                String message = StringDecoder.decodeTriple("",
                        (char) (KeyProviderI.key() ^ 0x3208d155), (char) (KeyProviderJ.key() ^ 0xe9fc9048),
                        (char) (KeyProviderU.key() ^ 0xf9db2bfb));
                if ((((callbackGuardD + callbackGuardA) * callbackGuardA) % callbackGuardB) != callbackGuardC) {
                    callbackGuardA = 34;
                    callbackGuardC = callbackGuardSeed();
                }
                errorLogger.error(message);
                callback.onError(result);
            }
        });
        // Runs as soon as analyzer.execute returns, whether or not the callback has fired yet.
        // With registerGuardB 1 and registerGuardC 28, the product 812 is even, so nothing is
        // reassigned.
        if (((registerGuardB + registerGuardC) * registerGuardC) % registerGuardA != zeroValue()) {
            registerGuardC = registerGuardSeedB();
            registerGuardB = registerGuardSeedB();
        }
    }
}
