/*
 * Contract for choosing the next capture screen: execute returns the Fragment to show, and each
 * implementation here builds a new one per call.
 */
package jp.co.fenvarel.onboarding.sdk.generator;

import androidx.fragment.app.Fragment;

public interface NextFragmentGenerator {
    Fragment execute();
}
