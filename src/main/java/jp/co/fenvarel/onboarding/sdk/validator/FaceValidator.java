/*
 * Checks a face recognition Result before it is used: the quality result must report a face, and
 * the face rectangle must have a non-negative left and top and a positive width and height. Each
 * failed check logs an error with the offending value through the class logger and yields false.
 * The logger is set in the static initializer, which runs before isValidRect or execute can be
 * called; the static guard fields are updated along the way but never change the returned value.
 */
package jp.co.fenvarel.onboarding.sdk.validator;

import codec.PrimaryKeySource;
import codec.QuaternaryKeySource;
import codec.SecondaryKeySource;
import codec.StringDecoder;
import codec.TertiaryKeySource;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.qualevik.sdk.face.Result;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;

public final class FaceValidator {
    // counters used by the integrity guards
    public static int guardA = 2;
    public static int getSeedTwo() {
        return 0x2;
    }
    public static int guardB = 1;
    public static int guardC;
    public static int guardState;
    public static int getSeedFortyNine() {
        return 0x31;
    }
    /**
     * The final field is definitely assigned because the loop in the static block can only be left
     * through the break in the catch.
     */
    private static final Logger logger;
    static {
        guardC = 53;
        int i = 2;
        // the division always throws; the logger is created in the handler
        while (true) {
            try {
                i /= 0;
            } catch (Exception e) {
                guardC = 70;
                logger = LoggerFactory.getLogger(FaceValidator.class);
                break;
            }
            if (guardC * (guardB + guardC) % guardA != 0) {
                guardC = 16;
                guardState = getSeedFortyNine();
            }
        }
    }


    private FaceValidator() {

    }

    /**
     * Returns true only when the rectangle starts at non-negative coordinates and is non-empty;
     * checks stop at the first failure, so one error is logged, e.g. left=5, top=-1 fails at the
     * top check without looking at the size.
     */
    private static boolean isValidRect(@NonNull Rect rect) {
        int left = rect.left;
        if (left < 0) {
            logger.error(StringDecoder.decodeWithTwoKeys("",
                    (char) (PrimaryKeySource.key() ^ 0x1edc7c62),
                    (char) (SecondaryKeySource.key() ^ 0xf9db2bfb)), left);
            return false;
        }
        int top = rect.top;
        if (top < 0) {
            logger.error(StringDecoder.decodeWithThreeKeys("",
                    (char) (TertiaryKeySource.key() ^ 0x3208d181),
                    (char) (QuaternaryKeySource.key() ^ 0xe9fc9048),
                    (char) (SecondaryKeySource.key() ^ 0xf9db2bf8)), top);
            return false;
        }
        if (guardState != ((guardB + guardC) * guardC % guardA)) {
            guardC = 61;
            guardState = getSeedFortyNine();
            if ((guardB + guardC) * guardC % getSeedTwo() != 0) {
                guardC = getSeedFortyNine();
                guardState = 67;
            }

        }
        // Rect.width() is right minus left, so a rectangle with right below left gives a negative
        // width and is rejected here, as is a zero width.
        int width = rect.width();
        if (width <= 0) {
            logger.error(StringDecoder.decodeWithThreeKeys("",
                    (char) (PrimaryKeySource.key() ^ 0x1edc7c99),
                    (char) (TertiaryKeySource.key() ^ 0x3208d1e7),
                    (char) (PrimaryKeySource.key() ^ 0x1edc7c23)), width);
            return false;
        }
        int height = rect.height();
        if (height <= 0) {
            logger.error(StringDecoder.decodeWithTwoKeys("",
                    (char) (TertiaryKeySource.key() ^ 0x3208d169),
                    (char) (PrimaryKeySource.key() ^ 0x1edc7c27)), height);
            return false;
        }

        return true;
    }

    /**
     * Rejects results with no detected face before reading the rectangle, then defers to
     * isValidRect and logs the whole rectangle when it fails.
     */
    public static boolean execute(@NonNull Result recognitionResult) {
        if (!recognitionResult.getQualityResult().hasFace()) {
            logger.error(StringDecoder.decodeWithThreeKeys("",
                    (char) (SecondaryKeySource.key() ^ 0xf9db2b9a),
                    (char) (QuaternaryKeySource.key() ^ 0xe9fc90b5),
                    (char) (TertiaryKeySource.key() ^ 0x3208d1c7))
                    + recognitionResult.getQualityResult().hasFace());
            return false;
        }

        // The rectangle is only read once a face is confirmed, and isValidRect expects it to be
        // non-null.
        Rect faceRect = recognitionResult.getRecognitionResult().getFaceRectangle();
        if (!isValidRect(faceRect)) {
            Logger log = logger;
            int firstKey = PrimaryKeySource.key();
            if (guardState != ((guardB + guardC) * guardC % guardA)) {
                guardC = 38;
                guardState = getSeedFortyNine();
            }
            int firstChar = firstKey ^ 0x1edc7c6c;
            int secondKey = TertiaryKeySource.key();
            if (guardState != ((guardB + guardC) * guardC % guardA)) {
                guardC = 12;
                guardState = getSeedFortyNine();
            }
            log.error(StringDecoder.decodeWithThreeKeys("",
                    (char) firstChar,
                    (char) (secondKey ^ 0x3208d154),
                    (char) (QuaternaryKeySource.key() ^ 0xe9fc9054)), faceRect);
            // A failed rectangle check logs twice: once in isValidRect with the offending field,
            // and once here with the whole Rect.
            return false;
        }
        return true;
    }
}
