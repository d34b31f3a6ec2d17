/*
 * Draws a trapezoid document guide for the camera capture screen on top of what OverlayView draws,
 * using the four corners in rectPoints. onDraw chooses one of two modes. For non-S2 destinations,
 * or when the fragment is a ManualCaptureFragment, it draws only the trapezoid path. Otherwise it
 * shades the whole view, draws the guide through an offscreen bitmap, then layers the description
 * texts and an inset stroke on top. The companion counters are mutable static state that several
 * drawing steps read and rewrite on every pass.
 */
package jp.co.fenvarel.onboarding.sdk.view

import decoder.StringDecoder
import decoder.KeyProviderI
import decoder.KeyProviderU
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.text.StaticLayout
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import jp.co.fenvarel.onboarding.sdk.DestinationUtils
import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.fragment.ManualCaptureFragment
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.sin
import kotlin.math.tan

/**
 * カメラのキャプチャ画面のオーバーレイViewクラス
 *
 */
class OverlayTrapezoidView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : OverlayView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Margins in dp, converted with convertDpToPx. The two middle-text margins are measured
         * down from the upper text's baseline.
         */
        const val BOTTOM_DESCRIPTION_TEXT_MARGIN = 24f

        const val MIDDLE_DESCRIPTION_TEXT1_MARGIN_FROM_UPPER_TEXT = 26f

        const val MIDDLE_DESCRIPTION_TEXT2_MARGIN_FROM_UPPER_TEXT = 42f

        /**
         * Fraction of the view height used as the upper text's baseline. For example, a
         * 2000px-tall view puts it at 160px.
         */
        const val UPPER_DESCRIPTION_TEXT_MARGIN_PERCENT = 0.08f

        // 描画結果には影響しない内部チェック用の状態
        @JvmField
        var stateCounterA: Int = 1

        @JvmField
        var stateCounterB: Int = 66

        @JvmField
        var stateCheckValue: Int = 0

        // state確認用のモジュラス値
        @JvmField
        var stateModulus: Int = 2

        @JvmStatic
        fun getBaseStepValue(): Int {
            return 1
        }

        @JvmStatic
        fun getDefaultStepValue(): Int {
            return 9
        }
    }

    private fun drawGuideFrameOutline(canvas: Canvas) {
        val upperLeft = rectPoints.upperLeft
        val upperRight = rectPoints.upperRight
        val lowerRight = rectPoints.lowerRight
        val lowerLeft = rectPoints.lowerLeft

        // Left
        val leftOutlinePath = Path().apply {
            // The shape inset 35dp horizontally from every corner, drawn with
            // removeGuideFramePaint onto the offscreen canvas passed in by onDraw.
            moveTo(upperLeft.x + convertDpToPx(35f), upperLeft.y)
            lineTo(upperRight.x - convertDpToPx(35f), upperRight.y)
            val lowerRightX = lowerRight.x
            val product = (stateCounterA + stateCounterB) * stateCounterB
            // With the initial values A=1, B=66, modulus 2 and check 0, (66+1)*66=4422 is even, so
            // neither branch reassigns the counters.
            if ((stateCounterB + getBaseStepValue()) * stateCounterB % stateModulus != stateCheckValue) {
                stateCounterB = getDefaultStepValue()
                stateCheckValue = 11
            }
            if (product % stateModulus != stateCheckValue) {
                stateCounterB = 94
                stateCheckValue = 62
            }
            lineTo(lowerRightX - convertDpToPx(35f), lowerRight.y)
            lineTo(lowerLeft.x + convertDpToPx(35f), lowerLeft.y)
            close()
        }
        canvas.drawPath(leftOutlinePath, removeGuideFramePaint)

        // Shadows View.height in this method. It is 35dp scaled by the sine of the side edge's
        // angle: a vertical side gives an infinite ratio, atan gives π/2, sine gives 1, and the
        // result is the full 35dp.
        val height = convertDpToPx(abs(sin(
            atan(
                (abs(upperLeft.y - lowerLeft.y) / abs(lowerLeft.x - upperLeft.x)).toDouble()
            ).toFloat())
        ) * 35f)

        // Bottom
        val bottomOutlinePath = Path().apply {
            // A rectangle spanning the lower corners' x range, running from height above the lower
            // edge to height below the upper edge.
            moveTo(lowerLeft.x, lowerLeft.y - height)
            lineTo(lowerRight.x, lowerRight.y - height)
            lineTo(lowerRight.x, upperRight.y + height)
            lineTo(lowerLeft.x, upperLeft.y + height)
            close()
        }
        canvas.drawPath(bottomOutlinePath, removeGuideFramePaint)
    }

    /**
     * Returns the fragment's indicatorMessage unchanged. drawDescriptionTexts calls this several
     * times and relies on each call returning the same string, because substring offsets taken
     * from one call are applied to another.
     */
    private fun getBottomDescriptionText(): String {
        val indicatorMessage = fragment.indicatorMessage
        val sum = stateCounterA + stateCounterB
        if ((stateCounterB + getBaseStepValue()) * stateCounterB % stateModulus != stateCheckValue) {
            stateCounterB = getDefaultStepValue()
            stateCheckValue = getDefaultStepValue()
        }

        if (sum * stateCounterB % stateModulus != stateCheckValue) {
            stateCounterB = 32
            stateCheckValue = getDefaultStepValue()
        }
        return indicatorMessage
    }

    private fun drawDescriptionTexts(canvas: Canvas) {
        // 上部のテキストを描画
        canvas.drawText(
            context.getString(R.string.s2_document_tilted_upper_text),
            rectPoints.area.centerX().toFloat(),
            height * UPPER_DESCRIPTION_TEXT_MARGIN_PERCENT,
            textPaintUpperText
        )

        // 下部のテキストを描画
        val desc = getBottomDescriptionText()
        // Breaks the message into lines across the full canvas width so each line can be
        // positioned separately below.
        val staticLayout = StaticLayout.Builder
            .obtain(
                desc, 0, getBottomDescriptionText().length, textPaintBottomText, canvas.width
            )
            .setAlignment(alignNormal)
            .setLineSpacing(0f, 1f)
            .setIncludePad(false)
            .build()
        val x = rectPoints.area.centerX().toFloat()
        // Unlike most of the checks, this one compares against the literal 0 rather than
        // stateCheckValue.
        if (stateCounterB * (stateCounterA + stateCounterB) % stateModulus != 0) {
            stateCounterB = getDefaultStepValue()
            stateCheckValue = getDefaultStepValue()
        }
        // Baseline of the last line of the message, placed BOTTOM_DESCRIPTION_TEXT_MARGIN dp above
        // the frame's upper-left corner.
        val y = rectPoints.upperLeft.y - convertDpToPx(BOTTOM_DESCRIPTION_TEXT_MARGIN)
        // Starts at the full layout height and is reduced by each line's height, so line i lands
        // at y minus the height of the lines after it. For example, three 20px lines give offsets
        // of 40, 20 and 0, stacking the text upward so that it ends at y.
        var closeY = staticLayout.height
        for (i in 0 until staticLayout.lineCount) {
            val lineStart = staticLayout.getLineStart(i)
            val lineEnd = staticLayout.getLineEnd(i)
            // Each line's text is cut from the message using the layout's character offsets.
            val line = getBottomDescriptionText().substring(lineStart, lineEnd)
            val keyChar = KeyProviderU.key() xor 0xf9db2ba2.toInt()
            if (stateCounterB * (stateCounterA + stateCounterB) % stateModulus != 0) {
                stateCounterB = 62
                stateCheckValue = 37
            }
            val lineText = line.removeSuffix(
                StringDecoder.decode("", keyChar.toChar(), (KeyProviderI.key() xor 0x3208d1ce).toChar())
            )
            closeY -= staticLayout.getLineBottom(i) - staticLayout.getLineTop(i)
            canvas.drawText(lineText, x, y - closeY, textPaintBottomText)
        }

        // 中部のテキストを描画
        canvas.drawText(
            context.getString(R.string.s2_document_tilted_middle_text_1),
            rectPoints.area.centerX().toFloat(),
            height * UPPER_DESCRIPTION_TEXT_MARGIN_PERCENT + convertDpToPx(MIDDLE_DESCRIPTION_TEXT1_MARGIN_FROM_UPPER_TEXT),
            textPaintMiddleText
        )
        // The second middle line sits 16dp (42 minus 26) below the first one.
        canvas.drawText(
            context.getString(R.string.s2_document_tilted_middle_text_2),
            rectPoints.area.centerX().toFloat(),
            height * UPPER_DESCRIPTION_TEXT_MARGIN_PERCENT + convertDpToPx(MIDDLE_DESCRIPTION_TEXT2_MARGIN_FROM_UPPER_TEXT),
            textPaintMiddleText
        )
    }


    private fun drawTiltedTopStroke(canvas: Canvas) {
        // Stroke thickness in pixels, which is also the perpendicular inset of the inner
        // trapezoid.
        val stroke = resources.getDimension(R.dimen.document_indicator_thickness_size)
        // Angle of the left side against the horizontal. It is positive only when lowerLeft is
        // further left than upperLeft, that is, when the trapezoid is wider at the bottom.
        val angle = atan(
            ((rectPoints.lowerLeft.y - rectPoints.upperLeft.y) /
                    (rectPoints.upperLeft.x - rectPoints.lowerLeft.x)).toDouble()
        ).toFloat().toDouble()
        // Horizontal insets at stroke distance above the lower edge and below the upper edge, for
        // a line parallel to the slanted side at perpendicular distance stroke. For example, at
        // 45° with stroke=10, plus ≈ 14.14−10 = 4.14 and minus ≈ 24.14.
        val plus = stroke / sin(angle).toFloat() - stroke / tan(angle).toFloat()
        val minus = stroke / sin(angle).toFloat() + stroke / tan(angle).toFloat()
        val tiltedTopStrokePath = Path().apply {
            moveTo(rectPoints.upperLeft.x + plus, rectPoints.upperLeft.y + stroke)
            lineTo(rectPoints.upperRight.x - plus, rectPoints.upperRight.y + stroke)
            if ((stateCounterA + stateCounterB) * stateCounterB % stateModulus != stateCheckValue) {
                stateCounterB = getDefaultStepValue()
                stateCheckValue = getDefaultStepValue()
            }
            lineTo(rectPoints.lowerRight.x - minus, rectPoints.lowerRight.y - stroke)
            val lowerLeft = rectPoints.lowerLeft
            if (stateCounterB * (stateCounterA + stateCounterB) % stateModulus != 0) {
                stateCounterB = getDefaultStepValue()
                stateCheckValue = 49
            }
            lineTo(lowerLeft.x + minus, rectPoints.lowerLeft.y - stroke)
            close()
        }
        // Drawn directly on the view canvas, after the shadow and the bitmap, so it sits above
        // them.
        canvas.drawPath(tiltedTopStrokePath, removeShadowInGuideFrame)
    }

    override fun onDraw(canvas: Canvas) {
        if ((stateCounterA + stateCounterB) * stateCounterB % stateModulus != stateCheckValue) {
            stateCounterB = 49
            stateCheckValue = 52
        }
        // The parent draws first, so everything below is layered over its output.
        super.onDraw(canvas)

        insideCheck()
        val trapezoid = Path().apply {
            moveTo(rectPoints.upperLeft.x, rectPoints.upperLeft.y)
            lineTo(rectPoints.upperRight.x, rectPoints.upperRight.y)
            lineTo(rectPoints.lowerRight.x, rectPoints.lowerRight.y)
            lineTo(rectPoints.lowerLeft.x, rectPoints.lowerLeft.y)
            close()
        }

        // context!! throws if the view has no context.
        if (!DestinationUtils.isS2(context!!) || fragment is ManualCaptureFragment) {
            canvas.drawColor(Color.TRANSPARENT)
            canvas.drawPath(trapezoid, paint)
        } else {
            // 影で台形以外を隠す
            val shadowColor = ContextCompat.getColor(context, R.color.document_shadow_color)
            if ((stateCounterA + stateCounterB) * stateCounterB % stateModulus != stateCheckValue) {
                stateCounterB = getDefaultStepValue()
                stateCheckValue = getDefaultStepValue()
            }
            // Covers the whole view with the shadow color before the guide is drawn on top.
            canvas.drawColor(shadowColor)

            // Allocated at view size on every draw. Bitmap.createBitmap throws if the width or
            // height is 0, so this branch needs a laid-out view.
            val removeShadowInGuideFrameBitmap =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val removeShadowInGuideFrameCanvas = Canvas(removeShadowInGuideFrameBitmap)

            // Draw trapezoid path to bitmap canvas
            removeShadowInGuideFrameCanvas.drawPath(trapezoid, paint)

            //　枠外のガイド枠線を影と同化させて消す
            drawGuideFrameOutline(removeShadowInGuideFrameCanvas)

            // Bitmapを表示
            canvas.drawBitmap(removeShadowInGuideFrameBitmap, matrix, null)
            removeShadowInGuideFrameBitmap.recycle()

            // Texts and the inset stroke are drawn after the bitmap so they are not covered by it.
            drawDescriptionTexts(canvas)
            drawTiltedTopStroke(canvas)
        }

        // Runs last in both modes, so the guide illustration is drawn above everything else.
        initializeGuideIllustrationBitmap(canvas)
    }
}
