/*
 * Front-side variant of DocumentManualCaptureActivity whose only change is supplying
 * FrontManualNextFragmentGenerator as its fragment generator.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.generator.FrontManualNextFragmentGenerator;
import jp.co.fenvarel.onboarding.sdk.generator.NextFragmentGenerator;

public class DocumentFrontManualCaptureActivity extends DocumentManualCaptureActivity {

    @NonNull
    @Override
    public NextFragmentGenerator createNextFragmentGenerator() {
        // A new generator is created on each call, so calls share no generator state.
        return new FrontManualNextFragmentGenerator();
    }

}
