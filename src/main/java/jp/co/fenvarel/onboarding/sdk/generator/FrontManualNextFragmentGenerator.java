/*
 * Maps the front step of the manual capture path to its screen: each execute call returns a fresh
 * ManualDocumentFrontCaptureFragment and does nothing else.
 */
package jp.co.fenvarel.onboarding.sdk.generator;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import jp.co.fenvarel.onboarding.sdk.fragment.ManualDocumentFrontCaptureFragment;

public class FrontManualNextFragmentGenerator implements NextFragmentGenerator {
    @NonNull
    @Override
    public Fragment execute() {
        return new ManualDocumentFrontCaptureFragment();
    }
}
