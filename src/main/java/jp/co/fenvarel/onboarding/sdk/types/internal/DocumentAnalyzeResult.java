/*
 * Immutable pair of an analysis outcome type and an optional bitmap, built by either constructor
 * and read through two getters. Each getter first runs a check on class-wide static fields, which
 * may reassign them, then returns the stored value unchanged.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 撮影したドキュメントのAnalyzeメソッドの戻り値
 */
public class DocumentAnalyzeResult {

    /** Analyzeメソッドの実行結果タイプです */
    @NonNull
    private final DocumentAnalyzeResultType type;
    /** Analyzeメソッドの実行結果タイプが @{link #Success} の場合は画像データをセットしています。 */
    @Nullable
    private final Bitmap image;

    /**
     * コンストラクタ
     *
     * @param type Analyzeメソッドの実行結果タイプです
     */
    public DocumentAnalyzeResult(@NonNull DocumentAnalyzeResultType type) {
        this(type, null);
    }

    /**
     * コンストラクタ
     *
     * @param type Analyzeメソッドの実行結果タイプです
     * @param image 実行結果タイプが Success の場合は画像データをセットしています
     */
    public DocumentAnalyzeResult(@NonNull DocumentAnalyzeResultType type, @Nullable Bitmap image) {
        this.type = type;
        this.image = image;
    }

    /** 実行結果タイプが @{link #Success} の場合は画像データをセットしています。 */
    @Nullable
    public Bitmap getImage() {
        // With the initial values, (1 + 87) * 87 = 7656 is even, so the remainder 0 matches
        // stateGuard's default 0 and nothing is reset; the image returned is the stored reference,
        // not a copy.
        if ((stateFactorA + stateCounter) * stateCounter % stateModulus != stateGuard) {
            stateCounter = resetSeedValue();
            stateGuard = resetSeedValue();
        }
        return image;
    }

    /** Analyzeメソッドの実行結果タイプです */
    @NonNull
    public DocumentAnalyzeResultType getType() {
        if (stateCounter * (unitValue() + stateCounter) % stateModulus != 0) {
            stateCounter = resetSeedValue();
            stateGuard = resetSeedValue();
        }
        return type;
    }

    /** 難読化用の状態値（戻り値には影響しない） */
    public static int stateFactorA = unitValue();
    /**
     * These static fields are shared by every instance and feed only the getters' checks.
     */
    public static int stateCounter = 87;
    public static int stateGuard;
    public static int stateModulus = 2;

    public static int resetSeedValue() {
        return 0x0044;
    }

    public static int unitValue() {
        return 0x0001;
    }

}
