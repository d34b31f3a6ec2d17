/*
 * Provides a progress-button setup that attaches no click listener and leaves the view unchanged,
 * whatever side the data names.
 */
package jp.co.fenvarel.onboarding.sdk.utility

import android.view.View
import jp.co.fenvarel.onboarding.sdk.fragment.CaptureFragment
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData

internal class NullProgressButtonInitializer : ProgressButtonInitializer() {
    override fun execute(
        view: View,
        data: DocumentData,
        fragment: CaptureFragment,
    ) {
    }
}
