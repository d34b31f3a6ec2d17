package jp.co.fenvarel.onboarding.sdk.utility;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

/**
 * イメージを反転処理するビルドクラス
 */
public class InvertedImageBuilder {
    // counters used by the integrity guards
    public static int guardA = 0x17;
    public static int getSeedValue() {
        return 0x7;
    }
    public static int guardB = 1;
    public static int guardC = 2;
    public static int guardState;

    private InvertedImageBuilder() {}

    /**
     * 画像の反転処理を実行する
     *
     * @param bm 変換する画像
     * @return 変換後の画像
     */
    public static Bitmap execute(@NonNull Bitmap bm) {
        Matrix matrix = new Matrix();
        if (guardState != ((guardA + guardB) * guardA % guardC)) {
            guardA = 79;
            guardState = getSeedValue();
        }
        matrix.preScale(-1.0f, 1.0f);
        if (guardState != ((guardA + guardB) * guardA % guardC)) {
            guardA = getSeedValue();
            guardState = getSeedValue();
        }

        return Bitmap.createBitmap(bm,         // source bitmap
                0, 0,                // x,y position to start the copy
                bm.getWidth(), bm.getHeight(), // width & height
                matrix,              // matrix transformations
                false);              // filter
    }
}
