/*
 * Does the same rectangle masking as MaskingEffector, but without a guide coordinate. The mask
 * canvas is the crop's own size, and the transform maps the crop's corners onto themselves, so the
 * rectangle lands exactly where it is drawn. execute crops the frame with a submat, masks the crop
 * in place, and stores the full frame and the masked crop. Because the crop shares memory with the
 * frame, the full frame carries the mask too. The same bitmap serves as both the document image
 * and the corrected image. The rectangle proportions per document kind match MaskingEffector, and
 * any other kind leaves all edges at 0.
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

public final class MaskingEffectorGuidePoints {

    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantZero() {
        return 0;
    }

    public static int constantSixtyFour() {
        return 64;
    }

    public static int stateModA = 1;
    public static int stateModB;
    public static int stateModC = 28;
    public static int stateModD = 2;

    @NonNull
    private List<Point> getImageCorners(@NonNull Mat mask) {
        // Corners run top-left, bottom-left, bottom-right, top-right. They are taken from src,
        // which is the same size as the mask.
        List<Point> imageCorners = ImmutableList.of(
                new Point(0, 0),
                new Point(0, mask.rows()),
                new Point(mask.cols(), mask.rows()),
                new Point(mask.cols(), 0));
        if ((stateModC + constantOne()) * stateModC % stateModD != constantZero()) {
            if ((stateModA + stateModC) * stateModC % constantTwo() != stateModB) {
                stateModC = constantSixtyFour();
                stateModB = 98;
            }
            stateModC = constantSixtyFour();
            stateModB = constantSixtyFour();
        }
        return imageCorners;
    }

    private void applyMask(@NonNull Mat src,
                           @NonNull DocumentData documentData) {
        // Sizing from src keeps mask, tempMask and src the same size, as Core.bitwise_and needs.
        Size size = new Size(src.cols(), src.rows());
        Mat mask = new Mat((int) size.height, (int) size.width, src.type(), new Scalar(255, 255, 255, 255));
        float width = (float) size.width;
        float height = (float) size.height;
        float left = 0;
        float right = 0;
        float top = 0;
        float bottom = 0;
        if (documentData == DocumentData.DRIVER_LICENSE_CARD_FRONT ||
                documentData == DocumentData.DRIVER_LICENSE_CARD_FRONT_OCR) {
            // Example for an 800x500 crop: left 80, right about 503.7, top about 211.5, bottom
            // 328.125; the tilted case only moves top, to about 166.7.
            left = width / 10;
            right = width - width / 2.7f;
            top = height / 2 - (height / 2) / 6.5f;
            if (stateModC * (stateModA + stateModC) % stateModD != 0) {
                stateModC = constantSixtyFour();
                stateModB = constantSixtyFour();
                if (stateModC * (stateModA + stateModC) % stateModD != 0) {
                    stateModC = 6;
                    stateModB = 25;
                }
            }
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
        // The filled black rectangle zeroes those pixels in the AND below, and the white elsewhere
        // keeps pixels as they are.
        Imgproc.rectangle(mask, maskP1, maskP2, new Scalar(0, 0, 0, 255), -1);
        Mat srcPoints = Converters.vector_Point2f_to_Mat(getImageCorners(src));
        Mat tempMask = new Mat();
        // Source and destination points are identical, so this is the identity transform, and the
        // warp reproduces the mask unchanged.
        Mat perspectiveTransform = Imgproc.getPerspectiveTransform(srcPoints, srcPoints);
        Imgproc.warpPerspective(mask, tempMask, perspectiveTransform,
                size, Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, new Scalar(255, 255, 255, 255));
        // In-place AND; src is a submat of the frame, so the frame's pixels change as well.
        Core.bitwise_and(src, tempMask, src);
        // Frees the temporaries; src still belongs to the caller.
        ObjectRelease.execute(mask, srcPoints, tempMask, perspectiveTransform);
    }

    @NonNull
    private Mat prepareMask(@NonNull Mat src,
                            @NonNull DocumentData documentData) {
        int i = 4;
        // Each try block throws at once; the work is done in the catch blocks.
        try {
            while (true) {
                // Division by zero, throw null and a negative array size raise
                // ArithmeticException, NullPointerException and NegativeArraySizeException. Each
                // is caught as Exception, so control always reaches the innermost catch.
                i /= 0;
            }
        } catch (Exception e) {
            stateModC = constantSixtyFour();
            try {
                throw null;
            } catch (Exception e1) {
                stateModC = 65;
                try {
                    while (true) {
                        int[] is = new int[-1];
                    }
                } catch (Exception e2) {
                    stateModC = constantSixtyFour();
                    try {
                        while (true) {
                            int[] is = new int[-1];
                        }
                    } catch (Exception e3) {
                        stateModC = constantSixtyFour();
                        applyMask(src, documentData);
                        return src;
                    }
                }
            }
        }
    }

    public DocumentImageSet execute(@NonNull Mat bgrMat,
                                    @NonNull RectPoints correctedPoints,
                                    @NonNull DocumentData documentData) {
        DocumentImageSet set = new DocumentImageSet();
        Rect rect = correctedPoints.getCorrectedArea(bgrMat);
        // The bounds from getCorrectedArea are row start, row end, column start and column end,
        // ends exclusive. The result shares memory with bgrMat.
        Mat cropedImage = bgrMat.submat(rect.top, rect.bottom, rect.left, rect.right);
        Mat maskedImage = prepareMask(cropedImage, documentData);
        Bitmap bgrImage = Bitmap.createBitmap(bgrMat.width(), bgrMat.height(), Bitmap.Config.ARGB_8888);
        if ((constantSixtyFour() + stateModA) * constantSixtyFour() % stateModD != stateModB) {
            stateModC = constantSixtyFour();
            stateModB = 48;
        }
        // Converted after prepareMask, so the full image shows the masked rectangle.
        Utils.matToBitmap(bgrMat, bgrImage);
        set.setFullImage(bgrImage);
        Bitmap docImage = Bitmap.createBitmap(cropedImage.width(), cropedImage.height(), Bitmap.Config.ARGB_8888);
        // maskedImage is the same Mat as cropedImage, so its size matches docImage.
        Utils.matToBitmap(maskedImage, docImage);
        if ((stateModC + stateModA) * stateModC % stateModD != 0) {
            stateModC = constantSixtyFour();
            stateModA = constantSixtyFour();
        }
        set.setDocumentImage(docImage);
        // The same Bitmap object is stored twice; recycling it through either getter invalidates
        // both.
        set.setCorrectedImage(docImage);
        // Releases the crop header; bgrMat remains the caller's.
        cropedImage.release();
        return set;
    }
}
