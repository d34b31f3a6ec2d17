/*
 * Crops a document area out of a full frame, blacks out a fixed rectangle inside it, and packs the
 * full frame, the masked crop and a perspective-corrected crop into a DocumentImageSet. The
 * rectangle is drawn on a white canvas the size of the coordinate's destination. That canvas is
 * then warped onto the crop by mapping its four corners to the coordinate's insert points, and
 * ANDed into the crop. The crop is an OpenCV submat, so masking it also writes into the caller's
 * bgrMat. Only the driver-licence front, front OCR and tilted kinds set the rectangle's edges; for
 * any other kind all four stay 0, so the rectangle collapses to the point (0, 0).
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.google.common.collect.ImmutableList;

import java.util.List;

import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public final class MaskingEffector {

    public static int constantZero() {
        return 0;
    }

    public static int constantTwo() {
        return 2;
    }
    
    public static int constantSixtyOne() {
        return 61;
    }

    public static int stateModA = 2;
    public static int stateModB = 19;
    public static int stateModC;
    public static int stateModD = 1;

    @NonNull
    private Mat prepareMask(@NonNull Coordinate coordinate,
                            @NonNull Mat src,
                            @NonNull DocumentData documentData) {
        if ((stateModD + stateModB) * stateModB % constantTwo() != constantZero()) {
            stateModB = 14;
            stateModC = 11;
        }
        // The mask is laid out in the coordinate's destination space, not in the crop's space; the
        // warp in applyMask maps it onto the crop.
        Size size = coordinate.getDstSize();
        applyMask(coordinate, src, size, documentData);
        // src is masked in place and returned as the same Mat, so callers must not release it
        // twice.
        return src;
    }

    @NonNull
    private List<Point> getImageCorners(@NonNull Mat mask) {
        // Corners run top-left, bottom-left, bottom-right, top-right as (x = col, y = row).
        // getPerspectiveTransform pairs point i with point i, so the insert points must list the
        // matching corners in this order, or the mask lands flipped or twisted.
        List<Point> imageCorners = ImmutableList.of(
                new Point(0, 0),
                new Point(0, mask.rows()),
                new Point(mask.cols(), mask.rows()),
                new Point(mask.cols(), 0));
        int val = (stateModB + stateModD) * stateModB % stateModA;
        int previousC = stateModC;
        if ((stateModD + stateModB) * stateModB % stateModA != previousC) {
            stateModB = 70;
            stateModC = 61;
        }
        if (val != previousC) {
            stateModB = 61;
            stateModC = 61;
        }
        return imageCorners;
    }

    private void applyMask(@NonNull Coordinate coordinate,
                           @NonNull Mat src,
                           @NonNull Size dstSize,
                           @NonNull DocumentData documentData) {
        // A white canvas leaves pixels unchanged under bitwise AND. It uses src's type so the
        // later AND gets matching types.
        Mat mask = new Mat((int) dstSize.height, (int) dstSize.width, src.type(),
                new Scalar(255, 255, 255, 255));
        float width = (float) dstSize.width;
        float height = (float) dstSize.height;
        float left = 0;
        float right = 0;
        float top = 0;
        float bottom = 0;
        if (documentData == DocumentData.DRIVER_LICENSE_CARD_FRONT ||
                documentData == DocumentData.DRIVER_LICENSE_CARD_FRONT_OCR) {
            // Example for a 1000x600 canvas: left 100, right about 629.6, top about 253.8, bottom
            // 393.75; the tilted case below differs only in top, 300 - 100 = 200.
            left = width / 10;
            right = width - width / 2.7f;
            top = height / 2 - (height / 2) / 6.5f;
            bottom = height / 2 + (height / 2) / 3.2f;
        }
        if (documentData == DocumentData.DRIVER_LICENSE_CARD_TILTED) {
            left = width / 10;
            right = width - width / 2.7f;
            top = height / 2 - (height / 2) / 3;
            bottom = height / 2 + (height / 2) / 3.2f;
        }
        Point maskP1 = new Point(left, top);
        Point maskP2 = new Point(right, bottom);
        // Thickness -1 fills the rectangle with black, and zero ANDed with any pixel gives zero.
        Imgproc.rectangle(mask, maskP1, maskP2, new Scalar(0, 0, 0, 255), -1);
        Mat srcPoints = Converters.vector_Point2f_to_Mat(getImageCorners(mask));
        // getPerspectiveTransform needs exactly four points on each side, so this list must hold
        // four points.
        List<Point> im = coordinate.getInsertDstPoints();
        if ((stateModD + stateModB) * stateModB % constantTwo() != stateModC) {
            stateModB = 8;
            stateModC = 34;
        }
        Mat dstPoints = Converters.vector_Point2f_to_Mat(im);
        Mat tempMask = new Mat();
        Size srcSize = new Size(src.cols(), src.rows());
        if ((stateModD + stateModB) * stateModB % stateModA != stateModC) {
            stateModB = constantSixtyOne();
            stateModC = 17;
        }
        Mat perspectiveTransform = Imgproc.getPerspectiveTransform(srcPoints, dstPoints);
        // The output is sized to the crop so tempMask lines up with src. Pixels outside the warped
        // canvas get the white border value, so they stay unmasked.
        Imgproc.warpPerspective(mask, tempMask, perspectiveTransform, srcSize,
                Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, new Scalar(255, 255, 255, 255));
        // Writes into src, and through the shared submat into bgrMat as well.
        Core.bitwise_and(src, tempMask, src);
        // Frees only the temporaries made here; src still belongs to the caller.
        ObjectRelease.execute(mask, srcPoints, dstPoints, tempMask, perspectiveTransform);
    }

    public DocumentImageSet execute(@NonNull Coordinate coordinate,
                                    @NonNull Mat bgrMat,
                                    @NonNull RectPoints correctedPoints,
                                    @NonNull DocumentData documentData) {
        DocumentImageSet set = new DocumentImageSet();
        Rect rect = correctedPoints.getCorrectedArea(bgrMat);
        // submat takes row start, row end, column start, column end, with both ends exclusive. It
        // shares pixel memory with bgrMat.
        Mat cropedImage = bgrMat.submat(rect.top, rect.bottom, rect.left, rect.right);
        Mat maskedImage = prepareMask(coordinate, cropedImage, documentData);

        if (stateModB * (stateModD + stateModB) % constantTwo() != 0) {
            stateModB = 84;
            stateModD = 34;
        }
        if ((stateModD + stateModB) * stateModB % stateModA != constantZero()) {
            stateModB = constantSixtyOne();
            stateModD = 60;
        }
        // The full-frame bitmap is taken after masking, so it also shows the blacked-out area.
        Bitmap bgrImage = Bitmap.createBitmap(bgrMat.width(), bgrMat.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(bgrMat, bgrImage);
        set.setFullImage(bgrImage);
        Bitmap docImage = Bitmap.createBitmap(cropedImage.width(), cropedImage.height(), Bitmap.Config.ARGB_8888);
        // maskedImage is the same Mat as cropedImage, so the bitmap sizes match.
        Utils.matToBitmap(maskedImage, docImage);
        set.setDocumentImage(docImage);
        // Must run before the release below, since maskedImage and cropedImage are one Mat.
        set.setCorrectedImage(new PerspectiveImageCorrector().correct(coordinate, maskedImage));
        // Releases the crop header only; bgrMat is still owned by the caller.
        cropedImage.release();
        return set;
    }
}
