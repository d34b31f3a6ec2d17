/*
 * Crops a bitmap to the corrected area of its guide points and passes the uncropped data to an
 * ImageSaver. execute converts the bitmap to a Mat, takes a sub-Mat for the area, and copies it
 * into a new ARGB_8888 bitmap. It then gives the saver the original bitmap, the full Mat and the
 * area, and finally returns the crop.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import decoder.KeyProviderI;
import decoder.KeyProviderJ;
import decoder.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/*
    ピクセルデータをmat型に変換
    補正後の領域でクリッピング
 */

public final class TrimmingEffector {
    private static final Logger logger = LoggerFactory.getLogger(TrimmingEffector.class);

    @NonNull
    private final Bitmap bitmap;
    @NonNull
    private final RectPoints rectPoints;
    @NonNull
    private final DocumentData documentData;
    @NonNull
    private final ImageSaver imageSaver;
    @NonNull
    private final Coordinate coordinate;

    public TrimmingEffector(
            @NonNull Bitmap bitmap,
            @NonNull RectPoints rectPoints,
            @NonNull DocumentData documentData,
            @NonNull ImageSaver imageSaver,
            @NonNull Coordinate coordinate) {
        this.bitmap = bitmap;
        this.rectPoints = rectPoints;
        this.documentData = documentData;
        this.imageSaver = imageSaver;
        this.coordinate = coordinate;
    }

    /* 指定された領域を切り取る
     * 座標始点からトリミング領域を切り取る
     */
    @NonNull
    public Bitmap execute(@NonNull Context context, boolean isScriptEng) {
        logger.debug(StringDecoder.decodeTriple("", (char) (KeyProviderJ.key() ^ 0xe9fc90ba),
                (char) (KeyProviderI.key() ^ 0x3208d14f), (char) (KeyProviderI.key() ^ 0x3208d1c3)));

        Mat mat = new Mat();
        Utils.bitmapToMat(this.bitmap, mat); // MatFormatに変換

        // クロップ作業開始 補正後部分のトリミングだから、修正座標から切り抜く
        Rect correctedArea = this.rectPoints.getCorrectedArea(mat);
        // submat takes rows first, then columns, and each end is exclusive. An area with left 10,
        // top 20, right 110 and bottom 70 gives a 100 by 50 crop. The sub-Mat shares its pixels
        // with mat instead of copying them.
        Mat subMatRectangle = mat.submat(correctedArea.top, correctedArea.bottom, correctedArea.left, correctedArea.right);

        // 切り取った画像をBitmapに変換
        Bitmap bmpCroppedImage = Bitmap.createBitmap(subMatRectangle.width(), subMatRectangle.height(), Bitmap.Config.ARGB_8888);
        // The crop is copied into its own bitmap before the saver runs. The full Mat goes to the
        // saver, and S1ImageSaver.saveImages hands its base Mat to ObjectRelease, which would also
        // affect the shared sub-Mat.
        Utils.matToBitmap(subMatRectangle, bmpCroppedImage);

        // クロッピング画像以外を保存
        ImageSaverParameters imageSaverParameters =
                new ImageSaverParameters(
                        this.coordinate,
                        this.bitmap,
                        mat,
                        correctedArea,
                        this.rectPoints,
                        this.documentData
                );
        this.imageSaver.execute(context, imageSaverParameters, isScriptEng);

        return bmpCroppedImage;
    }
}
