/*
 * Stand-in for the vendor's face library (com.qualevik.sdk.face), which can't be had: a plain
 * skin-tone finder, not a face recogniser. It takes the largest roughly face-shaped region whose
 * colours fall in the usual skin range (YCrCb: Cr 133-173, Cb 77-127) as "the face"; a picture with
 * no such region has no face. Needs OpenCV's native library loaded (nu.pattern.OpenCV.loadLocally()).
 */
package com.qualevik.sdk.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

public final class FaceEngine {

    /** smallest face, as a share of the picture's area */
    private static final double MIN_FACE_AREA = 0.005;

    private FaceEngine() {
    }

    /**
     * Looks for a face in the picture.
     */
    public static Result analyze(Bitmap bitmap) {
        return new Result(find(bitmap));
    }

    /**
     * The face's bounding box in the picture, or null.
     */
    public static Rect find(Bitmap bitmap) {
        final Mat rgba = new Mat();
        Utils.bitmapToMat(bitmap, rgba);
        final Mat rgb = new Mat();
        Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB);
        final Mat ycrcb = new Mat();
        Imgproc.cvtColor(rgb, ycrcb, Imgproc.COLOR_RGB2YCrCb);
        final Mat mask = new Mat();
        Core.inRange(ycrcb, new Scalar(40, 133, 77), new Scalar(255, 173, 127), mask);
        Imgproc.morphologyEx(mask, mask, Imgproc.MORPH_OPEN,
                Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new org.opencv.core.Size(5, 5)));
        final List<MatOfPoint> contours = new ArrayList<>();
        final Mat hierarchy = new Mat();
        Imgproc.findContours(mask, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
        final double minArea = MIN_FACE_AREA * bitmap.getWidth() * bitmap.getHeight();
        org.opencv.core.Rect best = null;
        double bestArea = minArea;
        for (MatOfPoint contour : contours) {
            final double area = Imgproc.contourArea(contour);
            final org.opencv.core.Rect box = Imgproc.boundingRect(contour);
            final double aspect = (double) box.width / box.height;
            if (area >= bestArea && aspect >= 0.5 && aspect <= 1.5) {
                best = box;
                bestArea = area;
            }
            contour.release();
        }
        rgba.release();
        rgb.release();
        ycrcb.release();
        mask.release();
        hierarchy.release();
        return best == null ? null : new Rect(best.x, best.y, best.x + best.width, best.y + best.height);
    }
}
