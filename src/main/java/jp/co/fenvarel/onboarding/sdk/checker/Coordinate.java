/*
 * Stores the four document corners in a fixed order and derives from them the output size for a
 * perspective-corrected image. Until setPoints has run, hasPoints is false and getDstSize reports
 * 1 x 1.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.opencv.core.Point;
import org.opencv.core.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * 検出した書類の四隅 (ガイド枠で切り出した画像上の、左上・左下・右下・右上の順) と、
 * 透視変換で正面から見た形にしたときの大きさ
 */
public final class Coordinate {

    @NonNull
    private final List<Point> insertDstPoints = new ArrayList<>();
    @Nullable
    private Size dstSize;

    /**
     * 書類の四隅を設定し、補正後の大きさを辺の長さの平均から求めます。
     */
    public void setPoints(@NonNull Point upperLeft, @NonNull Point lowerLeft,
                          @NonNull Point lowerRight, @NonNull Point upperRight) {
        insertDstPoints.clear();
        insertDstPoints.add(upperLeft);
        insertDstPoints.add(lowerLeft);
        insertDstPoints.add(lowerRight);
        insertDstPoints.add(upperRight);
        // Example: corners UL(0,0), UR(100,0), LL(0,50), LR(110,50) give width (100+110)/2 = 105
        // and height (50+50.99)/2 ≈ 50.5, rounded to 50. max(1, …) keeps each side at least 1.
        final double width = (distance(upperLeft, upperRight) + distance(lowerLeft, lowerRight)) / 2;
        final double height = (distance(upperLeft, lowerLeft) + distance(upperRight, lowerRight)) / 2;
        dstSize = new Size(Math.max(1, Math.round(width)), Math.max(1, Math.round(height)));
    }

    /**
     * 四隅が設定済みかどうか
     */
    public boolean hasPoints() {
        return dstSize != null;
    }

    /**
     * 書類の四隅 (左上・左下・右下・右上)
     */
    @NonNull
    public List<Point> getInsertDstPoints() {
        // Returns the live list, not a copy; setPoints clears and refills it.
        return insertDstPoints;
    }

    /**
     * 補正後の書類画像の大きさ
     */
    @NonNull
    public Size getDstSize() {
        return dstSize == null ? new Size(1, 1) : dstSize;
    }

    private static double distance(@NonNull Point a, @NonNull Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
