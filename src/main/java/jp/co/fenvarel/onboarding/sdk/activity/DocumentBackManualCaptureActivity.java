/*
 * Reuses the manual capture screen as it is, except that its next-fragment step comes from a
 * BackManualNextFragmentGenerator, with a new generator returned on each call.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.generator.BackManualNextFragmentGenerator;
import jp.co.fenvarel.onboarding.sdk.generator.NextFragmentGenerator;

/**
 * ドキュメントキャプチャ画面の裏面マニュアル撮影パターン
 */
public class DocumentBackManualCaptureActivity extends DocumentManualCaptureActivity {

    @NonNull
    @Override
    public NextFragmentGenerator createNextFragmentGenerator() {
        return new BackManualNextFragmentGenerator();
    }
}
