/*
 * Stores the images for this variant. A perspective-corrected image, built from the coordinate,
 * the base Mat and the detection result, is stored only when the guide points are front or tilted.
 * The original bitmap is always stored as the document image, and the base Mat is then handed to
 * ObjectRelease.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;

import org.opencv.core.Mat;

/*
  ImageSaverのS1向け実装

  RectPointsが正面または傾きありの場合は補正画像を保存し、
  元画像を保存する
 */

public final class S1ImageSaver extends ImageSaver {
    @Override
    void saveImages(@NonNull ImageSaverParameters imageSaverParameters,
                    @NonNull DocumentDetectionResultHolder resultHolder) {

        final Bitmap image = imageSaverParameters.getImage();
        final Mat baseImageFroMat = imageSaverParameters.getBase();
        final RectPoints rectPoints = imageSaverParameters.getGuidePoints();

        // For any other guide point state, the corrected image is left as it was.
        if (rectPoints.isFront() || rectPoints.isTilted()) {
            PerspectiveImageCorrector mPerspectiveImageCorrector =
                    new PerspectiveImageCorrector();
            normalImages.setCorrectedImage(mPerspectiveImageCorrector.execute(imageSaverParameters.getCoord(), baseImageFroMat, resultHolder.getResult()));
        }

        normalImages.setDocumentImage(image);

        // baseImage を解放する
        ObjectRelease.execute(baseImageFroMat);
    }
}
