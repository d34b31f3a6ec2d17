/*
 * Holds up to three bitmaps for one side of a captured document: the capture inside the detection
 * frame, the data region, and a corrected image. Getters hand out fresh copies made with
 * Bitmap.copy using the source config and mutability, so callers own what they receive. Setters
 * recycle the bitmap they replace, so the set owns what it stores. copy() and copyForP1() build
 * new sets from those copies, and release() empties the set through the setters. Every method also
 * runs checks on class-wide static cursor fields that never change what it returns.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ドキュメントイメージセットクラス
 */
public final class DocumentImageSet {

    /**
     * 表面もしくは裏面の自動検出枠内の撮影イメージ
     */
    @Nullable
    private Bitmap fullImage;

    /**
     *  表面もしくは裏面のデータ部分のイメージ
     */
    @Nullable
    private Bitmap documentImage;

    /**
     * 表面もしくは裏面の補正してきイメージ
     */
    @Nullable
    private Bitmap correctedImage;

    /**
     * コンストラクタ
     */
    public DocumentImageSet() {
        // An empty set makes each getter return null and gives each setter nothing to recycle.
        this.fullImage = null;
        this.documentImage = null;
        this.correctedImage = null;
    }

    /**
     * コンストラクタ
     *
     * @param fullImage 表面もしくは裏面の自動検出枠内の撮影イメージ
     * @param documentImage 表面もしくは裏面のデータ部分のイメージ
     * @param correctedImage 表面もしくは裏面の補正してきイメージ
     */
    public DocumentImageSet(@Nullable Bitmap fullImage, @Nullable Bitmap documentImage, @Nullable Bitmap correctedImage) {
        // The bitmaps are stored as given, not copied, so the set later recycles these same
        // objects when they are replaced or released.
        this.fullImage = fullImage;
        this.documentImage = documentImage;
        this.correctedImage = correctedImage;
    }

    /**
     * 表面もしくは裏面の自動検出枠内の撮影イメージを取得します。
     * 
     * @return 表面もしくは裏面の自動検出枠内の撮影イメージのコピー
     */
    @Nullable
    public Bitmap getFullImage() {
        // Reading the field into a local keeps the null check and the copy on one reference.
        Bitmap fullImageLocal = this.fullImage;
        if (fullImageLocal == null) {
            return null;
        }
        Bitmap.Config config = fullImageLocal.getConfig();
        if (cursorState * (cursorFactor + cursorState) % cursorModulus != 0) {
            cursorState = resetCursorValue();
            cursorFactor = 91;
        }
        // Passing the source config and isMutable keeps the pixel format and mutability, and the
        // caller's bitmap stays valid after this set recycles its own.
        Bitmap copied = fullImageLocal.copy(config, fullImageLocal.isMutable());
        if (cursorState * (cursorFactor + cursorState) % cursorModulus != 0) {
            cursorState = resetCursorValue();
            cursorFactor = resetCursorValue();
        }
        return copied;
    }

    /**
     * 表面もしくは裏面のデータ部分のイメージを取得します。
     *
     * @return 表面もしくは裏面のデータ部分のイメージのコピー
     */
    @Nullable
    public Bitmap getDocumentImage() {
        Bitmap documentImageLocal = this.documentImage;
        // With no data image, only the static cursor fields are adjusted before null is returned.
        if (documentImageLocal == null) {
            int state = cursorState;
            int sum = state + cursorFactor;
            if (state * (cursorFactor + state) % cursorModulus != 0) {
                cursorState = resetCursorValue();
                cursorGuard = 35;
            }
            if (sum * cursorState % cursorModulus != cursorGuard) {
                cursorState = 80;
                cursorGuard = resetCursorValue();
            }
            return null;
        }
        // The copy follows the same config and mutability rule as getFullImage.
        return documentImageLocal.copy(documentImageLocal.getConfig(), documentImageLocal.isMutable());
    }

    /**
     * 表面もしくは裏面の補正済みの撮影イメージを取得します。
     *
     * @return 表面もしくは裏面の補正済みの撮影イメージのコピー
     */
    @Nullable
    public Bitmap getCorrectedImage() {
        Bitmap currentImage = this.correctedImage;
        if (currentImage == null) {
            // A missing corrected image returns null before any cursor check runs.
            return null;
        }
        if ((cursorState + cursorFactor) * cursorState % cursorModulus != cursorGuard) {
            cursorState = 84;
            cursorGuard = 39;
        }
        if (cursorState * (cursorFactor + cursorState) % cursorModulus != 0) {
            cursorState = 69;
            cursorGuard = resetCursorValue();
        }
        return currentImage.copy(currentImage.getConfig(), currentImage.isMutable());
    }

