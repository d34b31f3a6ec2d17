package jp.co.fenvarel.onboarding.sdk.types.common;

/**
 * 登録する顔画像の種類 (サーバーへはこの名前で送られます)
 */
public enum SubType {
    /** 本人確認書類 表面の顔 */
    DOCUMENT_FACE1,
    /** 本人確認書類 斜めの顔 */
    DOCUMENT_FACE2
}
