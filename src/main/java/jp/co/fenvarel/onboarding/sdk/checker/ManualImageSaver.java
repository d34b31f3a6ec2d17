/*
 * Keeps the images of a manual or mode-switched capture in the inherited normalImages set, and
 * turns them together with the holder's judgements into a DocumentMResult. save has to run before
 * getDocumentMResult, which builds its result from normalImages.copy() and then releases the
 * stored set.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentMResult;

/**
 * 手動撮影・検出ロジック切替撮影の画像を保存します。
 */
public final class ManualImageSaver extends ImageSaver {

    /**
     * 撮影画像全体と、判定に使った (補正済みの) 書類画像を保存します。
     */
    public void save(@NonNull Context context, @NonNull ImageSaverParameters imageSaverParameters) {
        normalImages.setFullImage(imageSaverParameters.getBaseImage());
        normalImages.setDocumentImage(imageSaverParameters.getImage());
        normalImages.setCorrectedImage(imageSaverParameters.getImage());
    }

    @NonNull
    public DocumentMResult getDocumentMResult(@NonNull DocumentDetectionResultHolder resultHolder) {
        // The one-argument form reports no document deficiency by passing true.
        return getDocumentMResult(resultHolder, true);
    }

    /**
     * 保存した画像と判定結果を返し、保存した画像を手放します。
     *
     * @param hasNotDocumentDeficiency 書類に不備が無いかどうか
     */
    @NonNull
    public DocumentMResult getDocumentMResult(@NonNull DocumentDetectionResultHolder resultHolder,
                                              boolean hasNotDocumentDeficiency) {
        final DocumentImageSet images = normalImages.copy();
        final DocumentDetectionResult result = resultHolder.getResult();
        // release runs in finally, so the stored images are let go even if building the result
        // throws.
        try {
            return new DocumentMResult(images, result.hasAcceptableDocument(), result.hasFaceFound(),
                    hasNotDocumentDeficiency);
        } finally {
            normalImages.release();
        }
    }
}