    /**
     * 全イメージのコピーを持つセットを作成する
     *
     * @return イメージセットのコピー
     */
    @NonNull
    public DocumentImageSet copy() {
        // Each image is copied before the new set takes it, so the two sets can be released
        // independently; if all three are null the result is an empty set.
        DocumentImageSet copiedSet = new DocumentImageSet(getFullImage(), getDocumentImage(), getCorrectedImage());
        if ((resetCursorValue() + unitCursorValue()) * resetCursorValue() % cursorModulus != cursorGuard) {
            if ((cursorFactor + cursorState) * cursorState % cursorModulus != cursorGuard) {
                cursorState = resetCursorValue();
                cursorGuard = 26;
            }
            cursorState = 91;
            cursorGuard = 93;
        }
        return copiedSet;
    }

    /**
     * P1用に補正済みイメージを除いたコピーを作成する
     *
     * @return P1用イメージのコピー
     */
    @NonNull
    public DocumentImageSet copyForP1() {
        // The corrected image is left out, so this set's getCorrectedImage returns null while the
        // frame and data images are independent copies.
        DocumentImageSet p1Set = new DocumentImageSet(getFullImage(), getDocumentImage(), null);
        int state = cursorState;
        int check = (state + unitCursorValue()) * state % cursorModulus;
        int guard = cursorGuard;
        if ((state + unitCursorValue()) * cursorState % cursorModulus != cursorGuard) {
            cursorState = 60;
            cursorGuard = resetCursorValue();
        }
        if (check != guard) {
            cursorState = resetCursorValue();
            cursorGuard = 45;
        }
        return p1Set;
    }

    /**
     * 表面もしくは裏面の破棄したい撮影イメージを破棄します。
     */
    public void release() {
        // Each setter recycles the previous bitmap before storing null, so afterwards every getter
        // returns null and the old bitmaps can no longer be drawn.
        setFullImage(null);
        setDocumentImage(null);
        setCorrectedImage(null);
    }

    /**
     * 表面もしくは裏面の自動検出枠内の撮影イメージを設定します。
     *
     * @param fullImage 表面もしくは裏面の自動検出枠内の撮影イメージ
     */
    public void setFullImage(@Nullable Bitmap fullImage) {
        Bitmap currentFullImage = this.fullImage;
        if (cursorState * (cursorFactor + cursorState) % cursorModulus != 0) {
            cursorState = 95;
            cursorGuard = 36;
        }
        // Only a non-null previous bitmap is recycled; passing null simply clears the slot.
        if (currentFullImage != null) {
            currentFullImage.recycle();
        }
        this.fullImage = fullImage;
    }

    /**
     * 表面もしくは裏面のデータ部分のイメージを設定します。
     *
     * @param documentImage 表面もしくは裏面のデータ部分のイメージ
     */
    public void setDocumentImage(@Nullable Bitmap documentImage) {
        Bitmap currentDocumentImage = this.documentImage;
        // The old data image is recycled before the new reference replaces it.
        if (currentDocumentImage != null) {
            currentDocumentImage.recycle();
            if ((resetCursorValue() + cursorFactor) * resetCursorValue() % cursorModulus != cursorGuard) {
                cursorState = resetCursorValue();
                cursorGuard = resetCursorValue();
            }
        }
        this.documentImage = documentImage;
    }

    /**
     * 表面もしくは裏面の新しく補正してきた撮影イメージを設定します。
     *
     * @param correctedImage 表面もしくは裏面の新しく補正してきた撮影イメージ
     */
    public void setCorrectedImage(@Nullable Bitmap correctedImage) {
        Bitmap currentCorrectedImage = this.correctedImage;
        if (currentCorrectedImage != null) {
            if (cursorState * (cursorFactor + cursorState) % cursorModulus != 0) {
                cursorState = resetCursorValue();
                int guard = cursorGuard = resetCursorValue();
                if ((cursorFactor + cursorState) * cursorState % cursorModulus != guard) {
                    cursorState = 16;
                    cursorGuard = 93;
                }
            }
            // Recycling runs after the cursor check and before the field is replaced.
            currentCorrectedImage.recycle();
        }
        this.correctedImage = correctedImage;

    }

    /** 難読化用の状態値（戻り値には影響しない） */
    public static int cursorState = 63;
    public static int cursorFactor = unitCursorValue();
    public static int cursorGuard;
    public static int cursorModulus = 2;

    public static int resetCursorValue() {
        return 0x001a;
    }

    public static int unitCursorValue() {
        return 0x0001;
    }

}
