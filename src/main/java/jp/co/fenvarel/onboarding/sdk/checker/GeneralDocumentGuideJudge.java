/*
 * Runs the automatic document judgement. It crops the captured bitmap to the guide area, lets
 * RectangleAnalyzer find the outline, and then reads the result holder to decide whether the
 * outline is acceptable under the current edge detection mode. An acceptable outline is
 * perspective-corrected with the Coordinate corners, saved through the ImageSaver, and returned
 * with DOCUMENT_ANALYZE_SUCCESS. Not-found and not-acceptable cases are ordinary results delivered
 * through onSuccess. Only a failure to convert or crop the bitmap reaches onError.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

import jp.co.fenvarel.onboarding.sdk.decider.EdgeDetectionModeDecider;
import jp.co.fenvarel.onboarding.sdk.types.common.EdgeDetectionMode;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResultType;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.RectangleAnalyzeResult;

/**
 * ガイド枠の中で書類の四角形を探し、補正した書類画像を保存します。
 * 四角形が無ければ POINTS_NOT_FOUND、条件 (STRICT では大きさと傾き、NORMAL では大きさ) を
 * 満たさなければ FAILURE、満たせば補正画像を付けて DOCUMENT_ANALYZE_SUCCESS を返します。
 */
public final class GeneralDocumentGuideJudge extends DocumentGuideJudge {

    public GeneralDocumentGuideJudge(@NonNull Context context, @NonNull Bitmap image, @NonNull RectPoints guidePoints,
                                     @NonNull DocumentData documentData, @NonNull ImageSaver imageSaver,
                                     @NonNull EdgeDetectionModeDecider edgeDetectionModeDecider,
                                     @NonNull Coordinate coordinate, @NonNull DocumentDetectionResultHolder resultHolder) {
        super(context, image, guidePoints, documentData, imageSaver, edgeDetectionModeDecider, coordinate, resultHolder);
    }

    @Override
    public void execute(boolean isManual, @NonNull Callback callback) {
        final Mat base = new Mat();
        final Mat area;
        // Conversion and cropping are guarded, so a bad bitmap or a guide area outside the image
        // ends as UNEXPECTED_ERROR instead of an exception.
        try {
            Utils.bitmapToMat(image, base);
            final Rect guideArea = guidePoints.getCorrectedArea(base);
            area = base.submat(guideArea.top, guideArea.bottom, guideArea.left, guideArea.right);
        } catch (RuntimeException e) {
            base.release();
            callback.onError(ErrorResult.UNEXPECTED_ERROR);
            return;
        }
        final RectangleAnalyzeResult found = new RectangleAnalyzer(context, area, guidePoints, documentData, coordinate)
                .execute(new DebuggingInformation(), resultHolder);
        if (found != RectangleAnalyzeResult.RECTANGLE_ANALYZE_SUCCESS) {
            // area is a view into base, so the view is released first and base after it.
            ObjectRelease.execute(area, base);
            callback.onSuccess(new DocumentAnalyzeResult(DocumentAnalyzeResultType.POINTS_NOT_FOUND));
            return;
        }
        final DocumentDetectionResult result = resultHolder.getResult();
        // Only STRICT demands the full document judgement; every other mode accepts on the
        // rectangle judgement alone.
        final boolean acceptable = edgeDetectionModeDecider.getEdgeDetectionMode() == EdgeDetectionMode.STRICT
                ? result.hasAcceptableDocument() : result.hasAcceptableRectangle();
        if (!acceptable) {
            ObjectRelease.execute(area, base);
            callback.onSuccess(new DocumentAnalyzeResult(DocumentAnalyzeResultType.FAILURE));
            return;
        }
        final Bitmap corrected = new PerspectiveImageCorrector().correct(coordinate, area);
        // Here the Mat slot of the parameters receives the guide-area crop, not a full-image Mat,
        // and the image slot receives the corrected bitmap.
        imageSaver.saveImages(new ImageSaverParameters(coordinate, image, area, corrected, guidePoints), resultHolder);
        base.release();
        callback.onSuccess(new DocumentAnalyzeResult(DocumentAnalyzeResultType.DOCUMENT_ANALYZE_SUCCESS, corrected));
    }
}
