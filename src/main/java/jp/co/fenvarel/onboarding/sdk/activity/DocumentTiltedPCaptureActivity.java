/*
 * Variant of the P document capture screen that hands back a TiltedPNextFragmentGenerator as its
 * next-step builder. createNextFragmentGenerator creates the generator first. It then runs two
 * checks on the class's shared static guard fields, which may rewrite guardValue and
 * guardExpected. It returns the same generator whatever those checks do.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.generator.NextFragmentGenerator;
import jp.co.fenvarel.onboarding.sdk.generator.TiltedPNextFragmentGenerator;

/**
 * ドキュメントキャプチャ画面の斜め撮影パターン
 */
public class DocumentTiltedPCaptureActivity extends DocumentPCaptureActivity {
    public static int guardValue = 50;

    public static int guardIncrement = 1;

    public static int guardModulus = 2;

    public static int guardExpected;

    public static int sevenValue() {
        return 7;
    }

    /**
     * 次画面遷移処理実装クラス
     *
     * @see jp.co.fenvarel.onboarding.sdk.generator.TiltedPNextFragmentGenerator TiltedPNextFragmentGenerator
     */
    @NonNull
    @Override
    public NextFragmentGenerator createNextFragmentGenerator() {
        TiltedPNextFragmentGenerator temp = new TiltedPNextFragmentGenerator();
        int value = guardValue;
        // With guardValue 50, (1 + 50) * 50 = 2550 and 2550 % 2 = 0, so this branch runs only if
        // guardExpected is nonzero; it changes only static fields, never temp.
        if ((guardIncrement + value) * value % guardModulus != guardExpected) {
            DocumentTiltedPCaptureActivity.guardValue = 14;

            guardExpected = sevenValue();

        }
        // value still holds the guardValue read before the first check, while guardValue itself
        // may have been rewritten to 14 there, so the two factors can differ.
        if ((value + guardIncrement) * guardValue % guardModulus != guardExpected) {
            DocumentTiltedPCaptureActivity.guardValue = 77;

            guardExpected = sevenValue();

        }
        return temp;
    }
}
