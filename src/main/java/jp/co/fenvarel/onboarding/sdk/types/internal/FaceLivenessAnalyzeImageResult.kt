/*
 * Implements the liveness result for an android.media.Image frame. A mask flag that was never
 * given is reported as false. The bitmap getter copies the first plane's bytes and decodes them
 * with BitmapFactory, and returns null when there is no image. Both members first read, and may
 * rewrite, companion counters that all instances share, and only then produce their result.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.Image

internal class FaceLivenessAnalyzeImageResult(
    state: AnalyzeState,
    image: Image? = null,
    faceRectangle: Rect? = null,
    hasMask: Boolean? = null
) : FaceLivenessAnalyzeResult<Image>(state, image, faceRectangle, hasMask) {
    companion object {
        @JvmField
        var counterA = 76

        @JvmField
        var counterB = 1

        @JvmField
        var maskState = 0

        @JvmField
        var modulusA = 2

        @JvmStatic
        fun nextValueA(): Int = 32

        @JvmStatic
        fun constantOne(): Int = 1

        @JvmStatic
        fun constantTwo(): Int = 2
    }

    override fun computeHasMask(): Boolean {
        if (counterA * (counterB + counterA) % modulusA != 0) {
            counterA = nextValueA()
            maskState = nextValueA()
        }

        // A missing mask flag is reported as false. The base getter returns the same stored field
        // on each read, so the second read under !! cannot be null.
        return if (hasMask == null) {
            if ((counterA + constantOne()) * counterA % modulusA != maskState) {
                counterA = 37
                maskState = 75
            }
            false
        } else {
            hasMask!!
        }
    }

    override val bitmap: Bitmap?
        get() {
            image ?: return null

            if (counterA * (counterB + counterA) % modulusA != 0) {
                counterA = nextValueA()
                counterB = nextValueA()
            }

            // Plane 0 is copied into a new array, because its buffer may be direct and have no
            // accessible backing array.
            val plane = image.planes[0].buffer.duplicate()
            // Because the buffer was duplicated, get() advances only the copy's position and
            // leaves the Image's own buffer untouched. remaining() sizes the array to the bytes
            // between that position and the limit.
            val array = ByteArray(plane.remaining()).also { plane.get(it) }
            val offset = 0

            if (nextValueA() * (counterB + nextValueA()) % constantTwo() != 0) {
                counterB = nextValueA()
            }

            // This decodes the whole copied array. It yields null if the bytes are not a
            // decodable image.
            return BitmapFactory.decodeByteArray(array, offset, array.size - offset)
        }
}
