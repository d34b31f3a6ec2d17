/*
 * Draws a capture guide overlay for a document photo: a frame outline, text in three sizes, and an
 * illustration of the expected card fitted inside the frame. Every paint is built lazily on first
 * use from resources and screen density. initialize must run first, because the fragment, camera
 * size and frame corners are lateinit fields that the scaling and colour code reads. On its first
 * call, initializeGuideIllustrationBitmap only scales the illustration chosen by the fragment's
 * capture type; later calls draw it. insideCheck switches the frame colour depending on whether
 * the fragment reports the document inside the frame, and requests a redraw.
 */
package jp.co.fenvarel.onboarding.sdk.view

import decoder.StringDecoder
import decoder.KeyProviderI
import decoder.KeyProviderU
import decoder.KeyProviderV

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.text.Layout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Size
import android.view.View

import androidx.core.content.ContextCompat

import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.fragment.CaptureFragment
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData

abstract class OverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Shared by all instances; only scaleGuideIllustration writes to it.
         */
        private val logger = LoggerFactory.getLogger(OverlayView::class.java)

        // 文字サイズ定義
        const val UPPER_TEXT_SIZE = 18f
        /**
         * All three sizes are in dp and are turned into pixels by convertDpToPx when the matching
         * paint is first built.
         */
        const val MIDDLE_TEXT_SIZE = 12f
        const val BOTTOM_TEXT_SIZE = 16f
        // 文字行間
        const val SPACING_ADD = 0f
        const val SPACING_MULTIPLE = 1f
        const val INCLUDING_PADDING = false
        const val GUIDE_FRAME_LENGTH = 35f
    }

    val alignNormal: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL

    /**
     * Each paint comes from a function object handed to lazy, so it is created on first access,
     * after the view has resources and display metrics, and is then reused.
     */
    internal val paint: Paint by lazy(GuideFramePaint(context))
    internal val textPaintMiddleText: Paint by lazy(MiddleTextPaint())
    internal val textPaintUpperText: Paint by lazy(UpperTextPaint())
    internal val textPaintBottomText: TextPaint by lazy(BottomTextPaint())
    /**
     * Both removal paints use CLEAR, which makes the pixels they cover transparent instead of
     * coloured; initialize puts the view on a software layer before any drawing.
     */
    internal val removeGuideFramePaint: Paint by lazy(RemoveGuideFramePaint())
    internal val removeShadowInGuideFrame: Paint by lazy(RemoveShadowPaint())

    /**
     * Reading this or any other lateinit field before initialize throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var cameraSize: Size
        private set

    /**
     * Top-left corner where the scaled illustration is drawn; scaleGuideIllustration sets it,
     * including the inward shift by the frame thickness.
     */
    private var guideIllustrationX = 0f
    private var guideIllustrationY = 0f
    lateinit var fragment: CaptureFragment
        private set
    protected lateinit var rectPoints: RectPoints
        private set
    /**
     * Stays null until scaling succeeds; if the capture type has no illustration, it stays null
     * and each call to initializeGuideIllustrationBitmap tries to scale again.
     */
    private var guideIllustrationBitmap: Bitmap? = null

    /**
     * The colour set here is only the starting value; insideCheck overwrites it on the same shared
     * paint.
     */
    private inner class GuideFramePaint(private val context: Context) : () -> Paint {
        override fun invoke(): Paint {
            val paint = Paint()
            paint.strokeWidth = resources.getDimension(R.dimen.document_indicator_thickness_size)
            paint.style = Paint.Style.STROKE
            paint.color =
                ContextCompat.getColor(context, R.color.document_indicator_color)
            return paint
        }
    }

    /**
     * With CENTER alignment, the x passed to drawText is the horizontal middle of the text, not
     * its left edge.
     */
    private inner class MiddleTextPaint : () -> Paint {
        override fun invoke(): Paint {
            // 中央指示器ガイド用
            val paint = Paint()
            paint.color = Color.WHITE
            paint.style = Paint.Style.FILL
            paint.textSize = this@OverlayView.convertDpToPx(MIDDLE_TEXT_SIZE)
            paint.textAlign = Paint.Align.CENTER
            paint.isAntiAlias = true
            return paint
        }
    }

    private inner class UpperTextPaint : () -> Paint {
        override fun invoke(): Paint {
            // 上部文字ガイド用
            val paint = Paint()
            paint.color = Color.WHITE
            paint.style = Paint.Style.FILL
            paint.textSize = this@OverlayView.convertDpToPx(UPPER_TEXT_SIZE)
            paint.textAlign = Paint.Align.CENTER
            paint.isAntiAlias = true
            return paint
        }
    }

    /**
     * Returns a TextPaint rather than a plain Paint, so it can be passed to android.text layout
     * classes.
     */
    private inner class BottomTextPaint : () -> TextPaint {
        override fun invoke(): TextPaint {
            // 下部文字ガイド用
            val textPaint = TextPaint()
            textPaint.color = Color.WHITE
            textPaint.style = Paint.Style.FILL
            textPaint.textSize = this@OverlayView.convertDpToPx(BOTTOM_TEXT_SIZE)
            textPaint.textAlign = Paint.Align.CENTER
            textPaint.isAntiAlias = true
            return textPaint
        }
    }

    /**
     * The stroke is 1.2 times the frame thickness, so an outline cleared with this paint is wider
     * than one drawn with the frame paint on the same path.
     */
    private inner class RemoveGuideFramePaint : () -> Paint {
        override fun invoke(): Paint {
            // ガイド枠内部の余計な色の除去用
            val paint = Paint()
            paint.strokeWidth =
                resources.getDimension(R.dimen.document_indicator_thickness_size) * 1.2f
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            return paint
        }
    }

    /**
     * Same as the paint above except that the stroke is exactly the frame thickness.
     */
    private inner class RemoveShadowPaint : () -> Paint {
        override fun invoke(): Paint {
            // ガイド枠内部の余計な色の除去用
            val paint = Paint()
            paint.strokeWidth = resources.getDimension(R.dimen.document_indicator_thickness_size)
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            return paint
        }
    }

    /**
     * Fits the illustration inside the frame, keeping its aspect ratio. Wide images take the frame
     * width and are centred vertically; tall or square images take the frame height and are
     * centred horizontally. Example: frame x 100..700, y 200..600, bitmap 300x150. The aspect is
     * 2, so the width is 600, scaling is 0.5, the height is 300, and Y = 400/2 - 150 + 200 = 250.
     * With a margin of 4, the result is 592x292 at (104, 254).
     */
    private fun scaleGuideIllustration() {
        // Returns with no change when the capture type has no illustration or decoding fails.
        val guideBitmap = loadGuideIllustration() ?: return

        val margin = resources.getDimension(R.dimen.document_indicator_thickness_size)

        // An aspect of exactly 1.0 goes to the tall branch.
        val illustrationAspect = guideBitmap.width.toDouble() / guideBitmap.height.toDouble()
        var availableAreaWidth: Int
        var availableAreaHeight: Int

        // Left and top of the frame are the defaults; each branch then overwrites only the axis it
        // centres on.
        guideIllustrationX = rectPoints.lowerLeft.x
        guideIllustrationY = rectPoints.upperLeft.y
        if (illustrationAspect > 1.0) {
            /**
             * 横長の画像の場合。
             * 横の最大サイズはガイド枠の横幅になる、縦のサイズは画像の縦横比で考える
             */
            logger.debug(
                StringDecoder.decode(
                    "",
                    (KeyProviderI.key() xor 0x3208d152).toChar(),
                    (KeyProviderI.key() xor 0x3208d160).toChar(),
                    (KeyProviderV.key() xor 0x1edc7c26).toChar()
                )
            )

            availableAreaWidth =
                (rectPoints.lowerRight.x - rectPoints.lowerLeft.x).toInt()
            // A scaling above 1 shrinks the bitmap; the derived height is truncated by toInt.
            val scaling = guideBitmap.width.toDouble() / availableAreaWidth.toDouble()
            availableAreaHeight = (guideBitmap.height.toDouble() / scaling).toInt()

            // availableAreaHeight / 2 is integer division, so an odd height loses half a pixel of
            // centring.
            guideIllustrationY = (rectPoints.lowerLeft.y - rectPoints.upperLeft.y) / 2 - availableAreaHeight / 2 + rectPoints.upperLeft.y
        } else {
            /**
             * 縦長の画像の場合。
             * 縦の最大サイズはガイド枠の縦幅になる、横のサイズは画像の縦横比で考える
             */
            logger.debug(
                StringDecoder.decode(
                    "",
                    (KeyProviderV.key() xor 0x1edc7c44).toChar(),
                    (KeyProviderU.key() xor 0xf9db2b17.toInt()).toChar(),
                    (KeyProviderU.key() xor 0xf9db2bf8.toInt()).toChar()
                )
            )
            availableAreaHeight =
                (rectPoints.lowerLeft.y - rectPoints.upperLeft.y).toInt()
            // Example: frame height 400 and bitmap 200x300 give scaling 0.75, so the width becomes
            // 266.
            val scaling = guideBitmap.height.toDouble() / availableAreaHeight.toDouble()
            availableAreaWidth = (guideBitmap.width.toDouble() / scaling).toInt()
            guideIllustrationX =
                ((((rectPoints.lowerRight.x -
                        rectPoints.lowerLeft.x) / 2) -
                        (availableAreaWidth / 2))) +
                        rectPoints.lowerLeft.x
        }

        // 枠線の太さ分を両側から差し引く
        availableAreaWidth = (availableAreaWidth - margin * 2).toInt()
        // If the frame is no larger than twice the margin, a size here becomes zero or negative,
        // and createScaledBitmap then throws IllegalArgumentException.
        availableAreaHeight = (availableAreaHeight - margin * 2).toInt()

        // The offset truncates the margin to an int, while the size above subtracted the full
        // float margin.
        guideIllustrationX += margin.toInt()
        guideIllustrationY += margin.toInt()
        // The final argument turns on filtering, which smooths the result when the bitmap is
        // resized.
        guideIllustrationBitmap =
            Bitmap.createScaledBitmap(guideBitmap, availableAreaWidth, availableAreaHeight, true)
    }

    /**
     * Maps the fragment's capture type to its drawable; each FRONT_OCR type shares its FRONT
     * illustration. Unlisted types return null, and decodeResource can also return null if the
     * resource cannot be decoded.
     */
    private fun loadGuideIllustration(): Bitmap? {
        return when (fragment.captureType) {
            DocumentData.DRIVER_LICENSE_CARD_FRONT,
            DocumentData.DRIVER_LICENSE_CARD_FRONT_OCR
            ->
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.driver_license_front_guide_illustration
                )
            DocumentData.DRIVER_LICENSE_CARD_BACK ->
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.driver_license_back_guide_illustration
                )
            DocumentData.DRIVER_LICENSE_CARD_TILTED ->
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.driver_license_tilted_guide_illustration
                )
            DocumentData.MY_NUMBER_CARD_FRONT,
            DocumentData.MY_NUMBER_CARD_FRONT_OCR ->
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.my_number_front_guide_illustration
                )
            DocumentData.MY_NUMBER_CARD_BACK ->
                BitmapFactory.decodeResource(resources, R.drawable.my_number_back_guide_illustration)
            DocumentData.MY_NUMBER_CARD_TILTED ->
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.my_number_tilted_guide_illustration
                )
            DocumentData.BASIC_RESIDENT_REGISTRATION_CARD_FRONT ->
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.basic_resident_registration_front_guide_illustration
                )
            DocumentData.BASIC_RESIDENT_REGISTRATION_CARD_BACK ->
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.basic_resident_registration_back_guide_illustration
                )
            DocumentData.BASIC_RESIDENT_REGISTRATION_CARD_TILTED ->
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.basic_resident_registration_tilted_guide_illustration
                )
            DocumentData.RESIDENCE_CARD_FRONT ->
                BitmapFactory.decodeResource(resources, R.drawable.residence_front_guide_illustration)
            DocumentData.RESIDENCE_CARD_BACK ->
                BitmapFactory.decodeResource(resources, R.drawable.residence_back_guide_illustration)
            DocumentData.RESIDENCE_CARD_TILTED ->
                BitmapFactory.decodeResource(resources, R.drawable.residence_tilted_guide_illustration)
            DocumentData.SPECIAL_RESIDENCE_CARD_FRONT ->
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.special_residence_front_guide_illustration
                )
            DocumentData.SPECIAL_RESIDENCE_CARD_BACK ->
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.special_residence_back_guide_illustration
                )
            DocumentData.SPECIAL_RESIDENCE_CARD_TILTED ->
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.special_residence_tilted_guide_illustration
                )
            DocumentData.DRIVER_CERTIFICATE_CARD_FRONT,
            DocumentData.DRIVER_CERTIFICATE_CARD_FRONT_OCR ->
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.driver_certificate_front_guide_illustration
                )
            DocumentData.DRIVER_CERTIFICATE_CARD_BACK ->
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.driver_certificate_back_guide_illustration
                )
            DocumentData.DRIVER_CERTIFICATE_CARD_TILTED ->
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.driver_certificate_tilted_guide_illustration
                )
            else -> return null
        }
    }

    /**
     * Example: at density 2.0, 12 dp becomes 24 px.
     */
    fun convertDpToPx(dp: Float): Float {
        val scale = resources.displayMetrics.density
        return dp * scale
    }

    /**
     * initialize準備ができ次第initializeをして利用する
     */
    fun initialize(fragment: CaptureFragment, cameraSize: Size, rectPoints: RectPoints) {
        // The fields are set before the layer change so that no later drawing or scaling sees them
        // uninitialized.
        this.fragment = fragment
        this.cameraSize = cameraSize
        this.rectPoints = rectPoints
        // The software layer applies to this view's own drawing, where the CLEAR paints erase
        // pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * The first call that finds no bitmap only scales and stores it and draws nothing, so the
     * illustration first appears on the following draw. Call this only after initialize.
     */
    fun initializeGuideIllustrationBitmap(canvas: Canvas) {
        val bitmap = guideIllustrationBitmap
        if (bitmap == null) {
            // Scaling reads rectPoints and fragment, so it fails before initialize.
            scaleGuideIllustration()
        } else {
            canvas.drawBitmap(bitmap, guideIllustrationX, guideIllustrationY, null)
        }
    }

    fun insideCheck() {
        // invalidate only schedules a redraw, so the colour set below is already in place when
        // that draw runs.
        invalidate()
        paint.color = ContextCompat.getColor(
            context, if (fragment.isInsideFrame()) {
                R.color.document_indicator_found_color
            } else {
                R.color.document_indicator_color
            }
        )
    }
}
