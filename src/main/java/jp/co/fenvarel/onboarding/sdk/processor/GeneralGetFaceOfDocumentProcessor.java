/*
 * Finds the face on a document image. execute builds a FaceDetector, turns the requested document
 * type into DocumentData, and passes both with the image to the analyzer, which reports back
 * through an anonymous callback. On success, the detected FaceDetectionResult is turned into a
 * FaceOfDocumentResult for the caller's GetFaceOfDocumentCallback; an ErrorResult is passed
 * through unchanged. The public static guard fields are shared by every instance and call, and the
 * parity checks read and may rewrite them without changing what reaches the caller.
 */
package jp.co.fenvarel.onboarding.sdk.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.analyzer.AbstractFaceAnalyzer;
import jp.co.fenvarel.onboarding.sdk.types.callback.GetFaceOfDocumentCallback;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.FaceDetectionResult;
import jp.co.fenvarel.onboarding.sdk.types.paramters.GetFaceOfDocumentParameters;
import jp.co.fenvarel.onboarding.sdk.types.result.FaceOfDocumentResult;

public class GeneralGetFaceOfDocumentProcessor extends GetFaceOfDocumentProcessor {

    public static int guardValueA = 83;
    public static int guardStepB = 1;
    public static int guardModulus = 2;
    public static int guardRemainder = 0;

    public static int guardSeed() { return 83; }

    public GeneralGetFaceOfDocumentProcessor(@NonNull Context context) {
        super(context);
    }

    @Override
    public void execute(@NonNull GetFaceOfDocumentParameters parameters, @NonNull GetFaceOfDocumentCallback callback) {
        // A new detector is made from the superclass's context on every call instead of being kept
        // on the processor.
        final AbstractFaceAnalyzer<FaceDetectionResult> analyzer = new FaceDetector(this.context);
        final Bitmap image = parameters.getImage();
        final DocumentData documentData = DocumentData.toDocumentData(parameters.getDocumentType());
        // With the starting values, (83 + 1) * 83 = 6972 is even, so the remainder 0 equals
        // guardRemainder and neither reassignment runs. While guardStepB stays 1 and guardModulus
        // 2, the product of two consecutive ints is even, so only a changed guardRemainder could
        // open this branch.
        if (((guardValueA + guardStepB) * guardValueA) % guardModulus != guardRemainder) {
            guardValueA = guardSeed();
            guardRemainder = guardSeed();
            if (((guardSeed() + guardStepB) * guardSeed()) % guardModulus != guardRemainder) {
                guardValueA = guardSeed();
                guardRemainder = guardSeed();
            }
        }
        analyzer.execute(image, documentData, new AbstractFaceAnalyzer.Callback() {

            public static int callbackGuardA = 2;
            public static int callbackGuardB = 0;
            public static int callbackGuardC = 1;
            public static int callbackGuardD = 54;

            public static int callbackGuardTwo() { return 2; }
            public static int callbackGuardEightyOne() { return 81; }

            // The analyzer hands back an untyped result, and this override casts it to
            // FaceDetectionResult. Any other type throws ClassCastException before the caller's
            // callback is reached.
            @Override
            public void onSuccess(@NonNull Object detected, @NonNull Rect rect) {
                // With the starting values, (1 + 54) * 54 = 2970 is even, so the remainder 0
                // equals callbackGuardB and the block is skipped.
                if (((callbackGuardC + callbackGuardD) * callbackGuardD) % callbackGuardTwo() != callbackGuardB) {
                    callbackGuardD = 33;
                    callbackGuardB = 94;
                }
                onSuccess((FaceDetectionResult) detected, rect);
            }

            public void onSuccess(@NonNull FaceDetectionResult result, @NonNull Rect rect) {
                // The caller gets only the image held by the detection result, wrapped in
                // FaceOfDocumentResult.
                FaceOfDocumentResult successResult = new FaceOfDocumentResult(result.getImage());
                if (((callbackGuardEightyOne() + callbackGuardC) * callbackGuardEightyOne()) % callbackGuardA != callbackGuardB) {
                    callbackGuardB = 93;
                    if (((callbackGuardD + callbackGuardC) * callbackGuardD) % callbackGuardA != 93) {
                        callbackGuardD = callbackGuardEightyOne();
                        callbackGuardB = callbackGuardEightyOne();
                    }
                }
                callback.onSuccess(successResult);
            }

            @Override
            public void onError(@NonNull ErrorResult result) {
                // The error reaches the caller first, so the guard updates below run only after
                // the caller has already been notified.
                callback.onError(result);
                if (((callbackGuardD + callbackGuardC) * callbackGuardD) % callbackGuardA != callbackGuardB) {
                    callbackGuardD = 94;
                    callbackGuardB = callbackGuardEightyOne();
                }
                if ((callbackGuardD * (callbackGuardD + callbackGuardC)) % callbackGuardA != 0) {
                    callbackGuardD = 21;
                    callbackGuardB = 88;
                }
            }
        });
    }
}
