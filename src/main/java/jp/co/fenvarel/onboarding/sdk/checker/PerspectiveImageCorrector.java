/*
 * Turns a camera frame into a Bitmap, and can warp the detected document quadrilateral into an
 * upright rectangle first. execute uses the detection result to decide whether to warp. correct
 * warps using the corner points and output size held by the Coordinate, and converts the frame
 * unchanged when no corners are set. Every path ends in toBitmap, which copies a Mat into a new
 * ARGB_8888 Bitmap of the Mat's size.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

import java.util.Arrays;
import java.util.List;

/**
 * 検出した書類の四隅を、正面から見た長方形へ透視変換します。
 */
public final class PerspectiveImageCorrector {

    /**
     * 書類部分を補正した画像を返します。四隅が未設定なら入力をそのまま画像にします。
     *
     * @param coordinate 書類の四隅
     * @param src        ガイド枠で切り出した画像 (RGBA)
     */
    @NonNull
    public Bitmap correct(@NonNull Coordinate coordinate, @NonNull Mat src) {
        if (!coordinate.hasPoints()) {
            return toBitmap(src);
        }
        final double width = coordinate.getDstSize().width;
        final double height = coordinate.getDstSize().height;
        // Destination corners go in the order top-left, bottom-left, bottom-right, top-right.
        // getPerspectiveTransform pairs point i with point i, so this order must match
        // getInsertDstPoints or the image comes out flipped or twisted. For a 600x400 output they
        // are (0,0), (0,400), (600,400), (600,0).
        final List<Point> corners = Arrays.asList(new Point(0, 0), new Point(0, height),
                new Point(width, height), new Point(width, 0));
        final Mat srcPoints = Converters.vector_Point2f_to_Mat(coordinate.getInsertDstPoints());
        final Mat dstPoints = Converters.vector_Point2f_to_Mat(corners);
        final Mat transform = Imgproc.getPerspectiveTransform(srcPoints, dstPoints);
        final Mat corrected = new Mat();
        Imgproc.warpPerspective(src, corrected, transform, coordinate.getDstSize());
        final Bitmap bitmap = toBitmap(corrected);
        // The native Mats created here are released once the Bitmap copy exists; src belongs to
        // the caller and is not released.
        ObjectRelease.execute(srcPoints, dstPoints, transform, corrected);
        return bitmap;
    }

    /**
     * 書類の四角形が条件を満たしていれば補正した画像を、そうでなければ入力をそのまま画像にして返します。
     */
    @NonNull
    public Bitmap execute(@NonNull Coordinate coordinate, @NonNull Mat src, @NonNull DocumentDetectionResult result) {
        return result.hasAcceptableRectangle() ? correct(coordinate, src) : toBitmap(src);
    }

    @NonNull
    private static Bitmap toBitmap(@NonNull Mat mat) {
        final Bitmap bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, bitmap);
        return bitmap;
    }
}
