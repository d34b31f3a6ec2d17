/*
 * Computes where a document-capture guide shape should be drawn inside a frame of the given size,
 * choosing the geometry from the document's side. Front, front-back and back documents get an
 * axis-aligned rectangle whose placement follows the caller's GuidePosition; tilted documents get
 * a trapezoid built from fixed curve factors. The execute entry point stores the requested
 * position in companion state before any rectangle helper reads it, so that field is shared by
 * every instance and holds the last request. Every layout is 90% of the frame width with a height
 * that keeps the cardWidth to cardHeight proportion, and some layouts shift down when
 * DestinationUtils.isS2 reports true.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import decoder.KeyProviderI
import decoder.KeyProviderJ
import decoder.KeyProviderU
import decoder.KeyProviderV
import decoder.StringDecoder
import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.util.Size
import android.util.SizeF
import jp.co.fenvarel.onboarding.sdk.DestinationUtils
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.types.common.GuidePosition
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentSides
import jp.co.fenvarel.onboarding.sdk.types.paramters.GuidePositionParameters
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Processor class to get guide position for document image processing
 */
class GetGuidePositionProcessor(private val context: Context) {

    companion object {
        /**
         * Because this lives in the companion, guidePosition is static; guideRectFor throws if it
         * runs before one of the outputImageVertexPoints methods has assigned it.
         */
        private val logger = LoggerFactory.getLogger(GetGuidePositionProcessor::class.java)

        /**
         * Guide position used when selecting the guide rectangle
         */
        private lateinit var guidePosition: GuidePosition

        // Tilt-guide geometry factors
        private const val cardWidth = 8.56f
        /**
         * The guide height is width / cardWidth * cardHeight, so for a 900 px wide guide it is 900
         * / 8.56 * 5.4, about 567.76 px.
         */
        private const val cardHeight = 5.4f
        private const val widthScale = 9f
        private const val heightScale = 9f
        private const val unitValue = 1.0
        private const val halfCardHeight = cardHeight / 2.0
        private const val cornerOffset = 17.0
    }

    /**
     * Execute the guide position calculation
     *
     * @param parameters GuidePositionParameters containing document type, guide position and size
     * @return RectPoints containing the calculated guide rectangle points
     */
    fun execute(parameters: GuidePositionParameters): RectPoints {
        // The side comes from the document type alone, and each DocumentSides value picks exactly
        // one builder; the rectangle builders differ only in the three flags passed to RectPoints.
        return when (DocumentData.toDocumentData(parameters.documentType).side) {
            DocumentSides.BACK -> outputImageVertexPointsForBackward(
                parameters.guidePosition,
                parameters.size
            )
            DocumentSides.FRONT, DocumentSides.FRONTBACK -> outputImageVertexPointsForForward(
                parameters.guidePosition,
                parameters.size
            )
            DocumentSides.TILTED -> outputImageVertexPointsForTilt(
                parameters.guidePosition,
                parameters.size
            )
        }
    }

    /**
     * Get output image vertex points for backward
     */
    private fun outputImageVertexPointsForBackward(
        guidePos: GuidePosition,
        size: Size
    ): RectPoints {
        // Must be assigned before guideRectFor, which reads it instead of taking it as a
        // parameter.
        guidePosition = guidePos
        return RectPoints(
            guideRectFor(size),
            false,
            false,
            true
        )
    }

    /**
     * Get output image vertex points for forward
     */
    private fun outputImageVertexPointsForForward(
        guidePos: GuidePosition,
        size: Size
    ): RectPoints {
        guidePosition = guidePos
        return RectPoints(
            guideRectFor(size),
            true,
            false,
            false
        )
    }

    /**
     * Get output image vertex points for tilted
     */
    private fun outputImageVertexPointsForTilt(
        guidePos: GuidePosition,
        size: Size
    ): RectPoints {
        guidePosition = guidePos
        return calculateTiltedGuidePoints(size)
    }

