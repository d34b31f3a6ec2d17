/*
 * Decides whether a document is present by running FaceAnalyzer on the whole captured image. A
 * found face is recorded in the result holder and answered with DOCUMENT_ANALYZE_SUCCESS, carrying
 * the unmodified image. A missing face is recorded as false and answered with FAILURE; both
 * answers go through onSuccess. Any other analyzer error is passed to onError as is, and the
 * holder is left unchanged.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.analyzer.AbstractFaceAnalyzer;
import jp.co.fenvarel.onboarding.sdk.analyzer.FaceAnalyzer;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.internal.AnalyzeState;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResultType;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;

/**
 * 書類の四角形が判定できなかった画像について、顔写真が写っているかで書類の有無を判定します。
 * 顔があれば画像を付けて DOCUMENT_ANALYZE_SUCCESS、無ければ FAILURE を返します。
 */
public final class FaceChecker {

    public interface Callback {
        void onSuccess(@NonNull DocumentAnalyzeResult result);

        void onError(@NonNull ErrorResult error);
    }

    @NonNull
    private final Context context;
    @NonNull
    private final Bitmap image;
    @NonNull
    private final RectPoints guidePoints;
    @NonNull
    private final DocumentData documentData;
    @NonNull
    private final Coordinate coordinate;

    public FaceChecker(@NonNull Context context, @NonNull Bitmap image, @NonNull RectPoints guidePoints,
                       @NonNull DocumentData documentData, @NonNull Coordinate coordinate) {
        this.context = context;
        this.image = image;
        this.guidePoints = guidePoints;
        this.documentData = documentData;
        this.coordinate = coordinate;
    }

    public void execute(@NonNull ImageSaver imageSaver, @NonNull DocumentDetectionResultHolder resultHolder,
                        @NonNull Callback callback) {
        new FaceAnalyzer(context).execute(image, documentData, new AbstractFaceAnalyzer.Callback<AnalyzeState>() {
            @Override
            public void onSuccess(@NonNull AnalyzeState data, @NonNull Rect faceRect) {
                // Builds the new holder result from the current one with true for the face, which
                // DocumentDetector carries forward in later detections.
                resultHolder.setResult(new DocumentDetectionResult(resultHolder.getResult(), true));
                callback.onSuccess(new DocumentAnalyzeResult(DocumentAnalyzeResultType.DOCUMENT_ANALYZE_SUCCESS, image));
            }

            @Override
            public void onError(@NonNull ErrorResult errorResult) {
                // Compared by code rather than identity, so any error with FACE_NOT_FOUND_ERROR's
                // code counts as no face; only other errors end the check with onError.
                if (errorResult.getCode() != ErrorResult.FACE_NOT_FOUND_ERROR.getCode()) {
                    callback.onError(errorResult);
                    return;
                }
                // A missing face is a normal outcome here: the face flag becomes false and the
                // caller receives FAILURE through onSuccess rather than an error.
                resultHolder.setResult(new DocumentDetectionResult(resultHolder.getResult(), false));
                callback.onSuccess(new DocumentAnalyzeResult(DocumentAnalyzeResultType.FAILURE));
            }
        });
    }
}
