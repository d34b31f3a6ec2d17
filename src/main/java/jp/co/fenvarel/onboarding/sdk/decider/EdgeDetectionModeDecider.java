/*
 * Holds one mutable edge-detection mode, NORMAL until setEdgeDetectionMode changes it. The caller
 * sets the mode before handing the decider to a judge.
 */
package jp.co.fenvarel.onboarding.sdk.decider;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.common.EdgeDetectionMode;

/**
 * 書類の判定の厳しさ (輪郭検出モード) を決めて保持します。
 * STRICT では四角形の傾きまで満たした書類だけを成功とします。
 */
public final class EdgeDetectionModeDecider {

    @NonNull
    private EdgeDetectionMode edgeDetectionMode = EdgeDetectionMode.NORMAL;

    public void setEdgeDetectionMode(@NonNull EdgeDetectionMode edgeDetectionMode) {
        this.edgeDetectionMode = edgeDetectionMode;
    }

    @NonNull
    public EdgeDetectionMode getEdgeDetectionMode() {
        return edgeDetectionMode;
    }
}
