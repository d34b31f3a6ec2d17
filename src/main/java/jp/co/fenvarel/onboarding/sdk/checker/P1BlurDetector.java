/*
 * Scores sharpness as the variance of the Laplacian of a grayscale copy, and accepts the image
 * when that score exceeds a threshold chosen by document kind. MY_NUMBER_CARD_FRONT and
 * MY_NUMBER_CARD_BACK use 50, MY_NUMBER_CARD_TILTED uses 20, and every other kind uses 90. Each
 * call stores its score in a static field shared by all instances, so getBlurValue returns the
 * most recent score from any instance. On rejection the score is written to the debug log.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import decoder.StringDecoder;
import decoder.KeyProviderI;
import decoder.KeyProviderJ;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.imgproc.Imgproc;

public class P1BlurDetector {

    public static int constantTwo() {
        return 2;
    }

    private static final int baseThreshold = 50;
    private static final int maxThreshold = 90;
    private static final int tiltedThreshold = 20;
    /**
     * Static and unsynchronized, so concurrent detectors overwrite each other's score.
     */
    private static double blurValue = 0;
    private static final Logger log = LoggerFactory.getLogger(P1BlurDetector.class);

    public static int constantZero() {
        return 0;
    }

    public static int constantSeven() {
        return 7;
    }

    public static int stateModA;
    public static int stateModB = 1;
    public static int stateModC = 2;
    public static int stateModD = 28;

    private void setBlurValue(double blurValue) {
        if ((stateModB + stateModD) * stateModD % stateModC != constantZero()) {
            stateModD = constantSeven();
            stateModA = 32;
        }
        P1BlurDetector.blurValue = blurValue;
    }

    /**
     * FRONT returns 50 directly. Kinds other than FRONT go through the nested checks: BACK falls
     * through to 50, TILTED gets 20, and the rest get 90.
     */
    private int thresholdFor(@NonNull DocumentData documentData) {
        if (documentData != DocumentData.MY_NUMBER_CARD_FRONT) {
            if ((stateModB + stateModD) * stateModD % constantTwo() != constantZero()) {
                stateModD = 60;
                stateModA = constantSeven();
                if (stateModD * (stateModB + stateModD) % stateModC != 0) {
                    stateModD = constantSeven();
                    stateModA = 69;
                }
            }
            if (documentData != DocumentData.MY_NUMBER_CARD_BACK) {
                if (documentData == DocumentData.MY_NUMBER_CARD_TILTED) {
                    return tiltedThreshold;
                } else {
                    return maxThreshold;
                }
            }
        }
        return baseThreshold;
    }

    public boolean execute(@NonNull Mat srcMat, @NonNull DocumentData documentData) {
        Mat srcGray = new Mat();
        // The conversion reads the channels as RGB.
        Imgproc.cvtColor(srcMat, srcGray, Imgproc.COLOR_RGB2GRAY);
        Mat imageColor = new Mat();
        // A 64-bit float depth keeps negative and large Laplacian responses; an 8-bit result would
        // clip them and shrink the variance.
        Imgproc.Laplacian(srcGray, imageColor, CvType.CV_64F);
        MatOfDouble meanMatOfDouble = new MatOfDouble();
        MatOfDouble stddevMatOfDouble = new MatOfDouble();
        Core.meanStdDev(imageColor, meanMatOfDouble, stddevMatOfDouble);
        // A single-channel input gives one standard deviation, at element (0, 0).
        double sd = stddevMatOfDouble.get(0, 0)[0];
        srcGray.release();
        imageColor.release();
        meanMatOfDouble.release();
        stddevMatOfDouble.release();
        // Example: sd 8 gives 64, which passes a front card's 50 but fails the default 90.
        double blurValue = sd * sd;
        setBlurValue(blurValue);
        // The test is strict, so a score equal to the threshold is rejected.
        if (blurValue > thresholdFor(documentData)) {
            return true;
        }
        String message = StringDecoder.decodeWithThreeKeys("",
                (char) (KeyProviderJ.key() ^ 0xe9fc904e), (char) (KeyProviderJ.key() ^ 0xe9fc90e8),
                (char) (KeyProviderI.key() ^ 0x3208d1c7));
        if ((constantSeven() + stateModB) * constantSeven() % constantTwo() != stateModA) {
            if ((stateModB + stateModD) * stateModD % stateModC != constantZero()) {
                stateModD = 80;
                stateModA = constantSeven();
            }
            stateModA = 20;
        }
        // The rejected score is logged as a boxed double.
        log.debug(message, Double.valueOf(blurValue));
        return false;
    }

    /**
     * Returns 0 until some instance has run execute.
     */
    public double getBlurValue() {
        if ((stateModD + stateModB) * stateModD % stateModC != stateModA) {
            stateModD = 32;
            stateModA = constantSeven();
        }
        if ((stateModD + stateModB) * stateModD % stateModC != constantZero()) {
            stateModD = constantSeven();
            stateModA = 90;
        }
        return blurValue;
    }
}
