/*
 * Draws a document guide. A 60% black shade covers the whole view, then the guide rectangle from
 * rectPoints is drawn with removeShadowInGuideFrame, then the guide illustration, and finally the
 * rectangle again with paint. Nothing is drawn until rectPoints has been assigned.
 */
package jp.co.fenvarel.onboarding.sdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet

/**
 * 書類のガイド枠 (長方形) とガイドのイラストを、枠の外を暗くして描く
 */
class OverlayContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : OverlayView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isInitialized()) {
            return
        }
        canvas.drawColor(SHADOW_COLOR)
        val area = rectPoints.area
        canvas.drawRect(area, removeShadowInGuideFrame)
        initializeGuideIllustrationBitmap(canvas)
        canvas.drawRect(area, paint)
    }

    /**
     * Probes the lateinit rectPoints by reading it; while it is unassigned the read throws
     * UninitializedPropertyAccessException, which here means not ready.
     */
    private fun isInitialized(): Boolean = try {
        rectPoints
        true
    } catch (e: UninitializedPropertyAccessException) {
        false
    }

    private companion object {
        val SHADOW_COLOR = Color.argb(0x99, 0, 0, 0)
    }
}
