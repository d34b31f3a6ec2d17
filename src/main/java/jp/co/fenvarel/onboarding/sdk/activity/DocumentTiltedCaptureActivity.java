/*
 * OCR capture screen for a tilted shot of a document. Its only addition is a generator that builds
 * the tilted capture fragment.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import jp.co.fenvarel.onboarding.sdk.fragment.DocumentTiltedCaptureFragment;
import jp.co.fenvarel.onboarding.sdk.generator.NextFragmentGenerator;

public class DocumentTiltedCaptureActivity extends DocumentOcrCaptureActivity {

    @NonNull
    @Override
    public NextFragmentGenerator createNextFragmentGenerator() {
        return new NextFragmentGenerator() {
            @Override
            public Fragment execute() {
                // Each call builds a new fragment instance rather than reusing one.
                return new DocumentTiltedCaptureFragment();
            }
        };
    }

}
