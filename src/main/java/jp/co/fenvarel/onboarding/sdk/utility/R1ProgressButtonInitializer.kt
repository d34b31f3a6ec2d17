/*
 * Makes the capture screen's progress button cancel the capture. The button is picked by document
 * side, and a tap clears all pending work on the fragment's handler, then reports a
 * progress-button cancel to the capture activity.
 */
package jp.co.fenvarel.onboarding.sdk.utility

import android.view.View
import android.widget.Button
import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.fragment.CaptureFragment
import jp.co.fenvarel.onboarding.sdk.types.common.CancelType
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentSides

internal class R1ProgressButtonInitializer : ProgressButtonInitializer() {

    private fun findProgressButton(
        view: View,
        data: DocumentData,
    ): Button? {
        val id = when (data.side) {
            DocumentSides.TILTED -> R.id.document_tilted_progress_button
            // FRONTBACK shares the front button, so both sides resolve to one id.
            DocumentSides.FRONT, DocumentSides.FRONTBACK -> R.id.document_front_progress_button
            DocumentSides.BACK -> R.id.document_back_progress_button
        }
        // Gives null when the view holds no button with that id, and execute then attaches
        // nothing.
        return view.findViewById<Button>(id)
    }

    override fun execute(
        view: View,
        data: DocumentData,
        fragment: CaptureFragment,
    ) {
        val button = findProgressButton(view, data)
        button?.setOnClickListener {
            // A null token removes every queued callback and message, so queued steps cannot run
            // after the cancel.
            fragment.handler.removeCallbacksAndMessages(null)
            fragment.captureActivity?.onUserCancel(CancelType.PROGRESS_BUTTON)
        }
    }
}