    private fun calculateTiltedGuidePoints(size: Size): RectPoints {
        val guideRectWidth = size.width / 10f * widthScale
        val guideRectHeight = guideRectWidth / cardWidth * cardHeight

        // Roots of the quadratic that give the tilt ratio
        val quadA = unitValue.pow(2.0) + 1.0f
        val quadB = 2.0 * halfCardHeight
        val quadC = halfCardHeight.pow(2.0) - cornerOffset.pow(2.0)
        // With these constants quadA is 2, quadB is 5.4 and quadC is 7.29 - 289 = -281.71, so the
        // value under the root is 29.16 + 2253.68 = 2282.84 and root is about 47.78.
        val root = sqrt(quadB.pow(2.0) - quadC * quadA * 4.0)
        val denominator = quadA * 2.0
        // Both factors reduce to root/4 plus or minus halfCardHeight/2, so UPPER is about 13.29,
        // LOWER about 10.59, and they always differ by exactly halfCardHeight.
        val UPPER_CURVE_FACTOR = ((-quadB + root) / denominator + halfCardHeight).toFloat()
        val LOWER_CURVE_FACTOR = ((root + quadB) / denominator - halfCardHeight).toFloat()
        logger.debug(
            StringDecoder.decodeWithThreeKeys(
                "",
                (KeyProviderU.key() xor 0xf9db2b14.toInt()).toChar(),
                (KeyProviderJ.key() xor 0xe9fc9032.toInt()).toChar(),
                (KeyProviderI.key() xor 0x3208d1c3).toChar()
            ) + UPPER_CURVE_FACTOR + StringDecoder.decodeWithTwoKeys(
                "",
                (KeyProviderJ.key() xor 0xe9fc901c.toInt()).toChar(),
                (KeyProviderU.key() xor 0xf9db2bfa.toInt()).toChar()
            ) + LOWER_CURVE_FACTOR
        )

        val A = UPPER_CURVE_FACTOR
        val B = LOWER_CURVE_FACTOR
        // The ratio is about 0.797 for every frame size, since it depends only on constants.
        val ratio = B / A
        // EL is the width of the narrower top edge; for a 1000 px wide frame guideRectWidth is
        // 900, EL is about 717.2 and ML_LINE, the inset on each side, is about 91.4.
        val EL = guideRectWidth * ratio
        val ML_LINE = (guideRectWidth - EL) / 2.0f
        logger.debug(
            StringDecoder.decodeWithThreeKeys(
                "",
                (KeyProviderI.key() xor 0x3208d137).toChar(),
                (KeyProviderU.key() xor 0xf9db2baf.toInt()).toChar(),
                (KeyProviderV.key() xor 0x1edc7c21).toChar()
            ) + EL + StringDecoder.decodeWithTwoKeys(
                "",
                (KeyProviderV.key() xor 0x1edc7c1e).toChar(),
                (KeyProviderV.key() xor 0x1edc7c2c).toChar()
            ) + ML_LINE
        )

        // The top edge is placed using this shrunken height, so for a 567.76 px guide HEIGHT is
        // about 452.5.
        val HEIGHT = guideRectHeight * ratio
        logger.debug(
            StringDecoder.decodeWithTwoKeys(
                "",
                (KeyProviderV.key() xor 0x1edc7c3e).toChar(),
                (KeyProviderV.key() xor 0x1edc7c25).toChar()
            ) + HEIGHT
        )
        // Half the height lost to the ratio, scaled by A/B (about 1.255) and 1.5, raises the
        // bottom edge; for the 1000 px example this is 57.6 * 1.255 * 1.5, about 108.5 px.
        val marginTop = (guideRectHeight - HEIGHT) / 2.0f * (A / B) * 1.5f
        logger.debug(
            StringDecoder.decodeWithThreeKeys(
                "",
                (KeyProviderJ.key() xor 0xe9fc9053.toInt()).toChar(),
                (KeyProviderI.key() xor 0x3208d197).toChar(),
                (KeyProviderI.key() xor 0x3208d1c6).toChar()
            ) + marginTop
        )

        var topMargin = 0.0f
        // Same 12.5% downward shift as centerGuideRect, so the tilted guide lines up with the
        // centered one on these devices.
        if (DestinationUtils.isS2(context)) {
            topMargin = size.height * 0.125f
        }
        return buildRectPoints(
            size.width / 2,
            size.height / 2 + topMargin.toInt(),
            ML_LINE,
            marginTop,
            guideRectWidth,
            guideRectHeight,
            HEIGHT
        )
    }

    /**
     * Build the tilted guide points around the given center
     */
    private fun buildRectPoints(
        centerX: Int,
        centerY: Int,
        horizontalInset: Float,
        bottomInset: Float,
        width: Float,
        height: Float,
        innerHeight: Float
    ): RectPoints {
        val x = centerX.toFloat()
        val halfWidth = width / 2.0f
        val y = centerY.toFloat()
        val right = x + halfWidth
        // The bottom edge uses the full height minus bottomInset, while the top edge below uses
        // innerHeight, so the shape is not vertically symmetric about centerY.
        val bottom = y + height / 2.0f - bottomInset
        val left = x - halfWidth
        val top = y - innerHeight / 2.0f
        // Only the top corners are pulled inward by horizontalInset, so the points trace a
        // trapezoid that is wider at the bottom.
        return RectPoints(
            PointF(left + horizontalInset, top),
            PointF(right - horizontalInset, top),
            PointF(left, bottom),
            PointF(right, bottom),
            false,
            true,
            false
        )
    }

