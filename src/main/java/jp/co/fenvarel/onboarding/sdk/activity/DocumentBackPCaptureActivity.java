/*
 * Back-side variant of DocumentPCaptureActivity whose only change is supplying
 * BackPNextFragmentGenerator as its fragment generator.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.generator.BackPNextFragmentGenerator;
import jp.co.fenvarel.onboarding.sdk.generator.NextFragmentGenerator;

public class DocumentBackPCaptureActivity extends DocumentPCaptureActivity {

    @NonNull
    @Override
    public NextFragmentGenerator createNextFragmentGenerator() {
        // A new generator is created on each call, so calls share no generator state.
        return new BackPNextFragmentGenerator();
    }

}
