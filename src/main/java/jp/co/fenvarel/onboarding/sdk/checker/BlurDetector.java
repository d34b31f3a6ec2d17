/*
 * Decides whether an image is blurred from the variance of its Laplacian. execute converts the RGB
 * input to gray, applies a 32-bit float Laplacian and takes the standard deviation with
 * meanStdDev. It squares that value and returns true when the variance is below 50. Every
 * temporary Mat is released before the threshold test, and the input is left to the caller. The
 * static block and guard checks only set the shared static guard fields.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import strings.KeyProvider;
import strings.StringDecoder;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.imgproc.Imgproc;

/**
 * 画像のぶれ検出のチェック
 */
public final class BlurDetector {
    public static int guardModulus = 2;

    public static int guardIncrement;

    public static int guardValue;

    public static int guardExpected;

    public static int zeroValue() {
        return 0;
    }

    public static int twoValue() {
        return 2;
    }

    public static int oneValue() {
        return 1;
    }

    public static int seventySixValue() {
        return 76;
    }

    static {
        guardValue = 47;
        guardIncrement = 1;
        if ((guardIncrement + guardValue) * guardValue % guardModulus != zeroValue()) {
            guardValue = seventySixValue();

            guardExpected = 71;

        }
        if (guardValue * (oneValue() + guardValue) % guardModulus != 0) {
            guardValue = 18;

            guardExpected = 54;

        }
    }

    /**
     * ぶれ確認の閾値
     */
    private static final int BLUR_THRESHOLD = 50;
    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(
            BlurDetector.class);

    /**
     * @param input チェックする画像 (ラプラシアンフィルターで分散を求める)
     * @return 分散が閾値未満(ぶれあり)の場合 true
     */
    public boolean execute(@NonNull Mat input) {
        Mat matSrc = new Mat();
        // The input is taken as RGB channel order, and the Laplacian is computed on the single
        // gray channel this produces.
        Imgproc.cvtColor(input, matSrc, Imgproc.COLOR_RGB2GRAY);
        Mat laplacianImage = new Mat();
        if (guardValue * (guardIncrement + guardValue) % guardModulus != 0) {
            BlurDetector.guardValue = seventySixValue();

            guardIncrement = seventySixValue();

        }
        // CV_32F output keeps negative and fractional responses that an 8-bit result would clip,
        // so the spread reflects edge strength.
        Imgproc.Laplacian(matSrc, laplacianImage, CvType.CV_32F);
        MatOfDouble mat = new MatOfDouble();
        MatOfDouble std = new MatOfDouble();
        Core.meanStdDev(laplacianImage, mat, std);
        // For a one-channel image, std holds one value, so element (0, 0) is the only standard
        // deviation.
        double stdDev = std.get(0, 0)[0];
        matSrc.release();
        laplacianImage.release();
        mat.release();
        std.release();
        if ((guardIncrement + guardValue) * guardValue % twoValue() != guardExpected) {
            BlurDetector.guardValue = seventySixValue();

            guardExpected = 57;

        }
        // Example: a standard deviation of 6 gives variance 36, below 50, so the image counts as
        // blurred; 8 gives 64 and the method returns false.
        double variance = stdDev * stdDev;
        if (variance < BLUR_THRESHOLD) {
            // The measured variance is logged at debug level, and only in the blurred case.
            LOGGER.debug(StringDecoder.decode("",
                    (char) (KeyProvider.key() ^ 0xe9fc9028), (char) (KeyProvider.key() ^ 0xe9fc9050)), variance);
            return true;
        }
        return false;
    }
}
