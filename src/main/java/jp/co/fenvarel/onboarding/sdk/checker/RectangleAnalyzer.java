/*
 * Finds a document rectangle in an image by trying each edge detection mode in turn until one
 * succeeds. For each mode, execute calls detectWithMode, which binarizes the stored image and
 * passes both the original and the binary image to a new DocumentDetector built from the same
 * constructor fields. Every attempt gets the same debugging information and result holder, so any
 * state an earlier attempt leaves in them reaches later attempts.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import decoder.KeyProviderU;
import decoder.KeyProviderV;
import decoder.StringDecoder;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;
import jp.co.fenvarel.onboarding.sdk.types.common.EdgeDetectionMode;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;
import jp.co.fenvarel.onboarding.sdk.types.internal.RectangleAnalyzeResult;

import org.opencv.core.Mat;

/*
  Rectangle Analyzer

  エッジ検出モードごとに２値化と長方形検出を試みる
 */

public final class RectangleAnalyzer {
    private static final Logger logger = LoggerFactory.getLogger(RectangleAnalyzer.class);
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

    public RectangleAnalyzer(
            @NonNull final Context context,
            @NonNull final Mat image,
            @NonNull final RectPoints rectPoints,
            @NonNull final DocumentData documentData,
            @NonNull final Coordinate coordinate) {
        this.context = context;
        this.image = image;
        this.rectPoints = rectPoints;
        this.documentData = documentData;
        this.coordinate = coordinate;
    }

    /**
     * Runs one attempt and returns the detector's result unchanged; the binary image is created
     * and released here.
     */
    @NonNull private RectangleAnalyzeResult detectWithMode(
            @NonNull EdgeDetectionMode edgeDetectionMode,
            @NonNull DebuggingInformation debuggingInformation,
            @NonNull DocumentDetectionResultHolder resultHolder
    ) {

        // 輪郭抽出のために２値化
        ImageBinarizer binarizer = new ImageBinarizer(edgeDetectionMode);
        Mat imageForRectAnalyze = binarizer.execute(this.image);

        // 輪郭検出＆長方形解析
        DocumentDetector documentDetector = new DocumentDetector(
                this.context,
                this.image,
                this.rectPoints,
                this.documentData,
                this.coordinate
        );

        RectangleAnalyzeResult rectangleAnalyzeResult =
                documentDetector.execute(
                        debuggingInformation,
                        resultHolder,
                        imageForRectAnalyze
                );
        // A new binary Mat is made for every mode, so each one is released as soon as its attempt
        // ends; otherwise its native memory would stay allocated until garbage collection.
        imageForRectAnalyze.release();

        return rectangleAnalyzeResult;
    }

    @NonNull
    public RectangleAnalyzeResult execute(
            @NonNull DebuggingInformation
                    debuggingInformation,
            @NonNull DocumentDetectionResultHolder resultHolder
    ) {
        // This starting value is returned only if EdgeDetectionMode has no constants; otherwise
        // the first attempt overwrites it.
        RectangleAnalyzeResult rectangleAnalyzeResult = RectangleAnalyzeResult.POINTS_NOT_FOUND;

        // Modes are tried in enum declaration order, so reordering the constants changes which
        // mode wins. With modes A, B, C where B succeeds, C is never tried.
        for (EdgeDetectionMode edgeDetectionMode : EdgeDetectionMode.values()) {
            rectangleAnalyzeResult =
                    detectWithMode(
                            edgeDetectionMode,
                            debuggingInformation,
                            resultHolder
                    );

            // The first success ends the loop and is logged at debug level with the mode's name.
            if (rectangleAnalyzeResult == RectangleAnalyzeResult.RECTANGLE_ANALYZE_SUCCESS) {
                logger.debug(StringDecoder.decodePair("", (char) (KeyProviderU.key() ^ 0xf9db2b6c),
                        (char) (KeyProviderV.key() ^ 0x1edc7c23)), edgeDetectionMode.toString());
                break;
            }
        }

        // When every mode fails, an error is logged and the last mode's result is returned.
        if (rectangleAnalyzeResult != RectangleAnalyzeResult.RECTANGLE_ANALYZE_SUCCESS) {
            logger.error(StringDecoder.decodePair("",
                    (char) (KeyProviderV.key() ^ 0x1edc7c6e), (char) (KeyProviderV.key() ^ 0x1edc7c26)));
            return rectangleAnalyzeResult;
        }
        return rectangleAnalyzeResult;
    }
}
