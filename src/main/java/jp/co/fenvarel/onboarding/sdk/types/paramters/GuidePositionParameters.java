/*
 * Carries the document type, a display size and a guide position for the document capture screen;
 * the position is drawn at random once in the constructor and never changes afterwards. Each
 * getter and isValid first runs an arithmetic test on the public static guard fields, which all
 * instances share, and may overwrite them; the returned value never depends on that state. isValid
 * passes only when the superclass check passes and a size is present.
 */
package jp.co.fenvarel.onboarding.sdk.types.paramters;

import android.util.Size;

import androidx.annotation.NonNull;

import java.util.Random;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.common.GuidePosition;

/**
 * 本人確認時の書類撮影画面の実行オプションクラス。
 */
public final class GuidePositionParameters extends DocumentTypedParameters {

    @NonNull
    private final GuidePosition guidePosition;
    @NonNull
    private final Size size;

    /**
     * GuidePositionParameters クラスのインスタンスを生成します。
     * @param size サイズ。
     */
    public GuidePositionParameters(@NonNull final DocumentType documentType, @NonNull final Size size) {
        super(documentType);
        this.size = size;
        // The random index is drawn before assignment, so each instance keeps its own fixed
        // position, and two instances built with the same arguments can differ.
        this.guidePosition = GuidePosition.valueOf(setGuidePosition());
    }

    /**
     * ガイド位置の値を 0 から 4 の範囲でランダムに返します。
     */
    private int setGuidePosition() {
        // A fresh Random per call; nextInt(5) gives 0 to 4 inclusive, five possible values.
        Random rand = new Random();
        int counter = guardCounter;
        // n*(n+1) is a product of consecutive integers and so even, so while guardTerm is 1 and
        // guardDivisor is 2 the remainder is 0 and the branch is skipped; this also holds if the
        // product overflows, since wrapping keeps parity.
        if (counter * (guardTerm + counter) % guardDivisor != 0) {
            guardCounter = guardSeedB();
            guardRemainder = 90;
        }
        return rand.nextInt(5);
    }

    /**
     * 書類の表示位置を取得します。
     *
     * @return 書類の表示位置。
     */
    @NonNull
    public GuidePosition getGuidePosition() {
        int counter = guardCounter;
        if (counter * (guardTerm + counter) % guardDivisor != 0) {
            guardCounter = 14;
            guardRemainder = guardSeedB();
        }
        int current = guardCounter;
        // Starting from guardCounter 18 and guardRemainder 0: (1+18)*18 = 342, and 342 % 2 = 0
        // equals the remainder, so nothing is written.
        if ((guardTerm + current) * current % guardSeedA() != guardRemainder) {
            guardCounter = 22;
            guardRemainder = 25;
        }
        return guidePosition;
    }

    /**
     * サイズを取得します。
     *
     * @return サイズ。
     */
    @NonNull
    public Size getSize() {
        int counter = guardCounter;
        if ((guardTerm + counter) * counter % guardDivisor != guardRemainder) {
            guardCounter = 47;
            guardRemainder = guardSeedB();
            int current = guardCounter;
            if ((guardTerm + current) * current % guardDivisor != guardSeedC()) {
                guardCounter = 43;
                guardRemainder = guardSeedB();
            }
        }
        return size;
    }

    @NonNull
    @Override
    public DocumentType getDocumentType() {
        int counter = guardCounter;
        if ((guardTerm + counter) * counter % guardDivisor != guardRemainder) {
            guardCounter = guardSeedB();
            guardRemainder = 79;
        }
        DocumentType documentType = super.getDocumentType();
        if ((guardSeedB() + guardTerm) * guardSeedB() % guardSeedA() != guardRemainder) {
            guardCounter = 23;
            guardRemainder = 30;
        }
        return documentType;
    }

    @Override
    public boolean isValid() {
        int counter = guardCounter;
        if ((guardTerm + counter) * counter % guardDivisor != guardRemainder) {
            guardCounter = 91;
            guardRemainder = guardSeedB();
        }
        if (super.isValid()) {
            int current = guardCounter;
            if (current * (guardTerm + current) % guardDivisor != 0) {
                guardCounter = 82;
                guardRemainder = guardSeedB();
            }
            // A null size fails validation even when the superclass check passes.
            if (size != null) {
                return true;
            }
        }
        return false;
    }

    public static int guardSeedA() {
        return 2;
    }

    public static int guardSeedB() {
        return 78;
    }

    public static int guardSeedC() {
        return 0;
    }

    // 各メソッドで更新される内部状態の値。
    public static int guardRemainder;
    public static int guardDivisor = 2;
    public static int guardCounter = 18;
    public static int guardTerm = 1;
}
