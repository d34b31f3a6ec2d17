/*
 * Maps a guide rectangle given in view pixels onto the camera sensor's coordinate space and wraps
 * it as a Camera2 metering region. execute first calls normalizeArea, which divides the area by
 * viewSize to get fractions of the view. It then calls toSensorRect, which rotates those fractions
 * by orientation and scales them to sensorSize. The private Container carries the four values
 * between the two steps, first as Float fractions and then as Int sensor pixels. The instance
 * holds no mutable state, so execute can be called repeatedly with different guides.
 */
package jp.co.fenvarel.onboarding.sdk.controller

import strings.KeyProviderI
import strings.KeyProviderJ
import strings.KeyProviderU
import strings.KeyProviderV
import strings.StringDecoder
import android.graphics.Rect
import android.hardware.camera2.params.MeteringRectangle
import android.util.Size
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints

/**
 * View 座標系 → Camera2(Sensor) 座標系へのマッピングクラス。
 *
 * View 上の領域を [viewSize] で正規化し、[orientation] に応じて回転させたうえで
 * [sensor] のサイズに展開する。
 *
 * @param viewSize 描画先ビューのサイズ。
 * @param sensor カメラのセンサー座標矩形。
 * @param orientation 回転角（0/90/180/270）。
 */
class CameraSensorCoordinateConverter(
    private val viewSize: Size,
    sensor: Rect,
    private val orientation: Int
) {
    /**
     * Only the sensor rectangle's width and height are kept and its left and top offset is
     * dropped, so results are measured from 0,0 of a rectangle of this size.
     */
    private val sensorSize = Size(sensor.width(), sensor.height())

    /**
     * x, y, width, height を保持する矩形。
     */
    private data class Container<T>(
        val x: T,
        val y: T,
        val width: T,
        val height: T
    )

    companion object {
        // One logger is shared by all instances for the debug traces in both conversion steps.
        private val logger = LoggerFactory.getLogger(CameraSensorCoordinateConverter::class.java)
    }

    /**
     * Normalises the area given in the View coordinate system by the view size.
     * ```
     * nx = x / viewWidth
     * ny = y / viewHeight
     * nw = width / viewWidth
     * nh = height / viewHeight
     * ```
     */
    private fun normalizeArea(area: RectPoints): Container<Float> {
        val rect = area.area
        val x = rect.left.toFloat()
        val y = rect.top.toFloat()
        val width = rect.width().toFloat()
        val height = rect.height().toFloat()
        logger.debug(
            StringDecoder.decodeWithTwoKeys("", (KeyProviderU.key() xor 0xf9db2b7d.toInt()).toChar(), (KeyProviderU.key() xor 0xf9db2bf4.toInt()).toChar()) + x +
                StringDecoder.decodeWithThreeKeys("", (KeyProviderU.key() xor 0xf9db2b3b.toInt()).toChar(), (KeyProviderV.key() xor 0x1edc7ced).toChar(), (KeyProviderJ.key() xor 0xe9fc9052.toInt()).toChar()) + y +
                StringDecoder.decodeWithThreeKeys("", (KeyProviderI.key() xor 0x3208d104).toChar(), (KeyProviderV.key() xor 0x1edc7c44).toChar(), (0xe9fc9050.toInt() xor KeyProviderJ.key()).toChar()) + width +
                StringDecoder.decodeWithThreeKeys("", (KeyProviderV.key() xor 0x1edc7ce3).toChar(), (KeyProviderV.key() xor 0x1edc7cb8).toChar(), (KeyProviderJ.key() xor 0xe9fc9054.toInt()).toChar()) + height
        )
        // The divisions below are Float divisions: a zero view width or height gives Infinity, or
        // NaN when the numerator is also zero, and toInt later turns these into Int.MAX_VALUE or
        // 0.
        logger.debug(
            StringDecoder.decodeWithThreeKeys("", (KeyProviderV.key() xor 0x1edc7cae).toChar(), (KeyProviderV.key() xor 0x1edc7c6e).toChar(), (KeyProviderI.key() xor 0x3208d1c3).toChar()) + viewSize.width +
                StringDecoder.decodeWithThreeKeys("", (KeyProviderJ.key() xor 0xe9fc90ef.toInt()).toChar(), (KeyProviderU.key() xor 0xf9db2bb0.toInt()).toChar(), (KeyProviderU.key() xor 0xf9db2bff.toInt()).toChar()) + viewSize.height
        )

        // normalize
        val nx = x / viewSize.width
        val ny = y / viewSize.height
        val nw = width / viewSize.width
        val nh = height / viewSize.height
        logger.debug(
            StringDecoder.decodeWithTwoKeys("", (KeyProviderJ.key() xor 0xe9fc9068.toInt()).toChar(), (KeyProviderU.key() xor 0xf9db2bfb.toInt()).toChar()) + nx +
                StringDecoder.decodeWithTwoKeys("", (KeyProviderU.key() xor 0xf9db2bcf.toInt()).toChar(), (KeyProviderU.key() xor 0xf9db2bff.toInt()).toChar()) + ny +
                StringDecoder.decodeWithThreeKeys("", (KeyProviderV.key() xor 0x1edc7ccf).toChar(), (KeyProviderI.key() xor 0x3208d1e8).toChar(), (KeyProviderI.key() xor 0x3208d1c7).toChar()) + nw +
                StringDecoder.decodeWithTwoKeys("", (KeyProviderI.key() xor 0x3208d19e).toChar(), (KeyProviderI.key() xor 0x3208d1c2).toChar()) + nh
        )
        // An area inside the view yields fractions in 0..1; an area reaching outside yields values
        // below 0 or above 1, and toSensorRect scales these unchanged.
        return Container(nx, ny, nw, nh)
    }

    /**
     * @param nArea normalizeArea(RectPoints) によって正規化された座標領域を受け取る。
     */
    private fun toSensorRect(nArea: Container<Float>): Container<Int> {
        logger.debug(
            StringDecoder.decodeWithThreeKeys("", (KeyProviderJ.key() xor 0xe9fc901a.toInt()).toChar(), (KeyProviderI.key() xor 0x3208d1a6).toChar(), (KeyProviderJ.key() xor 0xe9fc9055.toInt()).toChar()) + orientation +
                StringDecoder.decodeWithTwoKeys("", (KeyProviderU.key() xor 0xf9db2b59.toInt()).toChar(), (KeyProviderV.key() xor 0x1edc7c24).toChar()) + sensorSize.width +
                StringDecoder.decodeWithTwoKeys("", (KeyProviderV.key() xor 0x1edc7c7a).toChar(), (KeyProviderI.key() xor 0x3208d1cf).toChar()) + sensorSize.height
        )
        // Worked example used for each branch: a 1000x1000 view with area left 250, top 500, width
        // 250, height 250 gives fractions 0.25, 0.5, 0.25, 0.25, and the sensor is 4000x3000. Any
        // orientation other than 0, 90, 180 or 270 throws IllegalStateException.
        val (sx, sy, sw, sh) =
            when (orientation) {
                0 -> {
                    // viewSize の origin(x, y) は 0, 0 なので、そのまま Sensor 解像度で展開してやる
                    val sx = (nArea.x * sensorSize.width).toInt()
                    // toInt truncates toward zero, so fractional sensor pixels are dropped in
                    // every branch. With the example this branch gives x 1000, y 1500, width 1000,
                    // height 750.
                    val sy = (nArea.y * sensorSize.height).toInt()
                    val sw = (nArea.width * sensorSize.width).toInt()
                    val sh = (nArea.height * sensorSize.height).toInt()
                    Container(sx, sy, sw, sh)
                }
                // x,y と width,height を交換する必要がある。
                90 -> {
                    // The view's height fraction drives the sensor width and the width fraction
                    // drives the sensor height: sw = 0.25*4000 = 1000 and sh = 0.25*3000 = 750.
                    val sw = (nArea.height * sensorSize.width).toInt()
                    val sh = (nArea.width * sensorSize.height).toInt()
                    val sx = (nArea.y * sensorSize.width).toInt()
                    // View x runs opposite to sensor y, so the far edge (1 - nx) is scaled and the
                    // height is subtracted to get the top edge: 0.75*3000 = 2250, minus 750, gives
                    // 1500. sx is 0.5*4000 = 2000.
                    val sy = ((1 - nArea.x) * sensorSize.height).toInt() - sh
                    Container(sx, sy, sw, sh)
                }
                // x, y を width, height 起点にした位置に調整する。
                180 -> {
                    val sw = (nArea.width * sensorSize.width).toInt()
                    val sh = (nArea.height * sensorSize.height).toInt()
                    // フリップするときには反転やオフセットの計算は右辺に来る値を基準に考えなければならないので注意
                    val sx = ((1 - nArea.x) * sensorSize.width).toInt() - sw
                    val sy = ((1 - nArea.y) * sensorSize.height).toInt() - sh
                    Container(sx, sy, sw, sh)
                }
                // x, y と width, height を交換 or 位置を調整する
                270 -> {
                    val sw = (nArea.height * sensorSize.width).toInt()
                    val sh = (nArea.width * sensorSize.height).toInt()
                    // View y is mirrored onto sensor x: 0.5*4000 - 1000 = 1000. sy = 0.25*3000 =
                    // 750 keeps view x unmirrored.
                    val sx = ((1 - nArea.y) * sensorSize.width).toInt() - sw
                    val sy = (nArea.x * sensorSize.height).toInt()
                    Container(sx, sy, sw, sh)
                }
                else -> throw IllegalStateException(
                    logger.format(
                        StringDecoder.decodeWithTwoKeys("", (KeyProviderV.key() xor 0x1edc7c50).toChar(), (KeyProviderV.key() xor 0x1edc7c20).toChar()) + orientation
                    )
                )
            }
        logger.debug(
            StringDecoder.decodeWithTwoKeys("", (KeyProviderJ.key() xor 0xe9fc906a.toInt()).toChar(), (KeyProviderI.key() xor 0x3208d1c7).toChar()) + sx +
                StringDecoder.decodeWithTwoKeys("", (KeyProviderI.key() xor 0x3208d19b).toChar(), (KeyProviderU.key() xor 0xf9db2bf5.toInt()).toChar()) + sy +
                StringDecoder.decodeWithThreeKeys("", (KeyProviderU.key() xor 0xf9db2b54.toInt()).toChar(), (KeyProviderI.key() xor 0x3208d1f9).toChar(), (0x1edc7c24 xor KeyProviderV.key()).toChar()) + sw +
                StringDecoder.decodeWithThreeKeys("", (KeyProviderJ.key() xor 0xe9fc9050.toInt()).toChar(), (KeyProviderI.key() xor 0x3208d1d1).toChar(), (KeyProviderI.key() xor 0x3208d1c3).toChar()) + sh
        )
        // The values are sensor pixels relative to the origin of sensorSize. With a guide reaching
        // past the view they can be negative.
        return Container(sx, sy, sw, sh)
    }

    /**
     * @param guide View 座標系でのガイド領域。これを元にセンサー座標系の矩形を生成する。
     *
     * @return Camera2 用の矩形配列（長さ1）。
     */
    fun execute(guide: RectPoints): Array<MeteringRectangle> {
        // normalizeArea must run first because toSensorRect expects fractions of the view, not
        // pixels.
        val nArea = normalizeArea(guide)
        val area = toSensorRect(nArea)
        // 999 is the weight argument, which lies inside the 0..1000 range that MeteringRectangle
        // accepts. A negative x, y, width or height from toSensorRect makes the MeteringRectangle
        // constructor throw IllegalArgumentException.
        return arrayOf(MeteringRectangle(area.x, area.y, area.width, area.height, 999))
    }
}
