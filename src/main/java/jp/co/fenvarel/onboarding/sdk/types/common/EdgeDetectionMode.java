package jp.co.fenvarel.onboarding.sdk.types.common;

/**
 * 書類の輪郭検出の設定 (ぼかしの大きさ、Canny のしきい値、二値化の方法)
 */
public enum EdgeDetectionMode {
    /** 通常: 各チャンネルのエッジを重ねる */
    NORMAL(false, true, 5, 50, 150, 3),
    /** 厳しめ: コントラストを補正し、しきい値で二値化してからエッジを求める */
    STRICT(true, false, 3, 100, 200, 3);

    private final boolean histMode;
    private final boolean binMode;
    private final int blur;
    private final double min;
    private final double max;
    private final int apertureSize;

    EdgeDetectionMode(boolean histMode, boolean binMode, int blur, double min, double max, int apertureSize) {
        this.histMode = histMode;
        this.binMode = binMode;
        this.blur = blur;
        this.min = min;
        this.max = max;
        this.apertureSize = apertureSize;
    }

    /** コントラスト補正 (CLAHE) をかけるかどうか */
    public boolean getHistMode() {
        return histMode;
    }

    /** true ならチャンネルごとの Canny、false ならしきい値処理のあとの Canny */
    public boolean getBinMode() {
        return binMode;
    }

    /** ガウスぼかしの大きさ (奇数) */
    public int getBlur() {
        return blur;
    }

    /** Canny の下側しきい値 */
    public double getMin() {
        return min;
    }

    /** Canny の上側しきい値 */
    public double getMax() {
        return max;
    }

    /** Canny の Sobel の大きさ */
    public int getApertureSize() {
        return apertureSize;
    }
}
