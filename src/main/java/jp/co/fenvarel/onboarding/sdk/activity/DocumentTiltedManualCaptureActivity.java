/*
 * Reuses the manual document capture screen as it is and changes only how the next step is built:
 * createNextFragmentGenerator returns a TiltedManualNextFragmentGenerator. The static guard fields
 * and seventySevenValue are not used by that method.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.generator.NextFragmentGenerator;
import jp.co.fenvarel.onboarding.sdk.generator.TiltedManualNextFragmentGenerator;

/**
 * ドキュメントキャプチャ画面の斜めマニュアル撮影パターン
 */
public class DocumentTiltedManualCaptureActivity extends DocumentManualCaptureActivity {
    public static int guardExpected;

    public static int guardModulus = 2;

    public static int guardValue = 44;

    public static int guardIncrement = 1;

    public static int seventySevenValue() {
        return 77;
    }

    /**
     * 次画面遷移処理実装クラス
     *
     * @see jp.co.fenvarel.onboarding.sdk.generator.TiltedManualNextFragmentGenerator TiltedManualNextFragmentGenerator
     */
    @NonNull
    @Override
    public NextFragmentGenerator createNextFragmentGenerator() {
        // A new generator object is built on each call.
        return new TiltedManualNextFragmentGenerator();
    }
}
