package jp.co.cynolia.sapp_jre.base.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;

/**
 * 画面サイズによる処理を行うクラスです。
 */
public class DisplayUtil {
    // 端末の解像度情報
    private static DisplayMetrics displayMetrics = new DisplayMetrics();
    static {
        ((WindowManager) AppContextHelper.getContext().getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay()
                .getMetrics(displayMetrics);
    }

    /**
     * dp→pxへ変換する
     *
     * @param dp 変換するdp値
     * @return px値
     */
    public static float dpToPx(float dp) {
        // 160 dpi is Android's baseline density, so 480 dpi gives a factor of 3.0 and 10 dp
        // becomes 30 px. The metrics come from class load or the last refreshMetrics call, so
        // after a rotation or display change they stay stale until refreshMetrics runs.
        float pixel = dp * (displayMetrics.densityDpi / 160f);

        return pixel;
    }



    /**
     * px→dpへ変換する
     *
     * @param pixel 変換するpx値
     * @return dp値
     */
    public static float pxToDp(float pixel) {
        // Inverse of dpToPx: at 480 dpi, 30 px becomes 10 dp.
        float dp = pixel / (displayMetrics.densityDpi / 160f);

        return dp;
    }



    /**
     * 端末アスペクト比による縦の割合計算
     *
     * @param scale 35% pass '35'
     * @return 割合計算した数値
     */
    public static float percentOfHeight(double scale) {
        // scale is a percentage, not a fraction: 35 on a screen 2000 px tall gives 700.0.
        return (float) (scale * displayMetrics.heightPixels / 100.0);
    }



    /**
     * 端末アスペクト比による横の割合計算
     *
     * @param scale 35% pass '35'
     * @return 割合計算した数値
     */
    public static float percentOfWidth(double scale) {
        return (float) (scale * displayMetrics.widthPixels / 100.0);
    }



    /**
     * 画面の高さからdp値を引いた計算
     * e.g: heightMinusDp(125f)
     *
     * @param dp 計算せたい数値
     * @return 計算した数値
     */
    public static float heightMinusDp(float dp) {
        // The result is negative when dp converts to more pixels than the screen height.
        return displayMetrics.heightPixels - dpToPx(dp);
    }



    /**
     * @param dp
     * @return float value
     */
    public static float widthMinusDp(float dp) {
        return displayMetrics.widthPixels - dpToPx(dp);
    }



    /**
     * 割合計算で数値を取得
     *
     * @param percentWidth  int 30% pass 30
     * @param percentHeight int 30% pass 30
     * @return int[] {width, height}
     */
    public static int[] percentSize(double percentWidth, double percentHeight) {
        int[] size = new int[2];
        // The int cast truncates: 33% of 1080 is 356.4, stored as 356.
        size[0] = (int) (percentWidth * displayMetrics.widthPixels / 100.0);
        size[1] = (int) (percentHeight * displayMetrics.heightPixels / 100.0);
        return size;
   }



    /**
     * 指定の高さ（0なら画面の高さ）に対する割合計算
     *
     * @param height custom height, 0 to use the screen height
     * @param percentHeight 30% pass 30
     * @return 割合計算した数値
     */
    public static float heightPercent(int height, double percentHeight) {
        // Only exactly 0 falls back to the screen height; a negative height is used as given.
        int h = AppConstants.INT_ZERO_B == height ? displayMetrics.heightPixels : height;
        return (float) (percentHeight * h / 100.0);
    }



    /**
     * 指定の幅（0なら画面の幅）に対する割合計算
     *
     * @param width custom width, 0 to use the screen width
     * @param percentWidth 30% pass 30
     * @return 割合計算した数値
     */
    public static float widthPercent(int width, double percentWidth) {
        // As in heightPercent, only 0 selects the screen width.
        int w = AppConstants.INT_ZERO_ALT == width ? displayMetrics.widthPixels : width;
        return (float) (percentWidth * w / 100.0);
    }



    /**
     * Refresh DisplayMetrics
     */
    public static void refreshMetrics() {
        ((WindowManager) AppContextHelper.getContext().getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay()
                .getMetrics(displayMetrics);
    }
}
