/*
 * Three analysis outcomes, held as a plain enum without data.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal;

/**
 * 書類画像の解析結果の種類
 */
public enum DocumentAnalyzeResultType {
    DOCUMENT_ANALYZE_SUCCESS,
    POINTS_NOT_FOUND,
    FAILURE
}
