/*
 * Draws a face-capture guide. It fills the view with a background color, cuts a transparent oval
 * in the middle, strokes the oval's outline and writes two lines of text below it. Subclasses
 * supply every string, color and the stroke width as resource IDs. Setting faceFound swaps the
 * outline color between the normal and found colors and redraws.
 */
package jp.co.fenvarel.onboarding.sdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * 顔撮影のガイド (楕円の枠) と案内文を、枠の外を暗くして描く。文言・色・太さは実装クラスが決めます。
 */
abstract class FaceCameraOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** 最初に表示する案内文 */
    @StringRes
    abstract fun initializeIndicatorMessage(): Int

    /** 枠の下の案内文 (1 行目) */
    @StringRes
    abstract fun firstLineIndicatorMessage(): Int

    /** 枠の下の案内文 (2 行目) */
    @StringRes
    abstract fun secondLineIndicatorMessage(): Int

    /** 枠の色 */
    @ColorRes
    abstract fun indicatorColorResourceId(): Int

    /** 枠の太さ */
    @DimenRes
    abstract fun indicatorThicknessSizeResourceId(): Int

    /** 枠の外の色 */
    @ColorRes
    abstract fun backgroundColorResourceId(): Int

    /** 顔が見つかったときの枠の色 */
    @ColorRes
    abstract fun indicatorFoundResourceId(): Int

    /** 顔が見つかっているかどうか (枠の色を変えます) */
    var faceFound: Boolean = false
        set(value) {
            field = value
            // Touching framePaint here forces its lazy creation if onDraw has not run yet.
            framePaint.color = ContextCompat.getColor(context, if (value) indicatorFoundResourceId() else indicatorColorResourceId())
            invalidate()
        }

    /**
     * Lazy because it calls abstract resource methods, which would otherwise run during
     * construction, before the subclass is initialized.
     */
    private val framePaint: Paint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(indicatorThicknessSizeResourceId())
            color = ContextCompat.getColor(context, indicatorColorResourceId())
            isAntiAlias = true
        }
    }
    private val clearPaint = Paint().apply {
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val textPaint: Paint by lazy {
        Paint().apply {
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
            textSize = TEXT_SIZE * resources.displayMetrics.density
            isAntiAlias = true
        }
    }

    /**
     * Uses a software layer so the CLEAR paint in onDraw erases the background pixels inside the
     * oval.
     */
    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The oval is sized from the width only: at width 1000 and height 2000 it is 700 by 910,
        // spanning 150..850 horizontally and 545..1455 vertically.
        val frameWidth = width * FRAME_WIDTH_RATIO
        val frameHeight = frameWidth * FRAME_ASPECT
        val oval = RectF((width - frameWidth) / 2, (height - frameHeight) / 2,
            (width + frameWidth) / 2, (height + frameHeight) / 2)
        canvas.drawColor(ContextCompat.getColor(context, backgroundColorResourceId()))
        // Order matters: the background must exist before the oval clears it, and the outline is
        // stroked afterwards so it stays visible.
        canvas.drawOval(oval, clearPaint)
        canvas.drawOval(oval, framePaint)
        // Baselines sit 1.5 and 3 text heights under the oval; at density 3 the text is 42px, so
        // they fall 63px and 126px below.
        val lineHeight = textPaint.textSize * 1.5f
        canvas.drawText(context.getString(firstLineIndicatorMessage()), width / 2f, oval.bottom + lineHeight, textPaint)
        canvas.drawText(context.getString(secondLineIndicatorMessage()), width / 2f, oval.bottom + lineHeight * 2, textPaint)
    }

    private companion object {
        const val FRAME_WIDTH_RATIO = 0.7f
        const val FRAME_ASPECT = 1.3f
        const val TEXT_SIZE = 14f
    }
}