    /**
     * Get guide rectangle for the specified size
     */
    private fun guideRectFor(size: Size): RectF {
        return when (guidePosition) {
            // GUIDE_TOP and any value without its own branch both use leftGuideRect, which sits at
            // the top margin.
            GuidePosition.GUIDE_TOP -> leftGuideRect(size)
            GuidePosition.GUIDE_BOTTOM -> bottomGuideRect(size)
            GuidePosition.GUIDE_CENTER -> centerGuideRect(size)
            GuidePosition.GUIDE_SECOND_TOP -> secondTopGuideRect(size)
            GuidePosition.GUIDE_SECOND_BOTTOM -> averageGuideRect(size)
            else -> leftGuideRect(size)
        }
    }

    /**
     * Each edge is the midpoint of the bottom and center rectangles, which puts this guide halfway
     * between those two positions.
     */
    private fun averageGuideRect(size: Size): RectF {
        val lowerGuideRect = bottomGuideRect(size)
        val centerGuideRect = centerGuideRect(size)
        return RectF(
            (lowerGuideRect.left + centerGuideRect.left) / 2f,
            (lowerGuideRect.top + centerGuideRect.top) / 2f,
            (lowerGuideRect.right + centerGuideRect.right) / 2f,
            (lowerGuideRect.bottom + centerGuideRect.bottom) / 2f
        )
    }

    /**
     * Midway between the top-placed and centered rectangles, built the same way as
     * averageGuideRect.
     */
    private fun secondTopGuideRect(size: Size): RectF {
        val leftGuideRect = leftGuideRect(size)
        val centerGuideRect = centerGuideRect(size)
        return RectF(
            (leftGuideRect.left + centerGuideRect.left) / 2f,
            (leftGuideRect.top + centerGuideRect.top) / 2f,
            (leftGuideRect.right + centerGuideRect.right) / 2f,
            (leftGuideRect.bottom + centerGuideRect.bottom) / 2f
        )
    }

    /**
     * Get guide size for the specified size
     */
    private fun guideSize(size: Size): SizeF {
        // Width is 90% of the frame, and horizontalMargin is 5%, so a margin-anchored guide ends
        // 5% from the right edge.
        val width = size.width / 10f * widthScale
        val height = width / cardWidth * cardHeight
        return SizeF(width, height)
    }

    /**
     * Get center guide rectangle
     */
    private fun centerGuideRect(size: Size): RectF {
        val guideSize = guideSize(size)
        var topMargin = 0F
        if (DestinationUtils.isS2(context)) {
            topMargin = size.height * 0.125F
        }
        // Centered in the frame and then shifted down by topMargin, which is 0 unless isS2 is
        // true.
        return RectF(
            size.width / 2F - guideSize.width / 2F,
            size.height / 2F - guideSize.height / 2F + topMargin,
            size.width / 2F + guideSize.width / 2F,
            size.height / 2F + guideSize.height / 2F + topMargin
        )
    }

    /**
     * Get left guide rectangle
     */
    private fun leftGuideRect(size: Size): RectF {
        val guideSize = guideSize(size)
        val leftMargin = horizontalMargin(size)
        val topMargin = topMargin(size)
        // For a 1000x2000 frame without isS2 this gives left 50, top 200, right 950 and bottom
        // about 767.8.
        return RectF(
            leftMargin,
            topMargin,
            leftMargin + guideSize.width,
            topMargin + guideSize.height
        )
    }

    /**
     * Get bottom guide rectangle
     */
    private fun bottomGuideRect(size: Size): RectF {
        val guideSize = guideSize(size)
        val horizontalMargin = horizontalMargin(size)
        val bottomMargin = bottomMargin(size)
        // The rectangle is anchored from the bottom; for a 1000x2000 frame its bottom is 1800 and
        // its top is about 1232.2.
        return RectF(
            horizontalMargin,
            size.height - bottomMargin - guideSize.height,
            horizontalMargin + guideSize.width,
            size.height - bottomMargin
        )
    }

    /**
     * Get top margin
     */
    private fun topMargin(size: Size): Float {
        val isS2 = DestinationUtils.isS2(context)
        // On isS2 devices the top guide starts much lower, 35% instead of 10% of the frame height.
        return (if (isS2) 0.35F else 0.10F) * size.height
    }

    /**
     * Get horizontal margin
     */
    private fun horizontalMargin(size: Size): Float {
        return 0.05F * size.width
    }

    /**
     * Get bottom margin
     */
    private fun bottomMargin(size: Size): Float {
        // Equal to the non-S2 top margin, so top and bottom guides sit symmetrically on those
        // devices.
        return 0.10F * size.height
    }

}
