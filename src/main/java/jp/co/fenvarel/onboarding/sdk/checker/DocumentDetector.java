/*
 * Finds the document outline in an edge image. execute scans all contours, turns each into a
 * convex polygon, and keeps the largest four-sided one that covers at least 20% of the image. The
 * winner's corners are sorted by order, stored in the Coordinate, and written as a bounding box
 * into the debugging information. The area (at least 50%) and the four corner angles are then
 * judged and written to the result holder, which keeps its previous face flag. convexHull and
 * angle are helpers for these steps.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;
import jp.co.fenvarel.onboarding.sdk.types.internal.RectangleAnalyzeResult;

/**
 * 2値化した輪郭画像から、書類の四角形 (最も大きい凸四角形) を探します。
 * 見つかった四隅を Coordinate に設定し、大きさと傾きの判定結果を ResultHolder に設定します。
 */
public final class DocumentDetector {

    /** 四角形とみなす最小の面積 (画像に対する割合) */
    private static final double MIN_AREA_RATIO = 0.2;
    /** 書類として受け付ける最小の面積 (画像に対する割合) */
    private static final double ACCEPTABLE_AREA_RATIO = 0.5;
    /** 書類として受け付ける角の角度の、直角からのずれ (度) */
    private static final double ACCEPTABLE_ANGLE_DIFF = 15;
    /** 斜め撮影で受け付ける角の角度の、直角からのずれ (度) */
    private static final double ACCEPTABLE_TILTED_ANGLE_DIFF = 40;

    @NonNull
    private final Context context;
    @NonNull
    private final Mat image;
    @NonNull
    private final RectPoints rectPoints;
    @NonNull
    private final DocumentData documentData;
    @NonNull
    private final Coordinate coordinate;

    public DocumentDetector(@NonNull Context context, @NonNull Mat image, @NonNull RectPoints rectPoints,
                            @NonNull DocumentData documentData, @NonNull Coordinate coordinate) {
        this.context = context;
        this.image = image;
        this.rectPoints = rectPoints;
        this.documentData = documentData;
        this.coordinate = coordinate;
    }

