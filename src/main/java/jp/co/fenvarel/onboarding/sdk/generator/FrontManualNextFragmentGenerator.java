package jp.co.fenvarel.onboarding.sdk.generator;

import androidx.annotation.o0_2;
import androidx.fragment.app.Fragment;

import jp.co.fenvarel.onboarding.sdk.fragment.ManualDocumentFrontCaptureFragment;

/**
 * Supplies a new manual front-side capture fragment on each call to execute.
 */
public class FrontManualNextFragmentGenerator implements NextFragmentGenerator {
    @o0_2
    @Override
    public Fragment execute() {
        return new ManualDocumentFrontCaptureFragment();
    }
}
