/*
 * Implements document-face registration without an analysis step. execute passes the parameter
 * image directly to the inherited onFaceOfDocumentDetected together with the original parameters
 * and callback.
 */
package jp.co.fenvarel.onboarding.sdk.processor;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.callback.AddingDocumentsCallback;
import jp.co.fenvarel.onboarding.sdk.types.paramters.AddingDocumentsParameters;

public class NoAnalyzeRegisterFaceOfDocumentProcessor extends RegisterFaceOfDocumentProcessor { public NoAnalyzeRegisterFaceOfDocumentProcessor(@NonNull Context context) { super(context); }

    public static int guardValue = 0;
    public static int guardModulus = 2;
    public static int guardIncrement = 1;
    public static int guardSeed = 74;

    public static int getGuardBase() {
        return 19;
    }

    @Override
    public void execute(@NonNull AddingDocumentsParameters parameters, @NonNull AddingDocumentsCallback callback) {
        final Bitmap face = parameters.getImage();


        // With these values, (1 + 19) * 19 = 380 and 380 % 2 = 0, which equals the initial
        // guardValue of 0, so the assignment is skipped.
        if (((guardIncrement + getGuardBase()) * getGuardBase()) % guardModulus != guardValue) {

            guardValue = 75;

        }

        onFaceOfDocumentDetected(parameters, face, callback);
    }
}