    @NonNull
    public RectangleAnalyzeResult execute(@NonNull DebuggingInformation debuggingInformation,
                                          @NonNull DocumentDetectionResultHolder resultHolder,
                                          @NonNull Mat edges) {
        // RETR_LIST returns every contour without nesting, so outlines inside other outlines are
        // also candidates. The hierarchy is not needed and is freed right away.
        final List<MatOfPoint> contours = new ArrayList<>();
        final Mat hierarchy = new Mat();
        Imgproc.findContours(edges, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        hierarchy.release();
        // Example: for a 640 x 480 edge image, imageArea is 307200, so a candidate needs at least
        // 61440 px² to count and 153600 px² to be acceptable.
        final double imageArea = (double) edges.cols() * edges.rows();
        Point[] best = null;
        double bestArea = 0;
        for (MatOfPoint contour : contours) {
            final MatOfPoint2f hull = convexHull(contour);
            final MatOfPoint2f approx = new MatOfPoint2f();
            // The tolerance is 2% of the hull's perimeter, so a slightly rounded or jagged card
            // outline still collapses to four vertices.
            Imgproc.approxPolyDP(hull, approx, 0.02 * Imgproc.arcLength(hull, true), true);
            final double area = Math.abs(Imgproc.contourArea(approx));
            // The area must be strictly greater than bestArea, so among equal areas the first
            // contour found wins.
            if (approx.rows() == 4 && area > bestArea && area >= imageArea * MIN_AREA_RATIO) {
                best = approx.toArray();
                bestArea = area;
            }
            // Each iteration frees its own hull, approximation and contour. The chosen corners
            // survive because toArray turned them into Java Point objects.
            ObjectRelease.execute(hull, approx, contour);
        }
        debuggingInformation.setBaseImageWidth(image.cols());
        // When nothing qualifies, both judgements become false and the Coordinate keeps whatever
        // corners it held before.
        if (best == null) {
            resultHolder.setResult(new DocumentDetectionResult(false, false, resultHolder.getResult().hasFaceFound()));
            return RectangleAnalyzeResult.POINTS_NOT_FOUND;
        }
        final Point[] corners = order(best);
        coordinate.setPoints(corners[0], corners[1], corners[2], corners[3]);
        final Rect area = debuggingInformation.getAreaOpenCV();
        // The bounding box takes the outer value on each side: left is the smaller x of UL and LL,
        // top is the smaller y of UL and UR, and right and bottom are likewise the larger values.
        // The int casts truncate toward zero.
        area.set((int) Math.min(corners[0].x, corners[1].x), (int) Math.min(corners[0].y, corners[3].y),
                (int) Math.max(corners[2].x, corners[3].x), (int) Math.max(corners[1].y, corners[2].y));
        debuggingInformation.setIsDocumentPointsRenewed(true);
        final boolean rectangleAcceptable = bestArea >= imageArea * ACCEPTABLE_AREA_RATIO;
        final double allowed = documentData.isTilted() ? ACCEPTABLE_TILTED_ANGLE_DIFF : ACCEPTABLE_ANGLE_DIFF;
        boolean angleAcceptable = true;
        // With the order UL, LL, LR, UR, the neighbours of corner i are i+3 and i+1 modulo 4, for
        // example UR and LL for UL. Every corner must pass. A 100° corner (off by 10) passes both
        // limits; a 110° corner (off by 20) passes only the tilted limit of 40.
        for (int i = 0; i < 4; i++) {
            final double angle = angle(corners[(i + 3) % 4], corners[i], corners[(i + 1) % 4]);
            angleAcceptable &= Math.abs(angle - 90) <= allowed;
        }
        resultHolder.setResult(new DocumentDetectionResult(rectangleAcceptable, angleAcceptable,
                resultHolder.getResult().hasFaceFound()));
        return RectangleAnalyzeResult.RECTANGLE_ANALYZE_SUCCESS;
    }

    @NonNull
    private static MatOfPoint2f convexHull(@NonNull MatOfPoint contour) {
        // convexHull yields indices into the contour. They are mapped back to points in hull order
        // and wrapped as float points for arcLength, approxPolyDP and contourArea.
        final MatOfInt indexes = new MatOfInt();
        Imgproc.convexHull(contour, indexes);
        final Point[] points = contour.toArray();
        final int[] index = indexes.toArray();
        final Point[] hull = new Point[index.length];
        for (int i = 0; i < index.length; i++) {
            hull[i] = points[index[i]];
        }
        indexes.release();
        return new MatOfPoint2f(hull);
    }

    /**
     * 四隅を左上・左下・右下・右上の順に並べます。
     */
    @NonNull
    private static Point[] order(@NonNull Point[] points) {
        final Point[] sorted = points.clone();
        // x + y が最小の点が左上、最大の点が右下、y - x が最大の点が左下、最小の点が右上
        final Point upperLeft = Arrays.stream(sorted).min(Comparator.comparingDouble(p -> p.x + p.y)).get();
        final Point lowerRight = Arrays.stream(sorted).max(Comparator.comparingDouble(p -> p.x + p.y)).get();
        final Point lowerLeft = Arrays.stream(sorted).max(Comparator.comparingDouble(p -> p.y - p.x)).get();
        final Point upperRight = Arrays.stream(sorted).min(Comparator.comparingDouble(p -> p.y - p.x)).get();
        // Example: for (10,10), (10,90), (200,95) and (210,5), x+y is 20, 100, 295 and 215, and
        // y-x is 0, 80, -105 and -205. This gives UL (10,10), LR (200,95), LL (10,90) and UR
        // (210,5).
        return new Point[]{upperLeft, lowerLeft, lowerRight, upperRight};
    }

    /**
     * 点 b での角 abc の角度 (度)
     */
    private static double angle(@NonNull Point a, @NonNull Point b, @NonNull Point c) {
        final double v1x = a.x - b.x;
        final double v1y = a.y - b.y;
        final double v2x = c.x - b.x;
        final double v2y = c.y - b.y;
        final double cos = (v1x * v2x + v1y * v2y) / (Math.hypot(v1x, v1y) * Math.hypot(v2x, v2y));
        // Clamping keeps rounding error from pushing cos past ±1, where acos returns NaN. A
        // zero-length side still yields NaN, which fails the range check in execute.
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
    }
}
