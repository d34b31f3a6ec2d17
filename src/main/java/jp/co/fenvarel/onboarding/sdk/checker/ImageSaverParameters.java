/*
 * A bundle handed to ImageSaver that describes one save. Its fields are final, and the full
 * captured bitmap and the guide frame are always set. The corners, Mat, search area, finished
 * image and document type are filled only by the constructor that matches the case. All three
 * public constructors delegate to the private one and pass null for whatever their case lacks, so
 * readers must check the nullable getters before use.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.opencv.core.Mat;

import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;

/**
 * ImageSaver に渡す、保存する画像とその位置の情報
 */
public final class ImageSaverParameters {

    @Nullable
    private final Coordinate coord;
    @NonNull
    private final Bitmap baseImage;
    @Nullable
    private final Mat base;
    @Nullable
    private final Rect area;
    @Nullable
    private final Bitmap image;
    @NonNull
    private final RectPoints guidePoints;
    @Nullable
    private final DocumentData documentData;

    /**
     * 撮影画像全体から書類を切り出して保存する場合
     *
     * @param coord       書類の四隅
     * @param baseImage   撮影画像全体
     * @param base        撮影画像全体 (Mat)
     * @param area        書類を探した範囲 (ガイド枠)
     * @param guidePoints ガイド枠
     * @param documentData 書類の種類と面
     */
    public ImageSaverParameters(@NonNull Coordinate coord, @NonNull Bitmap baseImage, @NonNull Mat base,
                                @NonNull Rect area, @NonNull RectPoints guidePoints, @NonNull DocumentData documentData) {
        // Leaves image null; this case provides coord, base, area and documentData instead.
        this(coord, baseImage, base, area, null, guidePoints, documentData);
    }

    /**
     * 判定に使った画像 (書類部分) をそのまま保存する場合
     */
    public ImageSaverParameters(@NonNull Coordinate coord, @NonNull Bitmap baseImage, @NonNull Mat base,
                                @NonNull Bitmap image, @NonNull RectPoints guidePoints) {
        // Leaves area and documentData null.
        this(coord, baseImage, base, null, image, guidePoints, null);
    }

    /**
     * 撮影画像全体と補正済みの書類画像を保存する場合 (手動撮影)
     */
    public ImageSaverParameters(@NonNull Bitmap baseImage, @NonNull Bitmap image, @NonNull RectPoints guidePoints) {
        // Leaves coord, base, area and documentData null, so only the two bitmaps and the guide
        // frame are available.
        this(null, baseImage, null, null, image, guidePoints, null);
    }

    private ImageSaverParameters(@Nullable Coordinate coord, @NonNull Bitmap baseImage, @Nullable Mat base,
                                 @Nullable Rect area, @Nullable Bitmap image, @NonNull RectPoints guidePoints,
                                 @Nullable DocumentData documentData) {
        this.coord = coord;
        this.baseImage = baseImage;
        this.base = base;
        this.area = area;
        this.image = image;
        this.guidePoints = guidePoints;
        this.documentData = documentData;
    }

    public Coordinate getCoord() {
        return coord;
    }

    @NonNull
    public Bitmap getBaseImage() {
        return baseImage;
    }

    public Mat getBase() {
        return base;
    }

    public Rect getArea() {
        return area;
    }

    /**
     * Null for the full-image constructor. ManualImageSaver stores this value as both the document
     * and the corrected image.
     */
    public Bitmap getImage() {
        return image;
    }

    @NonNull
    public RectPoints getGuidePoints() {
        return guidePoints;
    }

    public DocumentData getDocumentData() {
        return documentData;
    }
}
