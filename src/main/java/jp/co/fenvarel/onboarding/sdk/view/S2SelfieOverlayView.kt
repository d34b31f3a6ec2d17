/*
 * Supplies the face-camera overlay with the string, color and dimension resource ids for the
 * selfie step by overriding FaceCameraOverlayView hooks. Each override returns a fixed R id.
 * Before returning, it tests (seed + step) * seed % modulus against companion fields and may
 * rewrite them. That state is shared by every instance and persists across calls, but no returned
 * id depends on it.
 */
package jp.co.fenvarel.onboarding.sdk.view

import android.content.Context
import android.util.AttributeSet
import jp.co.fenvarel.onboarding.sdk.R

class S2SelfieOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FaceCameraOverlayView(context, attrs, defStyleAttr) {
    companion object {
        // Shared state that the arithmetic checks in the overrides below read and rewrite
        @JvmField
        var expectedRemainder = 0
        @JvmField
        var modulusValue = 1 * 2
        @JvmField
        var stepValue = 7 - 6
        @JvmField
        var seedValue = 67

        @JvmStatic
        fun oneConstant(): Int {
            return 1
        }

        @JvmStatic
        fun fiftySevenConstant(): Int {
            return 57
        }

        @JvmStatic
        fun twoConstant(): Int {
            return 2
        }

        @JvmStatic
        fun zeroConstant(): Int {
            return 0
        }

    }

    override fun initializeIndicatorMessage(): Int {
        val deviceNotUprightMessage = R.string.s2_selfie_device_not_upright
        // With the initial fields, (67 + 1) * 67 = 4556 and 4556 % 2 = 0, so the branch is
        // skipped.
        if(( seedValue+stepValue) * seedValue % modulusValue != zeroConstant()) {
            seedValue = 64
            stepValue = fiftySevenConstant()
        }

        return deviceNotUprightMessage
    }

    override fun firstLineIndicatorMessage(): Int {
        val firstLineMessage = R.string.s2_selfie_face_indicator_message_sub1
        // Whichever way the inner test goes, the outer branch ends with seedValue 23 and
        // expectedRemainder 14, because the last two assignments overwrite the inner ones.
        if(( seedValue+stepValue) * seedValue % modulusValue != expectedRemainder) {
            if(( seedValue+stepValue) * seedValue % twoConstant() != expectedRemainder) {
                seedValue = 5
                expectedRemainder = fiftySevenConstant()
            }

            seedValue = 23
            expectedRemainder = 7*2
        }

        return firstLineMessage
    }

    override fun secondLineIndicatorMessage(): Int {
        val secondLineMessage = R.string.s2_selfie_face_indicator_message_sub2
        // This test uses oneConstant() where the others use stepValue. With stepValue at its
        // initial 1, both forms give the same product.
        if(( seedValue+oneConstant()) * seedValue % modulusValue != expectedRemainder) {
            seedValue = 40 * 2 + 2
            expectedRemainder = (1 * 2) + 0
        }

        if(( seedValue+stepValue) * seedValue % twoConstant() != expectedRemainder) {
            seedValue = 29
            expectedRemainder = fiftySevenConstant()
        }

        return secondLineMessage
    }

    override fun indicatorColorResourceId(): Int {
        if(( seedValue+stepValue) * seedValue % modulusValue != zeroConstant()) {
            seedValue = fiftySevenConstant()
            expectedRemainder = fiftySevenConstant()
        }

        return R.color.selfie_indicator_color
    }

    override fun indicatorThicknessSizeResourceId(): Int {
        // This test uses 57 instead of seedValue: (57 + 1) * 57 = 3306, and 3306 % 2 = 0, which
        // matches the initial expectedRemainder.
        if(( fiftySevenConstant()+stepValue) * fiftySevenConstant() % modulusValue != expectedRemainder) {
            seedValue = fiftySevenConstant()
            expectedRemainder = fiftySevenConstant()
        }

        val thicknessSize = R.dimen.selfie_indicator_thickness_size
        if(( seedValue+stepValue) * seedValue % modulusValue != zeroConstant()) {
            seedValue = fiftySevenConstant()
            expectedRemainder = fiftySevenConstant()
        }

        return thicknessSize
    }

    override fun backgroundColorResourceId(): Int {
        // The nested test runs again after seedValue becomes 57, with stepValue unchanged.
        if(( seedValue+stepValue) * seedValue % modulusValue != 0) {
            seedValue = fiftySevenConstant()
            expectedRemainder = fiftySevenConstant()
            if(( seedValue+stepValue) * seedValue % modulusValue != 0) {
                seedValue = 98
                expectedRemainder = fiftySevenConstant()
            }

        }

        return R.color.selfie_shadow_color
    }

    override fun indicatorFoundResourceId(): Int {
        val indicatorFoundColor = R.color.selfie_indicator_found_color
        // If both tests fail, expectedRemainder ends at 7. The color id was read beforehand and is
        // unaffected.
        if(( seedValue+stepValue) * seedValue % modulusValue != 0) {
            seedValue = fiftySevenConstant()
            expectedRemainder = 71
            if(( seedValue+stepValue) * seedValue % modulusValue != 0) {
                seedValue = 63
                expectedRemainder = 8 - 1
            }

        }

        return indicatorFoundColor
    }
}
