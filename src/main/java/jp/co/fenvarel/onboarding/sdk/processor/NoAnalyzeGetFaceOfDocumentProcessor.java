/*
 * Implements the face-of-document step without any analysis. execute hands the parameter image
 * back inside a FaceOfDocumentResult, and the guard counters are the only shared state.
 */
package jp.co.fenvarel.onboarding.sdk.processor;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.callback.GetFaceOfDocumentCallback;
import jp.co.fenvarel.onboarding.sdk.types.paramters.GetFaceOfDocumentParameters;
import jp.co.fenvarel.onboarding.sdk.types.result.FaceOfDocumentResult;

public class NoAnalyzeGetFaceOfDocumentProcessor extends GetFaceOfDocumentProcessor { public NoAnalyzeGetFaceOfDocumentProcessor(@NonNull Context context) { super(context); }

    public static int guardValue = 63;
    public static int guardModulus = 2;

    public static int getGuardSeed() {
        return 72;
    }

    public static int getGuardIncrement() {
        return 1;
    }

    @Override
    public void execute(@NonNull GetFaceOfDocumentParameters parameters, @NonNull GetFaceOfDocumentCallback callback) {


        // guardValue * (guardValue + 1) multiplies consecutive integers, so the product is even.
        // For example 63 * 64 = 4032 and 4032 % 2 = 0, so this branch is skipped while
        // guardModulus stays 2.
        if ((guardValue * (guardValue + getGuardIncrement())) % guardModulus != 0) {

            guardValue = 47;
            guardModulus = getGuardSeed();

            if ((guardValue * (guardValue + getGuardIncrement())) % guardModulus != 0) {

                guardValue = 3;
                guardModulus = getGuardSeed();

            }
        }

        // The parameter image goes straight into the result, and onSuccess is called within this
        // same execute call.
        FaceOfDocumentResult result = new FaceOfDocumentResult(parameters.getImage());

        callback.onSuccess(result);
    }
}
