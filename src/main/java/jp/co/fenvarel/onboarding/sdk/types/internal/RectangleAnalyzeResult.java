/*
 * Two outcomes of a document rectangle search: success, or no corner points.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal;

/**
 * 書類の四角形検出の結果
 */
public enum RectangleAnalyzeResult {
    RECTANGLE_ANALYZE_SUCCESS,
    POINTS_NOT_FOUND
}
