/*
 * Abstract base for guide-frame judges. The constructor stores the captured bitmap, the guide
 * frame, the document type and the helpers, and each subclass implements execute to look for the
 * document and answer through Callback. The Coordinate and the result holder are supplied by the
 * caller, so anything execute writes into them is seen by every holder of those same objects.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.decider.EdgeDetectionModeDecider;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentAnalyzeResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;

/**
 * 画像のガイド枠の中に書類があるかを判定します。
 */
public abstract class DocumentGuideJudge {

    public interface Callback {
        /**
         * In GeneralDocumentGuideJudge, not-found and not-acceptable outcomes also arrive here as
         * a DocumentAnalyzeResult; only errors go to onError.
         */
        void onSuccess(@NonNull DocumentAnalyzeResult result);

        void onError(@NonNull ErrorResult result);
    }

    @NonNull
    protected final Context context;
    @NonNull
    protected final Bitmap image;
    @NonNull
    protected final RectPoints guidePoints;
    @NonNull
    protected final DocumentData documentData;
    @NonNull
    protected final ImageSaver imageSaver;
    /**
     * Its mode chooses which stored judgement a subclass accepts; GeneralDocumentGuideJudge
     * accepts the full document judgement only under STRICT.
     */
    @NonNull
    protected final EdgeDetectionModeDecider edgeDetectionModeDecider;
    @NonNull
    protected final Coordinate coordinate;
    @NonNull
    protected final DocumentDetectionResultHolder resultHolder;

    protected DocumentGuideJudge(@NonNull Context context, @NonNull Bitmap image, @NonNull RectPoints guidePoints,
                                 @NonNull DocumentData documentData, @NonNull ImageSaver imageSaver,
                                 @NonNull EdgeDetectionModeDecider edgeDetectionModeDecider,
                                 @NonNull Coordinate coordinate, @NonNull DocumentDetectionResultHolder resultHolder) {
        this.context = context;
        this.image = image;
        this.guidePoints = guidePoints;
        this.documentData = documentData;
        this.imageSaver = imageSaver;
        this.edgeDetectionModeDecider = edgeDetectionModeDecider;
        this.coordinate = coordinate;
        this.resultHolder = resultHolder;
    }

    /**
     * 判定します。
     *
     * @param isManual 手動撮影の画像かどうか
     */
    public abstract void execute(boolean isManual, @NonNull Callback callback);
}
